/*
 * Registration screen that asks for a name and a license key. With showInfo it shows an info text,
 * and Later goes back. Without it, it shows an expired text, and Later quits the application.
 * Register passes both fields to LicenseManager.activate and reports the outcome in an alert.
 */
package com.velvevo.mdict.app;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import com.velvevo.util.LicenseManager;

public final class RegistrationForm extends Form implements CommandListener {
	private TextField nameField;
	private TextField licenseField;
	private boolean showInfo = false;
	private final Command laterCommand = new Command(Bundle.getString("com.velvevo.mdict.app.Resource", "cmd_later",
			"Later"), Command.EXIT, Command.SCREEN);
	private final Command registerCommand = new Command(Bundle.getString("com.velvevo.mdict.app.Resource",
			"cmd_register", "Register"), Command.OK, Command.SCREEN);
	private Display display;
	private Displayable returnTo;

	public RegistrationForm(boolean showInfo) {
		super(Bundle.getString("com.velvevo.mdict.app.Resource", "title_registration", "Registration"));

		this.showInfo = showInfo;

		if (showInfo) {
			String info = Bundle.getString("com.velvevo.mdict.app.Resource", "string_registration_info", "info");
			append(new StringItem(null, info));
		} else {
			String info = Bundle.getString("com.velvevo.mdict.app.Resource", "string_expired", "expired");
			append(new StringItem(null, info));
		}

		nameField = new TextField("Name :", null, 64, TextField.ANY);
		licenseField = new TextField("License key :", null, 64, TextField.ANY);
		append(nameField);
		append(licenseField);

		addCommand(laterCommand);
		addCommand(registerCommand);
		setCommandListener(this);
	}

	/**
	 * show must run before any command arrives, because it sets the display that both branches
	 * use.
	 */
	public final void commandAction(Command command, Displayable displayable) {
		if (command == registerCommand) {
			String name = nameField.getString();
			String uid = licenseField.getString();
			LicenseManager lm = LicenseManager.getInstance();
			if (lm.activate(name, uid)) {
				String musg = Bundle.getString("com.velvevo.mdict.app.Resource", "string_registration_success",
						"success");
				Alert success = new Alert("Success");
				success.setType(AlertType.CONFIRMATION);
				success.setTimeout(Alert.FOREVER);
				success.setString(musg);
				// After the user dismisses the success alert, the screen this form was opened from
				// becomes current, or the main screen when none was given.
				display.setCurrent(success, returnTo == null ? HnhDict.getInstance().m_mainScreen : returnTo);
			} else {
				Alert failed = new Alert("Failed");
				failed.setType(AlertType.CONFIRMATION);
				failed.setTimeout(Alert.FOREVER);
				failed.setString("Registration failed. Please check your name and unlock number.");
				// No next screen is given, so after dismissal the alert returns to this form and
				// the fields can be corrected.
				display.setCurrent(failed);
			}
		}
		if (command == laterCommand) {
			if (showInfo) {
				if (returnTo == null) {
					display.setCurrent(HnhDict.getInstance().m_mainScreen);
				} else {
					display.setCurrent(returnTo);
				}
			} else {
				// In the expired case Later ends the application instead of going back.
				HnhDict.getInstance().quit();
			}
		}
	}

	/**
	 * Records where to return; the form is made current only when mainScreen is true, otherwise
	 * the caller must show it.
	 */
	public final void show(Displayable from, Display display, boolean mainScreen) {
		this.display = display;
		returnTo = from;
		if (mainScreen)
			this.display.setCurrent(this);
	}
}
