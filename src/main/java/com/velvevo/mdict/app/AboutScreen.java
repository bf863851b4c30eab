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
import javax.microedition.lcdui.StringItem;

import com.velvevo.mdict.ResourceLoader;
import com.velvevo.mdict.ResourceStream;
import com.velvevo.util.LogLevel;
import com.velvevo.util.LogViewForm;
import com.velvevo.util.Logger;

/**
 * About form with a hidden key sequence that turns on logging and adds a Log command.
 */
public final class AboutScreen extends BaseForm
  implements CommandListener
{
  private boolean logEnabled = false;

  private Command backCommand, logCommand;

  private StringBuffer codeBuffer = new StringBuffer();

  private KeyItem footerItem;

  private LogViewForm logViewer = null;

  public AboutScreen(Display paramDisplay)
  {
    super(Bundle.getString("com.velvevo.mdict.app.Resource", "title_about", "About"), paramDisplay);

    Image localImage = null;

    ResourceLoader localResourceLoader = ResourceLoader.getInstance();

    ResourceStream localResourceStream = localResourceLoader.openResource("/images/icon-wide.png");
    InputStream localInputStream = localResourceStream.getStream();

    // A missing or unreadable icon only leaves the picture out.
    try {
      localImage = Image.createImage(localInputStream);
    }
    catch (IOException localIOException) {
    }
    localResourceStream.closeStream();
    if (localImage != null) {
      ImageItem localImageItem = 
        new ImageItem("", localImage, 3, Bundle.getString("com.velvevo.mdict.app.Resource", "label_about_us", "About US"));

      append(localImageItem);
    }

    Font localFont = Font.getFont(64, 0, 8);
    StringItem localStringItem;
    localStringItem = new StringItem("", new StringBuffer().append("\n\n").append(Bundle.getString("com.velvevo.mdict.app.Resource", "string_copyright", "(c)2002-2007 MobileDict. All rights reserved.")).append("\n\n").toString());

    // 512 is Item.LAYOUT_NEWLINE_BEFORE; the later 768 adds LAYOUT_NEWLINE_AFTER.
    localStringItem.setLayout(512);

    localStringItem.setFont(localFont);

    append(localStringItem);

    localStringItem = new StringItem("", new StringBuffer().append(Bundle.getString("com.velvevo.mdict.app.Resource", "label_URL", "URL: ")).append("www.mobiledict.example").append("\n\n").toString());

    localStringItem.setLayout(768);

    localStringItem.setFont(localFont);

    append(localStringItem);

    localStringItem = new StringItem("", new StringBuffer().append(Bundle.getString("com.velvevo.mdict.app.Resource", "label_support", "Support: ")).append("support@mobiledict.example").append("\n\n").toString());

    localStringItem.setLayout(768);

    localStringItem.setFont(localFont);

    append(localStringItem);

    localStringItem = new StringItem("", 
      new StringBuffer().append(Bundle.getString("com.velvevo.mdict.app.Resource", "label_version", "Version: ")).append("3.0.0").toString());

    localStringItem.setLayout(768);

    localStringItem.setFont(localFont);

    append(localStringItem);

    this.footerItem = new KeyItem(this);
    append(this.footerItem);

    // Command type 2 is BACK and 5 is HELP.
    this.backCommand = new Command(Bundle.getString("com.velvevo.mdict.app.Resource", "cmd_back", "Back"), 2, 1);

    this.logCommand = new Command(Bundle.getString("com.velvevo.mdict.app.Resource", "cmd_view_log", "Log"), 5, 1);

    addCommand(this.backCommand);
    setCommandListener(this);
  }

  public final void commandAction(Command paramCommand, Displayable paramDisplayable)
  {
    if (paramCommand == this.backCommand) {
      this.display.setCurrent(this.returnTo);
    }
    else if (paramCommand == this.logCommand) {
      // The log viewer is created once and reused, but showLogs runs on every open.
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
  public final void handleKey(int paramInt)
  {
    String str = "6623428";

    // A non-positive key value resets the typed sequence.
    if (paramInt <= 0) {
      this.codeBuffer.delete(0, this.codeBuffer.length());
    }
    else if ((char)paramInt == '#') {
      String str1 = this.codeBuffer.toString();

      // A match counts only once. After logging is on, or after a wrong sequence, '#' clears the
      // buffer.
      if ((str1.compareTo(str) == 0) && (!this.logEnabled)) {
        Logger localLogger = Logger.getLogger("com.velvevo.mdict");

        localLogger.setLevel(LogLevel.FINE);
        addCommand(this.logCommand);

        this.logEnabled = true;
      }
      else {
        this.codeBuffer.delete(0, this.codeBuffer.length());
      }
    }
    else {
      this.codeBuffer.append((char)paramInt);

      // The buffer keeps only the last keys, as many as the code has, so earlier wrong keys don't
      // block a later match.
      if (this.codeBuffer.length() > str.length())
        this.codeBuffer.deleteCharAt(0);
    }
  }
}
