/*
 * Text widget that wraps its characters into lines and draws them, treating the marker chars in
 * TagCodes.synsTag as the bounds of tappable ranges. wrapLines and paint break lines by the same
 * rules, so the offsets recorded into ItemListCanvas.itemOffsets during layout line up with the
 * painted lines. drawSegment registers each range's rectangle with HnhDict while painting.
 */
package com.velvevo.mdict.app;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import com.velvevo.mdict.datacc.TagCodes;

public final class WrappedTextItem extends Widget {
	private char[] chars;
	private Font font;
	private boolean highlighted;
	private int lineHeight;
	private int pressX1;
	private int pressY1;
	private int pressX2;
	private int pressY2;
	private Font highlightFont;
	{
		highlighted = false;
		highlightFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD | Font.STYLE_UNDERLINED, Font.SIZE_SMALL);
	}

	public WrappedTextItem(String text, Font f) {
		this.chars = text.toCharArray();
		this.font = f;
		// Until setBounds runs, the size is that of one unwrapped line.
		this.width = this.font.charsWidth(this.chars, 0, this.chars.length);
		this.height = this.font.getHeight();
		this.lineHeight = this.font.getHeight();
	}

	/**
	 * Centres the text in the given width, then wraps it to its own measured width or the given
	 * width, whichever is narrower.
	 */
	public final void setBounds(int x, int y, int width, int height) {
		int indent = Math.min(measure(chars), width);
		this.x = x + (width - indent) / 2;
		this.y = y;
		setPosition(indent, height);
	}

	private int measure(char[] token) {
		if (token.length == 0)
			return 0;
		return font.charsWidth(token, 0, token.length);
	}

	public final void setPosition(int width, int height) {
		wrapLines(width);
	}

	// Computes the wrapped height and records the vertical offsets of tagged ranges
	private boolean wrapLines(int maxWidth) {
		int penY = 0;
		int segmentStart = 0;

		this.width = maxWidth;

		do {
			int lineWidth = 0;
			int i = segmentStart;
			while (i < this.chars.length) {
				// The check happens before the next char is added, so the char that pushed past
				// the width is dropped. With width 10 and 4-pixel chars, i reaches 3 at 12 pixels
				// and the line keeps two chars.
				if (lineWidth > this.width) {
					i--;
					break;
				}
				// A 【 starts a new line unless it is already the first char of one.
				if (this.chars[i] == '【' && lineWidth != 0) {
					break;
				}
				// The opening marker is followed by one index char, which is skipped here and
				// takes no width.
				if (this.chars[i] == TagCodes.synsTag[0]) {
					int topPos = this.y + penY;
					ItemListCanvas.itemOffsets.addElement(new Integer(topPos));
					i++;
				} else if (this.chars[i] == TagCodes.synsTag[1]) {
					// The bottom offset sits one full line step below the top of the current line.
					int bottomPos = this.y + penY + this.lineHeight + 2;
					ItemListCanvas.itemOffsets.addElement(new Integer(bottomPos));
				} else {
					lineWidth += this.font.charWidth(this.chars[i]);
				}
				i++;
			}
			// Backs up to the last space of the line so words are not split. Offsets recorded for
			// markers crossed while backing up are dropped, because the next line records them
			// again. A line with no space, such as CJK text, breaks where it overflows.
			if ((i < this.chars.length) && (i > 0)
					&& (this.chars[i] != ' ') && hasSpace(segmentStart, i)) {
				while (this.chars[i] != ' ') {
					if ((this.chars[i] == TagCodes.synsTag[0])
							|| (this.chars[i] == TagCodes.synsTag[1])) {
						try {
							ItemListCanvas.itemOffsets
									.removeElementAt(ItemListCanvas.itemOffsets
											.size() - 1);
						} catch (Exception e) {
						}
					}
					i--;
				}
				i++;
			}
			segmentStart = i;
			// Each line advances by the font height plus a two-pixel gap, and the final total
			// becomes the item's height.
			penY += this.lineHeight + 2;
		} while (segmentStart < this.chars.length);

		this.height = penY;
		return true;
	}

	private boolean hasSpace(int from, int to) {
		return new String(chars, from, to - from).indexOf(' ') >= 0;
	}

	private static boolean hasMarker(char[] cc) {
		for (int i = 0; i < cc.length; i++) {
			if (cc[i] == TagCodes.synsTag[0])
				return true;
		}
		return false;
	}

	public final void paint(Graphics g) {
		int startIndex = 0;
		int yOffset = 0;
		// Text with no opening marker is drawn line by line in one plain colour.
		boolean needSelection = hasMarker(chars);

		do {
			int lineWidth = 0;
			int i = startIndex;
			while (i < this.chars.length) {
				if (lineWidth > this.width) {
					i--;
					break;
				}
				if (this.chars[i] == '【' && lineWidth != 0) {
					break;
				}
				if (this.chars[i] == TagCodes.synsTag[0]) {
					i++;
				} else if (this.chars[i] == TagCodes.synsTag[1]) {
				} else {
					lineWidth += this.font.charWidth(this.chars[i]);
				}
				i++;
			}
			// Uses the same break rules as wrapLines, so each painted line matches a laid-out
			// line.
			if ((i < this.chars.length) && (i > 0)
					&& (this.chars[i] != ' ') && hasSpace(startIndex, i)) {
				while (this.chars[i] != ' ')
					i--;
				i++;
			}
			if (needSelection) {
				drawSegment(chars, startIndex, i - startIndex, 0, yOffset,
						Graphics.TOP | Graphics.LEFT, g);
			} else {
				g.setColor(0);
				g.setFont(font);
				g.drawChars(chars, startIndex, i - startIndex, 0, yOffset,
						Graphics.TOP | Graphics.LEFT);
			}
			startIndex = i;
			yOffset += this.lineHeight + 2;
		} while (startIndex < this.chars.length);
	}

	private void drawSegment(char[] text, int off, int len, int tx, int ty,
			int anchor, Graphics g) {
		boolean activeRange = false;
		// A range carried over from the previous line starts at the left edge of this line.
		pressX1 = x + tx;
		pressY1 = y + ty;
		for (int i = 0; i < len; i++) {
			if (text[off + i] == TagCodes.synsTag[0]) {
				activeRange = true;
				i++;
				pressX1 = x + tx;
				pressY1 = y + ty;
				// The index char after the marker decides highlighting: a range whose index equals
				// ItemListCanvas.bottomIndex is drawn in the bold underlined font.
				if (text[off + i] == ItemListCanvas.bottomIndex) {
					highlighted = true;
				}
				i++;
			}
			if (text[off + i] == TagCodes.synsTag[1]) {
				pressX2 = x + tx;
				pressY2 = y + ty + highlightFont.getHeight();
				if (activeRange) {
					HnhDict.getInstance().addPointPressRect(pressX1, pressY1,
							pressX2, pressY2);
				} else {
					// A closing marker with no opener on this line ends a range begun on an
					// earlier line, so its rectangle is reported as a tail.
					HnhDict.getInstance().addPointPressTailRect(pressX1,
							pressY1, pressX2, pressY2);
				}
				activeRange = false;
				// highlighted is a field, so it stays set across lines until this closing marker.
				highlighted = false;
			} else {
				if (highlighted) {
					g.setColor(0x64E6);
					g.setFont(highlightFont);
				} else {
					g.setColor(0xA0E6);
					g.setFont(font);
				}
				g.drawChar(text[off + i], tx, ty, anchor);
				tx += font.charWidth(text[off + i]);
			}
		}
		// A range still open at the line's end is reported up to the last drawn char; the rest
		// continues on the next line.
		if (activeRange) {
			pressX2 = x + tx;
			pressY2 = y + ty + highlightFont.getHeight();
			HnhDict.getInstance().addPointPressRect(pressX1, pressY1, pressX2,
					pressY2);
		}
	}
}
