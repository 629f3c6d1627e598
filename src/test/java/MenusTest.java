/*
 * Checks the sample menu page, page 4: titled buttons that keep one selected and show an entered,
 * selected or plain state, and hover menus that open, switch and close. The tests send events
 * through HostStub and read the elements' tab state, selection and visibility.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import core.PropertyKeys;
import core.SampleSite;
import core.Widget;

public class MenusTest implements PropertyKeys {
	
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private HostStub host;
	private Start start;
	
	@Before
	public void openTheMenuPage() throws Exception {
		SampleSite site = new SampleSite();
		site.startPage = 4;
		host = HostStub.of(site, folder.newFolder());
		start = host.launch();
		HostStub.waitFor(start, 400);
	}
	
	@After
	public void closeWindow() {
		host.frame.dispose();
	}
	
	/**
	 * Every event lands at 5, 5 with the left button's mask, even enter and exit events.
	 */
	private Widget mouse(int ref, int id) {
		Widget widget = HostStub.find(start, ref);
		HostStub.mouse(widget, id, 5, 5, InputEvent.BUTTON1_MASK);
		return widget;
	}
	
	@Test
	public void titledButtonsKeepOneSelectedAndShowTheirStates() throws Exception {
		Widget one = mouse(410, MouseEvent.MOUSE_ENTERED);
		// Entering sets tab state 1, pressing sets 2 and selects, and pressing another button
		// clears the first back to 0.
		assertEquals(1, one.element.getByte(tabStateKey));
		mouse(410, MouseEvent.MOUSE_PRESSED);
		assertTrue(one.element.getBoolean(selectedKey));
		assertEquals(2, one.element.getByte(tabStateKey));
		Widget two = mouse(420, MouseEvent.MOUSE_PRESSED);
		assertTrue(two.element.getBoolean(selectedKey));
		assertFalse(one.element.getBoolean(selectedKey));
		assertEquals(0, one.element.getByte(tabStateKey));
		mouse(420, MouseEvent.MOUSE_EXITED);
		// Leaving the selected button keeps its state at 2.
		assertEquals(2, two.element.getByte(tabStateKey));
	}
	
	@Test
	public void aHoverMenuOpensSwitchesStaysAndClosesOnRelease() throws Exception {
		Widget news = HostStub.find(start, 460), help = HostStub.find(start, 470);
		assertFalse(news.isVisible());
		// Entering 440 opens menu 460; entering 450 closes it and opens 470, and entering item 471
		// keeps 470 open.
		mouse(440, MouseEvent.MOUSE_ENTERED);
		assertTrue(news.isVisible());
		assertEquals("menu", news.element.getString(titleKey));
		mouse(450, MouseEvent.MOUSE_ENTERED);
		assertFalse(news.isVisible());
		assertTrue(help.isVisible());
		mouse(471, MouseEvent.MOUSE_ENTERED);
		assertTrue(help.isVisible());
		// A release over button 410 closes the open menu.
		mouse(410, MouseEvent.MOUSE_RELEASED);
		assertFalse(help.isVisible());
	}
	
}
