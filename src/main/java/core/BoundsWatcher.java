/*
 * A daemon thread that applies bounds recorded from other threads to its element. setBoundsSafely
 * only writes the shared Rectangle under its lock. run wakes about every 64 ms, copies that
 * Rectangle and compares it with the element's stored x, y, width and height. On any change it
 * sets the bounds and repaints the area. stopWatching ends the loop after the current pass.
 */
package core;

import java.awt.Rectangle;

public class BoundsWatcher extends Thread implements PropertyKeys {
	
	private Rectangle bounds;
	private Element owner;
	private volatile boolean running = true;
	
	public BoundsWatcher(Element source) {
		setDaemon(true);
		owner = source;
		bounds = owner.getBounds();
	}
	
	public void setBoundsSafely(int x, int y, int width, int height) {
		synchronized (bounds) {
			bounds.setBounds(x, y, width, height);
		}
	}
	
	public void stopWatching() {
		running = false;
	}
	
	public void run() {
		while (running) {
			try {
				Thread.sleep(64);
			} catch(Exception e) {}
			Rectangle bounds; //the bounds last given, read whole under their lock
			synchronized (this.bounds) {
				bounds = new Rectangle(this.bounds);
			}
			int priorX = owner.getInt(xKey);
			int priorY = owner.getInt(yKey);
			int priorWidth = owner.getInt(widthKey);
			int priorHeight = owner.getInt(heightKey);
			// A size change needs a refresh and relayout of the view, while a pure move only
			// relocates it; for example, 10,10,50,20 becoming 12,10,50,20 takes the move branch.
			boolean doLayout = (priorWidth!=bounds.width
												  || priorHeight!=bounds.height);
			if (running && (priorX!=bounds.x
											|| priorY!=bounds.y
											|| doLayout)) {
				owner.setBounds(bounds);
				if (doLayout) {
					owner.view.refresh();
					owner.updateLayout();
				} else owner.view.setLocation(bounds.x, bounds.y);
				// Repaints the old area, one pixel wider on each side, so the parent clears what
				// the view left behind.
				owner.view.getParent().repaint
				(64, priorX-1, priorY-1, priorWidth+2, priorHeight+2);
			}
		}
	}
	
}
