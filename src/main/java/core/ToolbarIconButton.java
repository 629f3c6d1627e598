/*
 * Grouped button. Pressing it clears the selected flag on every type 12 element with the same
 * name, then selects itself, so one button per name stays selected. drawIcon paints a small shaded
 * round shape within x+1..x+12 and y+1..y+12, with a dark 4 by 4 dot in its middle when pressed.
 */
package core;

import java.awt.Graphics;
import java.awt.SystemColor;
import java.awt.event.MouseEvent;

public class ToolbarIconButton extends ProgressWidget {
	
	public ToolbarIconButton(Element host) {
		super(host);
	}
	
	public void drawIcon
	(Graphics g, int x, int y, boolean pressed) {
		// Paints the light fill first; the shadow lines on the upper left and the mid-tone lines
		// on the lower right then draw over its edges, so this order must hold.
		g.setColor(SystemColor.controlLtHighlight);
		g.fillRect(x+3, y+3, 9, 8);
		g.drawLine(x+3, y+11, x+10, y+11);
		g.drawLine(x+5, y+12, x+8, y+12);
		g.drawLine(x+12, y+5, x+12, y+8);
		g.setColor(SystemColor.controlShadow);
		g.drawLine(x+9, y+2, x+10, y+2);
		g.drawLine(x+5, y+1, x+8, y+1);
		g.drawLine(x+3, y+2, x+4, y+2);
		g.drawLine(x+2, y+3, x+2, y+4);
		g.drawLine(x+1, y+5, x+1, y+8);
		g.drawLine(x+2, y+9, x+2, y+10);
		g.setColor(SystemColor.controlDkShadow);
		g.drawLine(x+9, y+3, x+10, y+3);
		g.drawLine(x+5, y+2, x+8, y+2);
		g.drawLine(x+3, y+3, x+4, y+3);
		g.drawLine(x+3, y+3, x+3, y+4);
		g.drawLine(x+2, y+5, x+2, y+8);
		g.drawLine(x+3, y+9, x+3, y+9);
		g.setColor(SystemColor.control);
		g.drawLine(x+10, y+4, x+10, y+4);
		g.drawLine(x+11, y+5, x+11, y+8);
		g.drawLine(x+10, y+9, x+10, y+10);
		g.drawLine(x+9, y+10, x+10, y+10);
		g.drawLine(x+5, y+11, x+8, y+11);
		g.drawLine(x+3, y+10, x+4, y+10);
		// Draws the dot last so it sits on top of the fill.
		if (pressed) {
			g.setColor(SystemColor.controlDkShadow);
			g.drawLine(x+6, y+5, x+7, y+5);
			g.drawLine(x+5, y+6, x+8, y+6);
			g.drawLine(x+5, y+7, x+8, y+7);
			g.drawLine(x+6, y+8, x+7, y+8);
		}
	}
	
	public void mousePressed(MouseEvent e) {
		// deselect every widget of component type 12 sharing this name
		Element[] componentContexts = Context.engine.container.getComponents();
		for (int index = 0; index<componentContexts.length; index++)
			if (componentContexts[index]
				.getProperty(componentTypeKey).kind==12
					&& componentContexts[index].get(nameKey)
					.equals(context.get(nameKey))) {
				componentContexts[index].set(selectedKey, false);
				componentContexts[index].redraw();
			}
		// This must come after the loop, because the loop also clears this element, whose name
		// matches its own.
		context.set(selectedKey, true);
		context.redraw();
	}
	
}
