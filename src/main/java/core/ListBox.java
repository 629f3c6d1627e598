package core;

import java.awt.Component;
import java.awt.Container;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * Draws its own rows. In mode 11 it collapses to one header row with an expand button, and while
 * expanded it is moved onto the applet so it can overlap sibling components.
 */
public class ListBox extends Widget implements MouseListener, MouseMotionListener {
  private int margins[];
  private byte mode;
  
  private int rowHeight;
  private int scrollOffset;//the starting point for the scrollable part
  private int headerHeight;//the height of the fixed part
  private int hoverIndex = -1; //the index of the item under the cursor as the mouse moves around
  
  private int textBaseline;//offset of the text inside the list box
  
  private boolean expanded = false; //whether the fixed part is expanded to show the scrollable part

  private Scrollbar scrollBar;
  private ExpandButton expandButton;
  
  private Container parentContainer;
  private FontMetrics fontMetrics;
  
  //constructor for the List Box component
  public ListBox(Element ee) {
    super(ee);
    mode = ee.getProperty(Keys.componentTypeKey).type; //set the mode based on the type of listbox selected
    setLayout(null);
    if(mode == 11) { //add an expand button for the drop-down list box
      expandButton = new ExpandButton(this);
      add(expandButton);
      addMouseMotionListener(this);
    }
    int visibleRows = ee.getInt(Keys.visibleRowsKey); //number of rows to be visible
    SelectionModel dle = ee.getSelectionModel(Keys.itemsKey);
    // Example: 10 items with 4 visible rows gives hiddenRowCount 6 and pageSize 0.4. With no more
    // items than visible rows, no scrollbar is created and scrollBar stays null.
    int hiddenRowCount = dle.values.length - visibleRows;
    double pageSize = ((double)visibleRows / dle.values.length);
    if(hiddenRowCount > 0) { //show a vertical scrollbar
      scrollBar = new Scrollbar(1, 0, hiddenRowCount, pageSize, 1, this);
      add(scrollBar);
    }
    addMouseListener(this);
  }
  
  /**Layout the various margins, compute fixed and scrollable portions**/
  public void layoutAll(Rectangle bb) {
    margins = super.unit.getMargins();
    fontMetrics = getFontMetrics(super.unit.getFont());
    // Two extra pixels of padding per row, so a 14px font gives 16px rows.
    rowHeight = fontMetrics.getHeight() + 2;
    // Cleared while heights are recomputed and set again once the height property is stored.
    laidOut = false; //set flag
    if(mode == 11) { //drop-down list
    	//move the text baseline plus some offset
      textBaseline = fontMetrics.getHeight() - fontMetrics.getMaxDescent() + margins[0];
      //set fixed header height
      headerHeight = fontMetrics.getHeight() + 2;
      if(expanded) { //if expanded, compute the total size to include fixed + scrollable
        // Example: headerHeight 16, top and bottom margins 2, 5 visible rows of 16px gives 16 + 2
        // + 2 + 80 = 100.
        bb.height = headerHeight + margins[0] + margins[2] + (int)unit.getInt(Keys.visibleRowsKey) * rowHeight;
        unit.setProperty(Keys.heightKey, bb.height); //set height
      }
      else {//Collapsed (Default)
        bb.height = headerHeight + margins[0] + margins[2];
        unit.setProperty(Keys.heightKey, bb.height); //set height
      }
    }
    else { //set the scrollable area's height
      // Lists other than mode 11 always count as expanded, so their scrollbar is shown and their
      // rows are always painted.
      expanded = true;
      textBaseline = fontMetrics.getHeight() - fontMetrics.getMaxDescent();
      headerHeight = 0;
      bb.height = (int)unit.getInt(Keys.visibleRowsKey) * rowHeight + margins[0] + margins[2];
      unit.setProperty(Keys.heightKey, bb.height);
    }
    laidOut = true; //release flag
    if(scrollBar != null) { //scrollbar
      scrollBar.setOffset(scrollOffset);//initial offset
      // The scrollbar is a 16px strip inside the right margin, running from below the header to
      // the bottom margin.
      scrollBar.setBounds(bb.width - margins[3] - 16, 
                          margins[0] + headerHeight, 16, bb.height - margins[0] - margins[2] - headerHeight);
      scrollBar.setVisible(expanded); //set initial visibility
    }
    if(expandButton != null)//button
      expandButton.setBounds(bb.width - headerHeight - margins[3], margins[0], headerHeight, headerHeight);
  }
  
  /**Expand or collapse the fixed/scrollable parts**/
  public void toggle() {
    setExpanded(!expanded);
  }
  
  /**This function resizes the list box between expanded and collapsed states**/
  public void setExpanded(boolean b) {
    expanded = b; //set flag
    unit.update();//update
    unit.repaint();//repaint
    if(expanded) {
    	  Context.openList = this;
      // The parent is stored here and is needed again when collapsing, so a collapse must follow
      // an expand.
      parentContainer = getParent();
      Point p = getLocation();
      // The location is converted to applet coordinates before removal, while the parent chain
      // still exists.
      offsetToRoot(p);
      parentContainer.remove(this);
      setLocation(p);
      // Index 0 puts the list on top of all other applet children, so the open rows cover
      // neighbouring widgets.
      Context.applet.add(this, 0);
      Rectangle bb = getBounds();
      Context.applet.repaint(bb.x, bb.y, bb.width, bb.height);
    }
    else {
      Context.applet.remove(this);
      // Returns to the element's own x/y and z-order inside the stored parent.
      setLocation(unit.getInt(Keys.xKey), unit.getInt(Keys.yKey));
      parentContainer.add(this, unit.getInt(Keys.zOrderKey));
      Rectangle bb = getBounds();
      parentContainer.repaint(bb.x, bb.y, bb.width, bb.height);
    } 
  }
  
  /**Adds the offsets of all parents below the applet to the given point**/
  private void offsetToRoot(Point p) {
    Component co = getParent();
    // Adds up each ancestor's location until the applet is reached.
    while(co != null && co != Context.applet) {
      Point sub = co.getLocation();
      p.x += sub.x;
      p.y += sub.y;
      co = co.getParent();
    }
  }
  
  public void refresh() {
    if(scrollBar != null) {
      scrollBar.reset();
    }
    if(expandButton != null) {
      expandButton.resetState();
    }
  }
  
  //The methods below perform the drawing of the listbox and its scrollbar

  /**This method paints the listbox**/
  public void paintOverlay(Graphics g) {
    Rectangle bb = super.unit.getBounds();
    paintBackground(g, 0, 0, bb.width, bb.height);
    if(mode == 11) { //if there's an expand button
      if(expanded) { //if the list part is shown
        paintRows(g); //paint the rows
        //draw a divider
        g.setColor(super.unit.getColor(Keys.foregroundKey));
        g.drawLine(0, headerHeight + margins[0], bb.width, headerHeight + margins[0]);
      }
      // The collapsed header shows the first selected label, or stays blank if nothing is
      // selected.
      int selectedIndex = super.unit.getSelectionModel(Keys.itemsKey).indexOfFirstSelected();
      if(selectedIndex >= 0) {
        g.setFont(super.unit.getFont());
        g.setColor(super.unit.getColor(Keys.foregroundKey));
        g.drawString(super.unit.getSelectionModel(Keys.itemsKey).labels[selectedIndex], margins[1] + 2, margins[0] + textBaseline);
      }
    }
    else {
      paintRows(g); //paint the rows
    }
    paintBorder(g, bb.width, bb.height);
    paintComponents(g); //the scrollbar and expand button go over the rows
  }
  
  /**This method paints the scrollable portion**/
  private void paintRows(Graphics g) {
    g.setColor(super.unit.getColor(Keys.foregroundKey)); //set foreground color
    g.setFont(super.unit.getFont()); //set font    
    int drawAt = 0, startIndex, endIndex, inset = 0;
    SelectionModel dle = super.unit.getSelectionModel(Keys.itemsKey);
    if(scrollBar != null){
      startIndex = scrollBar.getOffset();
      // The 16px inset keeps the highlight from running under the scrollbar.
      endIndex = startIndex + (int)unit.getInt(Keys.visibleRowsKey);
      inset = 16;
    }
    else {
      startIndex = 0;
      endIndex = super.unit.getSelectionModel(Keys.itemsKey).labels.length;
    }
    //draw only visible rows in this area
    for(int s = startIndex; s < endIndex; s++, drawAt++) {
      // && binds tighter than ||: mode 11 highlights the hovered row, mode 10 highlights the
      // selected rows.
      if((mode == 11 && hoverIndex == s) || mode == 10 && dle.selected[s]) {//highlight the hovered or selected index
        g.setColor(super.unit.getColor(Keys.selectionColorKey));//selection color
        g.fillRect(margins[1], margins[0] + drawAt * rowHeight + headerHeight, 
                   super.unit.getInt(Keys.widthKey) - margins[1] - margins[3] - inset, rowHeight); //highlight
        g.setColor(super.unit.getColor(Keys.selectedForegroundKey));//selected foreground color
      }
      else {
        g.setColor(super.unit.getColor(Keys.foregroundKey));//restore regular foreground color
      }
      //draw the string at specified offset inside the visible rect area
      g.drawString(dle.labels[s], margins[1] + 2, margins[0] + drawAt * rowHeight + textBaseline + headerHeight);
    }
  }
  //Start MouseListener implementation
  public void mousePressed(MouseEvent e) {
    // The first press on a collapsed drop-down only opens it and selects nothing.
    if(mode == 11 && !expanded) {
      setExpanded(true);
    }
    else if(mode == 10 || (mode == 11 && expanded)) {
      int x = e.getPoint().x, y = e.getPoint().y;
      //check if click is inside list box bounds
      if(x > margins[1] && y > margins[0] + headerHeight && y < super.unit.getInt(Keys.heightKey) - margins[2] && 
        x < super.unit.getInt(Keys.widthKey) - margins[3] - (scrollBar != null ? 16 : 0)) {
        int index = indexAt(e.getPoint());
        if(index >= 0) {//if clicked on a valid row
          SelectionModel dle = super.unit.getSelectionModel(Keys.itemsKey);
          //for multi selection, add the current selection
          if(mode == 10 && e.isControlDown() && dle.multiSelect) {
            dle.selected[index] = !dle.selected[index];
          }
          else {//for single selection, only select the current element
            dle.selectOnly(index);
          }
          //notify change to listener
          super.unit.listener.startThreadFor(12);
        }
        if(mode == 11)
          setExpanded(false); //only a drop-down closes; a plain list stays in its parent
        else
          super.unit.repaint();
      }
    }
  }
  
  public void mouseClicked(MouseEvent e) {
  }
  public void mouseReleased(MouseEvent e) { 
  }
  public void mouseEntered(MouseEvent e) {
  }
  public void mouseExited(MouseEvent e) {
  }
//End MouseListener implementation
  
//Start MouseMotionListener implementation
  /**Highlight list item that's being hovered in the List**/
  public void mouseMoved(MouseEvent e) {
    // Hover is tracked only while expanded, and a repaint happens only when the hovered row
    // changes.
    if(expanded) {
      int index = indexAt(e.getPoint());
      if(hoverIndex != index) {
        hoverIndex = index; //reset the position of the hovered item
        super.unit.repaint();
      }
    }
  }
  public void mouseDragged(MouseEvent e) {
  }
//End MouseMotionListener implementation
  private int indexAt(Point pp) {
    // Example: y 40, top margin 2, header 16, row height 11 gives (40 - 18) / 11 = 2, plus a
    // scroll offset of 3 gives row 5.
    int p = ((pp.y - margins[0] - headerHeight) / rowHeight) + (scrollBar != null? scrollBar.getOffset() : 0);
    if(p >= 0 && p < super.unit.getSelectionModel(Keys.itemsKey).labels.length)
      return p;
    else
      return -1;
  }
  
  /**Method to be called whenever the scrollbar changes position and the area needs to be redrawn**/
  public void syncScroll() {
    // Kept so that the next layout restores the scrollbar to this position.
    scrollOffset = scrollBar.getOffset(); //set new offset
    super.unit.repaint();
  }  
}
