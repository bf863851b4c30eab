/*
 * Abstract base for drawable items that holds a position, a size, a nesting level, an integer tag
 * and a dirty flag, with subclasses supplying paint(Graphics). setBounds and setPosition do
 * nothing here, so the geometry fields keep their values unless a subclass or same-package code
 * sets them. The dirty flag is private and can only be cleared, through clearDirty.
 */
package com.velvevo.mdict.app;

import javax.microedition.lcdui.Graphics;

abstract public class Widget
{
    /** x-坐标 */
    protected int x;
    /** y-坐标 */
    protected int y;
    /** 区域宽度 */
    protected int width = 0;
    /** 区域高度 */
    protected int height = 0;
    /**
     * Stored by setLevel and returned by getLevel; this class gives it no other meaning.
     */
    protected int level;
    /** 标记是否脏，需要重绘 */
    private boolean dirty = false;
    /** 标记. */
    private int tag = 0;
    
    /** 单击 */
    public static int CLICK = 1;
    /** 双击 */
    public static int DOUBLE_CLICK = 2;
    /** 向上移动 */
    public static int MOVE_UP = 3;
    /** 向下移动 */
    public static int MOVE_DOWN = 4;
    /** 向左移动 */
    public static int MOVE_LEFT = 5;
    /** 向右移动 */
    public static int MOVE_RIGHT = 6;

    /** Tags of explanation items; 0 is "no tag". */
    public static final int TAG_SYNS = 1;
    public static final int TAG_PH = 2;
    public static final int TAG_C = 3;
    public static final int TAG_M_CHN = 4;
    public static final int TAG_M = 5;
    public static final int TAG_SS = 6;
    
    /**
     * Accepts any int; the TAG_ constants are the named values, and the default 0 means no tag.
     */
    public final void setTag(int tag_in)
    {
        tag = tag_in;
    }
    
    public final int getTag()
    {
        return tag;
    }
    
    public abstract void paint(Graphics g);
    
    /**
     * Call this function to avoid modifying dirty bit directly.
     */
    protected final void clearDirty()
    {
        dirty = false;
    }
    
    public final boolean isDirty()
    {
        return dirty;
    }

    public void setBounds(int x_in, int y_in, int w_in, int h_in)
    { }

    public void setPosition(int x_in, int y_in)
    { }

    /**
     * Stays 0 until something assigns height, because setBounds does not store its arguments here.
     */
    public final int getHeight()
    {
        return height;
    }
    
    public final void setLevel(int level_in)
    {
        level = level_in;
    }
    
    public final int getLevel()
    {
        return level;
    }
}
