/*
 * Holds a rectangle as four edge coordinates, plus a link that chains regions into a singly linked
 * list. The values are stored exactly as given, with no check that left ≤ right or top ≤ bottom.
 */
package com.velvevo.mdict.app;

final class Region
{
    private int left;
    private int top;
    private int right;
    private int bottom;

    /**
     * A null here ends the chain, and hasNext reports exactly that test.
     */
    private Region next;

    Region( int l, int t, int r, int b)
    {
        left = l;
        top  = t;
        right  = r;
        bottom = b;
    }

    public final void setNext( Region n)
    {
        next = n;
    }

    public final boolean hasNext( )
    {
        if(next != null) return true;

        return false;
    }
    
    public final Region getNext( )
    {
        return next;
    }
    
    public final int getLeft( )
    {
        return left;
    }

    public final int getTop( )
    {
        return top;
    }

    public final int getRight( )
    {
        return right;
    }

    public final int getBottom( )
    {
        return bottom;
    }
}
