import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import core.Context;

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
	 * Resets the statics a former run left, then inits and starts a Start applet in a window.
	 */
	public Start launch() {
		Context.engine = null;
		Context.useCache = true;
		Context.paused = false;
		Context.focusedIndex = -1;
		Context.openList = null;
		Context.activeSequencers.removeAllElements();
		Context.units.removeAllElements();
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
