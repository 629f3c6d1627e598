package core;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * The view of one element. Subclasses override the hooks: layoutAll lays the widget out in the
 * element's bounds, onPropertyChanged answers a changed property, syncScroll follows a scrollbar.
 */
public class Widget extends BasePanel {
	
	public Element element, context; //both name BasePanel.unit
	public boolean bordered = true; //false where an inner view paints the frame
	public boolean interactive = true; //take the hover handler
	public Component eventTarget; //where the element's listeners go; null means this widget
	public Cursor defaultCursor = Cursor.getDefaultCursor();
	
	/**
	 * The first widget made for an element becomes its widget.
	 */
	public Widget(Element e) {
		super(e);
		element = context = e;
		if (e.widget==null) e.widget = e.view = this;
		setLayout(null);
	}
	
	/**
	 * Attaches the element's event listeners once the widget is in place.
	 */
	public void initialize() {
		element.listener.attachListeners();
		if (interactive) getComponent().addMouseListener(new HoverHandler(element, this));
		setCursor(defaultCursor);
	}
	
	public Component getComponent() {
		return eventTarget!=null ? eventTarget : this;
	}
	
	/**
	 * A child goes into the view container where there is one, on top of the earlier children.
	 */
	public void addChild(Widget child) {
		Container container = getViewContainer();
		(container!=null ? container : this).add(child, 0);
	}
	
	/**
	 * The child's events go to this widget, which shows it.
	 */
	public void attachChild(Widget child) {
		child.eventTarget = this;
	}
	
	public Container getViewContainer() {
		return null;
	}
	
	public void refresh() {
		unit.repaint();
	}
	
	/**
	 * Selects one choice of a list, or none for -1.
	 */
	public void selectOnly(int index) {
		if (!unit.hasProperty(choicesKey)) return;
		try {
			unit.getSelection(choicesKey).selectOnly(index);
		} catch (ArrayIndexOutOfBoundsException e) {
			// -1 has cleared every choice before it throws
		}
		unit.repaint();
	}
	
	public void layoutAll(Rectangle bounds) {
	}
	
	public void layoutChildren() {
		updateFilter();
	}
	
	public void syncScroll() {
	}
	
	public void updateViewport(boolean containerResized) {
	}
	
	public void onPropertyChanged(Object key) {
	}
	
	/**
	 * The background colour, then the element's picture over it.
	 */
	public void paintFill(Graphics g, int x, int y, int width, int height) {
		if (unit.hasProperty(backgroundKey)) {
			g.setColor(unit.getColor(backgroundKey));
			g.fillRect(x, y, width, height);
		}
		if (unit.canvas!=null) g.drawImage(unit.canvas, x, y, width, height, this);
	}
	
	public void paintBackground(Graphics g, int x, int y, int width, int height) {
		paintFill(g, x, y, width, height);
	}
	
	/**
	 * A one pixel frame in the border colour, if the element has one.
	 */
	public void paintBorder(Graphics g, int x, int y, int width, int height) {
		if (unit.hasProperty(borderColorKey)) {
			g.setColor(unit.getColor(borderColorKey));
			g.drawRect(x, y, width-1, height-1);
		}
	}
	
	public void paintFrame(Graphics g, int x, int y, int width, int height) {
		paintBorder(g, x, y, width, height);
	}
	
	/**
	 * Sunken edges in the highlight and shadow colours, if the EDGES flag is set.
	 */
	public void paintEdges(Graphics g, int width, int height) {
		if (unit.getFlag(EDGES)) {
			g.setColor(new Color(Context.shadowColor));
			g.drawLine(0, 0, width-1, 0);
			g.drawLine(0, 0, 0, height-1);
			g.setColor(new Color(Context.highlightColor));
			g.drawLine(1, height-1, width-1, height-1);
			g.drawLine(width-1, 1, width-1, height-1);
		}
	}
	
	public void paintDecorations(Graphics g, int width, int height) {
		paintEdges(g, width, height);
	}
	
	public void paintBorder(Graphics g, int width, int height) {
		paintEdges(g, width, height);
	}
	
}
