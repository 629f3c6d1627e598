/*
 * Widget that, once its element is ready, draws an image loaded lazily on first paint from a name
 * built from the component type. Until then it lets the element paint itself. Under the mouse it
 * looks up the item at the pointer: items of nonzero kind show a hand cursor and, when pressed,
 * are passed to Context.engine.handleEvent.
 */
package core;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;

public class ImagePanel extends TextFieldBase {
	
	private Image image;
	
	public ImagePanel(Element host) {
		super(host);
	}
	
	public void paintContent(Graphics g) {
		if (context.ready) {
			// A failed load leaves image null, so the load is tried again on the next paint.
			if (image==null) {
				Property typeProperty = context.getProperty(componentTypeKey);
				image = Context.engine
					.loadImage(typeProperty.toString()+".txtimg.jpg", this, true);
			}
			if (image!=null) g.drawImage(image, 0, 0, this);
		} else context.paintContent(g);
	}
	
	public void mouseMoved(MouseEvent e) {
		ItemRecord item = context.itemAt(e.getPoint());
		if (item!=null && item.kind!=0)
			setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		else setCursor(defaultCursor);
	}
	
	public void mousePressed(MouseEvent e) {
		ItemRecord item = context.itemAt(e.getPoint());
		if (item!=null && item.kind!=0)
			Context.engine.handleEvent(item);
	}
	
}
