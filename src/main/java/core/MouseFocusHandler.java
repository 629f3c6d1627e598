/*
 * Routes a host element's AWT mouse and focus events to its numbered handler slots, each run on
 * its own thread by startThreadFor. attachListeners must run after the host's view exists. It
 * registers mouse listeners only when some mouse slot has entries, and the focus listener only
 * when slot 9 or 10 does. Each mouse callback drops an event equal to the one just seen, so an
 * event delivered twice runs its handler once.
 */
package core;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

public class MouseFocusHandler implements MouseListener,
																		 MouseMotionListener,
																		 FocusListener,
																		 PropertyKeys {
	
	private Element host;
	private Vector recentEvents;
	
	public MouseFocusHandler(Element source) {
		host = source;
		// Only the last event is kept: a repeat of an event comes right after its first delivery.
		recentEvents = new Vector() {
			public synchronized void addElement(Object event) {
				removeAllElements();
				super.addElement(event);
			}
		};
	}
	
	/*
	 * Handler slots: 1 triggerOpenAction, 2 click, 3 right click,
	 * 4 press, 5 release, 6 move, 7 enter, 8 exit,
	 * 9 focus gained, 10 focus lost.
	 */
	public void attachListeners() {
		Component widgetView = host.view.getComponent();
		// Slot 1 is left out of this test because it is started only through triggerOpenAction,
		// not by any listener.
		if (host.handlers[2]!=null
				&& host.handlers[2].entries.length>0
				|| host.handlers[4]!=null
				&& host.handlers[4].entries.length>0
				|| host.handlers[5]!=null
				&& host.handlers[5].entries.length>0
				|| host.handlers[3]!=null
				&& host.handlers[3].entries.length>0
				|| host.handlers[7]!=null
				&& host.handlers[7].entries.length>0
				|| host.handlers[8]!=null
				&& host.handlers[8].entries.length>0
				|| host.handlers[6]!=null
				&& host.handlers[6].entries.length>0) {
			widgetView.addMouseListener(this);
			widgetView.addMouseMotionListener(this);
		}
		if (host.handlers[9]!=null
				&& host.handlers[9].entries.length>0
				|| host.handlers[10]!=null
				&& host.handlers[10].entries.length>0)
			widgetView.addFocusListener(this);
	}
	
	public void mouseClicked(MouseEvent e) {
		// The second delivery removes the stored event and returns, leaving the vector empty, so a
		// further identical delivery would run again.
		if (recentEvents.contains(e)) {
			recentEvents.removeElement(e);
			return;
		} else recentEvents.addElement(e);
		// A plain right click runs slot 3 if that slot is enabled and has entries, and otherwise
		// shows the shared about menu at the click point. Any other modifier set, including a left
		// click or a right click with a key held, runs slot 2.
		if (e.getModifiers()==InputEvent.BUTTON3_MASK)
			if (host.handlerEnabled[3]
					&& host.handlers[3]!=null
					&& host.handlers[3].entries.length>0)
				startThreadFor(3);
			else {
				host.view.add(Context.aboutMenu);
				Context.aboutMenu.show(host.view, e.getX(), e.getY());
			} else startThreadFor(2);
	}
	
	public void mousePressed(MouseEvent e) {
		if (recentEvents.contains(e)) {
			recentEvents.removeElement(e);
			return;
		} else recentEvents.addElement(e);
		// The exact comparison means a left press with Shift or Ctrl held starts nothing.
		if (e.getModifiers()==InputEvent.BUTTON1_MASK)
			startThreadFor(4);
	}
	
	public void mouseReleased(MouseEvent e) {
		if (recentEvents.contains(e)) {
			recentEvents.removeElement(e);
			return;
		} else recentEvents.addElement(e);
		if (e.getModifiers()==InputEvent.BUTTON1_MASK)
			startThreadFor(5);
	}
	
	public void mouseEntered(MouseEvent e) {
		if (recentEvents.contains(e)) {
			recentEvents.removeElement(e);
			return;
		} else recentEvents.addElement(e);
		startThreadFor(7);
	}
	
	public void mouseExited(MouseEvent e) {
		if (recentEvents.contains(e)) {
			recentEvents.removeElement(e);
			return;
		} else recentEvents.addElement(e);
		startThreadFor(8);
	}
	
	public void mouseMoved(MouseEvent e) {
		if (recentEvents.contains(e)) {
			recentEvents.removeElement(e);
			return;
		} else recentEvents.addElement(e);
		startThreadFor(6);
	}
	
	/**
	 * Drags start no handler; slot 6 fires only for moves without a button held.
	 */
	public void mouseDragged(MouseEvent e) {}
	
	public void focusGained(FocusEvent e) {
		startThreadFor(9);
	}
	
	public void focusLost(FocusEvent e) {
		startThreadFor(10);
	}
	
	public void triggerOpenAction() {
		startThreadFor(1);
	}
	
	/**
	 * Starts the slot's handler thread only when the slot is enabled and has at least one entry.
	 * It returns that thread, or null when nothing was started. conversionKey must be a valid
	 * index into both handlers and handlerEnabled.
	 */
	public Thread startThreadFor(int conversionKey) {
		Thread thread = null;
		if (host.handlerEnabled[conversionKey]
				&& host.handlers[conversionKey]!=null
				&& host.handlers[conversionKey].entries.length>0)
			thread = host.handlers[conversionKey].startThread();
		return thread;
	}
	
}
