/*
 * Shows content larger than its bounds through a viewport widget, with optional 16-pixel vertical
 * and horizontal scroll bars along the right and bottom edges. The viewport holds a plain AWT
 * container that is sized to the element's content width and height. layoutAll first calls
 * layoutScrollBars, which may enlarge the stored content size and then rebuilds the bars through
 * updateBars. It then sizes the viewport to the space the bars leave and lets the viewport resize
 * and reposition the container. Scrolling moves the container to a negative offset derived from
 * each bar's position, and syncScroll repeats that move without resizing.
 */
package core;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * A scrolling panel.
 */
public class ScrollPanel extends Widget
{
	/**
	 * Either bar is null when its axis needs no scrolling, and updateBars replaces both on every
	 * call, so a reference held from earlier may point at a removed bar.
	 */
	private Scrollbar verticalBar, horizontalBar;
	/**
	 * Anonymous widget that clips the content; constructing it also creates viewContainer and adds
	 * it to the viewport.
	 */
	private Widget viewport;
	/**
	 * Holds the content at full content size; its location is the negative of the current scroll
	 * offset.
	 */
	private Container viewContainer;
	
	/**
	 * Constructor.
	 * 
	 * @param parent the parent element
	 */
	public ScrollPanel(Element parent)
	{
		super(parent);
		bordered = false;
		// Null layout, so children appear only where layoutAll explicitly places and sizes them.
		setLayout(null);
		
		//create the viewport
		viewport = new Widget(parent) 
		{
			//access to outer scroll panel
			private ScrollPanel owner;
			
			{
				// Instance initializers run in source order, so owner is set before the next block
				// uses it to store viewContainer on the outer panel.
				owner = ScrollPanel.this;
			}
			
			{
				//view container
				owner.viewContainer = new Container() 
				{
					//access to outer scroll panel 
					private ScrollPanel owner;
					
					{
						owner = ScrollPanel.this;
					}
				};
				
				//add the container to the viewport
				add(owner.viewContainer);
			}
			
			public void layoutAll(Rectangle bounds)
			{
				// The viewport's layout pass always resizes the container to the content size
				// before positioning it.
				updateViewport(true);
			}
			
			public void updateViewport(boolean containerResized)
			{
				//content size
				int contentWidth = element.getInt(PropertyKeys.CONTENT_WIDTH);
				int contentHeight = element.getInt(PropertyKeys.CONTENT_HEIGHT);
				
				//horizontal and vertical offsets
				double hOffset = 0d, vOffset = 0d;
				
				//determine the viewport offset
				if (owner.verticalBar != null)
				{
					// Offset = (content extent − visible extent) / bar range × bar position, which
					// maps the bar's range onto the hidden part of the content. Example: content
					// height 500, viewport 200, range 300 and position 150 give 300/300×150 = 150
					// pixels.
					vOffset = ((double) contentHeight - owner.viewport.getSize().height) /
						owner.verticalBar.getRange() * owner.verticalBar.getPosition();
				}
				if (owner.horizontalBar != null)
				{
					hOffset = ((double) contentWidth - owner.viewport.getSize().width) /
						owner.horizontalBar.getRange() * owner.horizontalBar.getPosition();
				}
				
				//resize the view container if necessary
				if (containerResized)
					owner.viewContainer.setSize(contentWidth, contentHeight);
				
				//move the view container to the drawn offset
				owner.viewContainer.setLocation(-(int) Math.round(hOffset), -(int) Math.round(vOffset));
			}
			
			// Paints the outer panel's fill and border at the viewport's size, which excludes the
			// bar strips, since the panel itself is created unbordered.
			public void paintContent(Graphics g)
			{
				Dimension size = getSize();
				owner.paintFill(g, 0, 0, size.width, size.height);
				owner.paintBorder(g, 0, 0, size.width, size.height);
			}
			
			// Edges are drawn on top of the content, and only when the EDGES property is present.
			public void paintOverlay(Graphics g)
			{
				//paint edges if necessary
				if (element.hasProperty(PropertyKeys.EDGES))
				{
					Dimension size = getSize();
					owner.paintEdges(g, size.width, size.height);
				}
			}
		};
		
		add(viewport);
	}
	
	/**
	 * The content area takes the given cursor while any existing bars keep the default one; bars
	 * created later by updateBars are not changed here.
	 */
	public void setCursor(Cursor cursor)
	{
		super.setCursor(cursor);
		if (verticalBar != null)
			verticalBar.setCursor(Cursor.getDefaultCursor());
		if (horizontalBar != null)
			horizontalBar.setCursor(Cursor.getDefaultCursor());
	}
	
	public void layoutChildren()
	{
		if (viewport != null)
			viewport.updateFilter();
		if (verticalBar != null)
			verticalBar.updateLayout();
		if (horizontalBar != null)
			horizontalBar.updateLayout();
	}
	
	/**
	 * With the USE_CONTAINER_SIZE flag the full content size is reported, otherwise only the
	 * visible viewport size.
	 */
	public Dimension getViewSize()
	{
		if (element.getFlag(PropertyKeys.USE_CONTAINER_SIZE))
			return viewContainer.getSize();
		return viewport.getSize();
	}
	
	/**
	 * SCROLL_LEFT and SCROLL_TOP take effect only when a bar exists on that axis and the value
	 * does not exceed its range; otherwise the change is ignored.
	 */
	public void onPropertyChanged(Object key)
	{
		if (key.equals(PropertyKeys.SCROLL_INCREMENT))
		{
			int block = element.getInt(PropertyKeys.SCROLL_INCREMENT);
			if (verticalBar != null)
				verticalBar.setBlock(block);
			if (horizontalBar != null)
				horizontalBar.setBlock(block);
		}
		else if (key.equals(PropertyKeys.SCROLL_LEFT))
		{
			int x = element.getInt(PropertyKeys.SCROLL_LEFT);
			if (horizontalBar != null && horizontalBar.getRange() >= x)
			{
				horizontalBar.setValue(x);
				element.repaint();
			}
		}
		else if (key.equals(PropertyKeys.SCROLL_TOP))
		{
			int y = element.getInt(PropertyKeys.SCROLL_TOP);
			if (verticalBar != null && verticalBar.getRange() >= y)
			{
				verticalBar.setValue(y);
				element.repaint();
			}
		}
	}
	
	public Container getViewContainer()
	{
		return viewContainer;
	}
	
	/**
	 * Grows content smaller than the bounds so that it fills them, applying at most one adjustment
	 * per call. Example: bounds 300×200, content 280×400 takes the width < 300 − 16 branch, giving
	 * width 284. Height 400 > 200 then selects a vertical bar only, because 284 is not more than
	 * 284.
	 */
	public final void layoutScrollBars(Rectangle bounds)
	{
		//the virtual width and height of the content
		int contentHeight = element.getInt(PropertyKeys.CONTENT_HEIGHT);
		int contentWidth = element.getInt(PropertyKeys.CONTENT_WIDTH);
		// If no branch applies, the stored content size is left as it is.
		boolean sizeChanged = true;
		
		//adjust size
		if (contentHeight < bounds.height && contentWidth < bounds.width)
		{
			contentHeight = bounds.height;
			contentWidth = bounds.width;
		}
		else if (contentWidth == bounds.width && contentHeight < bounds.height)
			contentHeight = bounds.height;
		else if (contentHeight == bounds.height && contentWidth < bounds.width)
			contentWidth = bounds.width;
		else if (contentWidth < bounds.width - 16)
			contentWidth = bounds.width - 16;
		else if (contentHeight < bounds.height - 16)
			contentHeight = bounds.height - 16;
		else
			sizeChanged = false;
		
		//commit new size
		if (sizeChanged)
		{
			element.setProperty(PropertyKeys.CONTENT_HEIGHT, contentHeight);
			element.setProperty(PropertyKeys.CONTENT_WIDTH, contentWidth);
		}
		
		//the decision tree for updating scroll bars
		if (contentHeight > bounds.height && contentWidth > bounds.width)
			updateBars(true, true, bounds, contentHeight, contentWidth);
		else if (contentHeight > bounds.height)
			updateBars(true, contentWidth > bounds.width - 16, bounds, contentHeight, contentWidth);
		else if (contentWidth > bounds.width)
			updateBars(contentHeight > bounds.height - 16, true, bounds, contentHeight, contentWidth);
		else
			updateBars(false, false, bounds, contentHeight, contentWidth);
	}
	
	/**
	 * Bars are always removed and rebuilt from the given sizes rather than adjusted in place.
	 */
	public final void updateBars(boolean vertical, boolean horizontal, Rectangle bounds, int contentHeight, int contentWidth)
	{
		//delete all bars
		if (verticalBar != null)
		{
			remove(verticalBar);
			verticalBar = null;
		}
		if (horizontalBar != null)
		{
			remove(horizontalBar);
			horizontalBar = null;
		}
		
		//add bars as necessary
		if (vertical)
			createVerticalBar(horizontal, bounds, contentHeight, contentWidth);
		// Each create method is told whether the other bar exists, so the two bars share the
		// bottom-right corner correctly.
		if (horizontal)
			createHorizontalBar(vertical, bounds, contentHeight, contentWidth);
		
		repaint();
	}
	
	public void createVerticalBar(boolean horizontal, Rectangle bounds, int contentHeight, int contentWidth)
	{
		// Range is the hidden content height, plus 16 when a horizontal bar takes the bottom
		// strip. Example: content 500, bounds 200 and a horizontal bar give range 316 and length
		// 184, so the visible ratio is 184/500 = 0.368.
		int range = contentHeight - bounds.height + (horizontal ? 16 : 0);
		int length = bounds.height - (horizontal ? 16 : 0);
		verticalBar = new Scrollbar(1, 0, range, (double) length / 
			contentHeight, element.getInt(PropertyKeys.SCROLL_INCREMENT), this);
		add(verticalBar);
		verticalBar.updateLayout();
	}
	
	public void createHorizontalBar(boolean vertical, Rectangle bounds, int contentHeight, int contentWidth)
	{
		// Mirrors the vertical case: for example, content 600, bounds 300 and a vertical bar give
		// range 316, length 284 and ratio 284/600.
		int range = contentWidth - bounds.width + (vertical ? 16 : 0);
		int length = bounds.width - (vertical ? 16 : 0);
		horizontalBar = new Scrollbar(0, 0, range, (double) length / 
			contentWidth, element.getInt(PropertyKeys.SCROLL_INCREMENT), this);
		add(horizontalBar);
		horizontalBar.updateLayout();
	}
	
	/**
	 * The order matters here: bars must exist before their null checks size everything else, and
	 * the viewport must be sized before its layoutAll reads getSize to compute offsets.
	 */
	public void layoutAll(Rectangle bounds)
	{
		layoutScrollBars(bounds);
		if (verticalBar != null)
		{
			// The vertical bar fills the right strip and is shortened by 16 when a horizontal bar
			// is present, leaving the corner empty.
			verticalBar.setLocation(bounds.width - 16, 0);
			verticalBar.setSize(16, bounds.height - (horizontalBar != null ? 16 : 0));
		}
		if (horizontalBar != null)
		{
			horizontalBar.setLocation(0, bounds.height - 16);
			horizontalBar.setSize(bounds.width - (verticalBar != null ? 16 : 0), 16);
		}
		// The viewport always starts at the origin and takes whatever space the bars leave.
		viewport.setLocation(0, 0);
		viewport.setSize(bounds.width - (verticalBar != null ? 16 : 0), bounds.height - 
			(horizontalBar != null ? 16 : 0));
		viewport.layoutAll(bounds);
	}
	
	/**
	 * Moves the container to match the current bar positions without resizing it.
	 */
	public void syncScroll()
	{
		viewport.updateViewport(false);
	}
}
