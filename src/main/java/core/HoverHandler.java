/*
 * Mouse listener that drives the expanding and collapsing of hover menus and the shared
 * right-click menu. A press collapses any open list owned by another element and, for a plain
 * right click with no slot 3 handler, shows Context.aboutMenu. Entering a widget walks up parent
 * links to the nearest type 7 element with content. It expands only that element among those with
 * its title and trims the visited stack back to that title. A release collapses every such hover
 * menu and empties the stack.
 */
package core;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.NoSuchElementException;

/**
 * Expands and collapses the hover menus of type 7 components with content. Context.visitedTitles keeps a
 * stack of visited titles.
 */
public class HoverHandler
	extends MouseAdapter
	implements PropertyKeys {
	
	private Element owner;
	private Widget target;
	
	public HoverHandler(Element owner, Widget target) {
		this.owner = owner;
		this.target = target;
	}
	
	public void mousePressed(MouseEvent e) {
		if (Context.openList!=null
				&& !Context.openList.context.equals(owner))
			Context.openList.setExpanded(false);
		// slot 3 holds the owner's right-click handlers
		if (e.getModifiers()==InputEvent.BUTTON3_MASK
				&& owner.handlers[3]==null) {
			target.add(Context.aboutMenu);
			Point point = e.getPoint();
			Context.aboutMenu.show(target, point.x, point.y);
		}
	}
	
	public void mouseReleased(MouseEvent e) {
		Element[] componentContexts = Context.engine.container.getComponents();
		int count = componentContexts.length;
		for (int index = 0; index<count; index++)
			if (componentContexts[index].getProperty(componentTypeKey).kind==7
					&& componentContexts[index].getBoolean(hasContentKey)
					&& componentContexts[index].hoverOwner!=null)
				componentContexts[index].hoverOwner.setExpanded(false);
		Context.visitedTitles.removeAllElements();
	}
	
	public void mouseEntered(MouseEvent e) {
		target.setCursor
		(Context.paused ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) : target.defaultCursor);
		Context.focusedWidget = target;
		Element targetOwner = findTargetOwner(owner);
		if (targetOwner!=null) {
			String title = targetOwner.get(titleKey);
			updateMatchingHovers(title, targetOwner);
			rememberVisited(title);
			String topTitle = peekLastVisited();
			// Pops every title above the current one and collapses all hovers carrying each popped
			// title. For example, with stack A,B,C and the pointer entering under B, C's hovers
			// collapse, C is popped and the loop stops at B. An empty stack yields an empty
			// string, which also ends the loop.
			while (topTitle.length()>0 && !topTitle.equals(title)) {
				updateMatchingHovers(topTitle, null);
				Context.visitedTitles.removeElementAt
				(Context.visitedTitles.size()-1);
				topTitle = peekLastVisited();
			}
		}
	}
	
	/**
	 * Returns the top of the visited stack, or an empty string when the stack is empty instead of
	 * letting the exception escape.
	 */
	private final String peekLastVisited() {
		String lastVisited;
		try {
			lastVisited = (String) Context.visitedTitles.lastElement();
		} catch (NoSuchElementException e) {
			lastVisited = "";
		}
		return lastVisited;
	}
	
	/**
	 * Recursive search. It returns child itself when it is type 7 with content; otherwise it looks
	 * up the parent named by parentKey and repeats the test there. It returns null when the parent
	 * key is missing or empty, or when the container cannot find it.
	 */
	private final Element findTargetOwner(Element child) {
		Element parentContext = null;
		if (child.getProperty(componentTypeKey).kind==7
				&& child.getBoolean(hasContentKey))
			parentContext = child;
		else if (child.getProperty(parentKey)!=null
				&& !child.getProperty(parentKey).isEmpty()) {
			Element context
				= Context.engine.container.find(child.getProperty(parentKey));
			if (context!=null) parentContext = findTargetOwner(context);
		}
		return parentContext;
	}
	
	/**
	 * Appends the title only when it is not already present, so each title appears at most once
	 * and an existing title keeps its position.
	 */
	private final void rememberVisited(String title) {
		boolean unknown = true;
		int size = Context.visitedTitles.size();
		for (int i = 0; i<size; i++)
			if (((String) Context.visitedTitles.elementAt(i)).equals(title)) {
				unknown = false;
				break;
			}
		if (unknown) Context.visitedTitles.addElement(title);
	}
	
	/**
	 * Among type 7 elements with content, a hover owner and a matching title, only targetOwner is
	 * expanded and the rest collapse. A null targetOwner collapses all of them.
	 */
	private final void updateMatchingHovers(String title, Element targetOwner) {
		Element[] componentContexts = Context.engine.container.getComponents();
		int count = componentContexts.length;
		for (int index = 0; index<count; index++)
			if (componentContexts[index].getProperty(componentTypeKey).kind==7
					&& componentContexts[index].getBoolean(hasContentKey)
					&& componentContexts[index].hoverOwner!=null
					&& componentContexts[index].get(titleKey).equals(title))
				componentContexts[index].hoverOwner.setExpanded
				(targetOwner!=null ? componentContexts[index].equals(targetOwner) : false);
	}
	
}
