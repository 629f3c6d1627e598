import core.Dispatcher;
import core.EngineConstants;
import core.Globals;
import core.PageController;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.net.URL;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Applet entry point: the engine is built and run only in server mode; otherwise init, start and
 * paint just show the demo notice.
 */
public class Start extends Applet implements EngineConstants {
	private Image offscreenImage;
	private Graphics offscreenGraphics;
	private Rectangle clipBounds;
	private boolean serverMode = false;
	
	private String demoMessage = "Demoversion bwz. unregistrierte Version nur offline lauff\u00e4hig";
	
	public void showPage(int page) {
	    if (page != Globals.currentPage) {
	        Globals.pageController.showPage(page);
	    }
	}

	public void init() {
		Object object;
		String s;
	    
		try {
		    // Under an applet security manager reading the property may throw, so "1.1" is used,
		    // which leaves modernJava unset.
		    s = System.getProperty("java.version");
		} catch (Exception e) {
		    s = "1.1";
		}
		int major, minor;
		
		try {
			StringTokenizer stringTokenizer = new StringTokenizer(s, ".");
			// "1.8.0" gives major 1, minor 8; a single-token version such as "17" makes the second
			// nextToken throw and the catch leaves modernJava unchanged.
			major = Integer.parseInt(stringTokenizer.nextToken());
			minor = Integer.parseInt(stringTokenizer.nextToken());
			
			// "1.1" stays non-modern, while "1.2" or "2.0" count as modern.
			if (major > 1 || minor > 1) {
			    Globals.modernJava = true;
			}
		} catch (Exception e) {
		}
		
		System.out.println("ACME SOFT - Xpage Internet Studio 5.2");
		System.out.println("Java-Version: " + s);
		
		setLayout(null);
		
		final String tid = getParameter("TID");
		final String codeBase = getCodeBase().toExternalForm();
		
		// the engine only runs when loaded locally or with a valid TID parameter
		if (codeBase.toUpperCase().startsWith("HTTP") == false || tid != null && tid.length() == 14 && tid.startsWith("CXP-") == true) {
		    serverMode = true;
		}
		
		// Globals are only filled in here, so start and paint test serverMode before touching
		// pageController.
		if (serverMode) {
		    final String showEx = getParameter("EXTERNAL");
		    
		    // Only the exact, case-sensitive value "OFF" turns external pages off.
		    if (showEx != null && showEx.equals("OFF")) {
			    Globals.externalEnabled = false;
		    }
		
			Globals.applet = this;
			Globals.pageController = new PageController();
			Globals.dispatcher = new Dispatcher();
			
			// With the default load factor of 0.75, capacity 100 rehashes once the count passes
			// 75, so these 93 entries cause one resize; a repeated key keeps only its last group.
			Globals.typeTable = new Hashtable<>(100);
			Globals.typeTable.put(ENTRY_1, GROUP_1);
			Globals.typeTable.put(ENTRY_2, GROUP_1);
			Globals.typeTable.put(ENTRY_3, GROUP_2);
			Globals.typeTable.put(ENTRY_4, GROUP_3);
			Globals.typeTable.put(ENTRY_5, GROUP_3);
			Globals.typeTable.put(ENTRY_6, GROUP_3);
			Globals.typeTable.put(ENTRY_7, GROUP_3);
			Globals.typeTable.put(ENTRY_8, GROUP_3);
			Globals.typeTable.put(ENTRY_9, GROUP_3);
			Globals.typeTable.put(ENTRY_10, GROUP_3);
			Globals.typeTable.put(ENTRY_11, GROUP_4);
			Globals.typeTable.put(ENTRY_12, GROUP_5);
			Globals.typeTable.put(ENTRY_13, GROUP_5);
			Globals.typeTable.put(ENTRY_14, GROUP_5);
			Globals.typeTable.put(ENTRY_15, GROUP_4);
			Globals.typeTable.put(ENTRY_16, GROUP_2);
			Globals.typeTable.put(ENTRY_17, GROUP_4);
			Globals.typeTable.put(ENTRY_18, GROUP_6);
			Globals.typeTable.put(ENTRY_19, GROUP_3);
			Globals.typeTable.put(ENTRY_20, GROUP_4);
			Globals.typeTable.put(ENTRY_21, GROUP_3);
			Globals.typeTable.put(ENTRY_22, GROUP_7);
			Globals.typeTable.put(ENTRY_23, GROUP_8);
			Globals.typeTable.put(ENTRY_24, GROUP_3);
			Globals.typeTable.put(ENTRY_25, GROUP_3);
			Globals.typeTable.put(ENTRY_26, GROUP_3);
			Globals.typeTable.put(ENTRY_27, GROUP_3);
			Globals.typeTable.put(ENTRY_28, GROUP_4);
			Globals.typeTable.put(ENTRY_29, GROUP_3);
			Globals.typeTable.put(ENTRY_30, GROUP_3);
			Globals.typeTable.put(ENTRY_31, GROUP_2);
			Globals.typeTable.put(ENTRY_32, GROUP_3);
			Globals.typeTable.put(ENTRY_33, GROUP_8);
			Globals.typeTable.put(ENTRY_34, GROUP_8);
			Globals.typeTable.put(ENTRY_35, GROUP_8);
			Globals.typeTable.put(ENTRY_36, GROUP_5);
			Globals.typeTable.put(ENTRY_37, GROUP_4);
			Globals.typeTable.put(ENTRY_38, GROUP_9);
			Globals.typeTable.put(ENTRY_39, GROUP_3);
			Globals.typeTable.put(ENTRY_40, GROUP_3);
			Globals.typeTable.put(ENTRY_41, GROUP_3);
			Globals.typeTable.put(ENTRY_42, GROUP_3);
			Globals.typeTable.put(ENTRY_43, GROUP_3);
			Globals.typeTable.put(ENTRY_44, GROUP_5);
			Globals.typeTable.put(ENTRY_45, GROUP_5);
			Globals.typeTable.put(ENTRY_46, GROUP_5);
			Globals.typeTable.put(ENTRY_47, GROUP_5);
			Globals.typeTable.put(ENTRY_48, GROUP_5);
			Globals.typeTable.put(ENTRY_49, GROUP_5);
			Globals.typeTable.put(ENTRY_50, GROUP_5);
			Globals.typeTable.put(ENTRY_51, GROUP_3);
			Globals.typeTable.put(ENTRY_52, GROUP_3);
			Globals.typeTable.put(ENTRY_53, GROUP_3);
			Globals.typeTable.put(ENTRY_54, GROUP_3);
			Globals.typeTable.put(ENTRY_55, GROUP_8);
			Globals.typeTable.put(ENTRY_56, GROUP_3);
			Globals.typeTable.put(ENTRY_57, GROUP_2);
			Globals.typeTable.put(ENTRY_58, GROUP_3);
			Globals.typeTable.put(ENTRY_59, GROUP_8);
			Globals.typeTable.put(ENTRY_60, GROUP_8);
			Globals.typeTable.put(ENTRY_61, GROUP_8);
			Globals.typeTable.put(ENTRY_62, GROUP_8);
			Globals.typeTable.put(ENTRY_63, GROUP_4);
			Globals.typeTable.put(ENTRY_64, GROUP_4);
			Globals.typeTable.put(ENTRY_65, GROUP_2);
			Globals.typeTable.put(ENTRY_66, GROUP_8);
			Globals.typeTable.put(ENTRY_67, GROUP_1);
			Globals.typeTable.put(ENTRY_68, GROUP_10);
			Globals.typeTable.put(ENTRY_69, GROUP_5);
			Globals.typeTable.put(ENTRY_70, GROUP_5);
			Globals.typeTable.put(ENTRY_71, GROUP_5);
			Globals.typeTable.put(ENTRY_72, GROUP_11);
			Globals.typeTable.put(ENTRY_73, GROUP_1);
			Globals.typeTable.put(ENTRY_74, GROUP_2);
			Globals.typeTable.put(ENTRY_75, GROUP_2);
			Globals.typeTable.put(ENTRY_76, GROUP_3);
			Globals.typeTable.put(ENTRY_77, GROUP_8);
			Globals.typeTable.put(ENTRY_78, GROUP_3);
			Globals.typeTable.put(ENTRY_79, GROUP_12);
			Globals.typeTable.put(ENTRY_80, GROUP_8);
			Globals.typeTable.put(ENTRY_81, GROUP_2);
			Globals.typeTable.put(ENTRY_82, GROUP_8);
			Globals.typeTable.put(ENTRY_83, GROUP_13);
			Globals.typeTable.put(ENTRY_84, GROUP_2);
			Globals.typeTable.put(ENTRY_85, GROUP_2);
			Globals.typeTable.put(ENTRY_86, GROUP_14);
			Globals.typeTable.put(ENTRY_87, GROUP_15);
			Globals.typeTable.put(ENTRY_88, GROUP_3);
			Globals.typeTable.put(ENTRY_89, GROUP_3);
			Globals.typeTable.put(ENTRY_90, GROUP_16);
			Globals.typeTable.put(ENTRY_91, GROUP_16);
			Globals.typeTable.put(ENTRY_92, GROUP_16);
			Globals.typeTable.put(ENTRY_93, GROUP_3);
			
			System.out.println("web engine initialized ...");
		} else {
		    System.out.println(demoMessage);    
		}
	}

	public void start() {
	    if (serverMode) {
		    Globals.pageController.start();
		    Globals.pageController.load(Globals.projectName);
		    
		    if (Globals.externalEnabled) {
			    try {
			        // The page is resolved against the code base and shown in the frame or window
			        // named "his"; a failure is only printed and does not stop start.
			        URL url = new URL(getCodeBase(), "scripts/" + Globals.projectName + "_size.html");
			        getAppletContext().showDocument(url, "his");
			    } catch (Exception e) {
			        e.printStackTrace();
			    }
		    }
	    }
	}

	public void paint(Graphics g) {
	    if (serverMode) {
	        super.paint(g);
	    } else {
	        g.setColor(Color.white);
	        g.fillRect(0, 0, getSize().width, getSize().height);
	        g.setColor(Color.black);
	        g.drawString(demoMessage, 5, 20);
	    }
	}

	/**
	 * Overriding update skips the default background clear and paints into an offscreen buffer to
	 * avoid flicker; the buffer is rebuilt whenever the applet size changes.
	 */
	public void update(Graphics g) {
		Dimension dim;
		Graphics bufferGraphics;
		dim = getSize();
		clipBounds = g.getClipBounds();
		if (clipBounds == null)
			clipBounds = new Rectangle(0, 0, dim.width, dim.height);
		if (offscreenImage == null
				|| offscreenImage.getWidth(this) != dim.width
				|| offscreenImage.getHeight(this) != dim.height) {
			// Both sides are kept at least 1 so a zero-sized applet still gets an image.
			offscreenImage = createImage(Math.max(1, dim.width), Math.max(1,
					dim.height));
			offscreenGraphics = offscreenImage.getGraphics();
		}
		bufferGraphics = offscreenGraphics;
		paint(bufferGraphics);
		// Only the clip area is copied, at the same coordinates: clip (10,20,30,40) copies x
		// 10..40, y 20..60.
		g.drawImage(offscreenImage, clipBounds.x, clipBounds.y, clipBounds.x
				+ clipBounds.width, clipBounds.y + clipBounds.height,
				clipBounds.x, clipBounds.y, clipBounds.x + clipBounds.width,
				clipBounds.y + clipBounds.height, this);
	}

}
