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

/**
 * Read-only help form built from the help resource file named in the bundle.
 */
public final class HelpScreen extends Form
  implements CommandListener
{
  private static final Command backCommand = new Command(Bundle.getString("com.velvevo.pb.app.Resource", "cmd_back", "Back"), 2, 1);

  private Displayable returnScreen = null;
  private Display display;

  public HelpScreen(String paramString, Display paramDisplay)
  {
    super(paramString);

    this.display = paramDisplay;

    Vector localVector = loadHelpItems();
    int i = localVector.size();

    for (int j = 0; j < i; j++) {
      DetailStringItem localDetailStringItem = (DetailStringItem)localVector.elementAt(j);

      append(localDetailStringItem);
    }

    addCommand(backCommand);
    setCommandListener(this);
  }

  public final void showFrom(Displayable paramDisplayable)
  {
    this.display.setCurrent(this);

    this.returnScreen = paramDisplayable;
  }

  public final void commandAction(Command paramCommand, Displayable paramDisplayable)
  {
    if (paramCommand == backCommand)
      this.display.setCurrent(this.returnScreen);
  }

  // entries are enclosed in '#'; the text between '@' marks is the entry title
  private Vector loadHelpItems()
  {
    // i means inside an entry, j inside the title and k after the title. Title characters go to
    // both buffers, so the body starts with the title: "#@Search@ type a word#" gives title
    // "Search" and body "Search type a word".
    Vector localVector = new Vector();
    try
    {
      ResourceLoader localResourceLoader = ResourceLoader.getInstance();

      ResourceStream localResourceStream = localResourceLoader.openResource(Bundle.getString("com.velvevo.mdict.app.Resource", "file_help", "/help_en.txt"));

      InputStream localInputStream = localResourceStream.getStream();

      StringBuffer localStringBuffer1 = new StringBuffer();
      StringBuffer localStringBuffer2 = new StringBuffer();
      int i = 0;
      int j = 0;
      int k = 0;
      InputStreamReader localInputStreamReader = null;

      // Read as UTF-8 so that non-ASCII help text decodes.
      localInputStreamReader = new InputStreamReader(localInputStream, "UTF-8");

      int m = 0;

      while ((m = localInputStreamReader.read()) != -1)
        if (i != 0)
        {
          // Characters outside '#' pairs are skipped, and an entry without a closing '#' is
          // dropped. After the title closes, a further '@' is kept as body text.
          if ((char)m == '#')
          {
            i = 0;
            k = 0;
            String str1 = localStringBuffer1.toString();
            String str2 = localStringBuffer2.toString();
            localStringBuffer1 = new StringBuffer();
            localStringBuffer2 = new StringBuffer();

            DetailStringItem localDetailStringItem = 
              new DetailStringItem(str1, str2, this, this.display);

            localVector.addElement(localDetailStringItem);
          }
          else if (j != 0)
          {
            if ((char)m == '@') {
              j = 0;
              k = 1;
            }
            else {
              localStringBuffer1.append((char)m);
              localStringBuffer2.append((char)m);
            }
          }
          else if (k != 0)
            localStringBuffer2.append((char)m);
          else if ((char)m == '@')
            j = 1;
          else
            localStringBuffer2.append((char)m);
        }
        else if ((char)m == '#')
          i = 1;
      localInputStreamReader.close();
    }
    catch (Exception localException)
    {
      // On any error, the entries read so far are still returned.
      System.out.println(new StringBuffer().append("error : ").append(localException).toString());
    }

    return localVector;
  }
}
