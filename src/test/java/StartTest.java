/*
 * Tests that launch the applet through a HostStub host and check what it builds. One test gives
 * the host only an http code base and checks that no components appear and that painting puts dark
 * text on white. The other tests write the sample site into a temporary folder, then check the
 * start page's widget bounds and which script pages the host is asked to show. Each test stores
 * its host in the field so closeWindow can dispose that host's frame afterwards.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import core.SampleSite;
import core.Widget;

public class StartTest {
	
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private HostStub host;
	
	@After
	public void closeWindow() {
		// Disposes only if the test got as far as a host with a frame, so a test that fails early
		// does not throw again here.
		if (host!=null && host.frame!=null) host.frame.dispose();
	}
	
	/**
	 * Starts the applet on the sample site, written anew, and waits for its start page.
	 */
	static Start startSample(HostStub host) throws Exception {
		Start start = host.launch();
		waitFor(start, 1);
		return start;
	}
	
	static void waitFor(Container container, int components) throws InterruptedException {
		// Polls every 50 ms for at most 100 rounds, about five seconds, then always sleeps 200 ms
		// more; a timeout is not reported here but by the caller's asserts.
		for (int i = 0; i<100 && container.getComponentCount()<components; i++) Thread.sleep(50);
		Thread.sleep(200);
	}
	
	HostStub sampleHost() throws Exception {
		// Assigning the field as well as returning it lets closeWindow find this host.
		return host = HostStub.of(new SampleSite(), folder.newFolder());
	}
	
	@Test
	public void anHttpCodeBaseWithoutTidBuildsNothingAndPaintsTheDemoNotice() throws Exception {
		host = new HostStub("http://site.test/published/");
		Start start = host.launch();
		assertEquals(0, start.getComponentCount());
		assertTrue(host.shown.isEmpty());
		BufferedImage image = new BufferedImage(400, 30, BufferedImage.TYPE_INT_RGB);
		start.paint(image.getGraphics());
		// The alpha byte is masked off, so the bottom-right pixel must be pure white while some
		// pixel in rows 5 to 24 must be pure black.
		assertEquals(0xffffff, image.getRGB(399, 29) & 0xffffff);
		boolean text = false;
		for (int x = 0; x<400; x++)
			for (int y = 5; y<25; y++)
				text |= (image.getRGB(x, y) & 0xffffff)==0;
		assertTrue(text);
	}
	
	@Test
	public void theStartPageShowsItsWidgetsAndAsksForItsSizePage() throws Exception {
		Start start = startSample(sampleHost());
		Widget root = (Widget) start.getComponent(0);
		assertEquals(new Rectangle(0, 0, 640, 480), root.getBounds());
		// The third entry of page 1's record is its El array of 11 elements, all children of
		// root1, so the root must hold 10 components.
		assertEquals(((Object[]) ((Object[]) new SampleSite().pages.elementAt(0))[2]).length-1, root.getComponentCount());
		Widget title = HostStub.find(root, 101);
		assertEquals(new Rectangle(20, 20, 600, 30), title.getBounds());
		assertEquals(new Rectangle(20, 70, 300, 24), HostStub.find(root, 102).getBounds());
		assertEquals("Welcome to the sample site", title.element.getString(core.PropertyKeys.textKey));
		// Each shown entry is a URL, a space and a target name.
		assertTrue(host.shown.contains(host.codeBase+"scripts/1_size.html his"));
	}
	
	@Test
	public void externalOffAsksForNoSizePage() throws Exception {
		HostStub host = sampleHost();
		host.params.put("EXTERNAL", "OFF");
		startSample(host);
		// With EXTERNAL set to OFF the host is sent page 1's open script, and the loop checks that
		// no entry names a size page.
		assertTrue(host.shown.contains(host.codeBase+"scripts/open_1_0.htm 1_0"));
		for (int i = 0; i<host.shown.size(); i++)
			assertTrue(host.shown.elementAt(i).toString().indexOf("_size.html")<0);
	}
	
}
