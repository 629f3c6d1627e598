package core;

import java.awt.Component;
import java.awt.image.RGBImageFilter;

/**
 * Gives the pixels of an element's cached image the element's alpha. Pixels in the colour that
 * BasePanel clears the cache with, where nothing was painted, become transparent.
 */
public class ImageFilter extends RGBImageFilter {
	
	private static final int CLEAR = -157187;
	private int alpha = 255;
	
	public ImageFilter(Element element, Component view) {
		canFilterIndexColorModel = true;
	}
	
	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}
	
	public int filterRGB(int x, int y, int rgb) {
		if ((rgb | 0xff000000)==CLEAR) return 0;
		return (rgb & 0xffffff) | (alpha*((rgb>>>24)&0xff)/255)<<24;
	}
	
}
