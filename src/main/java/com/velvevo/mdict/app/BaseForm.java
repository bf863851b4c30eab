/*
 * Form that keeps its display and, once shown through showFrom, the screen it was opened from, so
 * subclasses can return to it.
 */
package com.velvevo.mdict.app;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public class BaseForm extends Form {
	protected Display display = null;
	protected Displayable returnTo = null;

	public BaseForm(String title, Display display) {
		super(title);
		this.display = display;
	}

	public final void showFrom(Displayable returnTo) {
		display.setCurrent(this);
		this.returnTo = returnTo;
	}
}
