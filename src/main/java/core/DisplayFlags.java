/*
 * Plain holder for one field's validation settings and its pressed state. The constructor copies
 * each argument unchanged into the public field of the same name.
 */
package core;

public class DisplayFlags {
	
	public byte validationType;
	public boolean
		required, hasMinValue, hasMaxValue, hasMinLength, hasMaxLength, pressed;
	public int minValue, maxValue, minLength, maxLength;
	
	public DisplayFlags
	(byte validationType,
			boolean required,
			boolean hasMinValue,
			boolean hasMaxValue,
			boolean hasMinLength,
			boolean hasMaxLength,
			boolean pressed,
			int minValue,
			int maxValue,
			int minLength,
			int maxLength) {
		this.validationType = validationType;
		this.required = required;
		this.hasMinValue = hasMinValue;
		this.hasMaxValue = hasMaxValue;
		this.hasMinLength = hasMinLength;
		this.hasMaxLength = hasMaxLength;
		this.pressed = pressed;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.minLength = minLength;
		this.maxLength = maxLength;
	}
	
}
