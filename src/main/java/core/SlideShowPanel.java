/*
 * Widget that shows one child slide at a time and advances through the slides on a daemon worker.
 * Slides arrive through addSlide, keyed by slot number. Once as many distinct slots are filled as
 * slideCountKey says, the worker starts. It sleeps for the current slide's delay and then writes
 * the next index to the element. onPropertyChanged picks up index changes and repaints, and paint
 * draws only the current slide.
 */
package core;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Rectangle;

public class SlideShowPanel extends Widget implements Runnable {
	
	private boolean forward = true;
	private int loadedCount;
	private int cycleCount;
	private int currentIndex;
	private BorderedPanel[] slides;
	private Thread worker;
	private volatile boolean running = true;
	
	public SlideShowPanel(Element host) {
		super(host);
		interactive = false;
		setLayout(null);
		slides = new BorderedPanel[host.getInt(slideCountKey)];
	}
	
	/**
	 * Gives each loaded slide's element the new width and height, then relays it out and redraws
	 * it.
	 */
	public void layoutAll(Rectangle bounds) {
		for (int index = 0; index<slides.length; index++)
			if (slides[index]!=null) {
				slides[index].context.set(widthKey, bounds.width);
				slides[index].context.set(heightKey, bounds.height);
				slides[index].context.updateLayout();
				slides[index].context.redraw();
			}
	}
	
	public void onPropertyChanged(Object key) {
		if (key.equals(indexKey)) {
			currentIndex = context.getInt(indexKey);
			repaint();
		}
	}
	
	public void paint(Graphics g) {
		// currentIndex starts at 0, so nothing is drawn until slot 0 holds a slide.
		if (slides!=null && slides[currentIndex]!=null)
			slides[currentIndex].paint(g);
	}
	
	public void addSlide(BorderedPanel slide) {
		int slotNum = slide.context.getInt(slotKey);
		// A second slide for an already filled slot is ignored and does not count toward starting
		// the worker.
		if (slides[slotNum]==null) {
			loadedCount++;
			slides[slotNum] = slide;
			add(slide);
			attachChild(slide);
			if (loadedCount==context.getInt(slideCountKey)) {
				worker = new Thread(this);
				worker.setDaemon(true);
				worker.start();
			}
		}
	}
	
	public void run() {
		int newIndex;
		while (running) {
			try {
				Widget slideView = slides[context.getInt(indexKey)];
				slideView.context.canvas.flush();
				Thread.sleep(slideView.context.getInt(delayKey));
				if (!running) break;
				if (forward) {
					newIndex = context.getInt(indexKey)+1;
					// With wrap on and 4 slides the order is 0,1,2,3,2,1,0,1. Without wrap, or
					// with one slide, it jumps from the last slide to 0 and counts a cycle.
					if (newIndex==loadedCount)
						if (context.getBoolean(wrapKey) && loadedCount>1) {
							forward = false;
							newIndex -= 2;
						} else {
							newIndex = 0;
							cycleCount++;
						}
				} else {
					newIndex = context.getInt(indexKey)-1;
					if (newIndex<0 && context.getBoolean(wrapKey)) {
						newIndex = 1;
						forward = true;
						cycleCount++;
					}
				}
				// A maxCycles of 0 means no limit. Once the limit is reached, the loop ends
				// without writing a new index, so the last slide stays shown.
				if (context.getInt(maxCyclesKey)!=0
						&& cycleCount>=context.getInt(maxCyclesKey)) {
					running = false;
					continue;
				}
				context.set(indexKey, newIndex);
			} catch (Exception e) {
				e.printStackTrace();
				running = false;
			}
		}
		stopWorker();
	}
	
	public void stopWorker() {
		// Without a started worker the flag stays set.
		if (worker!=null) running = false;
	}
	
	public void setCursor(Cursor cursor) {
		super.setCursor(cursor);
		for (int index = 0; index<slides.length; index++)
			if (slides[index]!=null)
				slides[index].setCursor(cursor);
	}
	
}
