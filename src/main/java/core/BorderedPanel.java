/*
 * A widget that paints over its whole current size in three passes: background, then frame, then
 * decorations, each on top of the last.
 */
package core;

import java.awt.Dimension;
import java.awt.Graphics;

public class BorderedPanel extends Widget {
	
	public BorderedPanel(Element host) {
		super(host);
	}
	
	public void paintContent(Graphics g) {
		Dimension size = getSize();
		paintBackground(g, 0, 0, size.width, size.height);
		paintFrame(g, 0, 0, size.width, size.height);
		paintDecorations(g, size.width, size.height);
	}
	
}
