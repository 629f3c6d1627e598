/*
 * A one-item popup menu; choosing its item asks Context.engine to open a page in a new browser
 * window, via the "_blank" target.
 */
package core;

import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class AboutMenu extends PopupMenu implements ActionListener {
	
	public MenuItem infoItem
		= new MenuItem("Info über Demo Web Editor");
	
	public AboutMenu() {
		infoItem.addActionListener(this);
		add(infoItem);
	}
	
	public void actionPerformed(ActionEvent e) {
		Context.engine.showUrl("http://www.demo-editor.example", "_blank");
	}
	
}
