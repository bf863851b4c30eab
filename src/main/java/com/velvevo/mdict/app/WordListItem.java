package com.velvevo.mdict.app;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import com.velvevo.mdict.WordEntry;

/**
* A custom item for displaying a word list.
*/
public final class WordListItem extends CustomItem
{
    /** List string content provider */
    private TextSource textSource = null;
    
    /** The number of items in the list. */
    private int itemCount = 0;
    
    /** The font used for item text. */
    private Font font = null;
    
    /** Whether the list has keypad focus. */
    private boolean focused = false;
    
    /** The minimum width. */
    private int minWidth = 128;
    
    /** The minimum height. */
    private int minHeight = 10;
    
    /** The content width. */
    private int width = 128;
    
    /** The content height. */
    private int height = 10;
    
    /** The index of currently selected item. */
    private int selected = -1;
    
    /** The index of the top visible item of the list. */
    private int topIndex = 0;
    
    /** The number of visible items. */
    private int visibleRows = 1;
    
    /** Text mode (English or Hanzi). */
    private int mode = 0;
    
    private boolean canScrollDown = false;
    private boolean canScrollUp = false;
    
    /**
     * Construct a list item.
     * 
     * @param mode Text mode (English or Hanzi).
     * @param display The (parent) display.
     */
    public WordListItem(int mode, Display display)
    {
        // null: the item has no label.
        super(null);
        this.mode = mode;
        width = ScreenInfo.getInstance().getWidth();
        // Every text mode takes the usable screen height: the form grants no more than the
        // preferred height, and at the 10-pixel default no row would fit.
        height = ScreenInfo.getInstance().getUsableHeight();
        focused = false;
        setLayout(LAYOUT_LEFT | 
                  LAYOUT_NEWLINE_BEFORE | 
                  LAYOUT_NEWLINE_AFTER | 
                  LAYOUT_EXPAND | 
                  LAYOUT_VEXPAND);
    }
    
    /**
     * Set the font to use for rendering the list text.
     * 
     * @param font The font to use.
     */
    public final void setFont(Font font)
    {
        this.font = font;
    }
    
    /**
     * Get the font that's being used for rendering list text items. If no font has been set, the
     * default font will be used.
     */
    private Font getFont()
    {
        return (font != null) ? font : Font.getDefaultFont();
    }
    
    /**
     * Return the height of each item.
     */
    private int getRowHeight()
    {
        // Two pixels of padding above and below the text, so a 16-pixel font gives 20-pixel rows.
        return (getFont().getHeight() + (2 * 2)) ;
    }
    
    /**
     * Get the minimum allowable height. Minimum height is the minimum height setting or the
     * height of one row, whichever is larger.
     * 
     * @see javax.microedition.lcdui.CustomItem#getMinContentHeight()
     */
    public final int getMinContentHeight()
    {
        int height = minHeight;
        int rowHeight = getRowHeight();
        if (height < rowHeight)
        {
            height = rowHeight;
        }
        return height;
    }
    
    /**
     * Get the minimum allowable width. Minimum width is the minimum width setting, or the
     * width of the sample text when that setting is negative.
     * 
     * @see javax.microedition.lcdui.CustomItem#getMinContentWidth()
     */
    public final int getMinContentWidth()
    {
        int width = minWidth;
        // A negative minimum width means the width of the sample text. The sample is "M" when the
        // source has no text.
        if (width < 0)
        {
            width = getFont().stringWidth(getSampleText());
        }
        return width;
    }
    
    private String getSampleText()
    {
        String text = null;
        if (textSource != null)
        {
            text = textSource.getText();
        }
        return (text != null) ? text : "M";
    }
    
    /**
     * Get the preferred height for the list, which is the current content height.
     * 
     * @see javax.microedition.lcdui.CustomItem#getPrefContentHeight(int)
     */
    public final int getPrefContentHeight(int width)
    {
        return height;
    }
    
    /**
     * Get the preferred width for the list, which is the current content width.
     */
    public final int getPrefContentWidth(int height)
    {
        return width;
    }
    
    public final int getSelected()
    {
        return selected;
    }
    
    /**
     * Returns the string value at the specified index in the list.
     * 
     * @param index The index of the string item to return.
     */
    private String getItemText(int index)
    {
        String text = null;
        if (textSource != null)
        {
            text = textSource.getText(index);
        }
        return (text != null) ? text : "";
    }
    
    /**
     * With shift, the selected row becomes the top row. Otherwise the list scrolls by the least
     * amount: 5 visible rows, topIndex 0 and selected 7 give topIndex 3. Nothing changes while
     * selected is -1.
     */
    private void ensureVisible(boolean shift)
    {
        if (selected >= 0)
        {
            if (shift)
            {
                topIndex = selected;
            }
            else
            {
                if (selected < topIndex)
                {
                    topIndex = selected;
                }
                else if (selected - topIndex + 1 > visibleRows)
                {
                    topIndex = selected - visibleRows + 1;
                }
            }
        }
    }
    
    /**
     * Force a refresh of the list display.
     */
    public final void refresh()
    {
        repaint();
    }
    
    public final void pointerPressed(int x, int y)
    {
        focused = true;
        
        // These margins and the row count must match paint, otherwise taps map to the wrong row.
        int xMarginLeft = 10;
        int tileHeight = getRowHeight();
        int tileMargin = 5;
        int tileWidth = width - xMarginLeft * 2;
        
        // The virtual top of the list
        int yTop = tileMargin;
        
        // Compute how many rows can be displayed (partial display not allowed)
        int readerTileCount = (height - 2 * tileMargin) / tileHeight;
        int firstItemIx = topIndex;
        
        int y0 = yTop;
        // lastItemIx is exclusive. Height 100, margins of 5 and 20-pixel rows give (100 - 10) / 20
        // = 4 rows, topIndex to topIndex + 3.
        int lastItemIx = topIndex + readerTileCount;
        int x0 = xMarginLeft;
        
        // Check scroll-up arrow request
        if (canScrollUp)
        {
            // The up arrow's hit box is the 15 pixels at the right end of the row column, above y
            // = 20.
            if (x > xMarginLeft + tileWidth - 15 &&
                x < xMarginLeft + tileWidth &&
                y > yTop &&
                y < 20)
            {
                if (this.selected > 0)
                {
                    this.selected -= 1;
                }
                this.ensureVisible(false);
                this.repaint();
                return;
            }
        }
        
        // Check scroll-down arrow request
        if (canScrollDown)
        {
            // The down arrow's hit box is the 15 pixels above the bottom edge of the last whole
            // row, less 2.
            if (x > xMarginLeft + tileWidth - 15 &&
                x < xMarginLeft + tileWidth &&
                y > yTop + readerTileCount * tileHeight - 2 - 15 &&
                y < yTop + readerTileCount * tileHeight - 2)
            {
                if (this.selected < this.itemCount - 1)
                {
                    this.selected += 1;
                }
                this.ensureVisible(false);
                this.repaint();
                return;
            }
        }
        
        // Rows are tested top to bottom, and the first row whose bottom edge passes y is the hit.
        // Taps below the last drawn row select nothing.
        if (y0 <= y && x <= x0 + tileWidth && x >= x0)
        {
            for (int i = firstItemIx; i < itemCount && i < lastItemIx; ++i)
            {
                y0 += tileHeight;
                if (y0 > y)
                {
                    // The first tap selects a row; a second tap on the same row opens it.
                    if (selected == i)
                    {
                        // A tap on the selected item opens the word viewer
                        int index = this.getSelected();
                        
                        WordEntry entry = (mode == 0) ? WordEntry.PRIMARY : WordEntry.SECONDARY;
                        boolean r = HnhDict.getInstance().showWordViewer(entry, index);
                        if (r)
                        {
                            HnhDict.getInstance().showWordViewer();
                        }
                    }
                    else
                    {
                        this.selected = i;
                        repaint();
                    }
                    break;
                }
            }
        }
    }
    
    /**
     * Paint performs the actual rendering of the item.
     * 
     * @see javax.microedition.lcdui.CustomItem#paint(Graphics, int, int)
     */
    protected final void paint(Graphics g, int width, int height)
    {
        // Detect text mode from the first visible item
        String s = getItemText(topIndex);
        // The text mode is detected again on every paint from the top visible item. The entry type
        // used when a word is opened follows what was last drawn, not the constructor argument.
        mode = WordEntry.isSecondary(s) ? 1 : 0;
        // Store the size the form actually granted. pointerPressed uses it for hit testing, and
        // the preferred size reports it back.
        this.width = width;
        this.height = height;
        
        // Global fill
        g.setClip(0, 0, width, height);
        g.setColor(0xffffff);
        g.fillRect(0, 0, width, height);

        int xMarginLeft = 10;
        int tileHeight = getRowHeight();
        int tileMargin = 5;
        
        int tileWidth = width - xMarginLeft * 2;
        
        // The height of client area of the list
        int listHeight = height - 2 * tileMargin;
        
        // Compute how many rows can be displayed (partial display not allowed)
        int readerTileCount = listHeight / tileHeight;
        int firstItemIx = topIndex;
        
        // Now draw the edit border
        if (focused)
        {
            g.setColor(0x9e1c1c);
            g.drawRect(7, 
                       2, 
                       width - xMarginLeft * 2 + 5, 
                       readerTileCount * tileHeight + 5);
        }
        else
        {
            g.setColor(0x000000);
        }
        // The inner border uses the current colour: red when focused, black otherwise.
        g.drawRect(9, 4, width - xMarginLeft * 2 + 1, readerTileCount * tileHeight + 1);
        
        // visibleRows is only updated here, so ensureVisible calls before the first paint work
        // with one row.
        visibleRows = readerTileCount;
        
        int x0 = xMarginLeft;
        int y0 = tileMargin;
        int w = tileWidth;
        int h = tileHeight;
        int itemIndex = firstItemIx;
        int itemLimit = topIndex + readerTileCount;
        
        // font may be null here. MIDP then uses the default font, which matches getFont() used for
        // row heights.
        g.setFont(font);
        for (int i = itemIndex; i < itemCount && i < itemLimit; ++i)
        {
            String text = getItemText(i);
            boolean current = (i == selected);
            
            if (current)
            {
                g.setColor(0x70a1d3);
            }
            else
            {
                g.setColor(0xffffff);
            }
            g.fillRect(x0, y0, w, h);
            
            if (current)
            {
                g.setColor(0xffffff);
                g.drawRect(x0, y0, w - 1, h - 1);
            }
            
            g.setColor(0x000000);
            // The offsets keep the text inside the 2-pixel padding counted in getRowHeight.
            g.drawString(text, x0 + 1, y0 + 2, Graphics.LEFT | Graphics.TOP);
            y0 += h;
        }
        
        // Draw scroll arrows when a pointer is available
        if (ScreenInfo.getInstance().isPointerEnabled())
        {
            // The arrows follow the selection, not the scroll position. The flags are kept for
            // pointerPressed, which works from the last paint.
            canScrollDown = true;
            canScrollUp = true;
            if (this.selected + 1 >= this.itemCount)
            {
                canScrollDown = false;
            }
            if (this.selected < 1)
            {
                canScrollUp = false;
            }
            if (canScrollDown)
            {
                drawArrow (xMarginLeft + tileWidth - 5-2, tileMargin + readerTileCount * tileHeight-2, 1, g);
            }
            if (canScrollUp)
            {
                drawArrow (xMarginLeft + tileWidth - 5-2, 7, 0, g);
            }
        }
    }
    
    private static void drawArrow (int x, int y, int pos, Graphics g)
    {
        g.setColor(0x000000);
        final int a = 5; // arrow half-size
        // pos 0 draws an upward triangle with its tip at (x, y), and pos 1 a downward one. Other
        // values draw nothing.
        switch (pos)
        {
        case 0:
            g.fillTriangle (x, y, x + a, y + a, x - a, y + a);
            break;
        case 1:
            g.fillTriangle (x, y, x - a, y - a, x + a, y - a);
            break;
        }
    }
    
    /**
     * 设置text source.
     */
    public final void setTextSource(TextSource textSource)
    {
        this.textSource = textSource;
    }
    
    /**
     * 设置选择项.
     */
    public final void select(int index)
    {
        // An out-of-range index clears the selection without scrolling.
        if (index < 0 || index >= itemCount)
        {
            selected = -1;
        }
        else
        {
            selected = index;
            ensureVisible(true);
        }
    }
    
    /**
     * The selection is not clamped to the new count.
     */
    public final void setItemCount(int count)
    {
        itemCount = count;
    }
    
    /**
     * The first traversal into the item only takes focus and repaints; the selection does not
     * move. Later traversals move it one row at a time.
     */
    public final boolean traverse(int dir, int w, int h, int[] visRect_inout)
    {
        if (!focused)
        {
            focused = true;
            repaint();
            return true;
        }
        boolean stateChanged = false;
        // In vertical-only traversal, left and right leave the item instead of moving the
        // selection.
        boolean vertical = ((getInteractionModes() &
                             TRAVERSE_VERTICAL) != 0);
        
        if (dir == Canvas.DOWN || (dir == Canvas.RIGHT && !vertical))
        {
            // Returning false at the last row lets the form move focus on. With no items and no
            // selection (-1 >= -1) this also returns false.
            if (selected >= itemCount - 1)
            {
                // Let the form move on to the next item
                return false;
            }
            selected += 1;
            stateChanged = true;
        }
        else if (dir == Canvas.UP || (dir == Canvas.LEFT && !vertical))
        {
            // At the first row, or with no selection, focus is dropped before traversal goes back
            // to the form.
            if (selected <= 0)
            {
                focused = false;
                repaint();
                // Let the form move on to the previous item
                return false;
            }
            selected -= 1;
            stateChanged = true;
        }
        else if (dir != 0)
        {
            return false;
        }
        
        // Ensure that the selected item is visible by moving the top item
        ensureVisible(false);
        repaint();
        // Let the form know the current selected index has changed
        if (stateChanged)
        {
            // Listeners are told only when the selection actually moved.
            notifyStateChanged();
        }
        return true;
    }
    
    public final void traverseOut()
    {
        focused = false;
    }
    
    public final void keyPressed(int keyCode)
    {
        int xKeyCode = -1;
        String keyName = ScreenInfo.getInstance().getKeyName(keyCode);
        String keyNameLower = keyName.toLowerCase();
        String ss = keyNameLower.length() > 4 ? keyNameLower.substring(0, 4) : keyNameLower;
        if (ss.equals("ente") || ss.equals("sele"))
        {
            // 5-way Fire button
            xKeyCode = 0;
        }
        else if (ss.equals("back") || ss.equals("clea"))
        {
            // Back or clear key
            xKeyCode = 1;
        }
        else if (keyCode == 8)
        {
            xKeyCode = 0;
        }
        
        if (xKeyCode == 0)
        {
            // Open the selected word in the word viewer
            int index = this.getSelected();
            
            // mode is the value set by the last paint.
            WordEntry entry = (mode == 0) ? WordEntry.PRIMARY : WordEntry.SECONDARY;
            boolean r = HnhDict.getInstance().showWordViewer(entry, index);
            if (r)
            {
                HnhDict.getInstance().showWordViewer();
            }
        }
        else if (xKeyCode == 1)
        {
            // Lose focus and back to lookup screen
            focused = false;
            repaint();
            HnhDict.getInstance().showLookup();
        }
    }
}
