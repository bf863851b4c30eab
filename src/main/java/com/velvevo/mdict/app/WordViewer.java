package com.velvevo.mdict.app;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import com.velvevo.mdict.AppContext;
import com.velvevo.mdict.WordEntry;
import com.velvevo.mdict.datacc.DataException;
import com.velvevo.mdict.datacc.Dictionary;
import com.velvevo.mdict.datacc.TagCodes;

/**
 * Shows one dictionary entry as wrapped text, phonetic glyph and synonym link items. Mode 0 steps
 * through the dictionary by index, mode 1 through the recent list and mode 2 through the study
 * list.
 */
public final class WordViewer extends ItemListCanvas
  implements CommandListener
{
  private int mode = 0;
  private Command addStudyCommand;
  private Command removeStudyCommand;
  private Command showCommand;
  private Command hideCommand;
  private Command startCommand;
  private Command backCommand;
  private Command showSyncCommand;
  private WordEntry wordEntry;
  private int wordIndex;
  private Font plainFont = Font.getFont(0, 0, 8);

  /**
   * Face 64 with styles 1, 2 and 3 and size 8 are the MIDP constants for proportional bold, italic
   * and bold-italic small fonts.
   */
  private Font boldFont = Font.getFont(64, 1, 8);
  private Font italicFont = Font.getFont(64, 2, 8);
  private Font boldItalicFont = Font.getFont(64, 3, 8);
  private Font systemBoldFont = Font.getFont(0, 1, 8);
  private Displayable returnScreen = null;
  private boolean notChinese = false;

  /**
   * Link targets in link order: element k is the word that link k opens. showWord ends the vector
   * with an empty entry for the closing link.
   */
  private Vector synonyms = 
    null;

  private Vector hitRegions = 
    new Vector(0);

  public WordViewer(String paramString, int paramInt, Display paramDisplay)
  {
    super(paramDisplay);
    this.mode = paramInt;
    setTitle(paramString);
    this.startCommand = new Command(Bundle.getString("com.velvevo.mdict.app.Resource", "cmd_start", "Start"), 4, 1);

    this.showCommand = new Command(Bundle.getString("com.velvevo.mdict.app.Resource", "cmd_show", "Show"), 4, 3);

    this.hideCommand = new Command(Bundle.getString("com.velvevo.mdict.app.Resource", "cmd_hide", "Hide"), 4, 3);

    this.addStudyCommand = new Command(Bundle.getString("com.velvevo.mdict.app.Resource", "cmd_addStudy", "Add Study"), 4, 5);

    this.removeStudyCommand = new Command(Bundle.getString("com.velvevo.mdict.app.Resource", "cmd_rmvStudy", "Rmv Study"), 4, 5);

    this.showSyncCommand = new Command(Bundle.getString("com.velvevo.mdict.app.Resource", "cmd_showSync", "Show Sync"), 4, 6);

    this.backCommand = new Command(Bundle.getString("com.velvevo.mdict.app.Resource", "cmd_back", "Back"), 7, 6);

    addCommand(this.backCommand);
    setCommandListener(this);
  }

  /**
   * In study mode bit 1 of visibleFlag is cleared and bit 0 chooses Show (0) or Hide (1). In modes
   * 0 and 1 bit 1 is set, so 0 becomes 2 and 1 becomes 3, and Start goes only when bit 1 was
   * clear.
   */
  public final void setMode(int paramInt) {
    this.mode = paramInt;
    if (this.mode == 2) {
      addCommand(this.startCommand);

      this.visibleFlag &= 1;

      if (this.visibleFlag == 0)
      {
        addCommand(this.showCommand);
        removeCommand(this.hideCommand);
      }
      else
      {
        if (this.visibleFlag != 1)
          return;
        addCommand(this.hideCommand);
        removeCommand(this.showCommand);
      }
    }
    else
    {
      if ((this.mode != 0) && (this.mode != 1))
        return;
      if (this.visibleFlag < 2)
      {
        this.visibleFlag ^= 2;
        removeCommand(this.startCommand);
      }

      removeCommand(this.showCommand);
      removeCommand(this.hideCommand);
    }
  }

  /**
   * Rebuilds every item for entry paramInt. Any exception while parsing replaces the content with
   * one item holding the exception text.
   */
  public final void showWord(WordEntry paramWordEntry, int paramInt) {
    // Dictionaries whose title contains "chn", in any case, get the TAG_M_CHN layout for meanings.
    this.notChinese = (HnhDict.getInstance().getTitle().toLowerCase().indexOf("chn") < 0);
    this.synonyms = new Vector();
    this.hitRegions.removeAllElements();

    // An index of -1 means the word is not in the study list, so Add is offered; otherwise Remove
    // is.
    if (HnhDict.getInstance().getStudyIndex(paramWordEntry, paramInt) == -1) {
      removeCommand(this.removeStudyCommand);
      addCommand(this.addStudyCommand);
    }
    else {
      removeCommand(this.addStudyCommand);
      addCommand(this.removeStudyCommand);
    }

    // Scroll position, selection and link count start over, because link indices from the previous
    // word no longer apply.
    topIndex = 0;
    splitIndex = 0;
    scrollY = 0;
    bottomIndex = 0;
    columnCount = 0;

    this.focusIndex = 0;

    this.wordEntry = paramWordEntry;
    this.wordIndex = paramInt;

    clearItems();

    Dictionary ref = AppContext.getInstance().getDictionary();

    String str1 = null;
    String str2 = null;
    try {
      str1 = ref.getEntryAt(this.wordIndex, this.wordEntry);
      str2 = ref.lookup(str1);
      str2.toCharArray();
      Object localObject1 = null;
    }
    catch (DataException localDataException)
    {
      clearItems();
      addItem(new WrappedTextItem(localDataException.toString(), this.plainFont));
      // The error stays the only item: there is no entry text to parse.
      removeCommand(this.showSyncCommand);
      repaint();
      return;
    }

    try
    {
      Widget localObject2 = new WrappedTextItem(str1, this.boldFont);

      localObject2.setLevel(515);

      addItem(localObject2);

      int i = str2.length();

      Font localFont = null;
      StringBuffer localStringBuffer1 = new StringBuffer();
      int n = 0;
      char char1 = '\000';
      char char2 = '\000';
      int int1 = 0;
      StringBuffer localStringBuffer2 = new StringBuffer();
      String synPrefix = "syn : ";
      int j = 0;
      // char1 is the last marker seen, char2 counts the synonym links
      for (int k = 0; k < i; k++) {
        char c1 = str2.charAt(k);
        if (TagCodes.isMarkerChar(c1)) {
          // a marker closes the text collected since the previous marker
          if (char1 == TagCodes.phTag[0]) {
            j = Widget.TAG_PH;
            localStringBuffer1.insert(0, '[');
            localStringBuffer1.append(']');
            appendGlyphs(localStringBuffer1);
            localStringBuffer1.delete(0, localStringBuffer1.length());
          }
          else if (char1 == TagCodes.cTag[0]) {
            j = Widget.TAG_C;
            localFont = this.boldItalicFont;
            n = 1;
          }
          else if (char1 == TagCodes.mTag[0]) {
            if (this.notChinese)
              j = Widget.TAG_M;
            else
              j = Widget.TAG_M_CHN;
            localFont = this.plainFont;
            n = 1;
          }
          else if (char1 == TagCodes.ssTag[0]) {
            j = Widget.TAG_SS;
            localStringBuffer1.insert(0, "   [s].  ");
            localFont = this.italicFont;
            n = 1;
          }
          // Opening a link stores its index char2 after the opening marker. The first link of a
          // run gets the prefix, e.g. "syn : ", marker, char 0, then the text. A link right after
          // a closing marker joins the same run behind " ; ".
          if (c1 == TagCodes.synsTag[0]) {
            int1 = 1;

            if (char1 != TagCodes.synsTag[1]) {
              localStringBuffer1.insert(0, char2);

              localStringBuffer1.insert(0, TagCodes.synsTag[0]);

              localStringBuffer1.insert(0, synPrefix);

              char2 = (char)(char2 + '\001');

              columnCount++;
            }
            else {
              localStringBuffer1.append(TagCodes.synsTag[1]);
              localStringBuffer1.append(" ; ");
              localStringBuffer1.append(TagCodes.synsTag[0]);
              localStringBuffer1.append(char2);
              char2 = (char)(char2 + '\001');

              columnCount++;
            }
          }
          else if (char1 == TagCodes.synsTag[1]) {
            localStringBuffer1.append(TagCodes.synsTag[1]);
            localFont = this.systemBoldFont;
            j = Widget.TAG_SYNS;
            n = 1;
          }

          // On a closing marker the text collected since the opening marker becomes the next
          // synonyms element, so its index equals the link's index char.
          if (c1 == TagCodes.synsTag[1]) {
            this.synonyms.addElement(localStringBuffer2.toString());

            localStringBuffer2.delete(0, localStringBuffer2.length());

            int1 = 0;
          }

          char1 = c1;
        } else {
          if (int1 != 0) {
            localStringBuffer2.append(c1);
          }

          localStringBuffer1.append(c1);
        }

        if (n != 0) {
          localObject2 = new WrappedTextItem(localStringBuffer1.toString(), localFont);

          if ((j != Widget.TAG_SYNS) && (j != Widget.TAG_M) && (j != Widget.TAG_SS))
            localObject2.setLevel(768);
          else {
            localObject2.setLevel(16896);
          }

          localObject2.setTag(j);
          j = 0;

          addItem(localObject2);

          localStringBuffer1.delete(0, localStringBuffer1.length());
          n = 0;
        }

      }

      // n is always 0 here, so this emits the text after the last marker, styled by that marker.
      if (n == 0) {
        if (char1 == TagCodes.synsTag[1]) {
          localFont = this.systemBoldFont;

          localObject2 = new WrappedTextItem(localStringBuffer1.toString(), localFont);

          localObject2.setTag(Widget.TAG_SYNS);

          localObject2.setLevel(16896);

          localStringBuffer1.delete(0, localStringBuffer1.length());
        }
        else if (char1 == TagCodes.mTag[0]) {
          localFont = this.plainFont;

          localObject2 = new WrappedTextItem(localStringBuffer1.toString(), localFont);

          int tag;
          if (this.notChinese) {
            tag = Widget.TAG_M;
            localObject2.setLevel(16896);
          }
          else {
            tag = Widget.TAG_M_CHN;
            localObject2.setLevel(768);
          }

          localObject2.setTag(tag);

          localStringBuffer1.delete(0, localStringBuffer1.length());
        }
        else {
          if (localStringBuffer1.length() != 0)
          {
            localObject2 = new WrappedTextItem(localStringBuffer1.toString(), this.plainFont);

            if (char1 == TagCodes.phTag[0]) {
              localObject2.setLevel(256);
              j = Widget.TAG_PH;
            }
            else if (char1 == TagCodes.cTag[0]) {
              localObject2.setLevel(256);
              j = Widget.TAG_C;
            }
            else if (char1 == TagCodes.ssTag[0]) {
              localObject2.setLevel(16384);
              j = Widget.TAG_SS;
            }

            localObject2.setTag(j);

            localStringBuffer1.delete(0, localStringBuffer1.length());
          }

        }

        addItem(localObject2);
      }

      reorderItems();

      // A final link with an empty target makes synonyms.size() equal the link count. columnCount
      // ends at real links plus one, so columnCount > 1 means at least one real synonym.
      this.synonyms.addElement("");

      localStringBuffer1.append(TagCodes.synsTag[0]);

      localStringBuffer1.append(char2);

      localStringBuffer1.append(TagCodes.synsTag[1]);

      Widget localObject3 = new WrappedTextItem(localStringBuffer1.toString(), this.plainFont);

      columnCount++;

      localObject3.setLevel(256);

      addItem(localObject3);
    }
    catch (Exception localException)
    {
      clearItems();
      addItem(new WrappedTextItem(localException.toString(), this.plainFont));
    }

    if (columnCount > 1)
      addCommand(this.showSyncCommand);
    else {
      removeCommand(this.showSyncCommand);
    }
    repaint();
  }

  public final void showReturnTo(Displayable paramDisplayable) {
    this.returnScreen = paramDisplayable;
    this.display.setCurrent(this);
  }

  public final void commandAction(Command paramCommand, Displayable paramDisplayable)
  {
    if (paramCommand == this.showSyncCommand) {
      // bottomIndex is the selected link; the empty closing entry opens nothing.
      String str = (String)this.synonyms.elementAt(bottomIndex);
      if (!str.equals(""))
        HnhDict.getInstance().showWordViewer(str);
    }
    if (paramCommand == this.backCommand)
      this.display.setCurrent(this.returnScreen);
    if (paramCommand == this.addStudyCommand) {
      removeCommand(this.addStudyCommand);
      addCommand(this.removeStudyCommand);
      boolean bool = HnhDict.getInstance().saveStudyWord(this.wordEntry, this.wordIndex);

      if (!bool) {
        // Nothing was stored, so Add Study is offered again.
        removeCommand(this.removeStudyCommand);
        addCommand(this.addStudyCommand);
        Alert localAlert = new Alert(Bundle.getString("com.velvevo.mdict.app.Resource", "title_alert", "Attention"), Bundle.getString("com.velvevo.mdict.app.Resource", "label_study_full", "Study words are too many, please remove some words!"), null, AlertType.WARNING);

        // -2 is Alert.FOREVER, so the warning stays until the user dismisses it.
        localAlert.setTimeout(-2);
        this.display.setCurrent(localAlert);
      }
    }
    if (paramCommand == this.removeStudyCommand) {
      // In study mode the study viewer is refreshed instead of the commands being swapped here.
      if (this.mode == 2)
      {
        HnhDict.getInstance().freshStudyWordViewer();
      }
      else if ((this.mode == 0) || (this.mode == 1))
      {
        removeCommand(this.removeStudyCommand);
        addCommand(this.addStudyCommand);
        HnhDict.getInstance().removeStudyWord(HnhDict.getInstance().getStudyIndex(this.wordEntry, this.wordIndex));
      }
    }
    if (paramCommand == this.hideCommand) {
      this.visibleFlag = 0;

      addCommand(this.showCommand);
      removeCommand(this.hideCommand);
      repaint();
    }

    if (paramCommand == this.showCommand) {
      this.visibleFlag = 1;

      addCommand(this.hideCommand);
      removeCommand(this.showCommand);

      repaint();
    }

    if (paramCommand == this.startCommand) {
      // Start is told whether the text is currently shown.
      boolean bool = this.visibleFlag > 0;

      HnhDict.getInstance().study(bool, this);
    }
  }

  // adds one glyph image per phonetic character, tinted with the foreground color
  private void appendGlyphs(StringBuffer paramStringBuffer)
  {
    for (int i = 0; i < paramStringBuffer.length(); i++) {
      // getColor(1) is Display.COLOR_FOREGROUND.
      int j = this.display.getColor(1);
      this.display.getColor(0);
      // The image key is the character code in decimal, e.g. '[' gives "91".
      String str = Integer.toString(paramStringBuffer.charAt(i));
      Image localImage = PhoneticImages.getInstance().getImage(str);
      // With no image, or a black foreground (0), the glyph is used as it is.
      if ((localImage != null) && (j != 0))
      {
        int[] arrayOfInt = new int[localImage.getWidth() * localImage.getHeight()];
        localImage.getRGB(arrayOfInt, 0, localImage.getWidth(), 0, 0, localImage.getWidth(), localImage.getHeight());

        for (int m = 0; m < localImage.getWidth() * localImage.getHeight(); m++) {
          // Any pixel with nonzero alpha becomes fully opaque foreground color; fully transparent
          // pixels stay transparent.
          if ((arrayOfInt[m] & 0xFF000000) != 0)
            arrayOfInt[m] = (0xFF000000 | j);
        }

        localImage = Image.createRGBImage(arrayOfInt, localImage.getWidth(), localImage.getHeight(), true);
      }

      ImageWidget imageWidget = new ImageWidget(localImage);

      addItem(imageWidget);
    }
  }

  public final void keyPressed(int paramInt1)
  {
    // Game actions 2 and 5 are LEFT and RIGHT, meaning previous and next word. handleKey runs
    // first, so its scrolling happens before navigation.
    int i = getGameAction(paramInt1);
    handleKey(i);
    if (i == 2) {
      if (this.mode == 0) {
        // The index is stepped back if the viewer refuses it, so wordIndex stays on the word that
        // is shown.
        if (this.wordIndex > 0) {
          this.wordIndex -= 1;

          if (!HnhDict.getInstance().showWordViewer(this.wordEntry, this.wordIndex, this)) {
            this.wordIndex += 1;
          }

        }

      }
      else if (this.mode == 1) {
        HnhDict.getInstance()._recentViewer.selectPrevious();
        this.wordEntry = HnhDict.getInstance()._recentViewer.getCurrentEntry();
        this.wordIndex = HnhDict.getInstance()._recentViewer.getCurrentId();

        HnhDict.getInstance().showRecentWordViewer(this.wordEntry, this.wordIndex);
      }
      else if (this.mode == 2) {
        HnhDict.getInstance()._studyViewer.selectPrevious();
        this.wordEntry = HnhDict.getInstance()._studyViewer.getCurrentEntry();
        this.wordIndex = HnhDict.getInstance()._studyViewer.getCurrentId();

        HnhDict.getInstance().showStudyWordViewer(this.wordEntry, this.wordIndex);
      }

    }
    else if (i == 5) {
      if (this.mode == 0) {
        Dictionary localDictionary = AppContext.getInstance().getDictionary();

        if (this.wordIndex < localDictionary.getRecordCount(this.wordEntry) - 1) {
          this.wordIndex += 1;

          if (!HnhDict.getInstance().showWordViewer(this.wordEntry, this.wordIndex, this)) {
            this.wordIndex -= 1;
          }

        }

      }
      else if (this.mode == 1) {
        HnhDict.getInstance()._recentViewer.selectNext();
        this.wordEntry = HnhDict.getInstance()._recentViewer.getCurrentEntry();
        this.wordIndex = HnhDict.getInstance()._recentViewer.getCurrentId();

        HnhDict.getInstance().showRecentWordViewer(this.wordEntry, this.wordIndex);
      }
      else if (this.mode == 2) {
        HnhDict.getInstance()._studyViewer.selectNext();
        this.wordEntry = HnhDict.getInstance()._studyViewer.getCurrentEntry();
        this.wordIndex = HnhDict.getInstance()._studyViewer.getCurrentId();

        HnhDict.getInstance().showStudyWordViewer(this.wordEntry, this.wordIndex);
      }

    }

    // Key names differ between devices, so only the first four lower-case letters are compared.
    // This matches both "Enter" and "Select"; the FIRE game action (8) opens the link too.
    String str = getKeyName(paramInt1).toLowerCase();

    str = str.toLowerCase();

    if (str.length() > 4)
      str = str.substring(0, 4);

    if (((str.equals("ente")) || (str.equals("sele")) || (i == 8)) && 
      (columnCount > 1)) {
      String str1 = (String)this.synonyms.elementAt(bottomIndex);
      if (!str1.equals(""))
        HnhDict.getInstance().showWordViewer(str1);
    }
  }

  public final void pointerPressed(int paramInt1, int paramInt2)
  {
    // Taps in the header band are ignored.
    if (paramInt2 < 10 + headerHeight + 4) {
      return;
    }

    // i is 0 for a tap on the selected link (open it), 1 for a tap on another link (select it) and
    // -1 for no link.
    int i = -1;
    int j = this.hitRegions.size();
    for (int k = 0; k < j; k++)
    {
      Region localRegion1 = (Region)this.hitRegions.elementAt(k);
      int m = localRegion1.getLeft();
      // Regions are kept in content coordinates and shifted by scrollY onto the screen.
      int n = localRegion1.getTop() - scrollY;
      int i2 = localRegion1.getRight();
      int i3 = localRegion1.getBottom() - scrollY;

      // a tap on the selected link opens it, a tap on another link selects it
      if (localRegion1.hasNext()) {
        if ((paramInt1 > m) && (paramInt1 < i2) && (paramInt2 > n) && (paramInt2 < i3)) {
          if (k == bottomIndex)
            i = 0;
          else
            i = 1;
        }
        else {
          // A link wrapped onto a second line has one continuation region, and a tap on either
          // part counts.
          Region localRegion2 = localRegion1.getNext();
          int i4 = localRegion2.getLeft();
          int i5 = localRegion2.getTop() - scrollY;
          int i6 = localRegion2.getRight();
          int i7 = localRegion2.getBottom() - scrollY;
          if ((paramInt1 > i4) && (paramInt1 < i6) && (paramInt2 > i5) && (paramInt2 < i7)) {
            if (k == bottomIndex)
              i = 0;
            else
              i = 1;
          }
        }
      }
      else if ((paramInt1 > m) && (paramInt1 < i2) && (paramInt2 > n) && (paramInt2 < i3)) {
        if (k == bottomIndex)
          i = 0;
        else
          i = 1;
      }

      if (i == 0) {
        String str = (String)this.synonyms.elementAt(bottomIndex);
        if (!str.equals(""))
          HnhDict.getInstance().showWordViewer(str);
        return;
      }
      if (i == 1) {
        bottomIndex = k;
        this.focusIndex = k;
        repaint();
        return;
      }
    }

    int m = getWidth();
    int n = getHeight();
    int i1 = m - 10;

    // The 170-pixel scroll track is centred in the space below the header. For example, height 320
    // and header 20 give a top of 93 and a bottom of 263.
    int i5 = (n - 170 - headerHeight) / 2 + headerHeight + 8;

    int i6 = m - 10;
    int i7 = i5 + 170;

    // scroll arrows at the top and bottom of the right edge
    int i8 = i1 - 10;
    // Each arrow is a 20 by 20 box in the rightmost 20 pixels. The top one starts 5 above the
    // track and the bottom one ends 5 below it.
    int i9 = i5 - 5;
    if ((paramInt1 > i8) && (paramInt1 < i8 + 20) && (paramInt2 > i9) && (paramInt2 < i9 + 20)) {
      // Game actions 1 and 6 are UP and DOWN.
      handleKey(1);
      return;
    }
    i8 = i6 - 10;
    i9 = i7 + 5 - 20;
    if ((paramInt1 > i8) && (paramInt1 < i8 + 20) && (paramInt2 > i9) && (paramInt2 < i9 + 20))
      handleKey(6);
  }

  public final void addHitRegion(int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    Region localRegion = new Region(paramInt1, paramInt2, paramInt3, paramInt4);
    this.hitRegions.addElement(localRegion);
  }

  /**
   * Adds a continuation to the most recent region. A region must already exist, or lastElement
   * throws NoSuchElementException.
   */
  public final void extendHitRegion(int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
    Region localRegion = new Region(paramInt1, paramInt2, paramInt3, paramInt4);

    ((Region)this.hitRegions.lastElement()).setNext(localRegion);
  }
}
