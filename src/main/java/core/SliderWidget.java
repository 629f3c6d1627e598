package core;

/**
 * Component type 6. This player gives it no behaviour of its own: it shows as a panel.
 */
public class SliderWidget extends BorderedPanel {
	
	public SliderWidget(Element host) {
		super(host);
	}
	
}
