/*
 * Checks the sample's slide page, page 6: slides turning back and forth, a slide show of one, a
 * scroll panel, a shared slot that moves to a later page, and tab states. Setup changes the site
 * before writing it; the one-slide test replaces that setup with its own site.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import core.PropertyKeys;
import core.SampleSite;
import core.ScrollPanel;
import core.Scrollbar;
import core.SiteWriter;
import core.Widget;

/**
 * The sample's page of slides, scrolling and a shared slot; the slides turn every 100 ms for one
 * cycle.
 */
public class SlidesTest implements PropertyKeys {
	
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private HostStub host;
	private Start start;
	
	@Before
	public void openTheSlidePage() throws Exception {
		SampleSite site = new SampleSite();
		site.startPage = 6;
		// One cycle at 100 ms per slide keeps the whole run within the test's sampling loop.
		site.element(610).set(maxCyclesKey, 1);
		for (int ref = 611; ref<=613; ref++) site.element(ref).set(delayKey, 100);
		Object[] slot = (Object[]) site.slots.elementAt(0);
		// The third entry of the first slot holds the slot's shared elements; a bar and three tabs
		// are added to them.
		SiteWriter.El[] shared = (SiteWriter.El[]) slot[2];
		SiteWriter.El bar = new SiteWriter.El(7, 1, 0, 660, shared[0].self, 5, 32, 100, 24);
		slot[2] = new SiteWriter.El[] {shared[0], shared[1], bar, tab(bar, 0), tab(bar, 1), tab(bar, 2)};
		host = HostStub.of(site, folder.newFolder());
		start = host.launch();
		HostStub.waitFor(start, 600);
	}
	
	/**
	 * Tab for the given state, numbered 661 to 663 and labelled with its state byte.
	 */
	private static SiteWriter.El tab(SiteWriter.El bar, int state) {
		return new SiteWriter.El(15, 1, 0, 661+state, bar.self, 0, 0, 100, 24).set(tabLabelKey, new Byte((byte) state)).set(textKey, "Tab");
	}
	
	@After
	public void closeWindow() {
		host.frame.dispose();
	}
	
	@Test
	public void theSlidesRunBackAndForthForTheirCyclesAndFollowAResize() throws Exception {
		Widget show = HostStub.find(start, 610);
		Vector seen = new Vector();
		// The starting index is seeded, so only the changes from it are recorded.
		seen.addElement(new Integer(0));
		for (int i = 0; i<100; i++) {
			Integer index = new Integer(show.element.getInt(indexKey));
			if (!index.equals(seen.lastElement())) seen.addElement(index);
			Thread.sleep(10);
		}
		// One cycle goes forward to the last slide and back, then stops on 0.
		assertEquals("[0, 1, 2, 1, 0]", seen.toString());
		show.element.set(widthKey, 300);
		show.element.update();
		assertEquals(300, HostStub.find(show, 612).getWidth());
	}
	
	@Test
	public void aSlideShowOfOneSlideStaysOnIt() throws Exception {
		// Drops the setup's window before launching a second site.
		host.frame.dispose();
		SampleSite site = new SampleSite();
		site.startPage = 6;
		site.element(610).set(slideCountKey, 1);
		site.element(611).set(delayKey, 50);
		// Slides 612 and 613 share slot 0, and the slide count is 1.
		for (int ref = 612; ref<=613; ref++) site.element(ref).set(slotKey, 0);
		host = HostStub.of(site, folder.newFolder());
		start = host.launch();
		Widget show = HostStub.waitFor(start, 610);
		Thread.sleep(300);
		assertEquals(0, show.element.getInt(indexKey));
	}
	
	/**
	 * Only direct Scrollbar children of the panel are counted.
	 */
	private static Vector bars(Widget panel) {
		Vector bars = new Vector();
		Component[] children = panel.getComponents();
		for (int i = 0; i<children.length; i++)
			if (children[i] instanceof Scrollbar) bars.addElement(children[i]);
		return bars;
	}
	
	@Test
	public void aScrollPanelShowsTheBarsItsContentNeedsAndScrolls() throws Exception {
		ScrollPanel panel = (ScrollPanel) HostStub.find(start, 620);
		assertSame(panel.getViewContainer(), HostStub.find(start, 621).getParent());
		assertEquals(2, bars(panel).size());
		Scrollbar vertical = (Scrollbar) bars(panel).elementAt(0);
		// A press near the bottom of the vertical bar scrolls by the increment: 10 at first, so y
		// is -10, then 25 more after the increment changes, so -35.
		HostStub.mouse(vertical, MouseEvent.MOUSE_PRESSED, 8, vertical.getHeight()-5, InputEvent.BUTTON1_MASK);
		assertEquals(-10, panel.getViewContainer().getY());
		panel.element.set(SCROLL_INCREMENT, 25);
		HostStub.mouse(vertical, MouseEvent.MOUSE_PRESSED, 8, vertical.getHeight()-5, InputEvent.BUTTON1_MASK);
		assertEquals(-35, panel.getViewContainer().getY());
		// SCROLL_TOP applies at once, with no update call.
		panel.element.set(SCROLL_TOP, 100);
		assertEquals(-100, panel.getViewContainer().getY());
		panel.element.set(CONTENT_WIDTH, 290);
		panel.element.update();
		assertEquals(2, bars(panel).size());
		// Content 290 wide still needs both bars; at 250 the horizontal one goes.
		panel.element.set(CONTENT_WIDTH, 250);
		panel.element.update();
		assertEquals(1, bars(panel).size());
	}
	
	@Test
	public void aSharedSlotIsFilledAndAttachedAgainOnALaterPage() throws Exception {
		Widget shared = HostStub.waitFor(start, 651);
		assertNotNull(shared);
		assertTrue(HostStub.find(start, 630).isAncestorOf(shared));
		start.showPage(2);
		HostStub.waitFor(start, 202);
		// The same widget instance is reused on page 2, now inside 203.
		assertSame(shared, HostStub.waitFor(start, 651));
		assertTrue(HostStub.find(start, 203).isAncestorOf(shared));
	}
	
	@Test
	public void theTabStatesOfASlotAreReadyOnceThePageShows() throws Exception {
		// Waiting for the last tab, then all three tabs must be ready.
		HostStub.waitFor(start, 663);
		for (int ref = 661; ref<=663; ref++) assertTrue(HostStub.find(start, ref).element.ready);
	}
	
}
