package core;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * The base of the text widgets. It takes the focus, keys and mouse and turns them into the hooks
 * below, which the text field and the text area fill in; the caret is a child component.
 */
public class TextFieldBase extends Widget
	implements MouseListener, MouseMotionListener, KeyListener, FocusListener {
	
	public Component caret, textField; //the same caret under both names
	public Rectangle textBounds; //where the text field draws its text
	public Rectangle textArea; //where the text area draws its rows
	public FontMetrics metrics;
	
	public TextFieldBase(Element host) {
		super(host);
		caret = textField = new Component() {
			public void paint(Graphics g) {
				g.setColor(getBackground());
				Dimension size = getSize();
				g.fillRect(0, 0, size.width, size.height);
			}
		};
		caret.setVisible(false);
		add(caret);
		addMouseListener(this);
		addMouseMotionListener(this);
		addKeyListener(this);
		addFocusListener(this);
	}
	
	/**
	 * The background, the text and the frame; a widget that is not bordered paints its own.
	 */
	public void paintContent(Graphics g) {
		Dimension size = getSize();
		if (bordered) paintFill(g, 0, 0, size.width, size.height);
		paintText(g);
		if (bordered) paintFrame(g, 0, 0, size.width, size.height);
	}
	
	public void keyPressed(KeyEvent e) {
		boolean shift = e.isShiftDown();
		switch (e.getKeyCode()) {
			case KeyEvent.VK_BACK_SPACE:
				backspace();
				break;
			case KeyEvent.VK_DELETE:
				deleteForward();
				break;
			case KeyEvent.VK_ENTER:
				insertNewline();
				break;
			case KeyEvent.VK_LEFT:
				if (shift) selectLeft();
				else {
					moveLeft();
					markAnchor();
				}
				break;
			case KeyEvent.VK_RIGHT:
				if (shift) selectRight();
				else {
					moveRight();
					markAnchor();
				}
				break;
			case KeyEvent.VK_UP:
				if (shift) selectUp();
				else {
					moveUp();
					markAnchor();
				}
				break;
			case KeyEvent.VK_DOWN:
				if (shift) selectDown();
				else {
					moveDown();
					markAnchor();
				}
				break;
			case KeyEvent.VK_A:
				if (e.isControlDown()) selectAll();
				break;
		}
	}
	
	public void keyTyped(KeyEvent e) {
		char c = e.getKeyChar();
		if (c>=' ' && c!=KeyEvent.VK_DELETE && c!=KeyEvent.CHAR_UNDEFINED && !e.isControlDown())
			insertText(String.valueOf(c));
	}
	
	public void keyReleased(KeyEvent e) {
		onKeyRelease();
	}
	
	/**
	 * A press takes the focus and places the caret, unless it falls in the selection.
	 */
	public void mousePressed(MouseEvent e) {
		requestFocus();
		if (!containsSelection(e.getPoint())) {
			setCaretAt(e.getX(), e.getY());
			markAnchor();
		}
	}
	
	public void mouseDragged(MouseEvent e) {
		dragSelection(e.getX(), e.getY());
	}
	
	public void mouseReleased(MouseEvent e) {
		onMouseRelease();
	}
	
	public void mouseClicked(MouseEvent e) {
		onClick();
	}
	
	public void mouseEntered(MouseEvent e) {
		onMouseEnter();
	}
	
	public void mouseExited(MouseEvent e) {
		onMouseExit();
	}
	
	public void mouseMoved(MouseEvent e) {
	}
	
	public void focusGained(FocusEvent e) {
		caret.setVisible(true);
		onFocusGained();
	}
	
	public void focusLost(FocusEvent e) {
		caret.setVisible(false);
		onFocusLost();
	}
	
	public void removeNotify() {
		onHide();
		super.removeNotify();
	}
	
	// The hooks, filled in by the text field and the text area.
	public void paintText(Graphics g) {}
	public void insertText(String text) {}
	public void insertNewline() {}
	public void backspace() {}
	public void deleteForward() {}
	public void moveLeft() {}
	public void moveRight() {}
	public void moveUp() {}
	public void moveDown() {}
	public void selectLeft() {}
	public void selectRight() {}
	public void selectUp() {}
	public void selectDown() {}
	public void selectAll() {}
	public void setCaretAt(int x, int y) {}
	public void dragSelection(int x, int y) {}
	public boolean containsSelection(Point p) {
		return false;
	}
	public void markAnchor() {}
	public void reset() {}
	public void onKeyRelease() {}
	public void onClick() {}
	public void onMouseRelease() {}
	public void onMouseEnter() {}
	public void onMouseExit() {}
	public void onFocusGained() {}
	public void onFocusLost() {}
	public void onHide() {}
	
}
