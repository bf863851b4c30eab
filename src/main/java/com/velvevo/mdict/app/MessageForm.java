/*
 * Shows a title and a message with one Back command, which returns to the screen passed to
 * showFrom.
 */
package com.velvevo.mdict.app;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * 提示消息窗口
 */

final class MessageForm extends Form implements CommandListener {

    private Display display;
    private Displayable returnTo;

    /**
     * The label is read from the com.velvevo.pb.app.Resource bundle, with "Back" passed as the
     * default.
     */
    Command backCommand = new Command(Bundle.getString("com.velvevo.pb.app.Resource", "cmd_back", "Back"), Command.OK, 1);

    public MessageForm(String title, String message, Display display) {
        super(title);
        this.display = display;

        //--增加显示内容
        this.append(message);

        //--增加底部命令
        this.addCommand(backCommand);
        this.setCommandListener(this);
    }

//****************************************************************************
//  Command Handling
//****************************************************************************

    public final void commandAction(Command c, Displayable d) {
        if (c == backCommand) {
            // returnTo is null until showFrom has been called.
            display.setCurrent(returnTo);
        }
    }

//****************************************************************************
//  Instance methods
//****************************************************************************

    public final void showFrom(Displayable returnTo) {
        // Each call overwrites the return target, so Back goes to the screen given in the most
        // recent call.
        display.setCurrent(this);
        this.returnTo = returnTo;
    }
}
