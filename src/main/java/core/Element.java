package core;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.DataInput;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The model of one page element: its properties, keyed by the Integer keys of PropertyKeys, its
 * event handlers and the widget that shows it.
 */
public class Element implements PropertyKeys {
	
	private Hashtable properties = new Hashtable();
	private Rectangle[] areas = new Rectangle[0]; //areas of the links, parallel to items
	private ItemRecord[] items = new ItemRecord[0];
	private String initialText;
	private boolean initialSelected;
	
	public Widget widget, view; //the same widget under both names
	public MediaLoader media;
	public Image canvas; //the element's picture, loaded in media phase 0
	public MouseFocusHandler listener;
	public Element hoverHandler, hoverOwner; //this element once it has a linked popup
	public Sequencer[] handlers = new Sequencer[13]; //one per event slot
	public boolean[] handlerEnabled = new boolean[13];
	public Sequencer sequencer; //the sequencer moving the element
	public Rectangle savedBounds;
	public Element linkedElement;
	public boolean visible = true, hidden, ready;
	
	/**
	 * Reads an int count, then for each property its byte key code and its value, read as the
	 * key's type in Context.propertyTypes gives (see readValue).
	 */
	public Element(DataInput stream) throws IOException {
		int count = stream.readInt();
		for (int i = 0; i<count; i++) {
			Object key = Context.engine.findKeyByValue(stream.readByte());
			if (key==null) throw new IOException("unknown property key");
			properties.put(key, readValue(key, stream));
		}
		listener = new MouseFocusHandler(this);
		media = new MediaLoader(this);
		savedBounds = getBounds();
		initialText = getString(textKey);
		initialSelected = getBoolean(selectedKey);
	}
	
	/**
	 * One value by its key's type: a Property; a UTF string; an int; a byte; an int RGB colour; a
	 * font as UTF name, byte style and short size; margins as four shorts (top, left, bottom,
	 * right); a boolean; a validation rule as byte type, six booleans and four ints in the order
	 * of DisplayFlags; choices as an int count of UTF label, UTF value and boolean selected, then
	 * booleans multiSelect and allowEmpty; links as an int count of four shorts (x, y, width,
	 * height) and an ItemRecord; handlers as a byte count of byte slot, boolean enabled, short
	 * step count and the steps (see Step); an action has no bytes.
	 */
	public Object readValue(Object key, DataInput in) throws IOException {
		switch (((Integer) Context.propertyTypes.get(key)).intValue()) {
			case 1:
				return new Property(in);
			case 2:
				return in.readUTF();
			case 3:
				return new Integer(in.readInt());
			case 4:
				return new Byte(in.readByte());
			case 5:
				return new Color(in.readInt());
			case 6:
				return new Font(in.readUTF(), in.readByte(), in.readShort());
			case 7:
				return new int[] {in.readShort(), in.readShort(), in.readShort(), in.readShort()};
			case 8:
				return new Boolean(in.readBoolean());
			case 11:
				return new DisplayFlags(in.readByte(), in.readBoolean(), in.readBoolean(),
					in.readBoolean(), in.readBoolean(), in.readBoolean(), in.readBoolean(),
					in.readInt(), in.readInt(), in.readInt(), in.readInt());
			case 12:
				int n = in.readInt();
				String[] labels = new String[n], values = new String[n];
				boolean[] selected = new boolean[n];
				for (int i = 0; i<n; i++) {
					labels[i] = in.readUTF();
					values[i] = in.readUTF();
					selected[i] = in.readBoolean();
				}
				return new SelectionModel(labels, values, selected, in.readBoolean(), in.readBoolean());
			case 13:
				n = in.readInt();
				areas = new Rectangle[n];
				items = new ItemRecord[n];
				for (int i = 0; i<n; i++) {
					areas[i] = new Rectangle(in.readShort(), in.readShort(), in.readShort(), in.readShort());
					items[i] = new ItemRecord(this, in);
				}
				return items;
			case 14:
				n = in.readByte();
				for (int i = 0; i<n; i++) {
					byte slot = in.readByte();
					handlerEnabled[slot] = in.readBoolean();
					Sequencer handler = new Sequencer(slot, this);
					handler.steps = handler.entries = new Step[in.readShort()];
					for (int j = 0; j<handler.steps.length; j++)
						handler.steps[j] = new Step(in);
					handlers[slot] = handler;
				}
				return handlers;
			case 16:
				return Boolean.TRUE;
		}
		throw new IOException("no reader for the type of key "+key);
	}
	
	public Hashtable getAttributes() {
		return properties;
	}
	
	public boolean hasProperty(Object key) {
		return properties.containsKey(key);
	}
	
	public Property getProperty(Object key) {
		return (Property) properties.get(key);
	}
	
	public String getString(Object key) {
		Object value = properties.get(key);
		return value==null ? "" : value.toString();
	}
	
	public String get(Object key) {
		return getString(key);
	}
	
	public int getInt(Object key) {
		Object value = properties.get(key);
		return value==null ? 0 : ((Number) value).intValue();
	}
	
	public byte getByte(Object key) {
		Object value = properties.get(key);
		return value==null ? 0 : ((Number) value).byteValue();
	}
	
	public byte getValue(Object key) {
		return getByte(key);
	}
	
	public boolean getBoolean(Object key) {
		Object value = properties.get(key);
		return value!=null && ((Boolean) value).booleanValue();
	}
	
	public boolean getFlag(Object key) {
		return getBoolean(key);
	}
	
	public Color getColor(Object key) {
		Object value = properties.get(key);
		return value==null ? Color.black : (Color) value;
	}
	
	public Font getFont() {
		Object value = properties.get(fontKey);
		return value==null ? new Font("Dialog", Font.PLAIN, 12) : (Font) value;
	}
	
	/**
	 * Top, left, bottom, right.
	 */
	public int[] getMargins() {
		Object value = properties.get(marginsKey);
		return value==null ? new int[4] : (int[]) value;
	}
	
	public int[] getInsets() {
		return getMargins();
	}
	
	public SelectionModel getSelection(Object key) {
		return (SelectionModel) properties.get(key);
	}
	
	public SelectionModel getSelectionModel(Object key) {
		return getSelection(key);
	}
	
	public DisplayFlags getValidation(Object key) {
		return (DisplayFlags) properties.get(key);
	}
	
	/**
	 * Stores the value and tells the widget which key changed.
	 */
	public void setProperty(Object key, Object value) {
		properties.put(key, value);
		if (widget!=null) widget.onPropertyChanged(key);
	}
	
	public void setProperty(Object key, int value) {
		setProperty(key, new Integer(value));
	}
	
	public void setProperty(Object key, byte value) {
		setProperty(key, new Byte(value));
	}
	
	public void setProperty(Object key, boolean value) {
		setProperty(key, new Boolean(value));
	}
	
	public void set(Object key, Object value) {
		setProperty(key, value);
	}
	
	public void set(Object key, int value) {
		setProperty(key, value);
	}
	
	public void set(Object key, boolean value) {
		setProperty(key, value);
	}
	
	public void setString(Object key, String value) {
		setProperty(key, value);
	}
	
	public Rectangle getBounds() {
		return new Rectangle(getInt(xKey), getInt(yKey), getInt(widthKey), getInt(heightKey));
	}
	
	public Dimension getSize() {
		return new Dimension(getInt(widthKey), getInt(heightKey));
	}
	
	/**
	 * Stores the bounds only; update() moves the widget.
	 */
	public void setBounds(Rectangle bounds) {
		setProperty(xKey, bounds.x);
		setProperty(yKey, bounds.y);
		setProperty(widthKey, bounds.width);
		setProperty(heightKey, bounds.height);
	}
	
	public void setVisible(boolean b) {
		visible = b;
		if (widget!=null) widget.setVisible(b);
	}
	
	/**
	 * Shows or hides the linked popup.
	 */
	public void setHover(boolean b) {
		if (linkedElement!=null) linkedElement.setVisible(b);
	}
	
	public void setExpanded(boolean b) {
		setHover(b);
	}
	
	/**
	 * The link whose area holds the point, or null.
	 */
	public ItemRecord itemAt(Point p) {
		for (int i = 0; i<areas.length; i++)
			if (areas[i].contains(p)) return items[i];
		return null;
	}
	
	/**
	 * What the element shows until its text image is ready: its background and its text.
	 */
	public void paintContent(Graphics g) {
		Dimension size = widget.getSize();
		widget.paintFill(g, 0, 0, size.width, size.height);
		int[] margins = getMargins();
		g.setFont(getFont());
		g.setColor(getColor(foregroundKey));
		g.drawString(getString(textKey), margins[1]+2,
			margins[0]+g.getFontMetrics().getAscent());
		widget.paintFrame(g, 0, 0, size.width, size.height);
	}
	
	/**
	 * Pushes the properties onto the widget: font, visibility, bounds and every property hook.
	 */
	public void apply() {
		widget.setFont(getFont());
		widget.setVisible(visible);
		if (linkedElement!=null && hasProperty(linkedPopupKey)) hoverHandler = hoverOwner = this;
		update();
		Enumeration keys = properties.keys();
		while (keys.hasMoreElements())
			widget.onPropertyChanged(keys.nextElement());
	}
	
	/**
	 * The element is shown: its open handlers run, then those of the elements inside it.
	 */
	public void activate() {
		listener.triggerOpenAction();
		Container container = widget.getViewContainer()!=null ? widget.getViewContainer() : widget;
		Component[] children = container.getComponents();
		for (int i = 0; i<children.length; i++)
			if (children[i] instanceof Widget && ((Widget) children[i]).element!=this)
				((Widget) children[i]).element.activate();
	}
	
	/**
	 * Lays the widget out in the element's bounds.
	 */
	public void update() {
		if (widget==null) return;
		Rectangle bounds = getBounds();
		widget.layoutAll(bounds);
		widget.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
		widget.layoutChildren();
	}
	
	public void updateLayout() {
		update();
	}
	
	public void repaint() {
		if (widget==null) return;
		widget.needsRepaint = widget.useCache;
		widget.repaint();
	}
	
	public void redraw() {
		repaint();
	}
	
	/**
	 * Back to the first state of a form field: its text, its choices and its selection.
	 */
	public void reset() {
		if (hasProperty(textKey)) setProperty(textKey, initialText);
		if (hasProperty(choicesKey)) getSelection(choicesKey).restoreInitial();
		if (hasProperty(selectedKey)) setProperty(selectedKey, initialSelected);
		if (widget instanceof TextFieldBase) ((TextFieldBase) widget).reset();
		repaint();
	}
	
}
