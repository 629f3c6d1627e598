/*
 * Multi-line, word-wrapping text editor with a vertical scroll bar, working on the element's VALUE
 * string. Edits rebuild VALUE as one flat string, and then reflowText splits it into the lines
 * vector, marks in lineBreaks which rows ended at a hard newline, and maps a flat character offset
 * back to a caret row and column. The caret and the anchor are row/column pairs. paintSelection
 * orders them into the selection range and rebuilds selectedText, and the editing methods act on
 * the range from that last paint. updateScrollBar keeps the bar's ratio and range in step with the
 * line count and moves either the view or the caret so the caret stays visible.
 */
package core;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

public class TextEditor extends TextFieldBase
{
	private Scrollbar scrollBar;
	/**
	 * The caret and anchor fields index into lines; the selection fields are recomputed by
	 * paintSelection as an ordered pair whose start is never after its end.
	 */
	private int caretColumn, caretRow, caretX, caretY, anchorRow, selectionStartColumn, 
		selectionStartRow, selectionEndColumn, selectionEndRow, anchorColumn;
	/**
	 * Rebuilt on each paintSelection; a non-empty value makes insert, newline, backspace and
	 * delete replace the selection instead of editing at the caret.
	 */
	private String selectedText = "";
	/**
	 * One String per display row; the '\n' characters of VALUE are not stored in any row.
	 */
	private Vector lines = new Vector();
	/**
	 * Parallel to lines: Integer 1 where the row ended at a '\n', and 0 for a soft wrap or the
	 * last row. getOffset adds this value to count the newline character.
	 */
	private Vector lineBreaks = new Vector();

	public TextEditor(Element parent)
	{
		super(parent);
		bordered = false; //paintText paints the fill and frame beside the scroll bar
		setLayout(null);
		// Creates row 0 before anything reads getLine(0).
		addLine();
		// Vertical bar with range 0 and full ratio until updateScrollBar sizes it to the text.
		scrollBar = new Scrollbar(1, 0, 0, 1.0, 1, this);
		add(scrollBar);
		// Computes the text area and preferred height, then flows the current VALUE into rows.
		layoutAll(parent.getBounds());
	}

	/*
	 * Set the cursor.
	 */
	public void setCursor(Cursor cursor)
	{
		super.setCursor(cursor);
		if (scrollBar != null)
			scrollBar.setCursor(Cursor.getDefaultCursor());
	}

	/*
	 * Respond to change of setting.
	 */
	public void onPropertyChanged(Object settingName)
	{
		// The caret is the one-pixel-wide textField placed by paintSelection, so its background is
		// the caret colour.
		if (settingName.equals(PropertyKeys.CARET_COLOR))
			textField.setBackground(element.getColor(PropertyKeys.CARET_COLOR));
	}
	
	/**
	 * Update the scroll bar to match the current lines and caret.
	 */
	public void syncScroll()
	{
		updateScrollBar();
	}

	/**
	 * Lay out child components based on this component's current size.
	 */
	public void layoutChildren()
	{
		super.layoutChildren();
		scrollBar.updateLayout();
	}

	/**
	 * Lay out the text area within the given bounds.
	 */
	public void layoutAll(Rectangle area)
	{
		// Each relayout puts the caret back at the start of the text.
		caretColumn = 0;
		caretRow = 0;
		int[] padding = element.getMargins();

		super.metrics = getFontMetrics(element.getFont());
		// Height = top + bottom padding + font height × ROWS + 2. Example: padding 3 and 3, font
		// height 15 and 4 rows give 6 + 60 + 2 = 68, which is written into area and the HEIGHT
		// property.
		int height = padding[0] + padding[2] + super.metrics.getHeight() *
			element.getInt(PropertyKeys.ROWS) + 2;
		area.height = height;
		element.setProperty(PropertyKeys.HEIGHT, height);
		// The text area is inset inside the padding, and its width leaves 16 pixels for the scroll
		// bar; its height comes from the element's current bounds.
		super.textArea = new Rectangle(padding[1] + 2, padding[0] + 1, area.width - 
			padding[1] - padding[3] - 4 - 16, element.getBounds().height -
			padding[0] - padding[2] - 2);
		if (scrollBar != null)
		{
			// Places the bar just right of the text area, one pixel taller at the top and bottom.
			scrollBar.setBounds(super.textArea.x + super.textArea.width + 2, super.textArea.y -
				1, 16, super.textArea.height + 2);
		}
		// Collapses the selection at the reset caret and then rebuilds the rows for the new width.
		markAnchor();
		reflowText(0);
	}

	public void paintText(Graphics g)
	{
		Dimension d = getSize();
		int[] padding = element.getMargins();
		// Fill and border stop short of the bar's 16 pixels plus the horizontal padding.
		int scrollBarW = padding[1] + padding[3] + 16;
		int height = d.height - padding[0] - padding[2];
		paintFill(g, padding[1], padding[0], d.width - scrollBarW, height);
		paintBorder(g, padding[1], padding[0], d.width - scrollBarW, height);
		paintSelection(g);
		paintEdges(g, d.width, d.height);
	}
	
	/**
	 * Besides drawing the text, this moves the caret component, orders the selection ends and
	 * rebuilds selectedText, so other methods see the selection as of the last paint.
	 */
	public void paintSelection(Graphics g)
	{
		int row, y, col, x, lineH = super.metrics.getMaxAscent() +
				super.metrics.getMaxDescent() + super.metrics.getLeading();

		// The caret's x is the pixel width of its row up to the caret column; its y is measured
		// from the first visible row.
		caretX = super.metrics.stringWidth(getLine(caretRow).substring(0, caretColumn)) +
				super.textArea.x;
		caretY = ((caretRow - scrollBar.getPosition()) * lineH) + 1 + super.textArea.y;
		textField.setBounds(caretX, caretY, 1, lineH - super.metrics.getLeading() - 1);

		selectionStartColumn = anchorColumn;
		selectionStartRow = anchorRow;
		selectionEndColumn = caretColumn;
		selectionEndRow = caretRow;

		int swap_r;
		int swap_c;
		// If the anchor's row is after the caret's, rows and columns are swapped together so that
		// start comes first.
		if (selectionStartRow > selectionEndRow)
		{
			swap_r = selectionStartRow;
			selectionStartRow = selectionEndRow;
			selectionEndRow = swap_r;
			swap_c = selectionStartColumn;
			selectionStartColumn = selectionEndColumn;
			selectionEndColumn = swap_c;
		}
		// On a single row only the columns need ordering, for example anchor column 7 and caret
		// column 2 give start 2 and end 7.
		if (selectionStartRow == selectionEndRow && selectionStartColumn > selectionEndColumn)
		{
			swap_c = selectionStartColumn;
			selectionStartColumn = selectionEndColumn;
			selectionEndColumn = swap_c;
		}

		int lineCount = 0;
		x = 0;
		y = 0;
		selectedText = "";
		// Equal ends mean there is no selection, and selectedText stays empty.
		if (selectionStartColumn != selectionEndColumn || selectionStartRow != selectionEndRow)
		{
			for (row = 0; row < lines.size(); row++)
			{
				for (col = 0; col < getLine(row).length(); col++)
				{
					// A character is selected if its row lies strictly between the ends, or it is
					// at or after the start column on the start row, or before the end column on
					// the end row, or, within a single row, in [start, end).
					if ((row > selectionStartRow && row < selectionEndRow) ||
							(selectionStartRow != selectionEndRow && ((row == selectionStartRow &&
							col >= selectionStartColumn) || (row == selectionEndRow &&
							col < selectionEndColumn))) || (selectionStartRow ==
							selectionEndRow && row == selectionStartRow && col >=
							selectionStartColumn && col < selectionEndColumn))
					{
						selectedText += getLine(row).substring(col, col + 1);
					}
				}

				// Adds '\n' only for hard breaks from the start row up to the row before the end
				// row, so soft wraps contribute nothing, matching how getOffset counts characters.
				if (row >= selectionStartRow && row < selectionEndRow && getLineBreak(row) == 1)
				{
					selectedText += "\n";
				}
			}
		}

		g.setFont(element.getFont());

		// Draws at most ROWS rows, fewer when the text has fewer lines.
		int rows = element.getInt(PropertyKeys.ROWS) > lines.size() ?
				lines.size() : element.getInt(PropertyKeys.ROWS);
				
		for (int i = scrollBar.getPosition(); i < scrollBar.getPosition() + rows; i++)
		{
			lineCount++;
			// Baseline of the current visible row: the bottom of the row minus descent and
			// leading.
			y = (lineCount * lineH) - super.metrics.getMaxDescent() -
					super.metrics.getLeading() + super.textArea.y;
			// An empty row that ends in a selected newline gets a 3-pixel highlight so the
			// selected blank line is visible.
			if (getLineBreak(i) == 1 && getLine(i).length() == 0 &&
					i >= selectionStartRow && i < selectionEndRow)
			{
				g.setColor(element.getColor(PropertyKeys.SELECTION_BACKGROUND));
				g.fillRect(super.textArea.x, ((lineCount - 1) * super.metrics.getHeight()) +
					super.textArea.y, 3, lineH);
			}
			else
			{
				for (int column = 0; column < getLine(i).length(); column++)
				{
					String character = getLine(i).substring(column, column + 1);
					x = super.metrics.stringWidth(getLine(i).substring(0, column)) +
							super.textArea.x;
					if ((i > selectionStartRow && i < selectionEndRow) ||
							(selectionStartRow != selectionEndRow && ((i == selectionStartRow
							&& column >= selectionStartColumn) || (i == selectionEndRow &&
							column < selectionEndColumn))) || (selectionStartRow ==
							selectionEndRow && i == selectionStartRow && column >=
							selectionStartColumn && column < selectionEndColumn))
					{
						// The highlight on the first selected character starts one pixel to the
						// right and is one pixel narrower.
						int space = 0;
						if (selectionStartColumn == column && selectionStartRow == i)
							space = 1;
						g.setColor(element.getColor(PropertyKeys.SELECTION_BACKGROUND));
						g.fillRect(x + space, ((lineCount - 1) * super.metrics.getHeight()) +
						super.textArea.y, super.metrics.stringWidth(character) -
						space, lineH);
						g.setColor(element.getColor(PropertyKeys.SELECTION_COLOR));
					}
					else
					{
						g.setColor(element.getColor(PropertyKeys.COLOR));
					}
					g.drawString(character, x, y);
				}
			}
		}
	}
	
	/**
	 * Ratio is ROWS / line count, capped at 1, and range is line count − ROWS, floored at 0.
	 * Example: ROWS 4 and 10 lines give ratio 0.4 and range 6, and the position is clamped to the
	 * range.
	 */
	private void updateScrollBar()
	{
		double ratio = (double) element.getInt(PropertyKeys.ROWS) / lines.size();
		if (ratio > 1.0)
			ratio = 1.0;
		if (scrollBar.getRatio() != ratio)
			scrollBar.setRatio(ratio);
		int range = lines.size() - element.getInt(PropertyKeys.ROWS);
		if (range < 0)
			range = 0;
		if (scrollBar.getRange() != range)
			scrollBar.setRange(range);				
		if (scrollBar.getPosition() > scrollBar.getRange())
			scrollBar.setPosition(scrollBar.getRange());
		// When the view follows the caret it scrolls one row per call toward the caret. Otherwise
		// the caret moves one row toward the view, its column is clamped to the row's length and
		// the selection collapses.
		if (Context.viewFollowsCaret)
		{
			if (caretRow + 1 > scrollBar.getPosition() +
					element.getInt(PropertyKeys.ROWS))
			{
				scrollBar.setPosition(scrollBar.getPosition() + 1);
			}
			else if (caretRow < scrollBar.getPosition())
			{
				scrollBar.setPosition(scrollBar.getPosition() - 1);
			}
		}
		else
		{
			if (scrollBar.getPosition() > caretRow)
			{
				caretRow += 1;
			}
			else if (scrollBar.getPosition() < caretRow -
					element.getInt(PropertyKeys.ROWS) + 1)
			{
				caretRow -= 1;
			}
			if (getLine(caretRow).length() < caretColumn)
				caretColumn = getLine(caretRow).length();
			markAnchor();
		}
		scrollBar.validate();
		scrollBar.repaint();
		element.repaint();	
	}

	/**
	 * moveCaret shifts the caret's flat offset after rebuilding: the inserted length, 1 for a
	 * newline, −1 after a backspace, or 0.
	 */
	private void reflowText(int moveCaret)
	{
		try {
			int line = 0; 
			int j = 0, spaceIndex;
			String character;
			String word;
			String value = element.getString(PropertyKeys.VALUE);
			// The offset must be read from the old rows before they are cleared below.
			int offset = getOffset(caretColumn, caretRow);
			character = "";
			lines.removeAllElements();
			lineBreaks.removeAllElements();
			addLine();

			for (j = 0; j < value.length(); j++)
			{
				character = value.substring(j, j + 1);
				if (character.equals("\n"))
				{
					// A newline marks the current row as a hard break and starts an empty row; the
					// '\n' itself is not stored.
					lineBreaks.setElementAt(new Integer(1), line);
					addLine();
					line++;
				}
				else if (super.metrics.stringWidth(getLine(line) + character) > super.textArea.width)
				{
					// When the character would overflow the width, the row is cut after its last
					// space, and the text after that space moves to a new row. Example: "hello
					// wor" + "l" gives "hello " and "worl". With no space, the character alone
					// starts the next row.
					spaceIndex = (getLine(line) + character).lastIndexOf(" ");
					if (spaceIndex >= 0 &&
							!(word = (getLine(line) + character).substring(spaceIndex + 1,
							getLine(line).length() + 1)).equals(" "))
					{
						setLine(line, (getLine(line) + character).substring(0, spaceIndex + 1));
						addLine();
						line++;
						setLine(line, word);
					}
					else
					{
						addLine();
						line++;
						setLine(line, character);
					}
				}
				else
				{
					// The character fits, so it is appended to the current row.
					setLine(line, getLine(line) + character);
				}
			}

			offset = offset + moveCaret;
			int row = 0;
			// Finds the first row whose span [j, j + length] contains the offset, where j counts
			// the lengths and hard breaks of earlier rows. At a soft-wrap boundary the end of the
			// earlier row is chosen.
			for (line = 0, j = 0; line < (int) lines.size(); line++)
			{
				if (offset >= j && offset <= j + getLine(line).length())
				{
					row = line;
					break;
				}

				j += getLine(line).length() + getLineBreak(line);
			}

			// Rebuilding puts the view back into caret-following mode and collapses the selection
			// at the new caret.
			Context.viewFollowsCaret = true;
			caretRow = row;
			caretColumn = offset - j;
			markAnchor();
			updateScrollBar();
			element.repaint();
		} catch (StringIndexOutOfBoundsException e) {
			return;
		}
	}
	
	private void addLine()
	{
		lines.addElement("");
		lineBreaks.addElement(new Integer(0));
	}
	
	private String getLine(int index)
	{
		return lines.elementAt(index).toString();
	}
	
	private void setLine(int index, String value)
	{
		lines.setElementAt(value, index);
	}
	
	private int getLineBreak(int index)
	{
		// Elements are Integer objects, read back through their string form.
		return Integer.parseInt(lineBreaks.elementAt(index).toString());
	}

	/**
	 * Flat offset = column plus the lengths and hard breaks of all earlier rows. Example: rows
	 * "hello " (soft) and "world" (hard), then (1, 2) gives 6 + 0 + 5 + 1 + 1 = 13.
	 */
	private int getOffset(int x, int y)
	{
		int offset = x;
		for (int row = 0; row < y; row++)
			offset += getLine(row).length() + getLineBreak(row);
		return offset;
	}

	public void insertText(String text)
	{
		String value = element.getString(PropertyKeys.VALUE);
		// Trims the inserted text to fit MAX_LENGTH, for example a value of 8 characters, a max of
		// 10 and text "abcd" insert only "ab".
		if ((value + text).length() > element.getInt(PropertyKeys.MAX_LENGTH))
		{
			int diff = (value + text).length() - element.getInt(PropertyKeys.MAX_LENGTH);
			text = text.substring(0, text.length() - diff);
		}
		if (selectedText.length() > 0)	
		{
			element.setString(PropertyKeys.VALUE,
				value.substring(0, getOffset(selectionStartColumn, selectionStartRow)) + text +
				value.substring(getOffset(selectionEndColumn, selectionEndRow), value.length()));
			// With a selection, the caret is moved back to the selection's start, because
			// reflowText then adds text.length() to the caret's offset.
			caretColumn = selectionStartColumn;
			caretRow = selectionStartRow;
		}
		else
		{
			// With no selection, the text goes in at the caret's flat offset.
			int offset = getOffset(caretColumn, caretRow);
			element.setString(PropertyKeys.VALUE,
				value.substring(0, offset) + text + value.substring(offset, value.length()));
		}
		// Collapses the selection so it is not applied again to the new text.
		markAnchor();
		reflowText(text.length());
	}

	public void insertNewline()
	{
		String value = element.getString(PropertyKeys.VALUE);
		// A newline is added only if one more character still fits within MAX_LENGTH.
		if (value.length() + 1 <= element.getInt(PropertyKeys.MAX_LENGTH))
		{
			if (selectedText.length() > 0)	
			{
				element.setString(PropertyKeys.VALUE, value.substring(0,
					getOffset(selectionStartColumn, selectionStartRow)) + "\n" +
					value.substring(getOffset(selectionEndColumn, selectionEndRow),
					value.length()));
				caretColumn = selectionStartColumn;
				caretRow = selectionStartRow;
			}
			else
			{
				int offset = getOffset(caretColumn, caretRow);
				element.setString(PropertyKeys.VALUE,
					value.substring(0, offset) + "\n" + value.substring(offset, value.length()));
			}
			reflowText(1);
		}
	}

	public void backspace()
	{
		String value = element.getString(PropertyKeys.VALUE);
		// With a selection, backspace deletes the selected text by replacing it with nothing.
		if (selectedText.length() > 0)
		{
			insertText("");
			return;
		}
		else if (value.length() > 0 && !(caretRow == 0 && caretColumn == 0))
		{
			// Removes the character before the caret, and reflowText(−1) moves the caret back over
			// it.
			int offset = getOffset(caretColumn, caretRow);
			element.setString(PropertyKeys.VALUE,
				value.substring(0, offset - 1) + value.substring(offset, value.length()));
			reflowText(-1);
		}
	}

	/**
	 * Removes the character at the caret; the caret offset stays the same, so the reflow uses 0.
	 */
	public void deleteForward()
	{
		String value = element.getString(PropertyKeys.VALUE);
		if (selectedText.length() > 0)
			insertText("");
		else if (value.length() > 0 && !(caretColumn == getLine(caretRow).length() &&
				caretRow == (int) lines.size() - 1))
		{
			int offset = getOffset(caretColumn, caretRow);
			element.setString(PropertyKeys.VALUE,
				value.substring(0, offset) + value.substring(offset + 1, value.length()));
		}
		reflowText(0);
	}

	/**
	 * Row = round((y − max ascent) / (text height / ROWS)) + scroll position. Example: text height
	 * 60, 4 rows, y 40 and ascent 12 give 28 / 15 ≈ 1.87, so visible row 2.
	 */
	public void setCaretAt(int _x, int _y)
	{
		int col = 0;
		int x = _x - super.textArea.x;
		int y = _y - super.textArea.y;
		
		long rowPos = Math.round((y - super.metrics.getMaxAscent()) / ((double) super.textArea.height /
			element.getInt(PropertyKeys.ROWS)));
		caretRow = Integer.parseInt(new Long(rowPos).toString()) + scrollBar.getPosition();

		if (caretRow < 0)
			caretRow = 0;
		// A click below the last row puts the caret at the end of the text.
		if (caretRow > (int) lines.size() - 1)
		{
			caretRow = (int) lines.size() - 1;
			caretColumn = getLine(caretRow).length();
		}
		else
		{
			int lastDistance = 0;
			if (x > super.metrics.stringWidth(getLine(caretRow)))
				caretColumn = getLine(caretRow).length();
			else
			{
				// Finds the character whose pixel span holds x and moves the caret to the nearer
				// edge of that character.
				for (int i = 0; i < getLine(caretRow).length(); i++)
				{
					int dist1 = super.metrics.stringWidth(getLine(caretRow).substring(0, i));
					int dist2 = super.metrics.stringWidth(getLine(caretRow).substring(0, i + 1));
					if (dist1 > x || dist2 < x)
						continue;
					else if (x - dist1 < dist2 - x)
					{
						caretColumn = i;
						break;
					}
					else
					{
						caretColumn = i + 1;
						break;
					}
				}
			}
		}
		updateScrollBar();
		element.repaint();
	}

	/**
	 * Sets the anchor and the caret directly without markAnchor, so the whole text stays selected.
	 */
	public void selectAll()
	{
		anchorColumn = 0;
		caretColumn = getLine((int) lines.size() - 1).length();
		anchorRow = 0;
		caretRow = (int) lines.size() - 1;
		updateScrollBar();
		element.repaint();
	}

	public void moveRight()
	{
		// At the end of a row the caret moves to the next row, or stays put on the last row.
		if (caretColumn >= getLine(caretRow).length())
		{
			if (caretRow < (int) lines.size() - 1)
			{
				caretRow++;
				// After a hard break column 0 is the next offset; after a soft wrap it is the
				// offset just left, so the caret goes on to column 1.
				caretColumn = 1 - getLineBreak(caretRow - 1);
			}
		}
		else
			caretColumn++;
		updateScrollBar();
		element.repaint();
	}

	public void moveLeft()
	{
		// At the start of the text, or when the text is empty, the caret is pinned to (0, 0).
		if (element.getString(PropertyKeys.VALUE).length() > 0 &&
				(caretRow > 0 || caretColumn > 0))
		{
			// The end of a soft-wrapped line and column 0 of the next line are the same offset.
			// From column 1 of the line after a soft wrap, the caret therefore goes to the end of
			// the previous line.
			if (caretColumn == 0 || (caretRow > 0 && caretColumn == 1 && getLineBreak(caretRow - 1) == 0))
			{
				caretRow--;
				caretColumn = getLine(caretRow).length();
			}
			else
				caretColumn--;
		}
		else
		{
			caretColumn = 0;
			caretRow = 0;
		}
		updateScrollBar();
		element.repaint();
	}

	public void moveUp()
	{
		// Moving up or down keeps the column where possible and clamps it to the new row's length.
		if (caretRow > 0)
		{
			caretRow--;
			if (getLine(caretRow).length() < caretColumn)
				caretColumn = getLine(caretRow).length();
			updateScrollBar();
			element.repaint();
		}
	}

	public void moveDown()
	{
		if (caretRow < (int) lines.size() - 1)
		{
			caretRow++;
			if (getLine(caretRow).length() < caretColumn)
				caretColumn = getLine(caretRow).length();
			updateScrollBar();
			element.repaint();
		}
	}

	/**
	 * The selection methods move the caret and keep the anchor, so the selection runs from the
	 * anchor to the caret.
	 */
	public void dragSelection(int x, int y)
	{
		setCaretAt(x, y);
	}

	public void selectRight()
	{
		moveRight();
	}

	public void selectLeft()
	{
		moveLeft();
	}

	public void selectUp()
	{
		moveUp();
	}

	public void selectDown()
	{
		moveDown();
	}

	/**
	 * Focus and hide events need no handling here.
	 */
	public void onFocusGained() {}

	public void onFocusLost() {}

	public void onHide() {}	

	/**
	 * Uses the same click-to-row/column mapping as setCaretAt, but on local variables, and returns
	 * true when that offset lies within the selection's inclusive start and end offsets.
	 */
	public boolean containsSelection(Point p)
	{
		boolean containsPoint = false;
		int x = p.x - super.textArea.x;
		int y = p.y - super.textArea.y;
		int row = 0;
		int col = 0;

		if (selectedText.length() > 0)
		{
			long rowPos = Math.round((y - super.metrics.getMaxAscent()) / ((double) super.textArea.height /
				element.getInt(PropertyKeys.ROWS)));
			row = Integer.parseInt(new Long(rowPos).toString()) + scrollBar.getPosition();
			if (row < 0)
				row = 0;
			if (row > (int) lines.size() - 1)
			{
				row = (int) lines.size() - 1;
				col = getLine(row).length();
			}
			else
			{
				int lastDistance = 0;
				if (x > super.metrics.stringWidth(getLine(row)))
					col = getLine(row).length();
				else
				{
					for (int i = 0; i < getLine(row).length(); i++)
					{
						int dist1 = super.metrics.stringWidth(getLine(row).substring(0, i));
						int dist2 = super.metrics.stringWidth(getLine(row).substring(0, i + 1));
						if (dist1 > x || dist2 < x)
							continue;
						else if (x - dist1 < dist2 - x)
						{
							col = i;
							break;
						}
						else
						{
							col = i + 1;
							break;
						}
					}
				}
			}
			int offset = getOffset(col, row);
			if (offset >= getOffset(selectionStartColumn, selectionStartRow) &&
					offset <= getOffset(selectionEndColumn, selectionEndRow))
				containsPoint = true;
		}
		return containsPoint;
	}

	/**
	 * Collapses the selection onto the caret and makes the next updateScrollBar scroll the view
	 * toward the caret.
	 */
	public void markAnchor()
	{
		Context.viewFollowsCaret = true;
		anchorColumn = caretColumn;
		anchorRow = caretRow;
		repaint();
	}

	/**
	 * Zeroes the caret, anchor and selection, then reflows VALUE from the start.
	 */
	public void reset()
	{
		caretColumn = 0;
		caretRow = 0;
		caretX = 0;
		caretY = 0;
		anchorRow = 0;
		selectionStartColumn = 0;
		selectionStartRow = 0;
		selectionEndColumn = 0;
		selectionEndRow = 0;
		anchorColumn = 0;
		reflowText(0);
	}
}
