import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import core.Context;
import core.PropertyKeys;
import core.SiteWriter;
import core.Widget;

/**
 * Plays the browser plug-in for the tests: the code base, the parameters, and a record of the
 * documents the applet asks to show ("url" or "url window").
 */
public class HostStub implements AppletStub, AppletContext {
	
	public URL codeBase;
	public Hashtable params = new Hashtable();
	public Vector shown = new Vector();
	public Frame frame;
	
	public HostStub(String codeBase) throws Exception {
		this.codeBase = new URL(codeBase);
	}
	
	/**
	 * A host whose code base is the site, written into the folder.
	 */
	public static HostStub of(SiteWriter site, File dir) throws Exception {
		site.write(dir);
		return new HostStub(dir.toURI().toString());
	}
	
	/**
	 * Resets the statics a former run left, then inits and starts a Start applet in a window.
	 */
	public Start launch() {
		Context.engine = null;
		Context.externalEnabled = true;
		Context.paused = false;
		Context.currentPage = -1;
		Context.openList = null;
		Context.activeSequencers.removeAllElements();
		Context.visitedTitles.removeAllElements();
		Start start = new Start();
		start.setStub(this);
		frame = new Frame();
		frame.setLayout(null);
		frame.add(start);
		start.setBounds(0, 0, 640, 480);
		frame.setSize(700, 560);
		frame.setVisible(true);
		start.init();
		start.start();
		return start;
	}
	
	/**
	 * The widget of the element numbered ref, searched from the applet down, or null.
	 */
	public static Widget find(Container container, int ref) {
		Component[] children = container.getComponents();
		for (int i = 0; i<children.length; i++) {
			if (children[i] instanceof Widget
					&& ((Widget) children[i]).element.getProperty(PropertyKeys.componentTypeKey).ref==ref)
				return (Widget) children[i];
			if (children[i] instanceof Container) {
				Widget found = find((Container) children[i], ref);
				if (found!=null) return found;
			}
		}
		return null;
	}
	
	/**
	 * Waits up to five seconds for the element numbered ref to show.
	 */
	public static Widget waitFor(Container container, int ref) throws InterruptedException {
		for (int i = 0; i<100 && (find(container, ref)==null || Context.paused); i++) Thread.sleep(50);
		Thread.sleep(100);
		return find(container, ref);
	}
	
	/**
	 * Sends a mouse event of the given id, with the button's modifiers, to the component.
	 */
	public static void mouse(Component target, int id, int x, int y, int modifiers) {
		dispatch(target, new MouseEvent(target, id, System.currentTimeMillis(), modifiers, x, y, 1, false));
	}
	
	/**
	 * Types the text into the component, then presses each key code, with the modifiers.
	 */
	public static void keys(Component target, String text, int modifiers, int[] codes) {
		for (int i = 0; i<text.length(); i++)
			dispatch(target, new KeyEvent(target, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, text.charAt(i)));
		for (int i = 0; i<codes.length; i++)
			dispatch(target, new KeyEvent(target, KeyEvent.KEY_PRESSED, 0, modifiers, codes[i], KeyEvent.CHAR_UNDEFINED));
	}
	
	/**
	 * Hands the event to the component on the event thread, as the host does, and waits for it.
	 */
	static void dispatch(final Component target, final AWTEvent event) {
		try {
			EventQueue.invokeAndWait(new Runnable() {
				public void run() { target.dispatchEvent(event); }
			});
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	public boolean isActive() { return true; }
	public URL getDocumentBase() { return codeBase; }
	public URL getCodeBase() { return codeBase; }
	public String getParameter(String name) { return (String) params.get(name); }
	public AppletContext getAppletContext() { return this; }
	public void appletResize(int width, int height) {}
	public AudioClip getAudioClip(URL url) { return null; }
	public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
	public Applet getApplet(String name) { return null; }
	public Enumeration<Applet> getApplets() { return new Vector<Applet>().elements(); }
	public void showDocument(URL url) { shown.addElement(url.toString()); }
	public void showDocument(URL url, String target) { shown.addElement(url+" "+target); }
	public void showStatus(String status) {}
	public void setStream(String key, InputStream stream) {}
	public InputStream getStream(String key) { return null; }
	public Iterator<String> getStreamKeys() { return null; }
	
}
