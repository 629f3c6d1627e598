package core;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * SelectableTextField implements text selection.
 */
public class SelectableTextField extends TextFieldBase {

    /**
     * The current selection.
     */
    private String selectedText;

    /**
     * The insets of the field, indexed top, left, bottom, right.
     */
    private int[] insets;

    /**
     * The number of pixels of the text to hide to the left.
     */
    private int scrollX;

    /**
     * The on-screen positions of the caret.
     */
    private int caretX;

    /**
     * The baseline for the text.
     */
    private int baseline;

    /**
     * delta x.
     */
    private int delta;

    /**
     * The cursor position within the text field.
     * Equals the array index for charAt() in the current text.
     */
    private int caretPos;

    /**
     * The end of the selection first.
     * Set to the caret position if there is no selection.
     */
    private int selStart;

    /**
     * The end of the selection last.
     * Set to the caret position if there is no selection.
     */
    private int selEnd;

    /**
     * The anchor position while dragging.
     * Set to the caret position if there is no selection.
     */
    private int anchor;

    /**
     * Constructor.
     * @param e the text
     */
    public SelectableTextField(final Element e) {
        super(e);
        selectedText = ""; //$NON-NLS-1$
        onPropertyChanged(e.getAttributes());
    }
    
    /**
     * Refresh colors.
     * @param attr the attributes
     */
    public void onPropertyChanged(Object attr) {
        // Only the caret colour key triggers a refresh.
        if (attr.equals(Keys.CARET_COLOR)) {
            caret.setBackground(context.getColor(Keys.CARET_COLOR));
        }
    }

    /**
     * Returns the text to display (either the text of a * if the password flag is set).
     * @return the displayed text
     */
    public String getDisplayText() {
        String text = context.getString(Keys.TEXT);
        if (context.getFlag(Keys.PASSWORD)) {
            // The masked string keeps the text's length, so caret and selection indices apply to
            // both the real and the displayed text.
            int len = text.length();
            text = ""; //$NON-NLS-1$
            for (int i = 0; i < len; i++) {
                text += "*"; //$NON-NLS-1$
            }
        }
        return text;
    }

    /**
     * Create the text layout.
     * @param bounds the bounding rectangle
     */
    public void layoutAll(final Rectangle bounds) {
        
        insets = context.getInsets();
        metrics = getFontMetrics(context.getFont());
        // Preferred height is the vertical insets plus one font line, plus 2 px for the 1 px top
        // and bottom margins of textBounds.
        context.set(Keys.PREFERRED_HEIGHT, insets[0] + insets[2]
                + metrics.getHeight() + 2);

        // The text area is inset 2 px on the left and right and 1 px on the top and bottom inside
        // the field insets.
        textBounds = new Rectangle(insets[1] + 2, insets[0] + 1,
                bounds.width - insets[1] - insets[3] - 4,
                context.getSize().height - insets[0] - insets[2] - 2);
        
        // The baseline is measured from textBounds.y.
        baseline = metrics.getHeight() - metrics.getMaxDescent() - 1;
        
        // Once the whole text fits, any leftover scroll offset is dropped.
        if (metrics.stringWidth(getDisplayText()) < textBounds.width && scrollX != 0) {
            scrollX = 0;
        }
    }

    /**
     * Paint the text field.
     * @param g the graphics object for painting
     */
    public void paintText(final Graphics g) {

        // Determines the caret position.
        caretX = metrics.stringWidth(getDisplayText().substring(0, caretPos)) - scrollX
                 + textBounds.x;

        // Adjusts the caret position relative to the text boundaries.
        delta = textBounds.x + textBounds.width - caretX;
        // When the caret lies past the right edge, scroll by the overshoot and pull the caret back
        // onto the edge. For example, with textBounds.x 4, width 100 and a prefix width of 130 at
        // scrollX 0, caretX is 134 and delta is -30, so scrollX becomes 30 and caretX becomes 104.
        if (delta < 0) {
            scrollX -= delta;
            caretX += delta;
        }
        delta = caretX - textBounds.x;
        // When the caret lies left of the text box, reduce scrollX by the shortfall so the caret
        // lands on textBounds.x.
        if (delta < 0) {
            scrollX += delta;
            caretX -= delta;
        }
        if (getDisplayText().length() > 0) {

            g.setFont(context.getFont());
            // An empty selectedText, not the selStart/selEnd values, marks that there is no
            // selection.
            if (selectedText.length() != 0) {

                // draw text a character at a time so as to be able to color the selection area
                for (int i = 0; i < getDisplayText().length(); i++) {
                    String ch = getDisplayText().substring(i, i + 1);
                    int x = metrics.stringWidth(getDisplayText().substring(0, i)) + textBounds.x
                            - scrollX;
                    if (i >= selStart && i < selEnd) {
                        // For the selected character at the caret, the fill starts one pixel to
                        // the right. This leaves the one-pixel caret column at caretX unfilled.
                        int dx = caretPos == i ? 1 : 0;
                        // Highlight selected part of text.
                        g.setColor(context.getColor(Keys.SELECTION_BACKGROUND));
                        g.fillRect(x + dx, textBounds.y + 1, metrics.stringWidth(ch) - dx,
                                textBounds.height - 2);
                        g.setColor(context.getColor(Keys.SELECTION_FOREGROUND));
                    } else {
                        g.setColor(context.getColor(Keys.TEXT_COLOR));
                    }
                    g.drawString(ch, x, textBounds.y + baseline);
                }
            } else {
                g.setColor(context.getColor(Keys.TEXT_COLOR));
                // Draw text at offset.
                g.drawString(getDisplayText(), textBounds.x - scrollX, textBounds.y + baseline);
            }
        }

        // Draw the caret.
        caret.setBounds(caretX, textBounds.y + 1, 1, textBounds.height - 2);
    }

    /**
     * Inserts text at the caret position.
     * @param text the text to insert
     */
    public void insertText(String text) {
        String current = context.getString(Keys.TEXT);
        if (selectedText.length() > 0) {
            int index = caretPos;
            // With the caret at either end of the selection, it ends up just after the inserted
            // text.
            if (caretPos == selEnd) {
                index = selStart;
            }
            context.set(Keys.TEXT, current.substring(0, selStart) + text
                    + current.substring(selEnd, current.length()));
            caretPos = index + text.length();
            context.redraw();
        } else {
            // Without a selection, insertion only proceeds while the current text is shorter than
            // MAX_LENGTH, and inserts only as much of the text as fits.
            if (current.length() < context.getInt(Keys.MAX_LENGTH)) {
                text = text.substring(0, Math.min(text.length(), context.getInt(Keys.MAX_LENGTH) - current.length()));
                context.set(Keys.TEXT, current.substring(0, caretPos) + text
                            + current.substring(caretPos, current.length()));
                caretPos += text.length();
                context.redraw();
            }
        }
        // This runs even when nothing was inserted, so the anchor always follows the caret
        // afterwards.
        markAnchor();
    }

    /**
     * Handles a getting the GUI focus.
     */
    public void onFocusGained() {
    }

    /**
     * Back space key.
     */
    public void backspace() {
        if (selectedText.length() > 0) {
            insertText(""); // delete selection //$NON-NLS-1$
            return;
        }

        // This does nothing at the start of the text, including when the text is empty.
        if (caretPos > 0) {
            String current = context.getString(Keys.TEXT);
            context.set(Keys.TEXT, current.substring(0, caretPos - 1)
                        + current.substring(caretPos, current.length()));
            caretPos--;
            markAnchor();
            context.redraw();
        }
    }

    /**
     * Delete or suppr key.
     */
    public void deleteForward() {
        String current = context.getString(Keys.TEXT);
        if (selectedText.length() > 0) {
            insertText(""); // delete selection //$NON-NLS-1$
            return;
        }

        // The caret stays in place, because the removed character is the one after it.
        if (caretPos < current.length()) {
            context.set(Keys.TEXT, current.substring(0, caretPos)
                    + current.substring(caretPos + 1, current.length()));
            markAnchor();
            context.redraw();
        }
    }

    /**
     * Extends the selection to the given position.
     * @param px the target position, in pixels
     * @param py the target position, in pixels
     */
    public void dragSelection(final int px, final int py) {
        caretPos = indexAt(px);
        updateSelection();
        context.redraw();
    }

    /**
     * Updates the selection indexes selStart and selEnd after the
     * caretPos has changed.
     */
    private void updateSelection() {
        // The caret may be either end of the selection. The swap below keeps selStart <= selEnd,
        // and selEnd is exclusive.
        selStart = caretPos;
        selEnd = anchor;
        if (selStart == selEnd) {
            selectedText = ""; //$NON-NLS-1$
        } else {
            if (selStart > selEnd) {
                int n = selStart;
                selStart = selEnd;
                selEnd = n;
            }
            selectedText = context.getString(Keys.TEXT).substring(selStart, selEnd);
        }
        context.redraw();
    }

    /**
     * Selects the entire text.
     */
    public void selectAll() {
        anchor = 0;
        caretPos = context.getString(Keys.TEXT).length();
        updateSelection();
        context.redraw();
    }

    /**
     * Extends the selection one character to the right.
     */
    public void selectRight() {
        String current = context.getString(Keys.TEXT);
        if (caretPos < current.length()) {
            caretPos++;
        }
        updateSelection();
        context.redraw();
    }

    /**
     * Extends the selection one character to the left.
     */
    public void selectLeft() {
        if (caretPos > 0) {
            caretPos--;
        }
        updateSelection();
        context.redraw();
    }

    /**
     * Handles a key release.
     */
    public void onKeyRelease() {
    }

    /**
     * Handles a click.
     */
    public void onClick() {
    }

    /**
     * Returns the string index that corresponds to a given position.
     * @param px a position, in pixels
     * @return a string index
     */
    private int indexAt(final int px) {
        // This converts the screen x into an offset within the unscrolled text.
        int pos = px + scrollX - textBounds.x;
        // Clicks beyond the end of the text put the caret after the last character.
        if (pos > metrics.stringWidth(getDisplayText())) {
            return getDisplayText().length();
        }
        int left = 0;
        int right = 0;
        for (int i = 0; i < getDisplayText().length(); i++) {
            left = metrics.stringWidth(getDisplayText().substring(0, i));
            right = metrics.stringWidth(getDisplayText().substring(0, i + 1));
            if (left <= pos && right >= pos) {
                // The index snaps to the nearer character boundary. With left 10 and right 18, pos
                // 13 gives i and pos 15 gives i + 1.
                if (pos - left <= right - pos) {
                    return i;
                }
                return i + 1;
            }
        }
        // This is reached only when pos is left of the text start, or when the text is empty, so
        // the caret goes to index 0.
        return 0;
    }

    /**
     * LEFT_CLICK handling.
     * @param px the on-screen mouse position
     * @param py the on-screen mouse position.
     */
    public void setCaretAt(final int px, final int py) {
        caretPos = indexAt(px);
        markAnchor();
        context.redraw();
    }

    /**
     * Move caret right.
     */
    public void moveRight() {
        String current = context.getString(Keys.TEXT);
        if (caretPos < current.length()) {
            caretPos++;
        }
        markAnchor();
        context.redraw();
    }

    /**
     * Move caret left.
     */
    public void moveLeft() {
        if (caretPos > 0) {
            caretPos--;
        }
        markAnchor();
        context.redraw();
    }

    /**
     * Handles losing the GUI focus.
     */
    public void onFocusLost() {
    }

    /**
     * Method when the mouse has been released.
     */
    public void onMouseRelease() {
    }

    /**
     * Method when the mouse enters the text element.
     */
    public void onMouseEnter() {
    }

    /**
     * Method when the mouse exits the text element.
     */
    public void onMouseExit() {
    }

    /**
     * Action performed when removing the component from the display hierarchy.
     */
    public void onHide() {
    }

    /**
     * Tests if a character in the text field is selected by the user.
     * @param p a character position on screen
     * @return true if the character is selected
     */
    public boolean containsSelection(final Point p) {
        if (selectedText.length() == 0) {
            return false;
        }

        int index = indexAt(p.x);
        // selEnd is exclusive, so an index equal to selEnd is outside the selection.
        if (index >= selStart && index < selEnd) {
            return true;
        }
        return false;
    }

    /**
     * Deselects the selected text.
     */
    public void markAnchor() {
        // Moving the anchor to the caret makes the next selection extension start from the caret.
        // selStart and selEnd are left unchanged.
        anchor = caretPos;
        selectedText = ""; //$NON-NLS-1$
        repaint();
    }

    /**
     * Resets the scroll, caret and selection state.
     */
    public void reset() {
        scrollX = 0;
        caretX = 0;
        delta = 0;
        caretPos = 0;

        selStart = 0;
        selEnd = 0;
        anchor = 0;
        markAnchor();
    }
}
