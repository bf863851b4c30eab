package com.velvevo.mdict.app;

import java.io.InputStream;
import java.util.NoSuchElementException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;

import com.velvevo.mdict.ResourceLoader;
import com.velvevo.mdict.ResourceStream;

/**
 * Implements a screen with a vertical list of items.
 */
public class ItemListCanvas extends Canvas {

	/**
	 * Handed in by the creator; nothing in this class reads it.
	 */
	protected Display display;
	private boolean dirty = false;
	private Vector items = new Vector();
	private int contentWidth, contentHeight;
	private int scrollOffset = 0;
	/**
	 * Static, so one scroll position is shared by every list on screen.
	 */
	public static int scrollY = 0;
	public static int topIndex = 0, splitIndex = 0, bottomIndex = 0,
			columnCount = 0;
	/**
	 * Read as two Integers per item (entry 2i, then 2i+1), so size()/2 is the item count; the last
	 * entry is compared with the screen height for the down arrow.
	 */
	public static Vector itemOffsets;
	protected int focusIndex = 0;
	/**
	 * Set by layoutItems from item 0; the clip top and scroll limits are 10 + headerHeight + 4.
	 */
	public static int headerHeight = 0; // height of the first (header) item
	/**
	 * Below 1, paint stops after the header item.
	 */
	protected int visibleFlag = 1;
	
	private Image upArrow, downArrow;
	private Font indexFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
			Font.SIZE_SMALL);

	public ItemListCanvas(Display display) {
		upArrow = loadImage("/up.png");
		downArrow = loadImage("/down.png");
		this.display = display;

	}

	// Load the image using createImage from raw data
	private static Image loadImage(String imagePath) {
		Image img = null;

		ResourceStream stream = ResourceLoader.getInstance().openResource(
				imagePath);

		InputStream is = stream.getStream();
		try {
			img = Image.createImage(is);
		} catch (Exception e) {
		}
		stream.closeStream();

		return img;
	}

	/**
	 * Appends the specified item to this list.
	 * 
	 * @param item
	 *            The Item to be added.
	 */
	public final void addItem(Widget item) {
		// A duplicate is not added again, but the screen is still marked dirty.
		if (items.contains(item) != true)
			items.addElement(item);
		markDirty();
	}

	/**
	 * Moves each TAG_SYNS item behind the item that follows it, unless that
	 * item is a TAG_SYNS item as well.
	 */
	public final void reorderItems() {
		// i runs only to j - 2 because item i + 1 is read. The inner i++ skips the partner, so
		// each item moves at most once, e.g. K, A, K, B becomes A, K, B, K. For K, K, A the second
		// K is skipped, so nothing moves.
		int j = items.size();

		try {
			for (int i = 0; i < j - 1; i++) {
				Widget item = (Widget) items.elementAt(i);

				int itemTag = item.getTag();
				if (itemTag == Widget.TAG_SYNS) {
					i++;
					Widget nextItem = (Widget) items.elementAt(i);

					int nextTag = nextItem.getTag();

					if (nextTag != Widget.TAG_SYNS) {
						items.setElementAt(nextItem, i - 1);
						items.setElementAt(item, i);
					}
				}

			}
		} catch (Exception e) {
			System.out.println("arrange : " + e.toString());
		}
	}

	/**
	 * Removes all items from this list.
	 */
	public final void clearItems() {
		items.removeAllElements();
		scrollOffset = 0;

		markDirty();
	}

	/**
	 * Handles when UP key pressed...
	 */

	public final void scrollUp() {
		int itemBottom = 0;
		// scroll one item up
		// required only if item is only partially visible
		int visibleTop = 10 + headerHeight + 4;
		((Integer) itemOffsets.elementAt(focusIndex * 2)).intValue();
		// Above the first item, the view scrolls back 30 pixels per press and stops at 0.
		if (focusIndex == 0) {
			// moving above the first item
			if (scrollY > 0) {
				scrollY -= 30;
			}

			if (scrollY < 0)
				scrollY = 0;

		} else {
			itemBottom = ((Integer) itemOffsets.elementAt((focusIndex - 1) * 2))
					.intValue();
			if (focusIndex == itemOffsets.size() / 2 - 1) {
				if (itemBottom - scrollY >= visibleTop) {
					focusIndex--;
				}
				if (focusIndex > 0) {
					itemBottom = ((Integer) itemOffsets
							.elementAt((focusIndex - 1) * 2)).intValue();
				}

			}
			if (itemBottom - scrollY >= visibleTop) {
				if (focusIndex <= 0) {
					return;
				}
			} else {
				// Scrolls at most 30 pixels per press and keeps focus until the item is reached. A
				// gap of 50 takes 30, then 20 and a focus move.
				int dy = visibleTop - (itemBottom - scrollY);
				if (dy > 30) {
					scrollY -= 30;
					return;
				} else {

					scrollY -= dy;

					if (focusIndex <= 0) {

						return;
					}
				}
			}

			focusIndex--;
		}

	}

	/**
	 * Handles when DOWN key pressed...
	 */
	public final void scrollDown() {

		int itemTop = 0;
		int itemBottom = 0;
		// scroll one item down
		// required only if item is only partially visible
		itemTop = getHeight();

		// If the focused item's bottom lies below the screen, scroll by min(dy, 30) without moving
		// focus. A gap of 45 takes 30, then 15.
		itemBottom = ((Integer) itemOffsets.elementAt(focusIndex * 2 + 1))
				.intValue();
		if ((itemBottom - scrollY) > itemTop) {

			int dy = itemBottom - scrollY - itemTop;

			// if item is almost visible then directly shown in next round
			// otherwise scroll by 30 pixels
			if (dy > 30) {
				scrollY += 30;

			} else {
				scrollY += dy;

			}
			return;

		} else {

			// Ensure that it's not the last item
			if (focusIndex < (itemOffsets.size() / 2 - 1)) {
				itemBottom = ((Integer) itemOffsets
						.elementAt((focusIndex + 1) * 2 + 1)).intValue();

				if ((itemBottom - scrollY) >= itemTop) {
					int dy = itemBottom - scrollY - itemTop;

					// if item is almost visible then directly shown in next
					// round
					// otherwise scroll by 30 pixels
					if (dy > 30) {
						scrollY += 30;
						return;
					} else {
						scrollY += dy;
					}
				}
				focusIndex++;
			}

		}

	}

	/**
	 * Handles when key is pressed on the list...
	 */
	public final void handleKey(final int action) {
		// A screen with no link, such as a data error, has no offsets to move between.
		if (itemOffsets.size() == 0)
			return;
		if (action == Canvas.UP)
		{
			scrollUp();
			if (splitIndex > 0 && focusIndex <= splitIndex) {
				topIndex = focusIndex;
				bottomIndex = 0;
			} else if (columnCount > 1 && focusIndex >= splitIndex) {
				topIndex = 0;

				bottomIndex = focusIndex - splitIndex;

			}

		} else if (action == Canvas.DOWN)
		{
			scrollDown();
			if (splitIndex > 0 && focusIndex <= splitIndex) {
				// On the last item the index stays one back, never below 0.
				if (focusIndex == itemOffsets.size() / 2 - 1) {
					topIndex = focusIndex - 1;
					if (topIndex < 0) {
						topIndex = 0;
					}
				} else {
					topIndex = focusIndex;
				}

				bottomIndex = 0;

			} else if (columnCount > 1 && focusIndex >= splitIndex) {
				topIndex = 0;
				if (focusIndex == itemOffsets.size() / 2 - 1) {
					bottomIndex = focusIndex - 1;
					if (bottomIndex < 0) {
						bottomIndex = 0;
					}
				} else {
					bottomIndex = focusIndex;
				}

			}

		}
		repaint();
	}

	/**
	 * Lays out the items again and draws them, together with the divider
	 * below the header item and the scroll arrows.
	 */
	public void paint(Graphics g) {

		// Items are laid out again on every paint, so changes show without extra calls.
		refresh();

		int screenWidth = getWidth();
		int screenHeight = getHeight();

		// reset background
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, screenWidth, screenHeight);

		// reset the color to pure black
		g.setColor(0x000000);

		int x, y;
		Widget item;
		int j = items.size();
		int index = 1;
		int initX = g.getTranslateX();
		int initY = g.getTranslateY();
		int clipY = 0, clipH = 0;
		for (int i = 0; i < j; i++) {
			// get next items
			item = (Widget) items.elementAt(i);

			if (i == 0) {
				// The header is drawn unscrolled; every later item is clipped below it.
				clipY = 10 + headerHeight + 4;
				// clip position do not change because of scroll
				// position
				clipH = screenHeight - clipY; // clip height should be adjusted

				// draw the divider below the header item
				g.setColor(0x000000);
				g.drawLine(5, item.y + item.height + 1,
						screenWidth - 5, item.y + item.height + 1);

			} else {
				// only the header item is shown
				if (visibleFlag < 1)
					return;
			}

			// clip item to screen
			if (i > 0) {
				// The clip is set before translating so it stays fixed on the screen while items
				// scroll.
				g.setClip(0, clipY, screenWidth, clipH);
				// translate screen with scroll co-ordinate
				// should be done after clip co-ordinate setting
				g.translate(0, -(scrollY + scrollOffset)); // additional scroll
															// offset
				// can be set for selected item
			}
			// draw only if there is a clipping region
			if (g.getClipWidth() > 0 && g.getClipHeight() > 0) {
				// translate graphics to item's co-ordinate
				g.translate(item.x, item.y);
				// draw item and reverse back
				item.paint(g);

				// Numbering starts again at 1 after every TAG_C item; TAG_M_CHN items get "n." drawn
				// 20 pixels left of the item.
				if (item.getTag() == Widget.TAG_C) {
					index = 1;
				}
				if (item.getTag() == Widget.TAG_M_CHN) {
					g.setColor(0x000000);
					g.setFont(indexFont);
					g.drawString(index + ".", -20, 0, Graphics.TOP
							| Graphics.LEFT);
					index++;
				}
			}

			// restore to full screen area
			g.translate(initX - g.getTranslateX(), initY - g.getTranslateY());
			g.setClip(0, 0, screenWidth, screenHeight);
		}

		x = screenWidth - 10;
		// A 320-pixel screen with a 20-pixel header gives an up arrow at y 93 and a down arrow at
		// 263.
		int availableHeight = screenHeight - 170 - headerHeight;
		y = headerHeight + availableHeight / 2 + 8;
		int downArrow_y = y + 170;
		// draw arrows
		if (upArrow != null && scrollY > 0) {
			g.drawImage(upArrow, x, y, Graphics.TOP | Graphics.LEFT);

		}
		try {

			// lastElement throws NoSuchElementException on an empty vector; it is caught so the
			// rest of paint survives.
			if (downArrow != null
					&& ((Integer) itemOffsets.lastElement()).intValue()
							- getHeight() > scrollY)
				g.drawImage(downArrow, x, downArrow_y, Graphics.BOTTOM
						| Graphics.LEFT);
		} catch (NoSuchElementException e) {
			System.out.println(e.toString());
		}

	}

	protected final void layoutItems() {

		int i, j;
		Widget item;
		int x, y, rowHeight;
		j = items.size();
		// Layout starts 10 pixels in; item 1 gets 10 more to clear the header divider.
		x = y = 10;
		contentWidth = getWidth() - 20;
		contentHeight = getHeight() - 10;
		rowHeight = 0;

		Vector row_offset = new Vector();

		itemOffsets = new Vector();
		for (i = 0; i < j; i++) {
			// count the header height if applicable
			if (i == 0) {
				headerHeight = 0;
			}
			if (i == 1) {
				y += 10;
			}
			// retrieve item
			item = (Widget) items.elementAt(i);

			// Now we can set position of item with a level .
			int itemLevel = item.getLevel();

			// Goto next row before the item
			if ((itemLevel & Item.LAYOUT_NEWLINE_BEFORE) != 0) {
				x = 10;
				y += rowHeight;
				rowHeight = 0;
				if (y > contentHeight) {
					contentHeight = y;
				}
			}
			// Goto next row before the item, indented
			if ((itemLevel & Item.LAYOUT_2) != 0) {
				x = 30;
				y += rowHeight;
				rowHeight = 0;
				// Update view height
				if (y > contentHeight) {
					contentHeight = y;
				}
			}

			// Set boundary
			if ((itemLevel & Item.LAYOUT_CENTER) != 0) {
				// At x 10 on a 240-pixel screen the width is 240 - 20 - 10 = 210.
				item.setBounds(x, y, getWidth() - x * 2 - 10, getHeight());

			} else {
				item.x = x;
				item.y = y;
				item.setPosition(getWidth() - x - 10, getHeight());

			}
			// Calculate row height
			if (item.getHeight() > rowHeight) {
				rowHeight = item.getHeight();
			}

			// Scroll X to next item
			x += item.width;

			// new item width is more than available width
			// set the content width to the new item
			if (x > contentWidth) {
				contentWidth = x;
			}

			// Goto next row after the item
			if ((itemLevel & Item.LAYOUT_NEWLINE_AFTER) != 0) {
				x = 10;
				y += rowHeight;
				rowHeight = 0;
				// Update view height
				if (y > contentHeight) {
					contentHeight = y;
				}
			}

			// to offset first item and draw an divider at the end further
			if (i == 0) {
				headerHeight = item.height;
			}
		}
		// make contentHeight equal to total height
		if (y + rowHeight > contentHeight)
			contentHeight = y + rowHeight;
	}

	/**
	 * Clears the dirty state of changed items and lays out all items again.
	 */
	protected final void refresh() {
		int i, j;
		Widget item;
		// refresh all the changed items
		j = items.size();
		for (i = 0; i < j; i++) {
			// retrieve item
			item = (Widget) items.elementAt(i);
			if (item.isDirty()) {
				item.clearDirty();

			}
		}
		// layout all the items
		layoutItems();

		// -1 is turned into 0 so it is never used as an index.
		if (topIndex == -1) {
			topIndex = 0;
		}
		if (bottomIndex == -1) {
			bottomIndex = 0;
		}

		dirty = false;

	}

	/**
	 * Flags a dirtied state of the screen.
	 */
	public final void markDirty() {
		if (!dirty)
			dirty = true;
	}

	/**
	 * Lays out before the first paint.
	 */
	public void showNotify() {
		// Prepare items
		refresh();
	}
}
