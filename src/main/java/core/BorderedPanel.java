package core;

import java.awt.Dimension;
import java.awt.Graphics;

public class BorderedPanel extends ViewBase {
	
	public BorderedPanel(AppContext host) {
		super(host);
	}
	
	/**
	 * Layers are painted in order, so frame and decorations draw over the background.
	 */
	public void paintBordered(Graphics g) {
		Dimension size = getSize();
		paintBackground(g, 0, 0, size.width, size.height);
		paintFrame(g, 0, 0, size.width, size.height);
		paintDecorations(g, size.width, size.height);
	}
	
}
