package core;

import java.awt.Image;

/**
 * Loads an element's images through PageLoader.loadImage: in phase 0 its picture (imageKey) into
 * the canvas, before the widget is attached; in phase 1, once the page shows, the text image of a
 * text image element, which is then ready. A tab state image (type 15) gets its text image in
 * phase 0, which the slot builder runs for tabs too.
 */
public class MediaLoader implements Runnable, PropertyKeys {
	
	private Element owner;
	private String[] names = new String[2]; //the image of each phase, or null
	private int phase;
	private int textPhase = -1; //the phase that loads the text image
	
	public MediaLoader(Element owner) {
		this.owner = owner;
	}
	
	/**
	 * Called once the element has its widget.
	 */
	public void prepare() {
		if (owner.hasProperty(imageKey)) names[0] = owner.getString(imageKey);
		byte type = owner.getProperty(componentTypeKey).type;
		if (type==3 || type==15)
			names[textPhase = type==15 ? 0 : 1] = owner.getProperty(componentTypeKey).toString()+".txtimg.jpg";
	}
	
	/**
	 * The thread that loads the phase's image, or null when it has none.
	 */
	public Thread startPhase(int phase) {
		if (names[phase]==null) return null;
		this.phase = phase;
		Thread thread = new Thread(this);
		thread.setDaemon(true);
		thread.start();
		return thread;
	}
	
	public void run() {
		int phase = this.phase;
		Image image = Context.engine.loadImage(names[phase], owner.widget, true);
		if (phase!=textPhase) owner.canvas = image;
		else {
			owner.ready = true;
			owner.repaint();
		}
	}
	
}
