/*
 * Settings screen for autoplay order and autoplay interval. Each choice is kept as a one-byte
 * index in the setting store under the keys or and in. The index is applied to the HnhDict
 * instance both when loaded and when saved. Back reloads the stored values, so unsaved changes are
 * dropped.
 */
package com.velvevo.mdict.app;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

final class SettingForm extends Form implements CommandListener {
	private ChoiceGroup autoplayGroup;
	private ChoiceGroup intervalGroup;
	private Command saveCommand;
	private Command backCommand;
	private Display display;
	private Displayable returnTo;

	SettingForm() {
		super("Setting");
		loadSettings();
		backCommand = new Command(Bundle.getString("com.velvevo.mdict.app.Resource", "cmd_back", "Back"),
				Command.EXIT, Command.SCREEN);
		saveCommand = new Command(Bundle.getString("com.velvevo.mdict.app.Resource", "cmd_save", "Save"), Command.OK,
				Command.SCREEN);
		addCommand(backCommand);
		addCommand(saveCommand);
		setCommandListener(this);
	}

	private void loadSettings() {
		// Clears the form first so that reloading on Back does not append the groups a second
		// time.
		deleteAll();

		RecordStoreManager rm = RecordStoreManager.getInstance();
		int sMode = 0;
		byte[] sbuf;
		// The order of these labels sets the stored index: 0 is sequential and 1 is random.
		String[] studyChoices = { "Play sequentially", "Play randomly" };

		this.autoplayGroup = new ChoiceGroup("Autoplay:", Choice.POPUP, studyChoices, null);
		sbuf = rm.readRecord("setting", "or");
		// No stored record means index 0, sequential play.
		if (sbuf == null) {
			sMode = 0;
		} else {
			// The stored byte is used directly as the choice index.
			sMode = sbuf[0];
		}
		autoplayGroup.setSelectedIndex(sMode, true);
		if (sMode == 0)
			HnhDict.getInstance()._studyMode = HnhDict.STUDY;
		if (sMode == 1)
			HnhDict.getInstance()._studyMode = HnhDict.RANDOM;
		append(autoplayGroup);

		int intIdx = 0;
		byte[] nbuf;
		String[] intervalChoices = { "2", "3", "4", "5" };
		intervalGroup = new ChoiceGroup("Autoplay interval:", Choice.POPUP, intervalChoices, null);
		nbuf = rm.readRecord("setting", "in");
		if (nbuf == null) {
			intIdx = 0;
		} else {
			intIdx = nbuf[0];
		}
		intervalGroup.setSelectedIndex(intIdx, true);

		// Index n maps to n + 2 seconds, so index 1 gives 3000 ms.
		if(intIdx == 0)
			HnhDict.getInstance()._interval = 2000;
		else if(intIdx == 1)
			HnhDict.getInstance()._interval = 3000;
		else if(intIdx == 2)
			HnhDict.getInstance()._interval = 4000;
		else if(intIdx == 3)
			HnhDict.getInstance()._interval = 5000;

		append(intervalGroup);
	}

	public final void show(Displayable from, Display display) {
		this.display = display;
		returnTo = from;
		this.display.setCurrent(this);
	}

	public final void commandAction(Command command, Displayable displayable) {
		if (command == saveCommand) {
			RecordStoreManager rm = RecordStoreManager.getInstance();
			byte[] mbuf = new byte[1];
			int sMode = 0;

			sMode = autoplayGroup.getSelectedIndex();
			if (sMode == 0)
				HnhDict.getInstance()._studyMode = HnhDict.STUDY;
			if (sMode == 1)
				HnhDict.getInstance()._studyMode = HnhDict.RANDOM;
			// The index fits in one byte, since each group has at most four choices.
			mbuf[0] = (byte) sMode;
			rm.writeRecord(mbuf, "setting", "or");

			int intIdx = 0;
			byte[] nbuf = new byte[1];
			intIdx = intervalGroup.getSelectedIndex();
			if(intIdx == 0)
				HnhDict.getInstance()._interval = 2000;
			else if(intIdx == 1)
				HnhDict.getInstance()._interval = 3000;
			else if(intIdx == 2)
				HnhDict.getInstance()._interval = 4000;
			else if(intIdx == 3)
				HnhDict.getInstance()._interval = 5000;
			nbuf[0] = (byte) intIdx;
			rm.writeRecord(nbuf, "setting", "in");

			// Returns to the screen recorded by show, so show must be called before this form
			// receives commands.
			display.setCurrent(returnTo);
		}
		if (command == backCommand) {
			// Reloading discards choices changed since the last save and applies the stored values
			// to HnhDict again.
			loadSettings();
			display.setCurrent(returnTo);
		}
	}
}
