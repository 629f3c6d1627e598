/*
 * Flips the element's selected flag on each press and redraws, so ProgressWidget's paint calls
 * drawIcon with the new state.
 */
package core;

import java.awt.Graphics;
import java.awt.SystemColor;
import java.awt.event.MouseEvent;

/**
 * A check box (type 13): a press toggles selectedKey.
 */
public class CheckBoxWidget extends ProgressWidget {
	
	public CheckBoxWidget(Element host) {
		super(host);
	}
	
	public void drawIcon(Graphics g, int x, int y, boolean pressed) {
		g.setColor(SystemColor.controlLtHighlight);
		g.fillRect(x+1, y+1, 11, 11);
		g.setColor(SystemColor.controlDkShadow);
		g.drawRect(x+1, y+1, 11, 11);
		if (pressed) {
			// The tick is drawn twice, the second pass one pixel lower, to thicken it.
			g.drawLine(x+4, y+6, x+6, y+8);
			g.drawLine(x+6, y+8, x+10, y+4);
			g.drawLine(x+4, y+7, x+6, y+9);
			g.drawLine(x+6, y+9, x+10, y+5);
		}
	}
	
	public void mousePressed(MouseEvent e) {
		context.set(selectedKey, !context.getBoolean(selectedKey));
		context.redraw();
	}
	
}
