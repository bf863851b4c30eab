/*
 * Reads a UTF-8 help text resource whose path comes from a localized string and turns each
 * '#'-delimited entry into a DetailStringItem, appended to the form in file order. Parsing runs
 * once, in the constructor. Back returns to whichever screen was passed to the latest showFrom
 * call.
 */
package com.velvevo.mdict.app;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import com.velvevo.mdict.ResourceLoader;
import com.velvevo.mdict.ResourceStream;

public final class HelpScreen extends Form
  implements CommandListener
{
  /**
   * Static, so it is created once when the class loads and shared by every instance.
   */
  private static final Command backCommand = new Command(Bundle.getString("com.velvevo.pb.app.Resource", "cmd_back", "Back"), Command.BACK, 1);

  private Displayable returnScreen = null;
  private Display display;

  public HelpScreen(String title, Display display)
  {
    super(title);

    this.display = display;

    Vector helpItems = loadHelpItems();
    int count = helpItems.size();

    for (int i = 0; i < count; i++) {
      DetailStringItem helpItem = (DetailStringItem)helpItems.elementAt(i);

      append(helpItem);
    }

    addCommand(backCommand);
    setCommandListener(this);
  }

  public final void showFrom(Displayable returnScreen)
  {
    this.display.setCurrent(this);

    this.returnScreen = returnScreen;
  }

  public final void commandAction(Command command, Displayable displayable)
  {
    if (command == backCommand)
      this.display.setCurrent(this.returnScreen);
  }

  // entries are enclosed in '#'; the text between '@' marks is the entry title
  private Vector loadHelpItems()
  {
    // Title characters go to both buffers, so the body starts with the title: "#@Search@ type a
    // word#" gives title "Search" and body "Search type a word".
    Vector helpItems = new Vector();
    try
    {
      ResourceStream stream = ResourceLoader.getInstance().openResource(Bundle.getString("com.velvevo.mdict.app.Resource", "file_help", "/help_en.txt"));

      InputStream is = stream.getStream();

      StringBuffer title = new StringBuffer();
      StringBuffer body = new StringBuffer();
      // The three ints act as on/off flags: inside an entry, inside the '@'-marked title, and past
      // the title's closing '@'.
      int inEntry = 0;
      int inTitle = 0;
      int afterTitle = 0;
      InputStreamReader reader = null;

      reader = new InputStreamReader(is, "UTF-8");

      int c = 0;

      // Outside an entry, every character except '#' is skipped, so text between entries never
      // reaches any item.
      while ((c = reader.read()) != -1)
        if (inEntry != 0)
        {
          if (c == '#')
          {
            // The finished item keeps the strings already taken from the buffers, so fresh buffers
            // are started for the next entry instead of clearing the old ones.
            inEntry = 0;
            afterTitle = 0;
            String titleText = title.toString();
            String bodyText = body.toString();
            title = new StringBuffer();
            body = new StringBuffer();

            DetailStringItem helpItem = 
              new DetailStringItem(titleText, bodyText, this, this.display);

            helpItems.addElement(helpItem);
          }
          else if (inTitle != 0)
          {
            // A closing '@' sets afterTitle, and from then on any further '@' in the entry is kept
            // as body text; only the first pair of '@' marks a title.
            if (c == '@') {
              inTitle = 0;
              afterTitle = 1;
            }
            else {
              title.append((char)c);
              body.append((char)c);
            }
          }
          else if (afterTitle != 0)
            body.append((char)c);
          else if (c == '@')
            inTitle = 1;
          else
            body.append((char)c);
        }
        else if (c == '#')
          inEntry = 1;
      // If the stream ends inside an entry, that partial entry is dropped, because items are
      // created only at a closing '#'.
      reader.close();
    }
    catch (Exception e)
    {
      // Any failure, including a decoding error, stops parsing; entries completed before it are
      // still returned, and the reader is not closed on this path.
      System.out.println("error : " + e);
    }

    // Never null: with a missing or empty resource the vector is empty and the form shows no
    // items.
    return helpItems;
  }
}
