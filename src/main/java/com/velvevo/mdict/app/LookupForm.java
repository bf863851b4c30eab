/*
 * Builds the dictionary lookup screen: in mode 0 a text field sits above a word list, and in any
 * other mode there is only the list. Each edit of the field runs lookup. lookup asks the
 * Dictionary for the word's canonical form, entry type, index and record count, points the nested
 * WordSource at that entry type, and then sizes and positions the WordListItem, which reads row
 * text back through WordSource.getText(int). A newline typed at either end of the field is
 * stripped, the rest is looked up, and showWordList follows. Menu commands hand off to other
 * screens through HnhDict.
 */
package com.velvevo.mdict.app;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;

import com.velvevo.mdict.AppContext;
import com.velvevo.mdict.WordEntry;
import com.velvevo.mdict.datacc.DataException;
import com.velvevo.mdict.datacc.Dictionary;
import com.velvevo.util.LicenseManager;

final class LookupForm extends Form
        implements CommandListener, ItemStateListener {

    /**
     * Used for focus moves with setCurrentItem and for the registration alert, and handed to the
     * screens opened from the menu.
     */
    private Display display;  // 显示对象
    
    private Command exitCommand;
    private Command translateCommand;
    private Command helpCommand;
    private Command aboutCommand;
    private Command cnToEnCommand;
    private Command enToCnCommand;
    private Command settingCommand;
    private Command recentCommand;
    private Command studyCommand;
    private Command registerCommand;


    private WordListItem wordList;
    private WordSource wordSource;
    /**
     * Created only when mode is 0; in any other mode it stays null, and focusInput and reset skip
     * it.
     */
    private TextField wordField;

    /**
     * Within this class only the value 0 is tested, so every other value gets the list-only
     * layout.
     */
    private int mode = 0;

    LookupForm(String title, int mode, Display display) {
        super(title);
        
        this.mode = mode;
        this.display = display;
        
        if (this.mode == 0) {
            //--输入框
            wordField = new TextField(Bundle.getString("com.velvevo.mdict.app.Resource", "label_lookup", "Lookup") + " : ", "", 30, TextField.ANY);
            this.append(wordField);
        }
        
        //--生成单词头部分单词列表
        
        wordList = new WordListItem(this.mode, this.display);
        //--增加内容源
        wordSource = new WordSource();
        // The list pulls row text through this source, so its entry must be set by reset or lookup
        // first; until then getText(int) passes a null entry to getEntryAt.
        wordList.setTextSource(wordSource);
        
        //--增加字体类型
        Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        wordList.setFont(font);
        
        //--添加到表单窗口
        this.append(wordList);

        //--监听对象设置
        this.setItemStateListener(this);

        // Runs before the commands exist. In mode 0 it clears the field and positions the list at
        // "a" without a refresh; in other modes the list gets no entry or count here.
        reset();
        
        //--增加命令Command
        exitCommand = new Command(Bundle.getString("com.velvevo.mdict.app.Resource", "cmd_exit", "Exit"), Command.EXIT, 1);
        translateCommand = new Command(Bundle.getString("com.velvevo.mdict.app.Resource", "cmd_translate", "Translate"), Command.SCREEN, 1);
        cnToEnCommand = new Command(Bundle.getString("com.velvevo.mdict.app.Resource", "cmd_en", "CN->EN"), Command.SCREEN, 2);
        enToCnCommand = new Command(Bundle.getString("com.velvevo.mdict.app.Resource", "cmd_cn", "EN->CN"), Command.SCREEN, 2);
        studyCommand = new Command(Bundle.getString("com.velvevo.mdict.app.Resource", "cmd_study", "Study"), Command.SCREEN, 3);
        recentCommand = new Command(Bundle.getString("com.velvevo.mdict.app.Resource", "cmd_recent", "Recent"), Command.SCREEN, 4);
        settingCommand = new Command(Bundle.getString("com.velvevo.mdict.app.Resource", "cmd_setting", "Setting"), Command.SCREEN, 5);
        registerCommand = new Command(Bundle.getString("com.velvevo.mdict.app.Resource", "cmd_register", "Register"), Command.SCREEN, 6);
        helpCommand = new Command(Bundle.getString("com.velvevo.mdict.app.Resource", "cmd_help", "Help"), Command.SCREEN, 7);
        aboutCommand = new Command(Bundle.getString("com.velvevo.mdict.app.Resource", "cmd_about", "About"), Command.SCREEN, 8);
        this.addCommand(exitCommand);
        this.addCommand(helpCommand);
        this.addCommand(translateCommand);
        this.addCommand(aboutCommand);
        this.addCommand(settingCommand);
        this.addCommand(studyCommand);
        this.addCommand(recentCommand);
        this.addCommand(registerCommand);

        //--设置监听对象
        this.setCommandListener(this);
        
    }

//****************************************************************************
//  Command Listening
//****************************************************************************

    public void commandAction (Command c, Displayable d) {
        
        if(c == exitCommand) {
            HnhDict.getInstance().quit();
        } else if (c == translateCommand) {
            // 显示选中单词释义
            int idx = wordList.getSelected();
            // The entry type comes from the last lookup and idx is the list position, so together
            // they identify the selected word for the viewer.
            WordEntry entry = wordSource.getEntry();
            // The one-argument showWordViewer is called only when this call returns true.
            boolean isTranslate = HnhDict.getInstance().showWordViewer(entry, idx, this);
            if (isTranslate) {
                HnhDict.getInstance().showWordViewer(this);
            }
        } else if (c == helpCommand) {
            // New help and about screens are built on every selection instead of being kept in
            // fields.
            HelpScreen helpScreen = new HelpScreen(Bundle.getString("com.velvevo.mdict.app.Resource", "title_help", "Help") , display);
            // show help screen
            helpScreen.showFrom(this);
        } else if (c == aboutCommand) {
            // show about screen
            AboutScreen aboutScreen = new AboutScreen(display);
            aboutScreen.showFrom(this);
        } else if (c == cnToEnCommand) {
        } else if (c == enToCnCommand) {
        } else if (c == settingCommand) {
            // 显示设置
            HnhDict.getInstance()._settingForm.show(this, display);
        } else if (c == studyCommand) {
            // 学习单词 读取学习单词
            HnhDict.getInstance().readStudyWords();
            // The stored list is reread on every selection before its screen is shown; Recent
            // follows the same read-then-show order.
            HnhDict.getInstance().showStudy(this, display);
        } else if (c == recentCommand) {
            // 显示最近单词
            HnhDict.getInstance().readRecentWords();
            HnhDict.getInstance().showRecent(this, display);
        } else if (c == registerCommand) {
            LicenseManager lm = LicenseManager.getInstance();
            // When already registered, an alert with no timeout is shown; because it is set with
            // the one-argument setCurrent, MIDP returns to this form once it is dismissed.
            // Otherwise the registration screen opens.
            if (lm.isRegistered()) {
                Alert alert = new Alert("Success");
                alert.setType(AlertType.CONFIRMATION);
                alert.setTimeout(Alert.FOREVER);
                alert.setString("This product has been registered.");
                display.setCurrent(alert);
            } else {
                HnhDict.getInstance().showRegister(this, display);
            }
        }

    }

//****************************************************************************
//  Handler routines
//****************************************************************************

    public final void itemStateChanged(Item item) {
        
        // Only the text field is handled; in modes other than 0 wordField is null, so no item
        // matches.
        if (item == wordField) {
            String word = wordField.getString();
            int length = word.length();
            if (length > 0) {
                String firstChar = word.substring(0, 1);
                String lastChar = word.substring(length - 1, length);

                //--当发现输入了回车符时，将窗口焦点移动到单词列表项目中
                if (lastChar.equals("\n") || firstChar.equals("\n")) {
                    // Only one newline is removed, the trailing one if present: "cat\n" and
                    // "\ncat" both become "cat", while "\ncat\n" becomes "\ncat".
                    String stripped = lastChar.equals("\n") ? word.substring(0, length - 1) : word.substring(1, length);
                    // The stripped text is written back before lookup; MIDP does not call
                    // itemStateChanged for changes the application makes itself, so this does not
                    // re-enter.
                    wordField.setString(stripped);

                    try {
                        // A DataException only prints a message, and showWordList still runs
                        // afterwards.
                        lookup(stripped);
                    } catch(DataException de) {
                        System.out.println("DatAccException");
                    }
                    
                    HnhDict.getInstance().showWordList();
                    return;
                }
            }
            
            try {
                // Every other edit, including one that empties the field, looks up the text
                // exactly as typed, so the list follows each keystroke.
                lookup(word);
            } catch(DataException de) {
                System.out.println("DatAccException");
            }
            
        }
    }

//****************************************************************************
//  Instance methods
//****************************************************************************

    public final void focusInput() {
        if (this.mode == 0) this.display.setCurrentItem(wordField);
    }

    public final void focusWordList() {
        this.display.setCurrentItem(wordList);
    }

    /**
     * An unknown word such as "qzx" has no canonical form, so the list is placed at the canonical
     * form of "a" instead. The entry type, index and record count are all taken from listWord.
     */
    private void lookup(String word, boolean refresh) throws DataException {
        Dictionary dict = AppContext.getInstance().getDictionary();
        String listWord, canonical;

        canonical =  dict.getCanonicalWord(word);
        if (canonical == null){
          // word turned out to be not in dictionary
            listWord = dict.getCanonicalWord("a");
        } else {
          listWord = canonical;
        }
        
        WordEntry entryType = dict.typeOf(listWord);
        int index = dict.getEntryIndex(listWord);
        int count = dict.getRecordCount(entryType);

        // The source receives the new entry type before the list is resized and moved, so rows
        // read afterwards come from that type. Only reset passes refresh as false.
        wordSource.setEntry(entryType);
        wordList.setItemCount(count);
        wordList.select(index);
        if (refresh) wordList.refresh();
    }

    private void lookup(String word) throws DataException {
        lookup(word, true);
    }

    private void reset() {
        if (this.mode == 0) {
            wordField.setString("");
            try {
                lookup("a", false);
            } catch(DataException de) {
                System.out.println("DatAccException");
            }
        }
    }
    
    /**
     * The list uses this adapter to read row text. It holds the entry type from the last lookup
     * and fetches each row from the current Dictionary on every call, with no caching.
     */
    private static final class WordSource implements TextSource {

        private WordEntry entry;

        public final String getText() { 
            return "M"; 
        }

        public final String getText(int index) {
            Dictionary dict = AppContext.getInstance().getDictionary();
            String text = null;

            try {
                // A failed read gives null for that row instead of throwing.
                text = dict.getEntryAt(index, entry);
            }
            catch (DataException de) { /* denotes text unavailable */ }
            return text;
        }

        public final WordEntry getEntry() { 
            return entry; 
        }
        
        public final void setEntry(WordEntry e) { 
            entry = e; 
        }
    }

}
