package core;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Writes the sample site that ships in site/: java -cp target/classes:target/test-classes
 * core.SampleSite site
 */
public class SampleSite extends SiteWriter {
	
	static final Font TITLE = new Font("SansSerif", Font.BOLD, 20), PLAIN = new Font("SansSerif", Font.PLAIN, 14);
	static final Color PAPER = new Color(0xf4f1e8), LINK = new Color(0x1a4fa0);
	
	public static El root(int page, int ref) {
		return new El(1, -1, page, ref, null, 0, 0, 640, 480).set(backgroundKey, PAPER);
	}
	
	public static El text(int page, int ref, El parent, int x, int y, int width, int height, String text, Font font, Color color) {
		return new El(3, -1, page, ref, parent.self, x, y, width, height)
			.set(textKey, text).set(fontKey, font).set(foregroundKey, color).set(backgroundKey, PAPER);
	}
	
	/** A text image whose whole area is a link of the given kind. */
	public static El link(int page, int ref, El parent, int x, int y, String text, Link link) {
		link.area = new Rectangle(0, 0, 300, 24);
		return text(page, ref, parent, x, y, 300, 24, text, PLAIN, LINK).set(linksKey, new Link[] {link});
	}
	
	public static Link pageLink(int page) {
		Link link = new Link(null, 1);
		link.content = new Ref(1, -1, page, 0);
		return link;
	}
	
	public SampleSite() {
		startPage = 1;
		El root1 = root(1, 100);
		Link window = new Link(null, 2), mail = new Link(null, 3), event = new Link(null, 7);
		window.name = "scripts/news.html";
		window.caption = "news";
		mail.tooltip = "info@site.test";
		mail.group = "Hello";
		mail.target = "Hi";
		event.expiry = 7001;
		eventScripts.addElement(new Object[] {new Long(7001), "scripts/event.htm"});
		page(1, "start", new El[] {root1,
			text(1, 101, root1, 20, 20, 600, 30, "Welcome to the sample site", TITLE, Color.black),
			link(1, 102, root1, 20, 70, "Go to the second page", pageLink(2)),
			link(1, 103, root1, 20, 100, "Open the news in a window", window),
			link(1, 104, root1, 20, 130, "Write to us", mail),
			link(1, 105, root1, 20, 160, "Run the event script", event),
			new El(1, -1, 1, 106, root1.self, 520, 60, 100, 100).set(imageKey, "logo.jpg")});
		El root2 = root(2, 200);
		page(2, "second", new El[] {root2,
			text(2, 201, root2, 20, 20, 600, 30, "The second page", TITLE, Color.black),
			link(2, 202, root2, 20, 70, "Back to the start page", pageLink(1))});
		pageScripts.addElement(new int[] {1, 0, 0});
		pageScripts.addElement(new int[] {2, 0, 0});
		pageScripts.addElement(new int[] {2, 1, 1});
	}
	
	public static void main(String[] args) throws IOException {
		new SampleSite().write(new File(args.length>0 ? args[0] : "site"));
	}
	
	/**
	 * The site, its scripts and its picture.
	 */
	public void write(File dir) throws IOException {
		super.write(dir);
		new File(dir, "scripts").mkdirs();
		page(dir, "scripts/news.html", "News");
		page(dir, "scripts/event.htm", "Event script");
		BufferedImage logo = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
		Graphics g = logo.getGraphics();
		g.setColor(LINK);
		g.fillRect(0, 0, 100, 100);
		g.setColor(PAPER);
		g.fillOval(20, 20, 60, 60);
		ImageIO.write(logo, "jpg", new File(dir, "media/logo.jpg"));
		for (int i = 0; i<pages.size(); i++) {
			int id = ((Integer) ((Object[]) pages.elementAt(i))[0]).intValue();
			page(dir, "scripts/"+id+"_size.html", "Page "+id);
		}
		for (int i = 0; i<pageScripts.size(); i++) {
			int[] script = (int[]) pageScripts.elementAt(i);
			page(dir, "scripts/open_"+script[0]+"_"+script[1]+".htm", "Page "+script[0]+" opens");
			page(dir, "scripts/close_"+script[0]+"_"+script[1]+".htm", "Page "+script[0]+" closes");
		}
	}
	
	private static void page(File dir, String name, String text) throws IOException {
		FileWriter out = new FileWriter(new File(dir, name));
		out.write("<html><body>"+text+"</body></html>\n");
		out.close();
	}
	
}
