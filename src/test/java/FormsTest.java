/*
 * Drives the sample site's form page, page 3, through mouse and key events that HostStub sends on
 * the event thread. Each test then reads back the element model: text, selection and the scrollbar
 * position. For submits it reads the host's list of shown documents instead. Setup adds a length
 * rule to the secret field 312 and a slot 12 handler to the colour list 316; the list and rule
 * tests depend on both. The Graphics helper paints a widget off-screen between key steps, just as
 * a screen would paint between events.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import core.Context;
import core.DisplayFlags;
import core.PropertyKeys;
import core.SampleSite;
import core.Scrollbar;
import core.SelectableTextField;
import core.SiteWriter;
import core.TextFieldBase;
import core.Widget;

public class FormsTest implements PropertyKeys {
	
	/**
	 * Empty key-code list, used when a keys call only types text.
	 */
	static final int[] NONE = {};
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private HostStub host;
	private Start start;
	
	/**
	 * The sample's form page, with a length rule on the secret field and a slot 12 handler on the
	 * colour list that hides the title.
	 */
	@Before
	public void openTheForm() throws Exception {
		SampleSite site = new SampleSite();
		site.startPage = 3;
		// The submit test shows what this rule accepts: an empty value and four characters pass,
		// one and five characters fail.
		site.element(312).set(validationKey, new DisplayFlags((byte) 2, false, false, false, true, true, false, 0, 0, 2, 4));
		// The step names element 301's own reference; the list test finds 301 hidden after a
		// selection in 316.
		site.element(316).set(handlersKey, new SiteWriter.Handler[] {new SiteWriter.Handler(12,
			new byte[][] {SiteWriter.step(0, 5, new Object[] {site.element(301).self, new Byte((byte) 1)})})});
		host = HostStub.of(site, folder.newFolder());
		start = host.launch();
		// Waits until the page's element 300 is built, so each test can find its widgets.
		HostStub.waitFor(start, 300);
	}
	
	@After
	public void closeWindow() {
		host.frame.dispose();
	}
	
	/**
	 * Presses at a point inside the widget and returns it, so keys can follow on the same widget.
	 */
	private Widget press(int ref, int x, int y, int modifiers) {
		Widget widget = HostStub.find(start, ref);
		HostStub.mouse(widget, MouseEvent.MOUSE_PRESSED, x, y, modifiers);
		return widget;
	}
	
	/**
	 * Reads the element's text property, so assertions check the model the keys changed.
	 */
	private String text(int ref) {
		return HostStub.find(start, ref).element.getString(textKey);
	}
	
	@Test
	public void aTextFieldTakesKeysAtTheCaret() throws Exception {
		// Trace: typing "Annx" and Backspace give "Ann". Two Lefts put the caret after "A", and
		// Shift+Right selects the first "n". Typing "i" replaces it, giving "Ain", and Delete
		// removes the "n" after the caret, leaving "Ai".
		Widget name = press(311, 5, 5, InputEvent.BUTTON1_MASK);
		HostStub.keys(name, "Annx", 0, new int[] {KeyEvent.VK_BACK_SPACE, KeyEvent.VK_LEFT, KeyEvent.VK_LEFT});
		HostStub.keys(name, "", InputEvent.SHIFT_MASK, new int[] {KeyEvent.VK_RIGHT});
		HostStub.keys(name, "i", 0, new int[] {KeyEvent.VK_DELETE});
		assertEquals("Ai", text(311));
		HostStub.mouse(name, MouseEvent.MOUSE_PRESSED, 4, 5, InputEvent.BUTTON1_MASK);
		// A drag from x 4 to 190 selects the whole text, so the typed "Z" replaces it.
		HostStub.mouse(name, MouseEvent.MOUSE_DRAGGED, 190, 5, InputEvent.BUTTON1_MASK);
		HostStub.keys(name, "Z", 0, NONE);
		assertEquals("Z", text(311));
		HostStub.keys(name, "", InputEvent.CTRL_MASK, new int[] {KeyEvent.VK_A});
		HostStub.keys(name, "Maximilian Alexander Long", 0, NONE);
		// "Maximilian Alexander" has 20 characters, so the field keeps the first 20 of the typed
		// name.
		assertEquals("Maximilian Alexander", text(311));
		Widget secret = press(312, 5, 5, InputEvent.BUTTON1_MASK);
		HostStub.keys(secret, "pw", 0, NONE);
		// The model holds "pw" while the display shows one asterisk per character.
		assertEquals("**", ((SelectableTextField) secret).getDisplayText());
	}
	
	@Test
	public void aTextAreaWrapsSelectsAndScrollsWithTheCaret() throws Exception {
		Widget comment = press(315, 5, 5, InputEvent.BUTTON1_MASK);
		Graphics graphics = new Graphics();
		HostStub.keys(comment, "ab", 0, new int[] {KeyEvent.VK_ENTER});
		// Trace on "ab\ncd": Shift+Left moves the caret to index 4. Shift+Up then takes it to row
		// 0, column 1, so "b\ncd" is selected. The "X" typed next replaces it, leaving "aX".
		HostStub.keys(comment, "cd", InputEvent.SHIFT_MASK, new int[] {KeyEvent.VK_LEFT, KeyEvent.VK_UP});
		graphics.paint(comment);
		HostStub.keys(comment, "X", 0, NONE);
		assertEquals("aX", text(315));
		graphics.paint(comment);
		Scrollbar bar = (Scrollbar) comment.getComponent(1);
		HostStub.keys(comment, "one two three four five six seven eight nine ten eleven twelve", 0, NONE);
		// The long line wraps without scrolling; only the Enters below push the bar down, and six
		// Ups bring it back to 2 or less.
		assertEquals(0, bar.getPosition());
		for (int i = 0; i<5; i++) HostStub.keys(comment, "", 0, new int[] {KeyEvent.VK_ENTER});
		assertTrue(bar.getPosition()>=4);
		HostStub.keys(comment, "", 0, new int[] {KeyEvent.VK_UP, KeyEvent.VK_UP, KeyEvent.VK_UP, KeyEvent.VK_UP, KeyEvent.VK_UP, KeyEvent.VK_UP});
		assertTrue(bar.getPosition()<=2);
	}
	
	@Test
	public void anArrowOfTheTextAreasBarMovesTheViewAndTheCaretFollows() throws Exception {
		Widget comment = press(315, 5, 5, InputEvent.BUTTON1_MASK);
		for (int i = 1; i<=6; i++) HostStub.keys(comment, ""+i, 0, new int[] {KeyEvent.VK_ENTER});
		Scrollbar bar = (Scrollbar) comment.getComponent(1);
		// Seven rows, six numbered and one empty, leave the bar at 3.
		assertEquals(3, bar.getPosition());
		// A press near the top of the bar moves the view up one row, to 2. The caret, which was on
		// the last row, moves up into the view, so the "X" lands at the start of the "6" row.
		HostStub.mouse(bar, MouseEvent.MOUSE_PRESSED, 8, 5, InputEvent.BUTTON1_MASK);
		HostStub.keys(comment, "X", 0, NONE);
		assertEquals(2, bar.getPosition());
		assertEquals("1\n2\n3\n4\n5\nX6\n", text(315));
	}
	
	@Test
	public void theTextAreasCaretStopsAtColumn0AfterAHardBreak() throws Exception {
		Widget comment = press(315, 5, 5, InputEvent.BUTTON1_MASK);
		HostStub.keys(comment, "ab", 0, new int[] {KeyEvent.VK_ENTER});
		HostStub.keys(comment, "cd", 0, new int[] {KeyEvent.VK_ENTER});
		// On "ab\ncd\nef", two Ups put the caret at the end of "ab", and Right crosses the break
		// to column 0 of the next row, where "_" is typed.
		HostStub.keys(comment, "ef", 0, new int[] {KeyEvent.VK_UP, KeyEvent.VK_UP, KeyEvent.VK_RIGHT});
		// Down and Left leave the caret at column 0 of the "ef" row, and Backspace removes the
		// break before it, giving "ab\n_cdef".
		HostStub.keys(comment, "_", 0, new int[] {KeyEvent.VK_DOWN, KeyEvent.VK_LEFT, KeyEvent.VK_BACK_SPACE});
		assertEquals("ab\n_cdef", text(315));
	}
	
	@Test
	public void aListsBarLeavesTheTextAreasSelectionToItsKeys() throws Exception {
		Widget comment = press(315, 5, 5, InputEvent.BUTTON1_MASK);
		HostStub.keys(comment, "ab", 0, new int[] {KeyEvent.VK_ENTER});
		HostStub.keys(comment, "cd", 0, new int[] {KeyEvent.VK_UP});
		// A press on the colour list's first child, at y 50.
		HostStub.mouse(HostStub.find(start, 316).getComponent(0), MouseEvent.MOUSE_PRESSED, 8, 50, InputEvent.BUTTON1_MASK);
		// Shift+Down must start from the caret the Up left after "ab", so "\ncd" is selected and
		// replaced by "X"; the list's bar press must not have touched it.
		HostStub.keys(comment, "", InputEvent.SHIFT_MASK, new int[] {KeyEvent.VK_DOWN});
		new Graphics().paint(comment);
		HostStub.keys(comment, "X", 0, NONE);
		assertEquals("abX", text(315));
	}
	
	@Test
	public void aSpaceThatOverflowsARowKeepsTheTypedOrder() throws Exception {
		Widget comment = press(315, 5, 5, InputEvent.BUTTON1_MASK);
		String row = "";
		while (comment.getFontMetrics(comment.element.getFont()).stringWidth(row+" ")<=((TextFieldBase) comment).textArea.width) row += "i";
		HostStub.keys(comment, row+" abc", 0, NONE);
		HostStub.keys(comment, "d", 0, NONE);
		assertEquals(row+" abcd", text(315));
	}
	
	/**
	 * Types the text, a break and "xy", then moves up and right twice and extends the selection
	 * one row down. With "abcdef" that selects "ef\nxy" from index 4 to the end.
	 */
	private void selectOverRows(Widget comment, String text) {
		HostStub.keys(comment, text, 0, new int[] {KeyEvent.VK_ENTER});
		HostStub.keys(comment, "xy", 0, new int[] {KeyEvent.VK_UP, KeyEvent.VK_RIGHT, KeyEvent.VK_RIGHT});
		HostStub.keys(comment, "", InputEvent.SHIFT_MASK, new int[] {KeyEvent.VK_DOWN});
		new Graphics().paint(comment);
	}
	
	@Test
	public void aSelectionOverRowsIsReplacedAtItsStart() throws Exception {
		Widget comment = press(315, 5, 5, InputEvent.BUTTON1_MASK);
		selectOverRows(comment, "abcdef");
		// "Z" replaces the selection at its start, index 4, giving "abcdZ", and "W" follows it.
		HostStub.keys(comment, "Z", 0, NONE);
		new Graphics().paint(comment);
		HostStub.keys(comment, "W", 0, NONE);
		assertEquals("abcdZW", text(315));
		selectOverRows(comment, "");
		// On "abcdZW\nxy", the same moves select "ZW\nxy", and this Enter replaces it with a
		// break, so "W" lands on the new row.
		HostStub.keys(comment, "", 0, new int[] {KeyEvent.VK_ENTER});
		new Graphics().paint(comment);
		HostStub.keys(comment, "W", 0, NONE);
		assertEquals("abcd\nW", text(315));
		HostStub.mouse(comment, MouseEvent.MOUSE_PRESSED, 4, 5, InputEvent.BUTTON1_MASK);
		// Dragging across the first row selects "abcd", so "Q" replaces only that row.
		HostStub.mouse(comment, MouseEvent.MOUSE_DRAGGED, 190, 5, InputEvent.BUTTON1_MASK);
		new Graphics().paint(comment);
		HostStub.keys(comment, "Q", 0, NONE);
		assertEquals("Q\nW", text(315));
	}
	
	@Test
	public void aResetDropsTheSelectionSoDeleteDeletes() throws Exception {
		Widget age = press(313, 5, 5, InputEvent.BUTTON1_MASK);
		// Ctrl+A selects the typed "12" just before the reset.
		HostStub.keys(age, "12", InputEvent.CTRL_MASK, new int[] {KeyEvent.VK_A});
		press(323, 5, 5, InputEvent.BUTTON1_MASK);
		fill(313, "30");
		HostStub.keys(age, "", 0, new int[] {KeyEvent.VK_DELETE});
		// The reset at 323 clears that selection, so Delete removes only the "3" of "30". Had the
		// selection survived the reset, Delete would have emptied the field.
		assertEquals("0", text(313));
	}
	
	static class Graphics {
		/**
		 * 400 by 200 RGB image that paint draws into; the pixels are never read.
		 */
		BufferedImage image = new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB);
		
		void paint(Widget widget) {
			widget.paintContent(image.getGraphics());
		}
	}
	
	@Test
	public void listsSelectAndTellTheirSlot12() throws Exception {
		Widget colours = press(316, 10, 5, InputEvent.BUTTON1_MASK);
		// The first press selects the first row, and the list sits in a container other than the
		// applet.
		assertFalse(start==colours.getParent());
		// A Ctrl press on the second row adds it to the selection; the plain press below leaves
		// only that row selected.
		press(316, 10, 25, InputEvent.BUTTON1_MASK | InputEvent.CTRL_MASK);
		boolean[] selected = colours.element.getSelection(choicesKey).selected;
		assertTrue(selected[0] && selected[1] && !selected[2]);
		press(316, 10, 25, InputEvent.BUTTON1_MASK);
		assertTrue(!selected[0] && selected[1]);
		// Gives the slot 12 handler time to hide element 301.
		Thread.sleep(300);
		assertFalse(HostStub.find(start, 301).isVisible());
		Widget country = press(317, 10, 5, InputEvent.BUTTON1_MASK);
		// Tracks the country list's parent: the applet after the first press, another container
		// after choosing the third entry at y 70, and still another container after a further
		// press and a click in the name field.
		assertSame(start, country.getParent());
		press(317, 10, 70, InputEvent.BUTTON1_MASK);
		assertTrue(country.element.getSelection(choicesKey).selected[2]);
		assertFalse(start==country.getParent());
		press(317, 10, 5, InputEvent.BUTTON1_MASK);
		press(311, 5, 5, InputEvent.BUTTON1_MASK);
		assertFalse(start==country.getParent());
	}
	
	@Test
	public void radiosClearTheirNamesakesAndCheckBoxesToggle() throws Exception {
		press(318, 5, 5, InputEvent.BUTTON1_MASK);
		press(319, 5, 5, InputEvent.BUTTON1_MASK);
		// 318 and 319 are radios sharing a name, so selecting 319 clears 318; 320 toggles on each
		// press.
		assertFalse(HostStub.find(start, 318).element.getBoolean(selectedKey));
		assertTrue(HostStub.find(start, 319).element.getBoolean(selectedKey));
		press(320, 5, 5, InputEvent.BUTTON1_MASK);
		assertTrue(HostStub.find(start, 320).element.getBoolean(selectedKey));
		press(320, 5, 5, InputEvent.BUTTON1_MASK);
		assertFalse(HostStub.find(start, 320).element.getBoolean(selectedKey));
	}
	
	/**
	 * Sets the element's text directly, with no key events.
	 */
	private void fill(int ref, String text) {
		HostStub.find(start, ref).element.setString(textKey, text);
	}
	
	/**
	 * Fills the four ruled fields, secret last, presses submit 321, and reports whether the host
	 * was asked to show a new document.
	 */
	private boolean sends(String name, String age, String mail, String secret) {
		fill(311, name);
		fill(313, age);
		fill(314, mail);
		fill(312, secret);
		int before = host.shown.size();
		press(321, 5, 5, InputEvent.BUTTON1_MASK);
		return host.shown.size()>before;
	}
	
	@Test
	public void theRulesStopASubmitAndShowTheirMessage() throws Exception {
		assertFalse(sends("", "5", "a@b.cd", ""));
		// Element 331 is the rule message: shown after a failed submit and hidden after one that
		// passes.
		assertTrue(HostStub.find(start, 331).isVisible());
		assertTrue(sends("A", "", "", ""));
		assertFalse(HostStub.find(start, 331).isVisible());
		assertFalse(sends("A", "0", "", ""));
		assertFalse(sends("A", "121", "", ""));
		assertFalse(sends("A", "x", "", ""));
		// Age must be a number; 0, 121 and "x" fail, while 120 and an empty age pass.
		assertTrue(sends("A", "120", "", ""));
		// Mail must have something before and after "@" and no space; an empty mail passes.
		assertFalse(sends("A", "1", "a@.cd", ""));
		assertFalse(sends("A", "1", "a b@c.d", ""));
		assertFalse(sends("A", "1", "abc.d", ""));
		assertTrue(sends("A", "1", "a@c.d", ""));
		assertFalse(sends("A", "1", "", "x"));
		assertFalse(sends("A", "1", "", "xxxxx"));
		assertTrue(sends("A", "1", "", "xxxx"));
	}
	
	@Test
	public void aSubmitSendsEveryFieldAndAResetRestoresThem() throws Exception {
		fill(315, "Hi");
		press(316, 10, 5, InputEvent.BUTTON1_MASK);
		press(319, 5, 5, InputEvent.BUTTON1_MASK);
		press(320, 5, 5, InputEvent.BUTTON1_MASK);
		assertTrue(sends("Ann & Bo", "30", "ann@site.test", "pw"));
		// The query lists fields in page order, not the order they were filled, with the "&" and
		// "@" escaped.
		String query = "?name=Ann+%26+Bo&secret=pw&age=30&mail=ann%40site.test&comment=Hi&colours=Red&size=L&news=On";
		assertTrue(host.shown.contains(host.codeBase+"scripts/310.php"+query+" _blank"));
		press(322, 5, 5, InputEvent.BUTTON1_MASK);
		// Button 322 sends the same query to another script and window.
		assertTrue(host.shown.contains(host.codeBase+"scripts/list.php"+query+" result"));
		press(323, 5, 5, InputEvent.BUTTON1_MASK);
		assertEquals("", text(311));
		assertFalse(HostStub.find(start, 319).element.getBoolean(selectedKey));
		assertFalse(HostStub.find(start, 316).element.getSelection(choicesKey).hasSelection());
	}
	
}
