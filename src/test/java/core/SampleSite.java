/*
 * Builds a six-page demo site in memory with the SiteWriter model and writes it to a directory
 * together with small HTML files and generated JPEG pictures. The constructor fills pages,
 * pageScripts, eventScripts and slots through page builders that each end in a page call. write
 * lets the superclass produce pub.dat, pages/ and the text images, then adds the files that links
 * and page scripts name. The static helpers return El objects whose properties are stored in call
 * order, which is the order they are written.
 */
package core;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

import javax.imageio.ImageIO;

/**
 * Writes the sample site that ships in site/: java -cp target/classes:target/test-classes
 * core.SampleSite site
 */
public class SampleSite extends SiteWriter {
	
	static final Font TITLE = new Font("SansSerif", Font.BOLD, 20), PLAIN = new Font("SansSerif", Font.PLAIN, 14);
	/**
	 * PAPER backs each root and most text elements, so their rendered text pictures match the page
	 * behind them.
	 */
	static final Color PAPER = new Color(0xf4f1e8), LINK = new Color(0x1a4fa0);
	
	public static El root(int page, int ref) {
		// The null parent is replaced inside El by a zero Ref.
		return new El(1, -1, page, ref, null, 0, 0, 640, 480).set(backgroundKey, PAPER);
	}
	
	public static El text(int page, int ref, El parent, int x, int y, int width, int height, String text, Font font, Color color) {
		// Type 3 is one of the two types that writeImages renders to a JPEG, so the text, font and
		// colours set here also decide that picture.
		return new El(3, -1, page, ref, parent.self, x, y, width, height)
			.set(textKey, text).set(fontKey, font).set(foregroundKey, color).set(backgroundKey, PAPER);
	}
	
	/** A text image whose whole area is a link of the given kind. */
	public static El link(int page, int ref, El parent, int x, int y, String text, Link link) {
		// The area covers the whole 300 by 24 element, starting at its own origin.
		link.area = new Rectangle(0, 0, 300, 24);
		return text(page, ref, parent, x, y, 300, 24, text, PLAIN, LINK).set(linksKey, new Link[] {link});
	}
	
	public static Link pageLink(int page) {
		// A kind-1 link whose content Ref has type 1, the target page id and ref 0; its other
		// fields keep their empty defaults.
		Link link = new Link(null, 1);
		link.content = new Ref(1, -1, page, 0);
		return link;
	}
	
	public SampleSite() {
		startPage = 1;
		El root1 = root(1, 100);
		// Three links that are not page links: kind 2 gets a name and caption, kind 3 the mail
		// fields, and kind 7 script id 7001.
		Link window = new Link(null, 2), mail = new Link(null, 3), event = new Link(null, 7);
		window.name = "scripts/news.html";
		window.caption = "news";
		mail.mailAddress = "info@site.test";
		mail.group = "Hello";
		mail.target = "Hi";
		event.scriptId = 7001;
		// Pairs key 7001, the same number as the event link's scriptId, with scripts/event.htm,
		// which write creates.
		eventScripts.addElement(new Object[] {new Long(7001), "scripts/event.htm"});
		page(1, "start", new El[] {root1,
			text(1, 101, root1, 20, 20, 600, 30, "Welcome to the sample site", TITLE, Color.black),
			link(1, 102, root1, 20, 70, "Go to the second page", pageLink(2)),
			link(1, 103, root1, 20, 100, "Open the news in a window", window),
			link(1, 104, root1, 20, 130, "Write to us", mail),
			link(1, 105, root1, 20, 160, "Run the event script", event),
			new El(1, -1, 1, 106, root1.self, 520, 60, 100, 100).set(imageKey, "logo.jpg"),
			link(1, 107, root1, 20, 190, "Fill in the form", pageLink(3)),
			link(1, 108, root1, 20, 220, "Tabs and menus", pageLink(4)),
			link(1, 109, root1, 20, 250, "Animations", pageLink(5)),
			link(1, 110, root1, 20, 280, "Slides, scrolling and a shared slot", pageLink(6))});
		formPage();
		menuPage();
		// animationPage encodes handler steps through methods declared to throw IOException, so
		// the constructor rethrows that unchecked.
		try {
			slidePage();
			animationPage();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		El root2 = root(2, 200);
		// Element 203 has type 16 and id 1, the id of the slot that slidePage adds, just like
		// element 630 on the slide page.
		page(2, "second", new El[] {root2,
			text(2, 201, root2, 20, 20, 600, 30, "The second page", TITLE, Color.black),
			link(2, 202, root2, 20, 70, "Back to the start page", pageLink(1)),
			new El(16, 1, 2, 203, root2.self, 20, 300, 240, 60)});
		// Each entry is {pageId, index, flag}; write makes an open_ and a close_ file for each, so
		// page 2 gets two pairs, index 0 and index 1, and only the last entry has its flag set.
		pageScripts.addElement(new int[] {1, 0, 0});
		pageScripts.addElement(new int[] {2, 0, 0});
		pageScripts.addElement(new int[] {2, 1, 1});
	}
	
	/** A form field of the given type. */
	static El field(int type, int ref, El form, int x, int y, int width, int height, String name) {
		// Fields sit on page 3 under the given form element and all start with the same font,
		// colours, margins of 2 per side, empty text and MAX_LENGTH 20; later set calls replace
		// these in place.
		return new El(type, -1, 3, ref, form.self, x, y, width, height).set(fieldNameKey, name)
			.set(fontKey, PLAIN).set(foregroundKey, Color.black).set(backgroundKey, Color.white)
			.set(borderColorKey, Color.gray).set(marginsKey, new int[] {2, 2, 2, 2})
			.set(selectionColorKey, LINK).set(selectedForegroundKey, Color.white)
			.set(CARET_COLOR, Color.black).set(textKey, "").set(MAX_LENGTH, 20);
	}
	
	static El validated(El field, int type, int min, int max, El message) {
		// Passes type==0, min>0 and max>0 as flags and min and max as numbers; the age field's
		// type 1 with 1 and 120 sets both bound flags, while the mail field's type 3 with 0 and 0
		// sets neither. The message element is linked by its Ref.
		return field.set(validationKey, new DisplayFlags((byte) type, type==0, min>0, max>0, false, false, false, min, max, 0, 0))
			.set(errorMessageKey, message.self);
	}
	
	static SelectionModel choices(String[] labels, boolean multi) {
		// Labels serve as both labels and values, and the fresh boolean array leaves every choice
		// unselected.
		return new SelectionModel(labels, labels, new boolean[labels.length], multi, true);
	}
	
	void formPage() {
		// Fields and the three form links are children of the 640 by 480 form element, while
		// labels, error texts and the back link are children of the root.
		El root = root(3, 300), form = new El(1, -1, 3, 310, root.self, 0, 0, 640, 480);
		El nameError = text(3, 331, root, 360, 60, 200, 24, "Please give your name", PLAIN, Color.red);
		El ageError = text(3, 333, root, 240, 120, 170, 24, "From 1 to 120", PLAIN, Color.red);
		El mailError = text(3, 334, root, 360, 150, 200, 24, "Not an e-mail address", PLAIN, Color.red);
		// Of these three links only kind 4 gets a path and caption.
		Link send = new Link(null, 6), list = new Link(null, 4), reset = new Link(null, 5);
		list.path = "scripts/list.php";
		list.caption = "result";
		// The two type-12 fields both have an empty field name, share nameKey "size" and differ
		// only in value and text.
		page(3, "form", new El[] {root, form, nameError, ageError, mailError,
			text(3, 301, root, 20, 15, 600, 30, "A form", TITLE, Color.black),
			text(3, 341, root, 20, 60, 120, 24, "Name", PLAIN, Color.black),
			text(3, 342, root, 20, 90, 120, 24, "Secret", PLAIN, Color.black),
			text(3, 343, root, 20, 120, 120, 24, "Age", PLAIN, Color.black),
			text(3, 344, root, 20, 150, 120, 24, "E-mail", PLAIN, Color.black),
			text(3, 345, root, 20, 180, 120, 24, "Comment", PLAIN, Color.black),
			validated(field(8, 311, form, 150, 60, 200, 24, "name"), 0, 0, 0, nameError),
			field(8, 312, form, 150, 90, 200, 24, "secret").set(PASSWORD, true),
			validated(field(8, 313, form, 150, 120, 80, 24, "age"), 1, 1, 120, ageError),
			validated(field(8, 314, form, 150, 150, 200, 24, "mail"), 3, 0, 0, mailError),
			field(9, 315, form, 150, 180, 250, 80, "comment").set(ROWS, 4).set(MAX_LENGTH, 200),
			field(10, 316, form, 430, 190, 150, 60, "colours").set(visibleRowsKey, 3)
				.set(choicesKey, choices(new String[] {"Red", "Green", "Blue", "Yellow", "Black", "White"}, true)),
			field(11, 317, form, 430, 90, 150, 24, "country").set(visibleRowsKey, 4)
				.set(choicesKey, choices(new String[] {"Austria", "Germany", "Italy", "Spain"}, false)),
			field(12, 318, form, 150, 280, 70, 20, "").set(nameKey, "size").set(valueKey, "S").set(textKey, "Small").set(backgroundKey, PAPER),
			field(12, 319, form, 230, 280, 70, 20, "").set(nameKey, "size").set(valueKey, "L").set(textKey, "Large").set(backgroundKey, PAPER),
			field(13, 320, form, 320, 280, 120, 20, "news").set(textKey, "Send news").set(backgroundKey, PAPER),
			link(3, 321, form, 150, 320, "Send", send),
			link(3, 322, form, 150, 350, "Send to the list page", list),
			link(3, 323, form, 150, 380, "Reset", reset),
			link(3, 324, root, 20, 420, "Back to the start page", pageLink(1))});
	}
	
	/** A button (type 7) and its state images for normal, hover and pressed. */
	static El[] button(int ref, El parent, int x, int title, String label, El popup) {
		// title 0 gives the text "tabs" and any other value "menu"; a popup, when given, is linked
		// by its Ref with hasContent set.
		El button = new El(7, -1, 4, ref, parent.self, x, 60, 100, 28).set(titleKey, title==0 ? "tabs" : "menu");
		if (popup!=null) button.set(hasContentKey, true).set(linkedPopupKey, popup.self);
		// Index 0 to 2 follow the state numbers normal, hover and pressed.
		Color[] colours = {new Color(0xd8d2c0), new Color(0xe8e2d0), Color.white};
		El[] all = {button, null, null, null};
		// The children get refs ref+1 to ref+3 and their state as a Byte, e.g. button 410 gets
		// 411, 412 and 413; only state 1 uses the LINK foreground.
		for (int state = 0; state<3; state++)
			all[state+1] = new El(15, -1, 4, ref+1+state, button.self, 0, 0, 100, 28).set(tabLabelKey, new Byte((byte) state))
				.set(textKey, label).set(fontKey, PLAIN).set(backgroundKey, colours[state]).set(foregroundKey, state==1 ? LINK : Color.black);
		return all;
	}
	
	void menuPage() {
		// news and help are white panels that buttons 440 and 450 name as popups; links 461, 462
		// and 471 are their children.
		El root = root(4, 400), news = new El(1, -1, 4, 460, root.self, 340, 88, 160, 60).set(backgroundKey, Color.white);
		El help = new El(1, -1, 4, 470, root.self, 450, 88, 160, 60).set(backgroundKey, Color.white);
		Vector all = new Vector();
		El[][] parts = {{root, text(4, 401, root, 20, 15, 600, 30, "Tabs and menus", TITLE, Color.black)},
			button(410, root, 20, 0, "One", null), button(420, root, 120, 0, "Two", null), button(430, root, 220, 0, "Three", null),
			button(440, root, 340, 1, "News", news), button(450, root, 450, 1, "Help", help), {news, help,
			link(4, 461, news, 5, 5, "Start page", pageLink(1)), link(4, 462, news, 5, 30, "The form", pageLink(3)),
			link(4, 471, help, 5, 5, "Second page", pageLink(2)), link(4, 402, root, 20, 420, "Back to the start page", pageLink(1))}};
		// Flattens the groups in order, so each button is followed by its three state elements and
		// both panels come before the links inside them.
		for (int i = 0; i<parts.length; i++)
			for (int j = 0; j<parts[i].length; j++) all.addElement(parts[i][j]);
		El[] elements = new El[all.size()];
		all.copyInto(elements);
		page(4, "menus", elements);
	}
	
	public static Handler handler(int slot, Object[][] steps) throws IOException {
		// Each row is {op, fields...}: the row index becomes the step's order, the first Integer
		// its op, and the rest is encoded by step; e.g. row {2, 300} at index 4 gives short 4,
		// byte 2 and int 300.
		byte[][] bytes = new byte[steps.length][];
		for (int i = 0; i<steps.length; i++) {
			Object[] fields = new Object[steps[i].length-1];
			System.arraycopy(steps[i], 1, fields, 0, fields.length);
			bytes[i] = step(i, ((Integer) steps[i][0]).intValue(), fields);
		}
		return new Handler(slot, bytes);
	}
	
	void animationPage() throws IOException {
		El root = root(5, 500), list = field(10, 520, root, 380, 160, 150, 80, "letters");
		list.set(visibleRowsKey, 4).set(choicesKey, choices(new String[] {"A", "B", "C", "D"}, false));
		// All steps of the box target this Ref instead of box.self.
		Ref self = new Ref(0, 0, 0, -1);
		El box = new El(1, -1, 5, 510, root.self, 40, 80, 120, 80).set(backgroundKey, new Color(0x205080)).set(alphaKey, 255);
		// Slot 1 holds a single op-0 step on backgroundKey; slot 2 chains six steps of ops 1, 0,
		// 6, 3, 2 and 0. In the op-1 step the Boolean, both Rectangles, the Short and the two
		// Integers are encoded by their Java types: 1, 8, 2 and 4 bytes each.
		box.set(handlersKey, new Handler[] {handler(1, new Object[][] {{0, self, (byte) 1, new Integer[] {backgroundKey, 1, 5}, 120}}),
			handler(2, new Object[][] {
				{1, self, true, new Rectangle(), (short) 1, new Rectangle(200, 0, 0, 0), 10, 30},
				{0, self, (byte) 1, new Integer[] {alphaKey, 2, 0}, 60},
				{6, self},
				{3, 2, (byte) 0, 1},
				{2, 300},
				{0, self, (byte) 1, new Integer[] {alphaKey, 0, 0}, 255}})});
		// The list links end their op-0 steps with ACTION, so after the three change bytes those
		// steps carry no value bytes.
		page(5, "animation", new El[] {root, box, list,
			text(5, 501, root, 20, 15, 600, 30, "Animations: click the box", TITLE, Color.black),
			text(5, 502, root, 380, 80, 200, 24, "Clear the list", PLAIN, LINK).set(handlersKey, new Handler[] {
				handler(2, new Object[][] {{0, list.self, (byte) 1, new Integer[] {clearSelectionKey, 0, 0}, ACTION}})}),
			text(5, 503, root, 380, 110, 200, 24, "Select the first", PLAIN, LINK).set(handlersKey, new Handler[] {
				handler(2, new Object[][] {{0, list.self, (byte) 1, new Integer[] {selectFirstKey, 0, 0}, ACTION}})}),
			text(5, 504, root, 40, 300, 250, 24, "Show or hide the box", PLAIN, LINK).set(handlersKey, new Handler[] {
				handler(2, new Object[][] {{5, box.self, (byte) 2}})}),
			text(5, 505, root, 40, 330, 250, 24, "Wait, then the start page", PLAIN, LINK).set(handlersKey, new Handler[] {
				handler(2, new Object[][] {{2, 500}, {4, 1}})}),
			link(5, 506, root, 20, 420, "Back to the start page", pageLink(1))});
	}
	
	void slidePage() {
		// A type-4 show with slideCount 3 and wrap set; its three type-14 children name their
		// pictures, slots 0 to 2 and a delay of 800.
		El root = root(6, 600), show = new El(4, -1, 6, 610, root.self, 20, 60, 200, 120).set(slideCountKey, 3).set(wrapKey, true);
		El scroll = new El(2, -1, 6, 620, root.self, 260, 60, 300, 150).set(CONTENT_WIDTH, 500).set(CONTENT_HEIGHT, 400)
			.set(SCROLL_INCREMENT, 10).set(backgroundKey, Color.white).set(borderColorKey, Color.gray);
		// This element belongs to the slots vector rather than a page: its id is the slot id 1,
		// its page id is 0, and its parent Ref is built directly.
		El shared = new El(1, 1, 0, 650, new Ref(20, 1, 0, 0), 0, 0, 240, 60).set(backgroundKey, new Color(0xd8d2c0));
		// A slot record is {Integer id, bounds, El[]}; these bounds equal those of the type-16
		// elements 630 and 203.
		slots.addElement(new Object[] {new Integer(1), new Rectangle(20, 300, 240, 60), new El[] {shared,
			new El(3, 1, 0, 651, shared.self, 5, 5, 230, 24).set(textKey, "A shared slot: start page").set(fontKey, PLAIN)
				.set(foregroundKey, LINK).set(backgroundKey, new Color(0xd8d2c0)).set(linksKey, new Link[] {linkArea(pageLink(1))})}});
		El[] elements = {root, show, scroll,
			text(6, 601, root, 20, 15, 600, 30, "Slides, scrolling and a shared slot", TITLE, Color.black),
			new El(14, -1, 6, 611, show.self, 0, 0, 200, 120).set(imageKey, "slide1.jpg").set(slotKey, 0).set(delayKey, 800),
			new El(14, -1, 6, 612, show.self, 0, 0, 200, 120).set(imageKey, "slide2.jpg").set(slotKey, 1).set(delayKey, 800),
			new El(14, -1, 6, 613, show.self, 0, 0, 200, 120).set(imageKey, "slide3.jpg").set(slotKey, 2).set(delayKey, 800),
			text(6, 621, scroll, 10, 10, 300, 30, "Scroll down and right", TITLE, Color.black),
			text(6, 622, scroll, 200, 360, 280, 30, "The far corner", TITLE, LINK),
			new El(16, 1, 6, 630, root.self, 20, 300, 240, 60),
			link(6, 640, root, 20, 420, "Back to the start page", pageLink(1))};
		page(6, "slides", elements);
	}
	
	static Link linkArea(Link link) {
		// Sizes the area to the 230 by 24 slot text rather than the 300 by 24 used by link.
		link.area = new Rectangle(0, 0, 230, 24);
		return link;
	}
	
	public static void main(String[] args) throws IOException {
		// Writes to the first argument, or to site when none is given.
		new SampleSite().write(new File(args.length>0 ? args[0] : "site"));
	}
	
	/**
	 * The site, its scripts and its picture.
	 */
	public void write(File dir) throws IOException {
		// The superclass creates media/, which the ImageIO calls below write into without creating
		// it.
		super.write(dir);
		// scripts/ is made only here, and each HTML file below goes into it.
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
		for (int i = 1; i<=3; i++) {
			BufferedImage slide = new BufferedImage(200, 120, BufferedImage.TYPE_INT_RGB);
			g = slide.getGraphics();
			// i/3f gives hues of about 0.33, 0.67 and 1.0, one colour per slide.
			g.setColor(Color.getHSBColor(i/3f, 0.5f, 0.8f));
			g.fillRect(0, 0, 200, 120);
			g.setColor(Color.white);
			g.setFont(TITLE);
			g.drawString("Slide "+i, 60, 65);
			ImageIO.write(slide, "jpg", new File(dir, "media/slide"+i+".jpg"));
		}
		// One size page per page id, e.g. scripts/1_size.html, the name StartTest expects the host
		// to show.
		for (int i = 0; i<pages.size(); i++) {
			int id = ((Integer) ((Object[]) pages.elementAt(i))[0]).intValue();
			page(dir, "scripts/"+id+"_size.html", "Page "+id);
		}
		// The entry {2, 1, 1} gives open_2_1.htm and close_2_1.htm.
		for (int i = 0; i<pageScripts.size(); i++) {
			int[] script = (int[]) pageScripts.elementAt(i);
			page(dir, "scripts/open_"+script[0]+"_"+script[1]+".htm", "Page "+script[0]+" opens");
			page(dir, "scripts/close_"+script[0]+"_"+script[1]+".htm", "Page "+script[0]+" closes");
		}
	}
	
	private static void page(File dir, String name, String text) throws IOException {
		FileWriter out = new FileWriter(new File(dir, name));
		// Each file is one line of HTML with the text as its body.
		out.write("<html><body>"+text+"</body></html>\n");
		out.close();
	}
	
}
