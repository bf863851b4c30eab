/*
 * Runs a timed word-study slideshow on a canvas of widgets. start stores parallel vectors of
 * WordEntry types and Integer indices, reads the interval and study mode from HnhDict, and starts
 * a thread. That thread picks the next word, rebuilds the items through showWord, sleeps for the
 * interval and repaints, repeating until Stop clears running. showWord reads the word's content
 * from the Dictionary and parses its marker characters into styled WrappedTextItem widgets.
 * Phonetic text is drawn as one recoloured image per character.
 */
package com.velvevo.mdict.app;

import java.util.Random;
import java.util.Vector;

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

public final class StudyView extends ItemListCanvas implements CommandListener, Runnable {

//****************************************************************************
//  Command Listening
//****************************************************************************

    public final void commandAction (Command c, Displayable d) {
        // The loop sees the cleared flag only after its current sleep and serviceRepaints finish,
        // but the screen switches back at once.
        if (c == stopCommand) {
            // 停止学习单词
            running = false;
            display.setCurrent(returnScreen);
        }
    }
    
//****************************************************************************
//  Event Listening
//****************************************************************************

    public final void keyPressed(int keyCode) {
    }

//****************************************************************************
//  Instance Data
//****************************************************************************    

    private Command stopCommand;
    private Vector words;
    /**
     * Parallel to words: element i is an Integer holding the entry index of the WordEntry at
     * element i of words.
     */
    private Vector indices;
    private int wordIndex;    // 当前单词
    private int interval;     // 单词显示时间
    /**
     * Compared with HnhDict.RANDOM; any other value steps through the words in order.
     */
    private int studyMode;
    private boolean running;  // 是否正在播放单词
    private Displayable returnScreen;

//****************************************************************************
//  Constructors
//****************************************************************************    

    public StudyView(String title, Displayable returnScreen, boolean isActive, Display display) {
        super(display);
        //--Windows标题
        this.setTitle(title);
        this.visibleFlag = isActive ? 1 : 0;
        
        this.returnScreen = returnScreen;

        //--增加命令Command
        stopCommand = new Command(Bundle.getString("com.velvevo.mdict.app.Resource", "cmd_stop", "Stop"), Command.EXIT, 1);
        this.addCommand(stopCommand);
        this.setCommandListener(this);
    }

//****************************************************************************
//  Handler routines
//****************************************************************************

    public final void start(Vector words, Vector indices, int currentWordIndex) {
        this.words = words;
        this.indices = indices;
        // In sequential mode nextWord steps before it shows a word, so the first word shown is the
        // one after this index: with three words and index 2, it is index 0.
        this.wordIndex = currentWordIndex;
        // The settings are copied here, so changes made in HnhDict take effect only at the next
        // start.
        this.interval = HnhDict.getInstance()._interval;
        this.studyMode = HnhDict.getInstance()._studyMode;
        this.display.setCurrent(this);
        this.repaint();        
        // Every start creates a new thread. `running` is set here, before the thread starts, so a
        // Stop chosen before the thread runs still ends it.
        running = true;
        Thread t = new Thread(this);
        t.start();
    }
    
    private void nextWord() {
        // words must not be empty: with zero words, nextInt(0) throws IllegalArgumentException and
        // elementAt(0) throws ArrayIndexOutOfBoundsException, and either one ends the study
        // thread.
        int wordCount = words.size();
        // 随机模式
        if (studyMode == HnhDict.RANDOM) {
            Random rand = new Random();
            // A new Random is created for each pick, and the same word can come up twice in a row.
            wordIndex = rand.nextInt(wordCount);
        } else {
            wordIndex ++;
            if (wordIndex >= wordCount) wordIndex = 0;
        }
        showWord((WordEntry)words.elementAt(wordIndex), ((Integer)indices.elementAt(wordIndex)).intValue());
    }
    
    public final void run() {
        while (running) {
            nextWord();
            this.repaint();
            try {
                // Exceptions from sleep, including interrupts, are ignored, and the loop goes on
                // to the next word.
                Thread.sleep(interval); 
            }
            catch(Exception e) { }
            this.serviceRepaints();
        }
    }
    
    /**
     * Adds one ImageWidget per character, named by its decimal code ('A' gives "65"); a character
     * with no image still gets a widget, holding a null image.
     */
    private void drawText(StringBuffer line) {
        for(int i = 0; i < line.length(); i++) {
            int fgColor = display.getColor(Display.COLOR_FOREGROUND);

            Image img = PhoneticImages.getInstance().getImage(Integer.toString(line.charAt(i)));
            // The image is kept as loaded when the foreground colour is black (0x000000).
            if( img != null && fgColor != 0x0) {
                // The buffer holds 100 pixels, so an image can be at most 10 by 10 or some other
                // size of 100 pixels; a larger one makes getRGB throw, and showWord's catch then
                // shows the error text.
                int[] rgb = new int[10 * 10];
                img.getRGB(rgb, 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight());
                for (int j = 0; j < img.getWidth() * img.getHeight(); j++) {
                    // Every pixel with nonzero alpha takes the foreground colour at full opacity,
                    // and fully transparent pixels are left alone, so the glyph's shape is kept.
                    if ((rgb[j] & 0xFF000000) != 0) {
                        // 非背景，使用图形颜色
                        rgb[j] = fgColor | 0xFF000000;
                    }
                }
                img = Image.createRGBImage(rgb, img.getWidth(), img.getHeight(), true);
            }

            // 增加ImageWidget对象
            ImageWidget item = new ImageWidget(img);
            addItem(item);
        }
    }

    /**
     * Synchronized on the view and called from the study thread through nextWord.
     */
    private synchronized void showWord(WordEntry entry, int index) {

        Font plainFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        Font boldFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
        Font italicFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_ITALIC, Font.SIZE_SMALL);
        Font boldItalicFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD | Font.STYLE_ITALIC, Font.SIZE_SMALL);
        Font definedFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);

        String dictName = HnhDict.getInstance().getTitle().toLowerCase();
        // A title containing "chn" in any letter case switches part-of-speech text to TAG_M_CHN,
        // which breaks onto its own line.
        boolean isPhoneticDisplay = dictName.indexOf("chn") < 0;

        // 显示单词配索引

        this.clearItems();
        
        Dictionary d = AppContext.getInstance().getDictionary();
        String word;
        String content;
        // A DataException while reading the headword or its content leaves only one item, which
        // holds the error text.
        try {
            word = d.getEntryAt(index, entry);
            content = d.lookup(word);
        } catch (DataException de) {
            // the error occurred in getting data
            this.clearItems();
            this.addItem(new WrappedTextItem(de.toString(), plainFont));
            return;
        }

        //--设置当前选中的项目编号
        topIndex = splitIndex = scrollY = bottomIndex = columnCount = focusIndex = 0;

        Widget wordTextItem = null;
        try {
            wordTextItem = new WrappedTextItem(word, boldFont);
            wordTextItem.setLevel(Item.LAYOUT_CENTER | Item.LAYOUT_NEWLINE_AFTER);
            this.addItem(wordTextItem);

            StringBuffer line = new StringBuffer();
            boolean linebreak = false;
            char synSerial = 0;
            int tagIndex = 0;
            Font fontTmp = null;
            char lastMark = 0;
            String synsPrefix = "syn : ";

            int contentLength = content.length();
            // Text collects in line until a marker character arrives. The marker then closes the
            // text gathered since the previous marker, lastMark, whose kind sets font, tag and
            // layout. For example, an mTag marker, then "noun", then any marker flushes "noun" as
            // a plain TAG_M item.
            for (int i = 0; i < contentLength; i++) {
                char c = content.charAt(i);
                if (TagCodes.isMarkerChar(c)) {
                    //--进入编码；则先与面前的字符串一齐显示出来
                    if (lastMark == TagCodes.phTag[0]) {
                        // 发音音标图片
                        tagIndex = Widget.TAG_PH;
                        // Phonetic text is wrapped in brackets, drawn as per-character images and
                        // dropped from line; linebreak stays false, so it produces no text item.
                        line.insert(0, '[').append(']');

                        drawText(line);

                        line.delete(0, line.length());
                    } else if (lastMark == TagCodes.cTag[0]) {
                        tagIndex = Widget.TAG_C;
                        fontTmp = boldItalicFont;
                        linebreak = true;
                    } else if (lastMark == TagCodes.mTag[0]) {
                        // 词性M-Mark
                        tagIndex = isPhoneticDisplay ? Widget.TAG_M : Widget.TAG_M_CHN;
                        fontTmp = plainFont;
                        linebreak = true;
                    } else if (lastMark == TagCodes.ssTag[0]) {
                        // 实例
                        tagIndex = Widget.TAG_SS;
                        line.insert(0, "   [s].  ");
                        fontTmp = italicFont;
                        linebreak = true;
                    } 

                    //--同义词编码符号
                    if (c == TagCodes.synsTag[0]) {
                        if (lastMark != TagCodes.synsTag[1]) {
                            line.insert(0, synSerial);
                            line.insert(0, TagCodes.synsTag[0]);
                            line.insert(0, synsPrefix);

                            synSerial++;
                            columnCount++;
                        } else {
                            line.append(TagCodes.synsTag[1]);
                            line.append(" ; ");
                            line.append(TagCodes.synsTag[0]);
                            line.append(synSerial);

                            synSerial++;
                            columnCount++;
                        }
                    } else if (lastMark == TagCodes.synsTag[1]) {
                        // 同义词
                        line.append(TagCodes.synsTag[1]);
                        
                        fontTmp = definedFont;
                        tagIndex = Widget.TAG_SYNS;
                        linebreak = true;
                    }
                    lastMark = c;
                } else {
                    line.append(c);
                }

                // Synonym, part-of-speech and example items get LAYOUT_2 with a break after; every
                // other tag breaks both before and after. tagIndex goes back to 0 for the next
                // item.
                if (linebreak) {
                    wordTextItem = new WrappedTextItem(line.toString(), fontTmp);
                    wordTextItem.setLevel(
                            tagIndex == Widget.TAG_SYNS || tagIndex == Widget.TAG_M || tagIndex == Widget.TAG_SS ?
                            Item.LAYOUT_2 | Item.LAYOUT_NEWLINE_AFTER :
                            Item.LAYOUT_NEWLINE_BEFORE | Item.LAYOUT_NEWLINE_AFTER);
                    wordTextItem.setTag(tagIndex);
                    tagIndex = 0;
                    this.addItem(wordTextItem);
                    line.delete(0, line.length());
                    linebreak = false;
                }
            }

            // Text after the last marker is handled by that marker's kind: a synonym close gives a
            // bold TAG_SYNS item, an mTag gives plain part-of-speech text, and any other non-empty
            // text gives a plain item laid out by its marker.
            if (!linebreak) {
                if (lastMark == TagCodes.synsTag[1]) {
                    wordTextItem = new WrappedTextItem(line.toString(), definedFont);
                    wordTextItem.setTag(Widget.TAG_SYNS);
                    wordTextItem.setLevel(Item.LAYOUT_2 | Item.LAYOUT_NEWLINE_AFTER);
                    line.delete(0, line.length());
                } else if (lastMark == TagCodes.mTag[0]) {
                    wordTextItem = new WrappedTextItem(line.toString(), plainFont);
                    wordTextItem.setLevel(isPhoneticDisplay ? Item.LAYOUT_2 | Item.LAYOUT_NEWLINE_AFTER : Item.LAYOUT_NEWLINE_BEFORE | Item.LAYOUT_NEWLINE_AFTER);
                    tagIndex = isPhoneticDisplay ? Widget.TAG_M : Widget.TAG_M_CHN;
                    wordTextItem.setTag(tagIndex);
                    line.delete(0, line.length());
                } else if (line.length() != 0) {
                    wordTextItem = new WrappedTextItem(line.toString(), plainFont);
                    if (lastMark == TagCodes.phTag[0]) {
                        wordTextItem.setLevel(Item.LAYOUT_NEWLINE_BEFORE);
                        tagIndex = Widget.TAG_PH;
                    } else if (lastMark == TagCodes.cTag[0]) {
                        wordTextItem.setLevel(Item.LAYOUT_NEWLINE_BEFORE);
                        tagIndex = Widget.TAG_C;
                    } else if (lastMark == TagCodes.ssTag[0]) {
                        wordTextItem.setLevel(Item.LAYOUT_2);
                        tagIndex = Widget.TAG_SS;
                    }
                    
                    wordTextItem.setTag(tagIndex);
                    line.delete(0, line.length());
                }
                
                this.addItem(wordTextItem);
            }
            
            //--单词条目重新排序
            reorderItems();
            
            // line is empty at this point, so this final item is just open marker, synSerial and
            // close marker; with two synonym groups synSerial is 2 and columnCount ends at 3.
            line.append(TagCodes.synsTag[0]);
            line.append(synSerial);
            line.append(TagCodes.synsTag[1]);
            wordTextItem = new WrappedTextItem(line.toString(), plainFont);
            columnCount++;
            wordTextItem.setLevel(Item.LAYOUT_NEWLINE_BEFORE);
            this.addItem(wordTextItem);
        } catch (Exception e) {
            // 异常
            this.clearItems();
            // Any other failure while building, such as an oversized phonetic image, clears the
            // partial items and leaves only the exception text.
            this.addItem(new WrappedTextItem(e.toString(), plainFont));
        }
    }

}
