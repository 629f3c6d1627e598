package core;

/**
 * Component type 5. This player gives it no behaviour of its own: it shows as a panel.
 */
public class BasicWidget extends BorderedPanel {
	
	public BasicWidget(Element host) {
		super(host);
	}
	
}
