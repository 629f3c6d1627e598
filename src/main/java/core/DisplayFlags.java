package core;

/**
 * A plain holder. The constructor copies each argument into the field of the same name without
 * checking it.
 */
public class DisplayFlags {
	
	public byte style;
	public boolean
		visible, enabled, bordered, raised, focusable, pressed;
	public int width, height, originX, originY;
	
	public DisplayFlags
	(byte style,
			boolean visible,
			boolean enabled,
			boolean bordered,
			boolean raised,
			boolean focusable,
			boolean pressed,
			int width,
			int height,
			int originX,
			int originY) {
		this.style = style;
		this.visible = visible;
		this.enabled = enabled;
		this.bordered = bordered;
		this.raised = raised;
		this.focusable = focusable;
		this.pressed = pressed;
		this.width = width;
		this.height = height;
		this.originX = originX;
		this.originY = originY;
	}
	
}
