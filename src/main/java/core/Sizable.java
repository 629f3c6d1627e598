/*
 * Declares a single method that reports an object's size as a Dimension.
 */
package core;

import java.awt.Dimension;

public interface Sizable {
	public Dimension getDimension();
}
