/*
 * Paints the drop-down arrow button; a press sinks it and calls the list's toggle, and a release,
 * through resetState, raises it again.
 */
package core;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.SystemColor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * The arrow button of a drop-down list: a press opens or closes the list.
 */
public class ExpandButton extends Component {
	
	private ListBox owner;
	private boolean pressed;
	
	public ExpandButton(ListBox list) {
		owner = list;
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				pressed = true;
				repaint();
				owner.toggle();
			}
			
			public void mouseReleased(MouseEvent e) {
				resetState();
			}
		});
	}
	
	public void resetState() {
		pressed = false;
		repaint();
	}
	
	public void paint(Graphics g) {
		Dimension size = getSize();
		g.setColor(SystemColor.control);
		g.fillRect(0, 0, size.width, size.height);
		g.draw3DRect(0, 0, size.width-1, size.height-1, !pressed);
		g.setColor(SystemColor.controlText);
		// A downward triangle from two pixels above the centre: row i runs from x-3+i to x+3-i, so
		// the rows are 7, 5, 3 and 1 pixels wide.
		int x = size.width/2, y = size.height/2-2;
		for (int i = 0; i<4; i++)
			g.drawLine(x-3+i, y+i, x+3-i, y+i);
	}
	
}
