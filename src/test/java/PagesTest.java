/*
 * Checks page switching, links, text images, media and the about menu on the sample site, page 1
 * unless a test changes it. Each test launches its own site through HostStub and reads back
 * Context state, the widget tree and the documents the host was asked to show.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import core.Context;
import core.PropertyKeys;
import core.SampleSite;
import core.SiteWriter;
import core.Widget;

public class PagesTest {
	
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private HostStub host;
	private Start start;
	
	/**
	 * host stays null if a test fails before launching, so dispose only runs on a window that
	 * exists.
	 */
	@After
	public void closeWindow() {
		if (host!=null) host.frame.dispose();
	}
	
	private void startSample() throws Exception {
		host = HostStub.of(new SampleSite(), folder.newFolder());
		start = host.launch();
		HostStub.waitFor(start, 100);
	}
	
	/**
	 * Waits for the element before pressing, since pages build after launch.
	 */
	private void click(int ref, int modifiers) throws Exception {
		HostStub.mouse(HostStub.waitFor(start, ref), MouseEvent.MOUSE_PRESSED, 5, 5, modifiers);
	}
	
	/**
	 * Paths in the host's record are prefixed with the code base; the mail link is checked without
	 * one.
	 */
	private boolean shown(String url) {
		return host.shown.contains(host.codeBase+url);
	}
	
	@Test
	public void pageLinksSwapPagesAndOpenAndCloseTheirScripts() throws Exception {
		startSample();
		assertTrue(shown("scripts/open_2_1.htm 2_1"));
		click(102, InputEvent.BUTTON1_MASK);
		assertNotNull(HostStub.waitFor(start, 202));
		// Page 2 replaces page 1, leaving the applet a single child.
		assertEquals(1, start.getComponentCount());
		assertEquals(2, Context.currentPage);
		assertTrue(shown("scripts/2_size.html his"));
		assertTrue(shown("scripts/close_1_0.htm 1_0"));
		assertTrue(shown("scripts/open_2_0.htm 2_0"));
		// Holding the tree lock stops the page build at its first child, so Context.paused can be
		// seen true while it waits.
		synchronized (start.getTreeLock()) { //holds the build at its first child
			start.showPage(1);
			Thread.sleep(300);
			assertTrue(Context.paused);
		}
		assertNotNull(HostStub.waitFor(start, 102));
		assertTrue(shown("scripts/close_2_0.htm 2_0"));
		// Leaving page 2 closes only the script page 2 opened, 2_0.
		assertFalse(shown("scripts/close_2_1.htm 2_1"));
		// Page 99 is not shown: the applet stays on page 1.
		start.showPage(99);
		Thread.sleep(300);
		assertEquals(1, Context.currentPage);
		assertNotNull(HostStub.find(start, 102));
	}
	
	@Test
	public void otherLinksOpenAWindowAMailAndAnEventScript() throws Exception {
		startSample();
		click(103, InputEvent.BUTTON1_MASK);
		click(104, InputEvent.BUTTON1_MASK);
		click(105, InputEvent.BUTTON1_MASK);
		assertTrue(shown("scripts/news.html news"));
		assertTrue(host.shown.contains("mailto:info@site.test?subject=Hello&body=Hi"));
		assertTrue(shown("scripts/event.htm _blank"));
	}
	
	@Test
	public void aTextImagePaintsItselfUntilReadyThenItsImage() throws Exception {
		File dir = folder.newFolder("site");
		new SampleSite().write(dir);
		BufferedImage red = new BufferedImage(600, 30, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = red.getGraphics();
		g.setColor(Color.red);
		g.fillRect(0, 0, 600, 30);
		// The red image is written after the site, into the path the text image of element 101
		// loads.
		ImageIO.write(red, "jpg", new File(dir, "media/101.txtimg.jpg"));
		host = new HostStub(dir.toURI().toString());
		start = host.launch();
		Widget title = HostStub.waitFor(start, 101);
		// Polls up to 50 times, 50 ms apart, for the element to become ready.
		for (int i = 0; i<50 && !title.element.ready; i++) Thread.sleep(50);
		assertTrue(title.element.ready);
		assertTrue(isRed(paint(title)));
		// Clearing ready makes the widget paint itself again rather than the image.
		title.element.ready = false;
		assertFalse(isRed(paint(title)));
	}
	
	/**
	 * Paints into a 600 by 30 image and samples one pixel near its right end.
	 */
	private static int paint(Widget widget) {
		BufferedImage image = new BufferedImage(600, 30, BufferedImage.TYPE_INT_RGB);
		widget.paintContent(image.getGraphics());
		return image.getRGB(550, 25);
	}
	
	/**
	 * The loose limits leave room for JPEG's lossy colours.
	 */
	private static boolean isRed(int rgb) {
		Color c = new Color(rgb);
		return c.getRed()>200 && c.getGreen()<60 && c.getBlue()<60;
	}
	
	@Test
	public void linksAreFoundByPointAndShowAHand() throws Exception {
		startSample();
		Widget link = HostStub.waitFor(start, 102);
		HostStub.mouse(link, MouseEvent.MOUSE_MOVED, 10, 10, 0);
		assertEquals(Cursor.HAND_CURSOR, link.getCursor().getType());
		// A point 20 pixels lower is off the link, so the cursor is back to default.
		HostStub.mouse(link, MouseEvent.MOUSE_MOVED, 10, 30, 0);
		assertEquals(Cursor.DEFAULT_CURSOR, link.getCursor().getType());
	}
	
	@Test
	public void mediaLoadsThePictureBeforeItShows() throws Exception {
		startSample();
		Widget picture = HostStub.find(start, 106);
		assertNotNull(picture.element.canvas);
		// The picture's canvas exists and is 100 wide once the page shows.
		assertEquals(100, picture.element.canvas.getWidth(null));
	}
	
	@Test
	public void aRightClickShowsTheAboutMenuWhoseItemOpensTheEditorsSite() throws Exception {
		startSample();
		// The right button shows the about menu on the pressed element.
		click(101, InputEvent.BUTTON3_MASK);
		assertSame(HostStub.find(start, 101), Context.aboutMenu.getParent());
		Context.aboutMenu.infoItem.dispatchEvent(new ActionEvent(Context.aboutMenu.infoItem, ActionEvent.ACTION_PERFORMED, ""));
		assertTrue(host.shown.contains("http://www.demo-editor.example _blank"));
	}
	
	@Test
	public void theRootTakesItsClicksAndShowsTheAboutMenu() throws Exception {
		SampleSite site = new SampleSite();
		// Gives root 100 a slot 2 handler whose step sets the background; the test then waits up
		// to two seconds for red 0.
		site.element(100).set(PropertyKeys.handlersKey, new SiteWriter.Handler[] {SampleSite.handler(2, new Object[][] {
			{0, new SiteWriter.Ref(0, 0, 0, -1), (byte) 1, new Integer[] {PropertyKeys.backgroundKey, 0, 5}, 0}})});
		host = HostStub.of(site, folder.newFolder());
		start = host.launch();
		Widget root = HostStub.waitFor(start, 100);
		HostStub.mouse(root, MouseEvent.MOUSE_CLICKED, 300, 400, InputEvent.BUTTON1_MASK);
		for (int i = 0; i<40 && root.element.getColor(PropertyKeys.backgroundKey).getRed()!=0; i++) Thread.sleep(50);
		assertEquals(0, root.element.getColor(PropertyKeys.backgroundKey).getRed());
		HostStub.mouse(root, MouseEvent.MOUSE_PRESSED, 300, 400, InputEvent.BUTTON3_MASK);
		assertSame(root, Context.aboutMenu.getParent());
	}
	
}
