package core;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.FilteredImageSource;

/**
 * A Container derivative for UIElement which only implements the behaviour common to all panel implementations:
 * Visibility/alpha image caching
 *
 */
public abstract class BasePanel extends Container implements Keys, Sizable {
  
  public Element unit; //owning element
  public boolean laidOut = true; //cleared while a layout is being computed
  public boolean enabled = true; //whether the panel's own content is painted
  /**
   * False means content painting is skipped; children and the overlay are still painted.
   */
  public boolean dirty = true; //used as a flag to avoid painting fully transparent elements
  
  public boolean useCache = false; //use a cached image with alpha transparency
  public boolean needsRepaint = false; //the cached image must be rendered again
  
  public ImageFilter filter; //ImageFilter used for setting alpha
  public Image cachedImage; //last cached image of the UI element
  public Rectangle clipBounds; //clip bounds used when drawing the cached image
  
  /**Create a new panel and its image filter for the given element**/
  public BasePanel(Element e) {
    unit = e;
    filter = new ImageFilter(unit, this);
  }
  
  /**Return the getSize() of this panel**/
  public Dimension getDimension() {
    return getSize();
  }
  
  public void updateFilter() {
    useCache = false; //reset flag for caching
    dirty = true;
    needsRepaint = false;
    // Alpha below 255 switches to a cached, filtered image. Alpha 0 with alphaModeKey 0 skips the
    // content entirely.
    if(enabled && unit.hasProperty(Keys.alphaKey)) {
      int alpha = unit.getInt(Keys.alphaKey);
      if(alpha < 255) {
        if(alpha == 0 && unit.getByte(Keys.alphaModeKey) == 0) {
          dirty = false;
          return;
        }
        useCache = true;
        needsRepaint = true; //indicate that the cache must be rendered
      }
    }
  }
  
  public void paint(Graphics g) {
    try {
      if(enabled && dirty) {
        if(useCache) {
          Dimension size = getSize();
          // The cache is rebuilt once after updateFilter, when the panel has a size and is shown.
          // Later paints reuse cachedImage.
          if(needsRepaint && size.width > 0 && size.height > 0 && isDisplayable()) {
            needsRepaint = false;
            /*****Invoke specific paint implementation on the buffered Graphics*****/
            Image image = createImage(size.width, size.height);
            Graphics ig = image.getGraphics();
            ig.setColor(new Color(-157187));
            ig.fillRect(0, 0, size.width, size.height);
            paintContent(ig);
            ig.dispose();
            if(filter == null)
              filter = new ImageFilter(unit, this);
            filter.setAlpha(unit.getInt(Keys.alphaKey));
            cachedImage = createImage(new FilteredImageSource(image.getSource(), filter));
          }
          // Only the clip region is copied. A null clip means the whole panel.
          clipBounds = g.getClipBounds();
          if(clipBounds == null)
            clipBounds = new Rectangle(0, 0, size.width, size.height);
          g.drawImage(cachedImage, clipBounds.x, clipBounds.y, clipBounds.x + clipBounds.width, clipBounds.y + clipBounds.height, 
            clipBounds.x, clipBounds.y, clipBounds.x + clipBounds.width, clipBounds.y + clipBounds.height, null);
        }
        else {
          paintContent(g); //in full color
        }
      }
      // Children and overlay are painted on every call, even when content is skipped.
      super.paint(g);//paint children
      paintOverlay(g);
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
  
  /**Paint directly without clearing the background first**/
  public void update(Graphics g) {
    // Skips the default background clear that update performs, so the cached image is not
    // overdrawn.
    paint(g);
  }
  
  /**to be implemented by subclasses**/
  public void paintContent(Graphics g) {
  }
  
  /**an empty implementation that sub-classes override**/
  public void paintOverlay(Graphics g) {
  }
}
