/*
 * Shows a scrollable, selectable list of words on a MIDP Canvas and opens the chosen word in a
 * viewer through HnhDict, either as a recent-word list (listType 0) or as a study-word list
 * (listType 1). The caller fills three parallel Vectors with setData, sets their shared size with
 * setCount, then picks a row with setSelectedIndex and shows the screen with show. paint lays out
 * rows from topIndex and records visibleRows and the arrow flags, which ensureVisible and
 * pointerPressed then rely on. Keys, taps and commands move selectedIndex, and the Remove command
 * deletes the same index from all three Vectors and from HnhDict's store.
 */
package com.velvevo.mdict.app;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import com.velvevo.mdict.WordEntry;

public final class WordListCanvas extends Canvas implements CommandListener
{
    /**
     * Both stay null until show runs, and the Back command uses them, so show must be called
     * before any command arrives.
     */
    private Display display;
    private Displayable returnTo;
    
    // Current words.
    private Vector words;
    
    // The List entries
    private Vector entries;
    
    // The entry IDs
    private Vector ids;
    
    // The number (size) of words
    private int count = 0;
    
    // Currently selected index
    private int selectedIndex = -1;
    
    // The first visible table row's ordinal number
    private int topIndex = 0;
    
    // Visible (aka page view) rows
    private int visibleRows = 1;
    
    // Generic controls
    private Font font = Font.getFont(Font.FACE_PROPORTIONAL,
                                     Font.STYLE_PLAIN,
                                     Font.SIZE_SMALL);
    private Command backCommand = new Command(
        Bundle.getString("com.velvevo.mdict.app.Resource", "cmd_back", "Back"),
        Command.EXIT, 1);
    private Command translateCommand = new Command(
        Bundle.getString("com.velvevo.mdict.app.Resource", "cmd_translate", "Translate"),
        Command.SCREEN, 1);
    private Command deleteCommand = new Command(
        Bundle.getString("com.velvevo.mdict.app.Resource", "cmd_remove", "Remove"),
        Command.SCREEN, 2);
    
    /**
     * 0 routes open and remove actions to the recent-word viewer and store, and 1 routes them to
     * the study-word ones. With any other value, Remove changes only the Vectors and opening does
     * nothing.
     */
    private int listType = 0;
    
    // Whether the scroll-down arrow is shown
    private boolean canScrollDown = false;
    
    // Whether the scroll-up arrow is shown
    private boolean canScrollUp = false;
    
    /**
     * Constructor 构造函数.
     * 
     * @param title_in Title to show in title bar 要显示的标题
     * @param listType_in List type: recent words (0) or study words (1) 列表类型
     */
    public WordListCanvas(String title_in, int listType_in)
    {
        // Only Back is added here; Remove and Translate are added and removed by setCount, so an
        // empty list does not offer them.
        setTitle(title_in);
        listType = listType_in;
        
        addCommand(backCommand);
        setCommandListener(this);
    }
    
    public final int getSelectedIndex()
    {
        return selectedIndex;
    }
    
    /**
     * 显示此列表.
     * @param returnTo_in The screen to change to, when the Back command is issued (see
     *        also {@link #backCommand}) 切换到的屏幕
     * @param display_in The Display for this MIDlet 显示
     */
    public final void show(Displayable returnTo_in, Display display_in)
    {
        display = display_in;
        
        // Remember the screen to return to when this screen is exited by the user.
        returnTo = returnTo_in;
        
        // Switch the display to this screen
        display.setCurrent(this);
    }
    
    /** 设置数据 */
    public final void setData(Vector words_in, Vector entries_in, Vector ids_in)
    {
        // Keeps the references as given and leaves count and selectedIndex alone, so setCount and
        // setSelectedIndex must follow. Index i in words, entries and ids describes the same row,
        // and count should equal the size of all three.
        words = words_in;
        entries = entries_in;
        ids = ids_in;
    }
    
    public final Vector getEntries()
    {
        return entries;
    }
    
    public final Vector getIds()
    {
        return ids;
    }
    
    /** 通过触摸屏点击的相应处理方法. */
    public final void pointerPressed(int x, int y)
    {
        // Recomputes the same layout as paint: rows start 5 pixels down, each row is getRowHeight
        // tall, and only whole rows count. For example, a 300-pixel-high view with a 16-pixel font
        // gives 20-pixel rows and (300 - 5) / 20 = 14 rows, covering items topIndex to topIndex +
        // 13.
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        
        int tileMargin = 5;
        int tileWidth = viewWidth;
        
        // The virtual top of the list
        int y0 = tileMargin;
        
        int tileHeight = getRowHeight();
        
        // Compute how many rows can be displayed (partial display not allowed)
        int readerTileCount = (viewHeight - tileMargin) / tileHeight;
        int firstItemIx = topIndex;
        
        int lastItemIx = topIndex + readerTileCount;
        
        int x0 = 10;
        
        // Check scroll-up arrow request
        if (canScrollUp)
        {
            // Hit box of the up arrow drawn by paint: x lies strictly between width - 25 and width
            // - 10, and y between 5 and 20, around the triangle centred at width - 17 with its tip
            // at y 7. The flag comes from the last paint, so taps before any paint ignore the
            // arrows.
            if (x > x0 + tileWidth - 20 - 15 &&
                x < x0 + tileWidth - 20 &&
                y > tileMargin &&
                y < 20)
            {
                // An arrow moves the selection by one row rather than scrolling a page;
                // ensureVisible then shifts topIndex only if the selection has left the view.
                if (this.selectedIndex > 0)
                {
                    this.selectedIndex -= 1;
                }
                this.ensureVisible(false);
                this.repaint();
                return;
            }
        }
        
        // Check scroll-down arrow request
        if (canScrollDown)
        {
            // In the 14-row example the down box spans y 268 to 283, matching the arrow whose tip
            // paint places at 5 + 14 * 20 - 2 = 283.
            if (x > x0 + tileWidth - 20 - 15 &&
                x < x0 + tileWidth - 20 &&
                y > tileMargin + readerTileCount * (tileHeight) - 2 - 15 &&
                y < tileMargin + readerTileCount * (tileHeight) - 2)
            {
                if (this.selectedIndex < this.count - 1)
                {
                    this.selectedIndex += 1;
                }
                this.ensureVisible(false);
                this.repaint();
                return;
            }
        }
        
        // The scan adds one row height per visible item and stops at the first row whose bottom
        // edge passes y, so taps below the last drawn row match nothing. With 20-pixel rows and
        // topIndex 0, y = 47 ends the loop at i = 2, whose bottom is at 65.
        if (y0 <= y && x <= tileWidth - 10 && x >= x0)
        {
            for (int i = firstItemIx; i < count && i < lastItemIx; ++i)
            {
                y0 += tileHeight;
                if (y0 > y)
                {
                    // A first tap only moves the highlight; a second tap on the same row opens it,
                    // just as the select key does.
                    if (selectedIndex == i)
                    {
                        // A tap on the selected item opens the word viewer
                        if (count == 0)
                        {
                            return;
                        }
                        if (listType == 0)
                        {
                            HnhDict.getInstance().showRecentWordViewer(
                                    (WordEntry) entries.elementAt(selectedIndex), 
                                    (Integer) ids.elementAt(selectedIndex));
                        }
                        if (listType == 1)
                        {
                            HnhDict.getInstance().showStudyWordViewer(
                                    (WordEntry) entries.elementAt(selectedIndex), 
                                    (Integer) ids.elementAt(selectedIndex));
                        }
                    }
                    else
                    {
                        selectedIndex = i;
                        repaint();
                    }
                    break;
                }
            }
        }
    }
    
    /**
     * Paint performs the actual rendering of the list.
     * 
     * @see javax.microedition.lcdui.Canvas#paint(Graphics)
     */
    protected final void paint(Graphics g)
    {
        // The whole canvas is cleared on every paint, so nothing from an earlier frame remains.
        int width = getWidth();
        int height = getHeight();
        
        // Global fill
        g.setColor(0xffffff);
        g.fillRect(0, 0, width, height);
        
        int xMarginLeft = 10;
        int tileHeight = getRowHeight();
        int tileMargin = 5;
        
        int tileWidth = width;
        
        // The virtual top of the list
        int yTop = tileMargin;
        
        // Compute how many rows can be displayed (partial display not allowed)
        int readerTileCount = (height - tileMargin) / tileHeight;
        int firstItemIx = topIndex;
        
        int x0 = xMarginLeft;
        int w = tileWidth - xMarginLeft * 2;
        
        int y = yTop;
        
        // Draw the list border
        g.setColor(0x9e1c1c);
        // Two nested rectangles form a double border around exactly readerTileCount rows, so the
        // frame ends at the last whole row rather than at the bottom of the canvas.
        g.drawRect(7, 
                   2, 
                   width - xMarginLeft * 2 + 5, 
                   readerTileCount * tileHeight + 5);
        g.drawRect(9, 4, width - xMarginLeft * 2 + 1, readerTileCount * tileHeight + 1);
        
        // visibleRows is set only here, so ensureVisible works with 1 until the first paint and
        // with the page size of the last paint afterwards.
        visibleRows = readerTileCount;
        
        String text = null;
        boolean current = false;
        
        g.setFont(font);
        
        int h = tileHeight;
        int itemIndex = firstItemIx;
        int itemLimit = topIndex + readerTileCount;
        int itemCount = count;
        int selected = selectedIndex;
        // Draws at most readerTileCount rows starting at topIndex, and fewer when the list ends
        // first; with count 0 nothing is drawn.
        for (int i = itemIndex; i < itemCount && i < itemLimit; ++i)
        {
            text = getText(i);
            current = i == selected;
            // The highlight spans the row inside the side margins, which is the width minus 20
            // pixels. The text sits 1 pixel right and 2 pixels down, inside the 4 pixels of
            // padding that getRowHeight adds.
            if (current)
            {
                g.setColor(0x70a1d3);
                g.fillRect(x0, y, w, h);
            }
            g.setColor(0x000000);
            g.drawString(text, x0 + 1, y + 2, Graphics.LEFT | Graphics.TOP);
            
            y += h;
        }
        
        // Arrow visibility follows the selection, not the scroll position. The down arrow shows
        // unless the last item is selected, and the up arrow shows unless the first item or
        // nothing is selected. These flags also enable the tap boxes in pointerPressed.
        if (ScreenInfo.getInstance().isPointerEnabled())
        {
            canScrollDown = true;
            canScrollUp = true;
            if (this.selectedIndex + 1 >= this.count)
            {
                canScrollDown = false;
            }
            if (this.selectedIndex < 1)
            {
                canScrollUp = false;
            }
            if (canScrollDown)
            {
                drawArrow(x0 + tileWidth - 20 - 5 - 2, tileMargin + readerTileCount * (tileHeight) - 2, 1, g);
            }
            if (canScrollUp)
            {
                drawArrow(x0 + tileWidth - 20 - 5 - 2, 7, 0, g);
            }
        }
    }
    
    /**
     * Get the text for the given index.
     * 
     * @param index The index of the item to get the text for.
     */
    private String getText(int index)
    {
        String text = null;
        text = (String) words.elementAt(index);
        return text;
    }
    
    /**
     * Draw arrow at given position (arrow pointing up or down)
     * 
     * @param pos Direction in which the arrow will be pointing to; up (0), down (1)
     */
    private static void drawArrow(int x, int y, int pos, Graphics g)
    {
        g.setColor(0x000000);
        final int a = 5; // arrow half-size
        // With pos 0 the tip is at (x, y) and the base 5 pixels below, so the arrow points up;
        // with pos 1 the base is 5 pixels above the tip, so it points down. Any other pos draws
        // nothing.
        switch (pos)
        {
            case 0:
                g.fillTriangle (x, y, x + a, y + a, x - a, y + a);
                break;
            case 1:
                g.fillTriangle (x, y, x - a, y - a, x + a, y - a);
                break;
            default:
        }
    }
    
    private int getRowHeight()
    {
        // Font height plus 2 pixels of padding above and below the text. paint, pointerPressed and
        // the arrow boxes all derive their positions from this value, so changing it moves all of
        // them together.
        return font.getHeight() + (2*2);
    }
    
    private void ensureVisible(boolean shift)
    {
        // Moves topIndex so that selectedIndex falls within the visibleRows rows starting at it;
        // does nothing when there is no selection.
        if (selectedIndex >= 0)
        {
            if (shift)
            {
                // When the selection is above the view, shift pages back a whole view, clamped at
                // 0. For example, topIndex 8, visibleRows 5 and selected 7 give topIndex 3, which
                // shows rows 3 to 7.
                if (selectedIndex < topIndex)
                {
                    int t = topIndex - visibleRows;
                    if (t < 0)
                    {
                        topIndex = 0;
                    }
                    else
                    {
                        topIndex = t;
                    }
                }
                else if (selectedIndex - topIndex + 1 > visibleRows)
                {
                    topIndex = selectedIndex - visibleRows + 1;
                }
            }
            else
            {
                // Without shift the view moves as little as possible: the selection becomes the
                // top row, or the bottom row if it was below the view. For example, visibleRows 5,
                // topIndex 0 and selected 6 give 6 - 0 + 1 = 7 > 5, so topIndex becomes 2 and rows
                // 2 to 6 show.
                if (selectedIndex < topIndex)
                {
                    topIndex = selectedIndex;
                }
                else if (selectedIndex - topIndex + 1 > visibleRows)
                {
                    topIndex = selectedIndex - visibleRows + 1;
                }
            }
        }
    }
    
    /**
     * 设置选择项.
     */
    public final void setSelectedIndex(int index)
    {
        // Any index outside 0 to count - 1 clears the selection, so while count is still 0 every
        // index is rejected; call setCount first.
        if (index < 0 || index >= count)
        {
            selectedIndex = -1;
        }
        else
        {
            selectedIndex = index;
            ensureVisible(false);
        }
    }
    
    /**
     * 设置显示项数量.
     */
    public final void setCount(int intValue)
    {
        // Only count changes here, and the Vectors are not checked against it. Adding a command
        // already present on a Displayable has no effect in MIDP, so repeated positive counts
        // leave a single copy of each command.
        this.count = intValue;
        if (count > 0)
        {
            this.addCommand(this.deleteCommand);
            this.addCommand(this.translateCommand);
        }
        else
        {
            this.removeCommand(this.deleteCommand);
            this.removeCommand(this.translateCommand);
        }
    }
    
    /**
     * Callback when a key is pressed.
     * 
     * @see javax.microedition.lcdui.Canvas#keyPressed(int)
     */
    public final void keyPressed(int keyCode)
    {
        // Select is recognised by the device's key name, matched on its first four lowercase
        // letters, so names such as "Enter" or "Select" open the current word. This check runs
        // before game actions are considered.
        String keyName = this.getKeyName(keyCode);
        String keyNameLower = keyName.toLowerCase();
        String ss = keyNameLower.length() > 4 ? keyNameLower.substring(0, 4) : keyNameLower;
        if (ss.equals("ente") || ss.equals("sele"))
        {
            // An empty list ignores the select key; otherwise the viewer receives the entry and
            // the id stored at selectedIndex.
            if (count == 0)
            {
                return;
            }
            if (listType == 0)
            {
                HnhDict.getInstance().showRecentWordViewer(
                        (WordEntry) entries.elementAt(selectedIndex), 
                        (Integer) ids.elementAt(selectedIndex));
            }
            if (listType == 1)
            {
                HnhDict.getInstance().showStudyWordViewer(
                        (WordEntry) entries.elementAt(selectedIndex), 
                        (Integer) ids.elementAt(selectedIndex));
            }
            return;
        }
        int gameAction = getGameAction(keyCode);
        // Only DOWN and UP change the selection, and at either end they return without a repaint.
        // Any other game action still falls through to ensureVisible and repaint.
        switch (gameAction)
        {
            // 5-way Down
            case Canvas.DOWN:
            {
                if (selectedIndex >= count - 1)
                {
                    return;
                }
                selectedIndex++;
                break;
            }
            // 5-way Up
            case Canvas.UP:
            {
                if (selectedIndex <= 0)
                {
                    return;
                }
                selectedIndex--;
                break;
            }
        }
        ensureVisible(false);
        repaint();
    }
    
    public final void commandAction(Command c, Displayable d)
    {
        // Back switches to the screen passed to show. The checks are separate ifs, but each
        // Command object matches only one of them.
        if (c == backCommand)
        {
            display.setCurrent(returnTo);
        }
        if (c == translateCommand)
        {
            if (listType == 0)
            {
                HnhDict.getInstance().showRecentWordViewer(
                        (WordEntry) entries.elementAt(selectedIndex), 
                        (Integer) ids.elementAt(selectedIndex));
            }
            if (listType == 1)
            {
                HnhDict.getInstance().showStudyWordViewer(
                        (WordEntry) entries.elementAt(selectedIndex), 
                        (Integer) ids.elementAt(selectedIndex));
            }
        }
        if (c == deleteCommand)
        {
            // Removes the same index from the three Vectors and then from HnhDict's store, so both
            // must keep the same row order. setCount then lowers count by one, and a selection on
            // the last row moves to the new last row: count 3 with selectedIndex 2 gives count 2
            // and selectedIndex 1. Deleting the only row leaves count 0, selectedIndex -1 and no
            // Remove or Translate command.
            words.removeElementAt(selectedIndex);
            entries.removeElementAt(selectedIndex);
            ids.removeElementAt(selectedIndex);
            if (listType == 0)
            {
                HnhDict.getInstance().removeRecentWord(selectedIndex);
            }
            else if (listType == 1)
            {
                HnhDict.getInstance().removeStudyWord(selectedIndex);
            }
            setCount(count - 1);
            if (selectedIndex >= count)
            {
                selectedIndex = count - 1;
                ensureVisible(true);
            }
            repaint();
        }
    }

    /**
     * 删除当前学习单词
     */
    public final void deleteCurrentStudyWord()
    {
        // Performs the same removal as the Remove command, but always against the study store and
        // without a repaint, so the caller must repaint; an empty list is left unchanged.
        if (count == 0)
        {
            return;
        }
        words.removeElementAt(selectedIndex);
        entries.removeElementAt(selectedIndex);
        ids.removeElementAt(selectedIndex);
        HnhDict.getInstance().removeStudyWord(selectedIndex);
        setCount(count - 1);
        if (selectedIndex >= count)
        {
            selectedIndex = count - 1;
            ensureVisible(true);
        }
    }
    
    /**
     * 获取当前选中的单词.
     */
    public final WordEntry getCurrentEntry()
    {
        // An empty list yields null here and -1 from getCurrentId; otherwise the caller relies on
        // selectedIndex being within range.
        if (count == 0)
        {
            return null;
        }
        else
        {
            return (WordEntry) entries.elementAt(selectedIndex);
        }
    }
    
    /**
     * 获取当前选中的单词的id.
     */
    public final int getCurrentId()
    {
        if (count == 0)
        {
            return -1;
        }
        else
        {
            return (Integer) ids.elementAt(selectedIndex);
        }
    }
    
    /**
     * 选择下一个
     */
    public final void selectNext()
    {
        // selectNext and selectPrevious stop at the ends and call ensureVisible but not repaint,
        // so the caller has to repaint.
        if (selectedIndex < count - 1)
        {
            selectedIndex++;
        }
        ensureVisible(false);
    }
    
    public final void selectPrevious()
    {
        if (selectedIndex > 0)
        {
            selectedIndex--;
        }
        ensureVisible(false);
    }
}
