package com.velvevo.mdict.app;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;

import com.velvevo.mdict.ResourceLoader;
import com.velvevo.mdict.ResourceStream;
import com.velvevo.util.LogLevel;
import com.velvevo.util.LogViewForm;
import com.velvevo.util.Logger;

public final class AboutScreen extends BaseForm
  implements CommandListener
{
  /**
   * Set once the sequence is accepted; after that a matching sequence no longer raises the log
   * level or adds the command a second time.
   */
  private boolean logEnabled = false;

  private Command backCommand, logCommand;

  /**
   * Holds only the most recent typed characters, never more than the code's length.
   */
  private StringBuffer codeBuffer = new StringBuffer();

  private KeyItem footerItem;

  /**
   * Created on the first Log command and reused afterwards, so later uses only refresh its logs.
   */
  private LogViewForm logViewer = null;

  public AboutScreen(Display display)
  {
    super(Bundle.getString("com.velvevo.mdict.app.Resource", "title_about", "About"), display);

    Image image = null;

    ResourceStream stream = ResourceLoader.getInstance().openResource("/images/icon-wide.png");
    InputStream is = stream.getStream();

    // If decoding fails, image stays null and the image item is skipped; the stream is closed in
    // either case.
    try {
      image = Image.createImage(is);
    }
    catch (IOException e) {
    }
    stream.closeStream();
    if (image != null) {
      ImageItem imageItem = 
        new ImageItem("", image, ImageItem.LAYOUT_CENTER, Bundle.getString("com.velvevo.mdict.app.Resource", "label_about_us", "About US"));

      append(imageItem);
    }

    Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    StringItem stringItem;
    stringItem = new StringItem("", "\n\n" + Bundle.getString("com.velvevo.mdict.app.Resource", "string_copyright", "(c)2002-2007 MobileDict. All rights reserved.") + "\n\n");

    stringItem.setLayout(Item.LAYOUT_NEWLINE_AFTER);

    stringItem.setFont(font);

    append(stringItem);

    stringItem = new StringItem("", Bundle.getString("com.velvevo.mdict.app.Resource", "label_URL", "URL: ") + "www.mobiledict.example" + "\n\n");

    stringItem.setLayout(Item.LAYOUT_NEWLINE_BEFORE | Item.LAYOUT_NEWLINE_AFTER);

    stringItem.setFont(font);

    append(stringItem);

    stringItem = new StringItem("", Bundle.getString("com.velvevo.mdict.app.Resource", "label_support", "Support: ") + "support@mobiledict.example" + "\n\n");

    stringItem.setLayout(Item.LAYOUT_NEWLINE_BEFORE | Item.LAYOUT_NEWLINE_AFTER);

    stringItem.setFont(font);

    append(stringItem);

    stringItem = new StringItem("", 
      Bundle.getString("com.velvevo.mdict.app.Resource", "label_version", "Version: ") + "3.0.0");

    stringItem.setLayout(Item.LAYOUT_NEWLINE_BEFORE | Item.LAYOUT_NEWLINE_AFTER);

    stringItem.setFont(font);

    append(stringItem);

    this.footerItem = new KeyItem(this);
    append(this.footerItem);

    this.backCommand = new Command(Bundle.getString("com.velvevo.mdict.app.Resource", "cmd_back", "Back"), Command.BACK, 1);

    // Created now but added to the form only in handleKey, after logging has been unlocked.
    this.logCommand = new Command(Bundle.getString("com.velvevo.mdict.app.Resource", "cmd_view_log", "Log"), Command.HELP, 1);

    addCommand(this.backCommand);
    setCommandListener(this);
  }

  public final void commandAction(Command command, Displayable displayable)
  {
    if (command == this.backCommand) {
      this.display.setCurrent(this.returnTo);
    }
    else if (command == this.logCommand) {
      if (this.logViewer == null)
      {
        this.logViewer = new LogViewForm(this.display, 
          this);
      }
      this.logViewer.showLogs();
      this.display.setCurrent(this.logViewer);
    }
  }

  // typing the code followed by '#' enables logging and the log command
  public final void handleKey(int keyCode)
  {
    String code = "6623428";

    // A non-positive key code empties the buffer and drops any partly typed sequence.
    if (keyCode <= 0) {
      this.codeBuffer.delete(0, this.codeBuffer.length());
    }
    else if ((char)keyCode == '#') {
      String typed = this.codeBuffer.toString();

      // Only an exact match unlocks logging, and only the first time; any other contents, or a
      // match after unlocking, fall to the else branch and clear the buffer.
      if ((typed.compareTo(code) == 0) && (!this.logEnabled)) {
        Logger logger = Logger.getLogger("com.velvevo.mdict");

        logger.setLevel(LogLevel.FINE);
        addCommand(this.logCommand);

        this.logEnabled = true;
      }
      else {
        this.codeBuffer.delete(0, this.codeBuffer.length());
      }
    }
    else {
      this.codeBuffer.append((char)keyCode);

      // Trims from the front, so the buffer holds the last seven keys: typing one wrong key and
      // then the seven correct ones gives eight characters, the first is dropped, and '#' still
      // matches.
      if (this.codeBuffer.length() > code.length())
        this.codeBuffer.deleteCharAt(0);
    }
  }
}
