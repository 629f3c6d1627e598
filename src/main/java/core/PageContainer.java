package core;

import java.util.Vector;

/**
 * The widgets of the page on show, with their elements. Run on its own thread, it retires the
 * page once another has replaced it.
 */
public class PageContainer implements Runnable, PropertyKeys {
	
	private Vector widgets = new Vector();
	
	public void setRoot(BorderedPanel panel) {
		register(panel);
	}
	
	public void register(Widget widget) {
		if (!widgets.contains(widget)) widgets.addElement(widget);
	}
	
	public Element[] getElements() {
		Element[] elements = new Element[widgets.size()];
		for (int i = 0; i<elements.length; i++)
			elements[i] = ((Widget) widgets.elementAt(i)).element;
		return elements;
	}
	
	public Element[] getComponents() {
		return getElements();
	}
	
	/**
	 * The element that the reference names, or null.
	 */
	public Element find(Property reference) {
		for (int i = 0; i<widgets.size(); i++) {
			Element element = ((Widget) widgets.elementAt(i)).element;
			if (element.getProperty(componentTypeKey).equals(reference)) return element;
		}
		return null;
	}
	
	public Element getElement(Property reference) {
		return find(reference);
	}
	
	public Element findParent(Element element) {
		return find(element.getProperty(parentKey));
	}
	
	/**
	 * Stops the slide shows of the page's own elements and lets go of their pictures. Slot
	 * elements (id 0 or more) are shown again on later pages and are left as they are.
	 */
	public void run() {
		for (int i = 0; i<widgets.size(); i++) {
			Widget widget = (Widget) widgets.elementAt(i);
			if (widget.element.getProperty(componentTypeKey).id>=0) continue;
			if (widget instanceof SlideShowPanel) ((SlideShowPanel) widget).stopWorker();
			if (widget.element.canvas!=null) widget.element.canvas.flush();
		}
	}
	
}
