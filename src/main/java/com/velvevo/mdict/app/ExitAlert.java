/*
 * Shows a titleless alert that offers Exit or Continue and routes the choice to the HnhDict
 * singleton: Exit calls quit and Continue calls check. Both commands are static, so a single pair
 * is shared by every alert instance, and the alert dispatches by identity against those exact
 * objects.
 */
package com.velvevo.mdict.app;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public final
class ExitAlert extends Alert
                implements CommandListener
{
	public static Command exitCommand = new Command(
				Bundle.getString("com.velvevo.pb.app.Resource", "cmd_exit", 	"Exit"), 
				Command.EXIT, 1);

	public static Command continueCommand = new Command(
				Bundle.getString("com.velvevo.pb.app.Resource", "cmd_continue", 	"Continue"), 
				Command.OK, 1);

	public ExitAlert( )
	{
        super( null );

        setCommandListener(this);
	}

    public final void commandAction(Command c, Displayable s)
    {
		// The comparisons are by reference, so any command other than these two static instances
		// does nothing.
		if(c == exitCommand)
		{
			HnhDict.getInstance( ).quit( );	
		}

		if(c == continueCommand)
		{
			HnhDict.getInstance( ).check( );
		}
    }
}
