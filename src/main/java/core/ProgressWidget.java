package core;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * A button with an icon and a label, the base of the radio button and the check box. The icon
 * shows whether the element is selected.
 */
public class ProgressWidget extends Widget implements MouseListener {
	
	public ProgressWidget(Element host) {
		super(host);
		addMouseListener(this);
	}
	
	public void paintContent(Graphics g) {
		Dimension size = getSize();
		paintFill(g, 0, 0, size.width, size.height);
		drawIcon(g, 0, (size.height-13)/2, context.getBoolean(selectedKey));
		g.setFont(context.getFont());
		g.setColor(context.getColor(foregroundKey));
		g.drawString(context.getString(textKey), 16,
			(size.height+g.getFontMetrics().getAscent()-g.getFontMetrics().getDescent())/2);
	}
	
	/**
	 * Draws the 13 px icon at x, y.
	 */
	public void drawIcon(Graphics g, int x, int y, boolean pressed) {
	}
	
	public void mousePressed(MouseEvent e) {}
	public void mouseReleased(MouseEvent e) {}
	public void mouseClicked(MouseEvent e) {}
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}
	
}
