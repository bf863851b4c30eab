/*
 * A screen that lists stored log records and returns to a caller-supplied screen when OK is
 * pressed. showLogs opens the "log" record store, decodes each record as an int, four longs and
 * two UTF strings, and appends level, time, delta, message and throwable text as one item per
 * record. Any failure is shown as a text item instead.
 */
package com.velvevo.util;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class LogViewForm 
    extends Form implements CommandListener {       

    Display display = null;
    Displayable returnScreen = null;

    public LogViewForm (Display display, Displayable returnScreen) {
        super("鼎高词典运行日志");
        this.display = display;
        this.returnScreen = returnScreen;
        setCommandListener(this);
        // OK is the only command, and commandAction is what handles it.
        addCommand(new Command("OK", Command.OK, 1));
    }

    // Retrieve the log
    public final void showLogs() {
        RecordStore store = null;
        try {
            // Passing true creates an empty store if none exists, so first use shows "No log
            // available".
            store = RecordStore.openRecordStore("log", true);
            if(store.getNumRecords()==0) {
                append("No log available");
            } else {                    
                // With no filter or comparator, the enumeration order is left to the
                // implementation, and false means it does not track later changes.
                RecordEnumeration re = 
                    store.enumerateRecords(null, null, false);
                while (re.hasPreviousElement()) {
                
                    ByteArrayInputStream bais = 
                        new ByteArrayInputStream(re.previousRecord());
                    DataInputStream dis = new DataInputStream(bais);
                    
                    // Reads must follow the exact field order the records were written in. A
                    // shorter record raises EOFException, which the catch below reports.
                    int level = dis.readInt();
                    long now = dis.readLong();
                    long delta = dis.readLong();
                    long freemem = dis.readLong();
                    long freespace = dis.readLong();
					String message = dis.readUTF();
					String thrown = dis.readUTF();
        
                    // Catenate the data together and append to the form
                    append( new StringBuffer().append(level)
                            .append(" ")
                            .append(now)
                            .append(" ")
                            .append(delta)
                            .append(" ")
                            .append(message)
                    .append(thrown).toString());
                }
                // Releases the enumeration's resources before the store is closed.
                re.destroy();
            }
        } catch (Exception e) {
            append("Error accessing log records: " + e.getMessage());
        } finally {
            try {
                // Closing in finally keeps the store closed after errors too, and any close
                // failure is ignored.
                if(store!=null) store.closeRecordStore();
            } catch (Exception ex) {}
        }
    }    

    public final void commandAction(Command c, Displayable d) {
        // Acts only for OK on this form and leaves other commands unhandled.
        if ((d == this) && (c.getCommandType()==Command.OK)) {
            display.setCurrent(returnScreen);
        }
    }
}
