/*
 * Gives an AboutScreen a focusable form item so that it can receive raw key codes. Paint draws
 * nothing, and every size query returns 1 pixel, so the item takes almost no room on the form.
 */
package com.velvevo.mdict.app;

import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Graphics;

/**
 * Minimal-size item that only forwards key presses to its handler.
 */
public final class KeyItem extends CustomItem
{
	private AboutScreen handler;

	public KeyItem(AboutScreen h)
	{
		// An empty label keeps the item from adding visible text.
		super("");

		handler = h;
	}

	protected final void keyPressed(int keyCode)
	{
		 // The key code is passed on unchanged, and the handler must be non-null when a key
		 // arrives.
		 handler.handleKey(keyCode);
	}

	protected final void paint(Graphics g, int w, int h)
	{
	}

	protected final int getMinContentWidth()
	{
		return 1;
	}

	protected final int getMinContentHeight()
	{
		return 1;
	}

	protected final int getPrefContentWidth(int width)
	{
		return 1;
	}

	protected final int getPrefContentHeight(int height)
	{
		return 1;
	}
}
