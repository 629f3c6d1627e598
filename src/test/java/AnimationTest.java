/*
 * Exercises the handler sequences of the sample site's page 5 on element 510, the box. Setup swaps
 * in the box's handlers and launches the applet through HostStub. Each test starts one handler
 * slot on its own thread, then checks the element's properties, bounds and visibility, or the
 * shared Context state. Context holds statics, so every run depends on HostStub.launch resetting
 * them and on the window being disposed afterwards.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import core.Context;
import core.Element;
import core.PropertyKeys;
import core.SampleSite;
import core.SiteWriter;
import core.Widget;

/**
 * The sample's animation page; the box gets test handlers on slots 4 to 8.
 */
public class AnimationTest implements PropertyKeys {
	
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private HostStub host;
	private Start start;
	private Widget box;
	
	@Before
	public void openTheAnimationPage() throws Exception {
		SampleSite site = new SampleSite();
		site.startPage = 5;
		// The same reference goes into the steps of slots 4 to 7, whose results the tests then
		// read back from the box itself.
		SiteWriter.Ref self = new SiteWriter.Ref(0, 0, 0, -1);
		SiteWriter.El el = site.element(510);
		SiteWriter.Handler[] handlers = (SiteWriter.Handler[]) el.get(handlersKey);
		// The two handlers the sample wrote first are kept, and the new array adds handlers for
		// slots 3 to 8.
		el.set(handlersKey, new SiteWriter.Handler[] {handlers[0], handlers[1],
			SampleSite.handler(3, new Object[][] {{5, new SiteWriter.Ref(1, -1, 5, 999), (byte) 1}}),
			SampleSite.handler(4, new Object[][] {{0, self, (byte) 5, new Integer[] {alphaKey, 2, 0}, 300,
				new Integer[] {backgroundKey, 1, 5}, 300, new Integer[] {backgroundKey, 2, 6}, 300,
				new Integer[] {xKey, 0, 3}, 50, new Integer[] {widthKey, 1, 0}, 10}}),
			SampleSite.handler(5, new Object[][] {{0, self, (byte) 1, new Integer[] {alphaKey, 1, 0}, 128}}),
			SampleSite.handler(6, new Object[][] {{0, self, (byte) 1, new Integer[] {widthKey, 1, 0}, 1}, {3, 2, (byte) 0, 1}}),
			SampleSite.handler(7, new Object[][] {{0, self, (byte) 1, new Integer[] {heightKey, 1, 0}, 1}, {3, 1, (byte) 1, -5}}),
			SampleSite.handler(8, new Object[][] {{2, 50}, {3, 0, (byte) 0, 1}})});
		// Every change to the site has to come before this call, since it writes the site into the
		// folder the applet loads from.
		host = HostStub.of(site, folder.newFolder());
		start = host.launch();
		box = HostStub.waitFor(start, 510);
	}
	
	@After
	public void closeWindow() {
		host.frame.dispose();
	}
	
	/**
	 * The join waits at most five seconds, so a handler still running after that lets the test go
	 * on to its assertions early.
	 */
	private static void run(Widget widget, int slot) throws InterruptedException {
		widget.element.listener.startThreadFor(slot).join(5000);
	}
	
	@Test
	public void propertyChangesClampAlphaCapColoursAndPlaceTheElement() throws Exception {
		// The starting red, 0x20+120, differs from the 255 asserted after slot 4, so that
		// assertion sees a change.
		assertEquals(0x20+120, box.element.getColor(backgroundKey).getRed());
		run(box, 4);
		Element e = box.element;
		assertEquals(0, e.getInt(alphaKey));
		assertFalse(box.dirty);
		assertEquals(255, e.getColor(backgroundKey).getRed());
		assertEquals(0, e.getColor(backgroundKey).getGreen());
		// Taking the resting bounds 40, 80, 120, 80 that the move test asserts, slot 4 leaves x at
		// 50 and width at 130, ten more than at rest.
		assertEquals(new Rectangle(50, 80, 130, 80), box.getBounds());
		run(box, 5);
		assertEquals(128, e.getInt(alphaKey));
		// Alpha back at 128 leaves the box dirty and cached, while alpha 0 after slot 4 left it
		// not dirty.
		assertTrue(box.dirty && box.useCache);
	}
	
	@Test
	public void aMoveGoesOutAndBackToTheSavedBounds() throws Exception {
		Thread thread = box.element.listener.startThreadFor(2);
		// Starts from the resting x of 40 and keeps the largest x seen, sampled every 20 ms while
		// the thread lives.
		int furthest = 40;
		while (thread.isAlive()) {
			furthest = Math.max(furthest, box.getX());
			Thread.sleep(20);
		}
		assertTrue(furthest>=200);
		assertEquals(new Rectangle(40, 80, 120, 80), box.getBounds());
		assertEquals(255, box.element.getInt(alphaKey));
	}
	
	@Test
	public void jumpsRepeatTheirCountAndRelativeJumpsGoBackToTheFirstStepAtMost() throws Exception {
		run(box, 6);
		run(box, 7);
		// From the resting 120 by 80, one run each of slots 6 and 7 gives width 123 and height 82.
		// A second run of slot 6 adds three more, reaching 126, so the count starts over on each
		// run.
		assertEquals(123, box.element.getInt(widthKey));
		assertEquals(82, box.element.getInt(heightKey));
		run(box, 6);
		assertEquals(126, box.element.getInt(widthKey));
	}
	
	@Test
	public void actionsSelectAndClearAndTheSequencerEnds() throws Exception {
		Element list = HostStub.find(start, 520).element;
		// Slot 2 of element 503 selects the first choice of list 520, and slot 2 of 502 clears it.
		run(HostStub.find(start, 503), 2);
		assertTrue(list.getSelection(choicesKey).selected[0]);
		run(HostStub.find(start, 502), 2);
		assertFalse(list.getSelection(choicesKey).hasSelection());
		// Once slot 3 has run, Context.activeSequencers must be empty.
		run(box, 3);
		assertTrue(Context.activeSequencers.isEmpty());
	}
	
	@Test
	public void showHideToggleAndGoToAPage() throws Exception {
		Widget toggle = HostStub.find(start, 504);
		// The same slot 2 of element 504 hides the box on its first run and shows it again on the
		// second.
		run(toggle, 2);
		assertFalse(box.isVisible());
		run(toggle, 2);
		assertTrue(box.isVisible());
		run(HostStub.find(start, 505), 2);
		// waitFor returns null only after five seconds without element 101, so a page change that
		// never happens fails here.
		assertTrue(HostStub.waitFor(start, 101)!=null);
	}
	
	@Test
	public void aPageChangeStopsThePagesSequencers() throws Exception {
		// Slot 8 keeps running on its own: it must still be alive after 200 ms and end within two
		// seconds of showPage(1).
		Thread loop = box.element.listener.startThreadFor(8);
		Thread.sleep(200);
		assertTrue(loop.isAlive());
		start.showPage(1);
		loop.join(2000);
		assertFalse(loop.isAlive());
	}
	
}
