/*
 * Canvas that shows one dictionary entry as styled text and image widgets, built by parsing marker
 * characters in the entry's content, with synonym links that open through a key or a tap. showWord
 * fetches the headword and content and emits a tagged WrappedTextItem for the text between
 * markers. It collects each link's word into synonyms and counts links in columnCount.
 * bottomIndex, inherited from ItemListCanvas, selects the link that Show Sync, Enter/Fire or a tap
 * opens. Mode 0 steps through dictionary records, mode 1 the recent list and mode 2 the study
 * list, which adds Start and Show/Hide driven by visibleFlag.
 */
package com.velvevo.mdict.app;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;

import com.velvevo.mdict.AppContext;
import com.velvevo.mdict.WordEntry;
import com.velvevo.mdict.datacc.DataException;
import com.velvevo.mdict.datacc.Dictionary;
import com.velvevo.mdict.datacc.TagCodes;

public final class WordViewer extends ItemListCanvas
  implements CommandListener
{
  /**
   * Takes the values 0 (dictionary records by index), 1 (recent list) and 2 (study list), as
   * keyPressed and setMode show.
   */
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
  private Font plainFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
  private Font boldFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
  private Font italicFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_ITALIC, Font.SIZE_SMALL);
  private Font boldItalicFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD | Font.STYLE_ITALIC, Font.SIZE_SMALL);
  private Font systemBoldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
  private Displayable returnScreen = null;
  /**
   * True when the dictionary title, in lower case, lacks "chn"; it picks TAG_M or TAG_M_CHN and
   * the layout of meaning text.
   */
  private boolean notChinese = false;

  /**
   * Entry k is the word behind link k, in the order links appear, plus a trailing "" for the
   * closing item, so its size matches columnCount whenever every opened link is closed.
   */
  private Vector synonyms = 
    null;

  /**
   * pointerPressed treats index k as link k, matching synonyms and bottomIndex. A link that wraps
   * onto a second line keeps its second rectangle chained through setNext.
   */
  private Vector hitRegions = 
    new Vector(0);

  public WordViewer(String title, int mode, Display display)
  {
    super(display);
    this.mode = mode;
    setTitle(title);
    this.startCommand = new Command(Bundle.getString("com.velvevo.mdict.app.Resource", "cmd_start", "Start"), Command.SCREEN, 1);

    this.showCommand = new Command(Bundle.getString("com.velvevo.mdict.app.Resource", "cmd_show", "Show"), Command.SCREEN, 3);

    this.hideCommand = new Command(Bundle.getString("com.velvevo.mdict.app.Resource", "cmd_hide", "Hide"), Command.SCREEN, 3);

    this.addStudyCommand = new Command(Bundle.getString("com.velvevo.mdict.app.Resource", "cmd_addStudy", "Add Study"), Command.SCREEN, 5);

    this.removeStudyCommand = new Command(Bundle.getString("com.velvevo.mdict.app.Resource", "cmd_rmvStudy", "Rmv Study"), Command.SCREEN, 5);

    this.showSyncCommand = new Command(Bundle.getString("com.velvevo.mdict.app.Resource", "cmd_showSync", "Show Sync"), Command.SCREEN, 6);

    this.backCommand = new Command(Bundle.getString("com.velvevo.mdict.app.Resource", "cmd_back", "Back"), Command.EXIT, 6);

    addCommand(this.backCommand);
    setCommandListener(this);
  }

  public final void setMode(int mode) {
    this.mode = mode;
    // Entering study mode masks off bit 2 and keeps the show/hide bit: 3 becomes 1 and offers
    // Hide, 2 becomes 0 and offers Show.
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
      // Any mode value other than 0, 1 or 2 is stored but changes no commands.
      if ((this.mode != 0) && (this.mode != 1))
        return;
      // Below 2, bit 2 is still clear, so XOR sets it (0 gives 2, 1 gives 3). The show/hide bit
      // survives and comes back when study mode masks the value again. Start is removed only on
      // this first switch.
      if (this.visibleFlag < 2)
      {
        this.visibleFlag ^= 2;
        removeCommand(this.startCommand);
      }

      removeCommand(this.showCommand);
      removeCommand(this.hideCommand);
    }
  }

  public final void showWord(WordEntry entry, int index) {
    // Checked on every call against the current title; for example, a title "EngCHN" contains
    // "chn", so notChinese is false.
    this.notChinese = (HnhDict.getInstance().getTitle().toLowerCase().indexOf("chn") < 0);
    this.synonyms = new Vector();
    this.hitRegions.removeAllElements();

    // An index of -1 means the word is not in the study list, so Add Study is offered; otherwise
    // Rmv Study.
    if (HnhDict.getInstance().getStudyIndex(entry, index) == -1) {
      removeCommand(this.removeStudyCommand);
      addCommand(this.addStudyCommand);
    }
    else {
      removeCommand(this.addStudyCommand);
      addCommand(this.removeStudyCommand);
    }

    // Scroll and selection state inherited from ItemListCanvas is reset so a new word starts at
    // the top with the first link selected. columnCount restarts its count of links.
    topIndex = 0;
    splitIndex = 0;
    scrollY = 0;
    bottomIndex = 0;
    columnCount = 0;

    this.focusIndex = 0;

    this.wordEntry = entry;
    this.wordIndex = index;

    clearItems();

    Dictionary dict = AppContext.getInstance().getDictionary();

    String word = null;
    String content = null;
    try {
      // The record is fetched by index and its content by headword; either call can throw
      // DataException.
      word = dict.getEntryAt(this.wordIndex, this.wordEntry);
      content = dict.lookup(word);
    }
    catch (DataException de)
    {
      clearItems();
      addItem(new WrappedTextItem(de.toString(), this.plainFont));
      // The error stays the only item: there is no entry text to parse.
      removeCommand(this.showSyncCommand);
      repaint();
      return;
    }

    try
    {
      Widget item = new WrappedTextItem(word, this.boldFont);

      item.setLevel(Item.LAYOUT_CENTER | Item.LAYOUT_NEWLINE_AFTER);

      addItem(item);

      int contentLength = content.length();

      Font font = null;
      StringBuffer line = new StringBuffer();
      int linebreak = 0;
      // Text collected after a marker is styled only when the next marker arrives, according to
      // lastMark. synSerial is a char counter written into the text after each link's opening
      // marker.
      char lastMark = '\000';
      char synSerial = '\000';
      int inLink = 0;
      StringBuffer linkText = new StringBuffer();
      String synPrefix = "syn : ";
      int tagIndex = 0;
      for (int k = 0; k < contentLength; k++) {
        char c = content.charAt(k);
        if (TagCodes.isMarkerChar(c)) {
          // a marker closes the text collected since the previous marker
          if (lastMark == TagCodes.phTag[0]) {
            // Phonetic text is bracketed and drawn as glyph images instead of a text item;
            // linebreak stays 0, so no WrappedTextItem is emitted for it.
            tagIndex = Widget.TAG_PH;
            line.insert(0, '[');
            line.append(']');
            appendGlyphs(line);
            line.delete(0, line.length());
          }
          else if (lastMark == TagCodes.cTag[0]) {
            tagIndex = Widget.TAG_C;
            font = this.boldItalicFont;
            linebreak = 1;
          }
          else if (lastMark == TagCodes.mTag[0]) {
            if (this.notChinese)
              tagIndex = Widget.TAG_M;
            else
              tagIndex = Widget.TAG_M_CHN;
            font = this.plainFont;
            linebreak = 1;
          }
          else if (lastMark == TagCodes.ssTag[0]) {
            tagIndex = Widget.TAG_SS;
            // Sense text gets the "   [s].  " prefix in front and is drawn in italic.
            line.insert(0, "   [s].  ");
            font = this.italicFont;
            linebreak = 1;
          }
          // Opening a link stores its index synSerial after the opening marker. The first link of
          // a run gets the prefix, e.g. "syn : ", marker, char 0, then the text. A link right after
          // a closing marker joins the same run behind " ; ".
          if (c == TagCodes.synsTag[0]) {
            inLink = 1;

            if (lastMark != TagCodes.synsTag[1]) {
              // Each insert goes to position 0, so the three inserts run in reverse to leave
              // prefix, opening marker and serial in front of the link text.
              line.insert(0, synSerial);

              line.insert(0, TagCodes.synsTag[0]);

              line.insert(0, synPrefix);

              synSerial++;

              columnCount++;
            }
            else {
              // Marker characters are never copied into line, so the previous link's closing
              // marker is written here before the " ; " separator.
              line.append(TagCodes.synsTag[1]);
              line.append(" ; ");
              line.append(TagCodes.synsTag[0]);
              line.append(synSerial);
              synSerial++;

              columnCount++;
            }
          }
          else if (lastMark == TagCodes.synsTag[1]) {
            // A closing link marker followed by any marker other than an opening one ends the run:
            // the close is written and the whole run is emitted in system bold as TAG_SYNS.
            line.append(TagCodes.synsTag[1]);
            font = this.systemBoldFont;
            tagIndex = Widget.TAG_SYNS;
            linebreak = 1;
          }

          if (c == TagCodes.synsTag[1]) {
            // linkText grows only while inLink is set, so synonyms receives the bare word without
            // markers or serial.
            this.synonyms.addElement(linkText.toString());

            linkText.delete(0, linkText.length());

            inLink = 0;
          }

          lastMark = c;
        } else {
          if (inLink != 0) {
            linkText.append(c);
          }

          // Every non-marker character goes into line, link text included, so links are displayed
          // as well as recorded.
          line.append(c);
        }

        if (linebreak != 0) {
          item = new WrappedTextItem(line.toString(), font);

          // SYNS, M and SS items get LAYOUT_2 with a break after; other tags, such as C and M_CHN,
          // get breaks before and after.
          if ((tagIndex != Widget.TAG_SYNS) && (tagIndex != Widget.TAG_M) && (tagIndex != Widget.TAG_SS))
            item.setLevel(Item.LAYOUT_NEWLINE_BEFORE | Item.LAYOUT_NEWLINE_AFTER);
          else {
            item.setLevel(Item.LAYOUT_2 | Item.LAYOUT_NEWLINE_AFTER);
          }

          item.setTag(tagIndex);
          // Reset after each emitted item so the next one does not inherit this tag.
          tagIndex = 0;

          addItem(item);

          line.delete(0, line.length());
          linebreak = 0;
        }

      }

      // linebreak is always 0 here, so this emits the text after the last marker, styled by that
      // marker.
      if (linebreak == 0) {
        // The tail uses the style of the last marker seen; for example, content ending in a closed
        // link gives a TAG_SYNS item in system bold.
        if (lastMark == TagCodes.synsTag[1]) {
          font = this.systemBoldFont;

          item = new WrappedTextItem(line.toString(), font);

          item.setTag(Widget.TAG_SYNS);

          item.setLevel(Item.LAYOUT_2 | Item.LAYOUT_NEWLINE_AFTER);

          line.delete(0, line.length());
        }
        else if (lastMark == TagCodes.mTag[0]) {
          font = this.plainFont;

          item = new WrappedTextItem(line.toString(), font);

          int tag;
          if (this.notChinese) {
            tag = Widget.TAG_M;
            item.setLevel(Item.LAYOUT_2 | Item.LAYOUT_NEWLINE_AFTER);
          }
          else {
            tag = Widget.TAG_M_CHN;
            item.setLevel(Item.LAYOUT_NEWLINE_BEFORE | Item.LAYOUT_NEWLINE_AFTER);
          }

          item.setTag(tag);

          line.delete(0, line.length());
        }
        else {
          if (line.length() != 0)
          {
            item = new WrappedTextItem(line.toString(), this.plainFont);

            // Trailing text after a phonetic marker is shown as plain text here, not converted to
            // glyphs.
            if (lastMark == TagCodes.phTag[0]) {
              item.setLevel(Item.LAYOUT_NEWLINE_BEFORE);
              tagIndex = Widget.TAG_PH;
            }
            else if (lastMark == TagCodes.cTag[0]) {
              item.setLevel(Item.LAYOUT_NEWLINE_BEFORE);
              tagIndex = Widget.TAG_C;
            }
            else if (lastMark == TagCodes.ssTag[0]) {
              item.setLevel(Item.LAYOUT_2);
              tagIndex = Widget.TAG_SS;
            }

            item.setTag(tagIndex);

            line.delete(0, line.length());
          }

        }

        addItem(item);
      }

      reorderItems();

      // The "" pairs with the closing item, so selecting that item opens nothing, because every
      // caller skips an empty target.
      this.synonyms.addElement("");

      // The closing item holds the opening marker, the next serial and the closing marker with no
      // text. With two links, the serials are 0 and 1, the closing item gets 2, columnCount
      // becomes 3, and synonyms is [a, b, ""].
      line.append(TagCodes.synsTag[0]);

      line.append(synSerial);

      line.append(TagCodes.synsTag[1]);

      Widget closingItem = new WrappedTextItem(line.toString(), this.plainFont);

      columnCount++;

      closingItem.setLevel(Item.LAYOUT_NEWLINE_BEFORE);

      addItem(closingItem);
    }
    catch (Exception e)
    {
      // Any parse failure replaces every item, including the headword, with the exception text.
      clearItems();
      addItem(new WrappedTextItem(e.toString(), this.plainFont));
    }

    // More than one counted item means at least one real link besides the closing item, so Show
    // Sync is offered.
    if (columnCount > 1)
      addCommand(this.showSyncCommand);
    else {
      removeCommand(this.showSyncCommand);
    }
    repaint();
  }

  public final void showReturnTo(Displayable returnScreen) {
    this.returnScreen = returnScreen;
    this.display.setCurrent(this);
  }

  public final void commandAction(Command command, Displayable displayable)
  {
    if (command == this.showSyncCommand) {
      // bottomIndex indexes synonyms directly; the empty target of the closing item is ignored.
      String target = (String)this.synonyms.elementAt(bottomIndex);
      if (!target.equals(""))
        HnhDict.getInstance().showWordViewer(target);
    }
    if (command == this.backCommand)
      this.display.setCurrent(this.returnScreen);
    if (command == this.addStudyCommand) {
      // The commands are swapped before saving and swapped back if the save reports failure.
      removeCommand(this.addStudyCommand);
      addCommand(this.removeStudyCommand);
      boolean bool = HnhDict.getInstance().saveStudyWord(this.wordEntry, this.wordIndex);

      if (!bool) {
        // Nothing was stored, so Add Study is offered again.
        removeCommand(this.removeStudyCommand);
        addCommand(this.addStudyCommand);
        Alert alert = new Alert(Bundle.getString("com.velvevo.mdict.app.Resource", "title_alert", "Attention"), Bundle.getString("com.velvevo.mdict.app.Resource", "label_study_full", "Study words are too many, please remove some words!"), null, AlertType.WARNING);

        // The warning stays until the user dismisses it.
        alert.setTimeout(Alert.FOREVER);
        this.display.setCurrent(alert);
      }
    }
    if (command == this.removeStudyCommand) {
      // In study mode the removal is handed to freshStudyWordViewer, and no commands are swapped
      // here.
      if (this.mode == 2)
      {
        HnhDict.getInstance().freshStudyWordViewer();
      }
      else if ((this.mode == 0) || (this.mode == 1))
      {
        removeCommand(this.removeStudyCommand);
        addCommand(this.addStudyCommand);
        // The study index is looked up again at removal time rather than cached from showWord.
        HnhDict.getInstance().removeStudyWord(HnhDict.getInstance().getStudyIndex(this.wordEntry, this.wordIndex));
      }
    }
    if (command == this.hideCommand) {
      // Setting a plain 0 or 1 also clears bit 2; Show and Hide are added only in study mode,
      // where setMode has already masked that bit.
      this.visibleFlag = 0;

      addCommand(this.showCommand);
      removeCommand(this.hideCommand);
      repaint();
    }

    if (command == this.showCommand) {
      this.visibleFlag = 1;

      addCommand(this.hideCommand);
      removeCommand(this.showCommand);

      repaint();
    }

    if (command == this.startCommand) {
      // Any non-zero visibleFlag counts as visible when the study session starts.
      boolean bool = this.visibleFlag > 0;

      HnhDict.getInstance().study(bool, this);
    }
  }

  // adds one glyph image per phonetic character, tinted with the foreground color
  private void appendGlyphs(StringBuffer glyphs)
  {
    for (int i = 0; i < glyphs.length(); i++) {
      int fgColor = this.display.getColor(Display.COLOR_FOREGROUND);
      // The key is the decimal character code; for example, '[' gives "91".
      String key = Integer.toString(glyphs.charAt(i));
      Image image = PhoneticImages.getInstance().getImage(key);
      // When no image is found, or the foreground color is 0, the image is used as returned,
      // without recoloring.
      if ((image != null) && (fgColor != 0))
      {
        int[] rgb = new int[image.getWidth() * image.getHeight()];
        image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());

        for (int m = 0; m < image.getWidth() * image.getHeight(); m++) {
          // Each pixel with any alpha becomes fully opaque in the foreground color, and
          // transparent pixels stay transparent; for example, 0x80FFFFFF with foreground 0x0000FF
          // gives 0xFF0000FF.
          if ((rgb[m] & 0xFF000000) != 0)
            rgb[m] = (0xFF000000 | fgColor);
        }

        image = Image.createRGBImage(rgb, image.getWidth(), image.getHeight(), true);
      }

      ImageWidget imageWidget = new ImageWidget(image);

      addItem(imageWidget);
    }
  }

  public final void keyPressed(int keyCode)
  {
    // LEFT and RIGHT show the previous and next word. handleKey runs first, so its scrolling
    // happens before navigation.
    int action = getGameAction(keyCode);
    handleKey(action);
    if (action == Canvas.LEFT) {
      if (this.mode == 0) {
        // Mode 0 stops at the first record. If showing fails, the index is restored so wordIndex
        // still matches the displayed word.
        if (this.wordIndex > 0) {
          this.wordIndex -= 1;

          if (!HnhDict.getInstance().showWordViewer(this.wordEntry, this.wordIndex, this)) {
            this.wordIndex += 1;
          }

        }

      }
      else if (this.mode == 1) {
        // In the recent and study modes, the list viewer moves its own selection, and the entry
        // and id are read back from it before the word is shown.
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
    else if (action == Canvas.RIGHT) {
      if (this.mode == 0) {
        Dictionary dictionary = AppContext.getInstance().getDictionary();

        // The upper bound is the last record, at getRecordCount minus one.
        if (this.wordIndex < dictionary.getRecordCount(this.wordEntry) - 1) {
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
    // This matches both "Enter" and "Select"; the FIRE game action opens the link too.
    String keyName = getKeyName(keyCode).toLowerCase();

    if (keyName.length() > 4)
      keyName = keyName.substring(0, 4);

    // columnCount above 1 requires at least one real link, so the closing item alone never
    // triggers a lookup.
    if (((keyName.equals("ente")) || (keyName.equals("sele")) || (action == Canvas.FIRE)) && 
      (columnCount > 1)) {
      String target = (String)this.synonyms.elementAt(bottomIndex);
      if (!target.equals(""))
        HnhDict.getInstance().showWordViewer(target);
    }
  }

  public final void pointerPressed(int x, int y)
  {
    // Taps in the top 10 + headerHeight + 4 pixels fall on the header and are ignored.
    if (y < 10 + headerHeight + 4) {
      return;
    }

    // hit is 0 for a tap on the selected link (open it), 1 for a tap on another link (select it)
    // and -1 for no link.
    int hit = -1;
    int count = this.hitRegions.size();
    for (int k = 0; k < count; k++)
    {
      Region region = (Region)this.hitRegions.elementAt(k);
      int left = region.getLeft();
      // Regions are stored in content coordinates; subtracting scrollY gives the y on screen,
      // while x is not scrolled.
      int top = region.getTop() - scrollY;
      int right = region.getRight();
      int bottom = region.getBottom() - scrollY;

      // a tap on the selected link opens it, a tap on another link selects it
      if (region.hasNext()) {
        // The bounds are exclusive, so a tap exactly on a region's edge misses it.
        if ((x > left) && (x < right) && (y > top) && (y < bottom)) {
          if (k == bottomIndex)
            hit = 0;
          else
            hit = 1;
        }
        else {
          // A link that wrapped also accepts taps on its chained second rectangle.
          Region next = region.getNext();
          int nextLeft = next.getLeft();
          int nextTop = next.getTop() - scrollY;
          int nextRight = next.getRight();
          int nextBottom = next.getBottom() - scrollY;
          if ((x > nextLeft) && (x < nextRight) && (y > nextTop) && (y < nextBottom)) {
            if (k == bottomIndex)
              hit = 0;
            else
              hit = 1;
          }
        }
      }
      else if ((x > left) && (x < right) && (y > top) && (y < bottom)) {
        if (k == bottomIndex)
          hit = 0;
        else
          hit = 1;
      }

      // The first region that matches decides the outcome; later regions are not checked.
      if (hit == 0) {
        String target = (String)this.synonyms.elementAt(bottomIndex);
        if (!target.equals(""))
          HnhDict.getInstance().showWordViewer(target);
        return;
      }
      if (hit == 1) {
        bottomIndex = k;
        this.focusIndex = k;
        repaint();
        return;
      }
    }

    int width = getWidth();
    int height = getHeight();
    int arrowX = width - 10;

    // The scroll track is 170 px high, centered in the space below the header and shifted down 8;
    // for height 320 and headerHeight 20, trackTop is 65 + 20 + 8 = 93 and trackBottom is 263.
    int trackTop = (height - 170 - headerHeight) / 2 + headerHeight + 8;

    int trackBottom = trackTop + 170;

    // scroll arrows at the top and bottom of the right edge
    int boxX = arrowX - 10;
    // The up box is 20 x 20, starting 5 px above trackTop; with width 240 it spans x 220 to 240
    // and, in the example, y 88 to 108, both exclusive.
    int boxY = trackTop - 5;
    if ((x > boxX) && (x < boxX + 20) && (y > boxY) && (y < boxY + 20)) {
      handleKey(Canvas.UP);
      return;
    }
    boxX = arrowX - 10;
    // The down box ends 5 px below trackBottom; in the example it spans y 248 to 268.
    boxY = trackBottom + 5 - 20;
    if ((x > boxX) && (x < boxX + 20) && (y > boxY) && (y < boxY + 20))
      handleKey(Canvas.DOWN);
  }

  public final void addHitRegion(int left, int top, int right, int bottom)
  {
    // Appends a region for the next link, whose position in hitRegions becomes that link's index.
    Region region = new Region(left, top, right, bottom);
    this.hitRegions.addElement(region);
  }

  public final void extendHitRegion(int left, int top, int right, int bottom) {
    // Attaches to the most recently added region, so addHitRegion must run first; on an empty
    // vector lastElement throws NoSuchElementException.
    Region region = new Region(left, top, right, bottom);

    ((Region)this.hitRegions.lastElement()).setNext(region);
  }
}
