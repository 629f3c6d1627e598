package core;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * Shows one of up to four ImagePanels as the tab's visual state. tabStateKey picks the slot to
 * paint.
 */
public class TabBar extends Widget implements MouseListener, MouseMotionListener {
  
  public ImagePanel[] tabs; //panels for each of the four tab states rendered by this widget
  private int selectedIndex; //currently shown tab
  
  public TabBar(Element ee) {
    super(ee);
    enabled = false;
    setLayout(null);
    // Fixed four slots. Every state index passed to selectFirstEnabled must be below 4.
    tabs = new ImagePanel[4]; //assume 4 tabs
    eventTarget = this;
    addMouseListener(this);
    addMouseMotionListener(this);
  }
  
  /**Add a new tab to this widget**/
  public void addTab(ImagePanel ip, byte index) {
    // The element's listener also hears the tab panel, although the panel is hidden below and the
    // bar, which paints it, takes the mouse events.
    ip.addMouseListener(super.unit.listener);
    ip.addMouseMotionListener(super.unit.listener);
    ip.addFocusListener(super.unit.listener);
    tabs[index] = ip;
    ip.unit.visible = false; //the bar paints its tabs and takes their mouse events
    add(ip);
    onPropertyChanged(ip);
  }
  
  /**Layout all the child tabs**/
  public void layoutAll(Rectangle bb) {
    for(int i = 0; i < tabs.length; i++) {
      if(tabs[i] != null) {
        tabs[i].unit.setProperty(Keys.widthKey, bb.width);
        tabs[i].unit.setProperty(Keys.heightKey, bb.height);
        tabs[i].unit.update();
        tabs[i].unit.repaint();
      }
    }
  }
  
  /**Listener implementation**/
  public void onPropertyChanged(Object key) { //respond to changes in property
    if(key.equals(Keys.tabStateKey)){
      byte newSelectedIndex = super.unit.getByte(Keys.tabStateKey);
      if(selectedIndex != newSelectedIndex){
        selectedIndex = newSelectedIndex;
        repaint();
      }
    }    
  }
  
  /**
   * Picks the first state in priority order whose panel exists. If none exists, tabStateKey is
   * left unchanged.
   */
  private void selectFirstEnabled(byte[] seqq) {
    for(int i = 0; i < seqq.length; i++) {
      if(tabs[seqq[i]] != null) {
        super.unit.setProperty(Keys.tabStateKey, seqq[i]);
        return; //found enabled tab
      }
    }
  }
  
  /**Re-activate the selected tab**/
  public void refreshSelection() {
    String title = super.unit.getString(Keys.titleKey);
    boolean hasTitle = title != null && title.length() > 0;
    // State 2 only for a selected tab with a title. Otherwise it falls back to 0.
    byte active = super.unit.getBoolean(Keys.selectedKey) && hasTitle ? (byte)2 : 0;
    selectFirstEnabled(new byte[] { active, 0 });
  }
  
  /**This method renders the active tab as painted by the owning element**/
  public void paint(Graphics ig) {
    // A stored index beyond the array paints nothing instead of throwing.
    if(tabs != null && tabs.length > selectedIndex) {
      if(tabs[selectedIndex] != null)
        tabs[selectedIndex].paint(ig);
    }
  }
  //Start MouseListener implementation
  public void mouseEntered(MouseEvent e) {
    // Untitled tabs drive the hover handler directly on enter and exit.
    if(super.unit.getString(Keys.titleKey).length() == 0 && super.unit.hoverHandler != null)
      super.unit.hoverHandler.setHover(true);
    if(super.unit.getBoolean(Keys.selectedKey))
      selectFirstEnabled(new byte[] {3,2,0});
    else
      selectFirstEnabled(new byte[] {1,0});
    super.unit.listener.mouseEntered(e);
  }
  public void mouseExited(MouseEvent e) {
    if(super.unit.getString(Keys.titleKey).length() == 0 && super.unit.hoverHandler != null)
      super.unit.hoverHandler.setHover(false);
    if(super.unit.getBoolean(Keys.selectedKey))
      selectFirstEnabled(new byte[] {2,0});
    else
      super.unit.setProperty(Keys.tabStateKey, (byte)0);
    super.unit.listener.mouseExited(e);
  }
  public void mousePressed(MouseEvent e) {
    String title = super.unit.getString(Keys.titleKey);
    // A titled tab without content acts as a radio group: other type 7 elements with the same
    // title are deselected before this one is selected.
    if(title.length() > 0 && !super.unit.getBoolean(Keys.hasContentKey)) {
      Element[] ee = Context.engine.container.getElements();
      for(int i = 0, n = ee.length; i < n; i++) {
        if(ee[i].getProperty(Keys.componentTypeKey).type == 7) { //tab-bar elements
          if(ee[i].getString(Keys.titleKey).equals(super.unit.getString(Keys.titleKey)) &&
             !ee[i].equals(super.unit)) {
            ee[i].setProperty(Keys.selectedKey, false);
            ee[i].setProperty(Keys.tabStateKey, (byte)0);
            if(ee[i].hoverHandler != null)
              ee[i].hoverHandler.setHover(false);
          }
        }
      }
      super.unit.setProperty(Keys.selectedKey, true);
      selectFirstEnabled(new byte[] {3,2,0});
      if(super.unit.hoverHandler != null)
        super.unit.hoverHandler.setHover(true);
    }
    else 
      selectFirstEnabled(new byte[] {2,0});
    super.unit.listener.mousePressed(e);
  }
  public void mouseReleased(MouseEvent e) { 
    // An untitled tab returns to state 1 after release.
    if(super.unit.getString(Keys.titleKey).length() == 0) {
      selectFirstEnabled(new byte[] {1,0});
    }
    super.unit.listener.mouseReleased(e);
  }
  public void mouseClicked(MouseEvent e) {
    super.unit.listener.mouseClicked(e);
  }
//End MouseListener implementation
  
//Start MouseMotionListener implementation
  public void mouseMoved(MouseEvent e) {
    super.unit.listener.mouseMoved(e);
  }
  public void mouseDragged(MouseEvent e) {
  }
//End MouseMotionListener implementation
  public void setCursor(Cursor c) {
    super.setCursor(c);
    // Also applied to the child panels, since they cover the whole widget.
    for(int i = 0; i < tabs.length; i++) {
      if(tabs[i] != null)
        tabs[i].setCursor(c);
    }
  }
}
