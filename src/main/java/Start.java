/*
 * Starts an applet that fills a shared Context with a page loader, an about menu and a table
 * mapping property keys to value types, then loads and shows the start page. init decides
 * serverMode from the code base and the TID parameter. start and paint both branch on that flag,
 * so init must run first. When the flag is false, only a fixed notice is printed and drawn. update
 * paints into a reused offscreen image and copies only the clipped area to the screen.
 */
import core.AboutMenu;
import core.Context;
import core.PageLoader;
import core.PropertyKeys;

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
 * Implements PropertyKeys so that the key constants used in init can be named without
 * qualification.
 */
public class Start extends Applet implements PropertyKeys {
	/**
	 * Back buffer kept across update calls and rebuilt only when the applet size changes.
	 */
	private Image offscreenImage;
	/**
	 * Graphics of offscreenImage, replaced together with it.
	 */
	private Graphics offscreenGraphics;
	/**
	 * Screen area copied from the buffer in the most recent update.
	 */
	private Rectangle clipBounds;
	/**
	 * Set once in init and never cleared; gates every use of Context.engine in this class.
	 */
	private boolean serverMode = false;
	
	/**
	 * Printed by init and drawn by paint when serverMode stays false.
	 */
	private String demoMessage = "Demoversion bwz. unregistrierte Version nur offline lauff\u00e4hig";
	
	/**
	 * Asking for the current page again does nothing; otherwise it depends on Context.engine,
	 * which init creates only in serverMode.
	 */
	public void showPage(int page) {
	    if (page != Context.currentPage) {
	        Context.engine.gotoPage(page);
	    }
	}

	public void init() {
		Object object;
		String s;
	    
		try {
		    // Reading a system property can throw a SecurityException under a security manager, so
		    // "1.1" is assumed then.
		    s = System.getProperty("java.version");
		} catch (Exception e) {
		    s = "1.1";
		}
		int major, minor;
		
		try {
			StringTokenizer stringTokenizer = new StringTokenizer(s, ".");
			// "1.8.0" gives major 1, minor 8; a single-token version such as "17" has minor 0.
			major = Integer.parseInt(stringTokenizer.nextToken());
			minor = stringTokenizer.hasMoreTokens() ? Integer.parseInt(stringTokenizer.nextToken()) : 0;
			
			// Any version above 1.1 counts as modern: "1.2" gives minor 2 and "17" gives major 17,
			// both true, while "1.1.8" stays false. A parse error leaves the flag unchanged.
			if (major > 1 || minor > 1) {
			    Context.modernJava = true;
			}
		} catch (Exception e) {
		}
		
		System.out.println("ACME SOFT - Xpage Internet Studio 5.2");
		System.out.println("Java-Version: " + s);
		
		// With no layout manager, child components keep the explicit bounds they are given.
		setLayout(null);
		
		// Accepted only if exactly 14 characters long and starting with "CXP-", that is, the
		// prefix plus ten more characters.
		final String tid = getParameter("TID");
		final String codeBase = getCodeBase().toExternalForm();
		
		// the engine only runs when loaded locally or with a valid TID parameter
		if (codeBase.toUpperCase().startsWith("HTTP") == false || tid != null && tid.length() == 14 && tid.startsWith("CXP-") == true) {
		    serverMode = true;
		}
		
		// Context is only filled in here, so start and paint test serverMode before touching
		// engine.
		if (serverMode) {
		    // Only the exact, case-sensitive value OFF turns off the external size document opened
		    // in start; any other value leaves the flag as it is.
		    final String showEx = getParameter("EXTERNAL");
		    
		    if (showEx != null && showEx.equals("OFF")) {
			    Context.externalEnabled = false;
		    }
		
			// The applet reference is stored before the loader and the menu are constructed.
			Context.applet = this;
			Context.engine = new PageLoader();
			Context.aboutMenu = new AboutMenu();
			
			// Records the value type of each property key, 93 entries in all, fitting within the
			// initial capacity of 100.
			Context.propertyTypes = new Hashtable<>(100);
			Context.propertyTypes.put(componentTypeKey, propertyTypeKey);
			Context.propertyTypes.put(parentKey, propertyTypeKey);
			Context.propertyTypes.put(propKey3, stringTypeKey);
			Context.propertyTypes.put(xKey, intTypeKey);
			Context.propertyTypes.put(yKey, intTypeKey);
			Context.propertyTypes.put(propKey6, intTypeKey);
			Context.propertyTypes.put(widthKey, intTypeKey);
			Context.propertyTypes.put(heightKey, intTypeKey);
			Context.propertyTypes.put(propKey9, intTypeKey);
			Context.propertyTypes.put(propKey10, intTypeKey);
			Context.propertyTypes.put(propKey11, byteTypeKey);
			Context.propertyTypes.put(propKey12, colorTypeKey);
			Context.propertyTypes.put(propKey13, colorTypeKey);
			Context.propertyTypes.put(propKey14, colorTypeKey);
			Context.propertyTypes.put(propKey15, byteTypeKey);
			Context.propertyTypes.put(propKey16, stringTypeKey);
			Context.propertyTypes.put(propKey17, byteTypeKey);
			Context.propertyTypes.put(propKey18, fontTypeKey);
			Context.propertyTypes.put(propKey19, intTypeKey);
			Context.propertyTypes.put(propKey20, byteTypeKey);
			Context.propertyTypes.put(propKey21, intTypeKey);
			Context.propertyTypes.put(propKey22, marginsTypeKey);
			Context.propertyTypes.put(propKey23, booleanTypeKey);
			Context.propertyTypes.put(propKey24, intTypeKey);
			Context.propertyTypes.put(propKey25, intTypeKey);
			Context.propertyTypes.put(propKey26, intTypeKey);
			Context.propertyTypes.put(propKey27, intTypeKey);
			Context.propertyTypes.put(propKey28, byteTypeKey);
			Context.propertyTypes.put(propKey29, intTypeKey);
			Context.propertyTypes.put(propKey30, intTypeKey);
			Context.propertyTypes.put(propKey31, stringTypeKey);
			Context.propertyTypes.put(propKey32, intTypeKey);
			Context.propertyTypes.put(propKey33, booleanTypeKey);
			Context.propertyTypes.put(propKey34, booleanTypeKey);
			Context.propertyTypes.put(propKey35, booleanTypeKey);
			Context.propertyTypes.put(propKey36, colorTypeKey);
			Context.propertyTypes.put(propKey37, byteTypeKey);
			Context.propertyTypes.put(propKey38, type9Key);
			Context.propertyTypes.put(propKey39, intTypeKey);
			Context.propertyTypes.put(propKey40, intTypeKey);
			Context.propertyTypes.put(propKey41, intTypeKey);
			Context.propertyTypes.put(propKey42, intTypeKey);
			Context.propertyTypes.put(propKey43, intTypeKey);
			Context.propertyTypes.put(propKey44, colorTypeKey);
			Context.propertyTypes.put(propKey45, colorTypeKey);
			Context.propertyTypes.put(propKey46, colorTypeKey);
			Context.propertyTypes.put(propKey47, colorTypeKey);
			Context.propertyTypes.put(propKey48, colorTypeKey);
			Context.propertyTypes.put(propKey49, colorTypeKey);
			Context.propertyTypes.put(propKey50, colorTypeKey);
			Context.propertyTypes.put(indexKey, intTypeKey);
			Context.propertyTypes.put(slideCountKey, intTypeKey);
			Context.propertyTypes.put(slotKey, intTypeKey);
			Context.propertyTypes.put(maxCyclesKey, intTypeKey);
			Context.propertyTypes.put(wrapKey, booleanTypeKey);
			Context.propertyTypes.put(delayKey, intTypeKey);
			Context.propertyTypes.put(propKey57, stringTypeKey);
			Context.propertyTypes.put(propKey58, intTypeKey);
			Context.propertyTypes.put(propKey59, booleanTypeKey);
			Context.propertyTypes.put(propKey60, booleanTypeKey);
			Context.propertyTypes.put(propKey61, booleanTypeKey);
			Context.propertyTypes.put(propKey62, booleanTypeKey);
			Context.propertyTypes.put(propKey63, byteTypeKey);
			Context.propertyTypes.put(propKey64, byteTypeKey);
			Context.propertyTypes.put(titleKey, stringTypeKey);
			Context.propertyTypes.put(hasContentKey, booleanTypeKey);
			Context.propertyTypes.put(propKey67, propertyTypeKey);
			Context.propertyTypes.put(propKey68, type10Key);
			Context.propertyTypes.put(propKey69, colorTypeKey);
			Context.propertyTypes.put(propKey70, colorTypeKey);
			Context.propertyTypes.put(propKey71, colorTypeKey);
			Context.propertyTypes.put(propKey72, validationTypeKey);
			Context.propertyTypes.put(propKey73, propertyTypeKey);
			Context.propertyTypes.put(propKey74, stringTypeKey);
			Context.propertyTypes.put(nameKey, stringTypeKey);
			Context.propertyTypes.put(propKey76, intTypeKey);
			Context.propertyTypes.put(propKey77, booleanTypeKey);
			Context.propertyTypes.put(propKey78, intTypeKey);
			Context.propertyTypes.put(propKey79, choicesTypeKey);
			Context.propertyTypes.put(selectedKey, booleanTypeKey);
			Context.propertyTypes.put(propKey81, stringTypeKey);
			Context.propertyTypes.put(propKey82, booleanTypeKey);
			Context.propertyTypes.put(propKey83, linksTypeKey);
			Context.propertyTypes.put(propKey84, stringTypeKey);
			Context.propertyTypes.put(propKey85, stringTypeKey);
			Context.propertyTypes.put(propKey86, handlersTypeKey);
			Context.propertyTypes.put(propKey87, type15Key);
			Context.propertyTypes.put(propKey88, intTypeKey);
			Context.propertyTypes.put(propKey89, intTypeKey);
			Context.propertyTypes.put(propKey90, actionTypeKey);
			Context.propertyTypes.put(propKey91, actionTypeKey);
			Context.propertyTypes.put(propKey92, actionTypeKey);
			Context.propertyTypes.put(propKey93, intTypeKey);
			
			System.out.println("web engine initialized ...");
		} else {
		    System.out.println(demoMessage);    
		}
	}

	public void start() {
	    // Outside serverMode nothing is loaded, because Context.engine was never created.
	    if (serverMode) {
		    // The index is loaded before navigating to Context.startPage.
		    Context.engine.loadIndex();
		    Context.engine.gotoPage(Context.startPage);
		    
		    if (Context.externalEnabled) {
			    try {
			        // For a start page of 3 this resolves "scripts/3_size.html" against the code
			        // base and shows it in the frame or window named "his".
			        URL url = new URL(getCodeBase(), "scripts/" + Context.startPage + "_size.html");
			        getAppletContext().showDocument(url, "his");
			    } catch (Exception e) {
			        e.printStackTrace();
			    }
		    }
	    }
	}

	public void paint(Graphics g) {
	    if (serverMode) {
	        // Container.paint draws the child components the engine added.
	        super.paint(g);
	    } else {
	        // The whole area is cleared before the notice is drawn with its baseline at (5, 20).
	        g.setColor(Color.white);
	        g.fillRect(0, 0, getSize().width, getSize().height);
	        g.setColor(Color.black);
	        g.drawString(demoMessage, 5, 20);
	    }
	}

	/**
	 * Overrides the default update so the screen is not cleared first, painting via the buffer
	 * instead.
	 */
	public void update(Graphics g) {
		Dimension dim;
		Graphics bufferGraphics;
		dim = getSize();
		clipBounds = g.getClipBounds();
		// A null clip means the whole applet is redrawn.
		if (clipBounds == null)
			clipBounds = new Rectangle(0, 0, dim.width, dim.height);
		if (offscreenImage == null
				|| offscreenImage.getWidth(this) != dim.width
				|| offscreenImage.getHeight(this) != dim.height) {
			// Clamped to at least 1×1 so that a zero-sized applet still gets a buffer.
			offscreenImage = createImage(Math.max(1, dim.width), Math.max(1,
					dim.height));
			offscreenGraphics = offscreenImage.getGraphics();
		}
		bufferGraphics = offscreenGraphics;
		// The whole buffer is repainted, but only the clip is copied: a clip at (10, 20) of size
		// 30×40 copies source x 10–40 and y 20–60 to the same place on screen.
		paint(bufferGraphics);
		g.drawImage(offscreenImage, clipBounds.x, clipBounds.y, clipBounds.x
				+ clipBounds.width, clipBounds.y + clipBounds.height,
				clipBounds.x, clipBounds.y, clipBounds.x + clipBounds.width,
				clipBounds.y + clipBounds.height, this);
	}

}
