/*
 * Hyperlink text item that offers a Detail command when its label differs from its second string;
 * the command opens a MessageForm showing both strings.
 */
package com.velvevo.mdict.app;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;

final class DetailStringItem extends StringItem implements
		ItemCommandListener {
	private String text;
	private String key;
	private Displayable returnTo;
	private Display display;
	private static final Command detailCommand = new Command(
			Bundle.getString("com.velvevo.pb.app.Resource", "cmd_detail",
					"Detail"), Command.ITEM, 1);

	public DetailStringItem(String label, String text, Displayable from,
			Display d) {
		super(null, label, StringItem.HYPERLINK);
		this.display = d;
		// The text field holds the label argument and key holds the text argument; both go to
		// MessageForm in that order.
		this.text = label;
		this.key = text;
		this.returnTo = from;
		setLayout(LAYOUT_2 + LAYOUT_NEWLINE_AFTER);
		if (!key.equals(this.text)) {
			this.addCommand(detailCommand);
		}
		this.setItemCommandListener(this);
	}

	public final void commandAction(Command cmd, Item source) {
		if (cmd == detailCommand) {
			MessageForm msgForm = new MessageForm(this.text, this.key,
					this.display);
			// The message form returns to the screen this item was created from.
			msgForm.showFrom(returnTo);
		}
	}
}
