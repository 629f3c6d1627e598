package core;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.SystemColor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * A scrollbar drawn by the player: an arrow button at each end and a thumb between them. The
 * position runs from 0 to the range; ratio is the visible part of the whole. A change made by the
 * user calls the owner's syncScroll.
 */
public class Scrollbar extends Component implements MouseListener, MouseMotionListener {
	
	private int orientation; //1 vertical, 0 horizontal
	private int position, range, block;
	private double ratio;
	private Widget owner;
	private int pressedPart = -1; //0 first arrow, 1 second arrow, 2 thumb
	private int grab; //where the thumb was taken, from its start
	
	public Scrollbar(int orientation, int position, int range, double ratio, int block, Widget owner) {
		this.orientation = orientation;
		this.position = position;
		this.range = range;
		this.ratio = ratio;
		this.block = block;
		this.owner = owner;
		addMouseListener(this);
		addMouseMotionListener(this);
	}
	
	public int getPosition() {
		return position;
	}
	
	public int getOffset() {
		return position;
	}
	
	/**
	 * Kept within 0 and the range.
	 */
	public void setPosition(int position) {
		this.position = Math.max(0, Math.min(range, position));
		repaint();
	}
	
	public void setOffset(int offset) {
		setPosition(offset);
	}
	
	/**
	 * Moves the bar as the user does, so the owner follows.
	 */
	public void setValue(int value) {
		scrollTo(value);
	}
	
	public int getRange() {
		return range;
	}
	
	public void setRange(int range) {
		this.range = range;
		setPosition(position);
	}
	
	public double getRatio() {
		return ratio;
	}
	
	public void setRatio(double ratio) {
		this.ratio = ratio;
		repaint();
	}
	
	public void setBlock(int block) {
		this.block = block;
	}
	
	public void updateLayout() {
		repaint();
	}
	
	/**
	 * Lets go of a pressed arrow or thumb.
	 */
	public void reset() {
		pressedPart = -1;
		repaint();
	}
	
	private int length() {
		Dimension size = getSize();
		return orientation==1 ? size.height : size.width;
	}
	
	private int thumbLength() {
		int track = length()-32;
		return Math.min(track, Math.max(8, (int) (ratio*track)));
	}
	
	private int thumbStart() {
		int free = length()-32-thumbLength();
		return 16+(range>0 ? free*position/range : 0);
	}
	
	public void paint(Graphics g) {
		Dimension size = getSize();
		g.setColor(SystemColor.scrollbar);
		g.fillRect(0, 0, size.width, size.height);
		int end = length()-16;
		paintPart(g, 0, 16, pressedPart==0);
		paintPart(g, end, 16, pressedPart==1);
		if (range>0) paintPart(g, thumbStart(), thumbLength(), pressedPart==2);
		g.setColor(SystemColor.controlText);
		int middle = (orientation==1 ? size.width : size.height)/2;
		for (int i = 0; i<4; i++) {
			if (orientation==1) {
				g.drawLine(middle-i, 6+i, middle+i, 6+i);
				g.drawLine(middle-i, end+9-i, middle+i, end+9-i);
			} else {
				g.drawLine(6+i, middle-i, 6+i, middle+i);
				g.drawLine(end+9-i, middle-i, end+9-i, middle+i);
			}
		}
	}
	
	private void paintPart(Graphics g, int start, int length, boolean pressed) {
		Dimension size = getSize();
		int x = orientation==1 ? 0 : start, y = orientation==1 ? start : 0;
		int w = orientation==1 ? size.width : length, h = orientation==1 ? length : size.height;
		g.setColor(SystemColor.control);
		g.fillRect(x, y, w, h);
		g.draw3DRect(x, y, w-1, h-1, !pressed);
	}
	
	private int along(MouseEvent e) {
		return orientation==1 ? e.getY() : e.getX();
	}
	
	private void scrollTo(int position) {
		int old = this.position;
		setPosition(position);
		if (this.position!=old) {
			Context.viewFollowsCaret = false; //a text area's caret follows the view
			owner.syncScroll();
			Context.viewFollowsCaret = true;
		}
	}
	
	/**
	 * The arrows move by the block, the track by the visible part, the thumb follows a drag.
	 */
	public void mousePressed(MouseEvent e) {
		int p = along(e);
		int page = ratio<1 ? Math.max(block, (int) (ratio*range/(1-ratio))) : range;
		if (p<16) {
			pressedPart = 0;
			scrollTo(position-block);
		} else if (p>=length()-16) {
			pressedPart = 1;
			scrollTo(position+block);
		} else if (range>0 && p<thumbStart()) scrollTo(position-page);
		else if (range>0 && p>=thumbStart()+thumbLength()) scrollTo(position+page);
		else {
			pressedPart = 2;
			grab = p-thumbStart();
		}
		repaint();
	}
	
	public void mouseDragged(MouseEvent e) {
		int free = length()-32-thumbLength();
		if (pressedPart==2 && free>0)
			scrollTo((int) Math.round((double) (along(e)-16-grab)*range/free));
	}
	
	public void mouseReleased(MouseEvent e) {
		reset();
	}
	
	public void mouseClicked(MouseEvent e) {}
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}
	public void mouseMoved(MouseEvent e) {}
	
}
