/*
 * Runs the dictionary as a MIDlet. startApp fetches the Display and calls check, which moves
 * startStep through the media check, a heap probe and initialize. In initialize, the license
 * status decides between a registration form and loading the dictionary. After initMainScreen has
 * built the screens, the showWordViewer overloads send every lookup to the shared WordViewer, hold
 * unregistered users to a headword prefix check and log each shown word in the recent list. Recent
 * and study words are kept in RecordStoreManager as TypedKey values, and loadWordList copies them
 * into the two WordListCanvas views in store order.
 */
package com.velvevo.mdict.app;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import com.velvevo.mdict.AppContext;
import com.velvevo.mdict.ResourceLoader;
import com.velvevo.mdict.WordEntry;
import com.velvevo.mdict.datacc.Dictionary;
import com.velvevo.util.LicenseManager;
import com.velvevo.util.Logger;

public class HnhDict extends MIDlet
{
    /**
     * Set on every startApp, so it is null before the first start and getDisplay returns null
     * until then.
     */
    private static Display display = null;

    /**
     * Assigned in the constructor, so getInstance returns the most recently constructed MIDlet, or
     * null before any has been constructed.
     */
    private static HnhDict instance;
    public static final String LOGGER_NAME = "com.velvevo.mdict";

    private boolean paused;

    public boolean _isEn; //language switch between English and Chinese
    public boolean _isTraditional;
    private RecordStoreManager wordStore;

    public boolean _showPY; // show PinYin or not
    public int _interval;
    public int _volume;
    public int _studyMode; // 0 plays in order (STUDY), 1 at random (RANDOM)

    private WordViewer explanationCanvas; // word viewer
    private RegistrationForm registerForm;

    public SettingForm _settingForm; // system setting form

    public WordListCanvas _recentViewer; // view to see all recent words
    public WordListCanvas _studyViewer; // view to see all study words

    // next Steps of startApp:
    // 0 = check media, 1 = check memory 2 = initialize()
    private int startStep;

    public static final int STUDY = 0;
    public static final int RANDOM = 1;
    /**
     * Collects the codes added by appendErrorCode until clearErrorCode empties it; it starts as
     * the empty string.
     */
    private String errorCodes;
    private boolean debugFlag;

    /**
     * Sets the user defaults (English, not traditional, pinyin hidden, interval 3000, volume 50)
     * and starts the startup sequence at step 0.
     */
    public HnhDict()
    {
        paused = false;
        _isEn = true;
        _isTraditional = false;
        _showPY = false;
        _interval = 3000;
        _volume = 50;
        explanationCanvas = null;
        registerForm = null;
        _recentViewer = null;
        _studyViewer = null;
        startStep = 0;
        errorCodes = "";
        debugFlag = false;

        instance = this;
    }

    public static HnhDict getInstance()
    {
        return instance;
    }

    public static Display getDisplay()
    {
        return display;
    }

    /**
     * The Display must be fetched before check, because the failure alert in checkMemory is shown
     * on it.
     */
    protected void startApp()
        throws MIDletStateChangeException
    {
        display = Display.getDisplay(this);
        check();
    }

    /**
     * Each step advances startStep before its check runs. If a check fails and returns, a later
     * call resumes at the next step instead of repeating the failed one. Example: checkMemory
     * fails with startStep already at 2, so the next check() goes straight to initialize, which
     * resets startStep to 0.
     */
    public void check()
    {
        if(startStep == 0)
        {
            startStep = 1;
            if(!checkMedia())
                return;
        }
        if(startStep == 1)
        {
            startStep = 2;
            if(!checkMemory())
                return;
        }
        if(startStep == 2)
            initialize();
    }

    /**
     * Allocates 0x1b7740 bytes (1,800,000) and writes every byte so the memory is really claimed;
     * the array becomes garbage on return. On OutOfMemoryError it shows an alert with exit and
     * continue commands and returns false, which stops check at this step.
     */
    private static boolean checkMemory()
    {
        try
        {
            // allocate a large block to make sure enough heap is free
            byte probe[] = new byte[0x1b7740];
            for(int i = 0; i < 0x1b7740; i++)
                probe[i] = 0;

            return true;
        }
        catch(OutOfMemoryError _ex)
        {
            Alert alert = new ExitAlert();
            alert.setTitle(Bundle.getString("com.velvevo.pb.app.Resource", "title_alert", "Attention"));
            // The alert stays until the user picks a command.
            alert.setTimeout(Alert.FOREVER);
            alert.setString(Bundle.getString("com.velvevo.pb.app.Resource", "error_memory", "This software requires at least 2MB free memory to run."));
            alert.addCommand(ExitAlert.exitCommand);
            alert.addCommand(ExitAlert.continueCommand);
            display.setCurrent(alert);
        }
        return false;
    }

    /**
     * Always reports success, so step 0 of check always falls through to the memory check.
     */
    public boolean checkMedia()
    {
        return true;

    }

    private void initialize()
    {
        // Reset first, so the next full start after this one runs the checks again.
        startStep = 0;
        wordStore = RecordStoreManager.getInstance();
        String s;
        // Both branches only make sure that the shared ResourceLoader exists.
        if((s = getAppProperty("mdict-datfile")) != null && !s.trim().equals("NA"))
        {
            ResourceLoader.getInstance();
            ResourceLoader.getInstance();
        } else
        {
            ResourceLoader.getInstance();
        }
        // On a resume after pauseApp, the flag is cleared and the rest is skipped, so the license
        // check, the splash and the loading are not redone. The record store and loader lookups
        // above still run.
        if(paused)
        {
            paused = false;
            return;
        }
        Logger.getLogger("com.velvevo.mdict").info("Application starting...");
        LicenseManager.getInstance().refreshStatus();
        // flag is true for a non-trial license. A trial user gets a RegistrationForm, built first
        // and passed to the splash. A licensed user passes null there instead, and the dictionary
        // context is created and StartupLoader runs.
        boolean flag = !LicenseManager.getInstance().isTrial();
        SplashScreen splashscreen = new SplashScreen(getTitle(), "/images/splash.png");
        RegistrationForm registrationform = null;
        if(!flag)
        {
            registrationform = new RegistrationForm(false);
            registrationform.show(null, display, false);
        }
        splashscreen.show(display, registrationform);
        if(flag)
        {
            AppContext.getInstance();
            StartupLoader.load();
        }
    }

    protected void pauseApp()
    {
        // Only records the pause; initialize reads the flag on the next startApp.
        paused = true;
    }

    protected void destroyApp(boolean flag)
    {
        // Clears the current screen; quit calls this before notifyDestroyed.
        display.setCurrent(null);
    }

    /**
     * The viewer returns to the main screen for the current language.
     */
    public void showWordViewer()
    {
        Displayable displayable;
        if(_isEn)
            displayable = mainScreenEn;
        else
            displayable = mainScreenCn;

        showWordViewer(displayable);
    }

    public void showWordViewer(Displayable displayable)
    {
        // Mode 0 is the lookup mode; showRecentWordViewer uses 1 and showStudyWordViewer uses 2.
        explanationCanvas.setMode(0);
        explanationCanvas.showReturnTo(displayable);
    }

    /**
     * Resolves the typed word to its canonical headword, falling back to the canonical form of "a"
     * when none is found. It then passes that headword's type and index to the entry overload. Any
     * exception is swallowed, so a failed lookup leaves the screen unchanged.
     */
    public void showWordViewer(String word)
    {
        try
        {
            Dictionary dictionary = AppContext.getInstance().getDictionary();
            String canonical;
            if((canonical = dictionary.getCanonicalWord(word)) == null)
                canonical = dictionary.getCanonicalWord("a");
            showWordViewer(dictionary.typeOf(canonical), dictionary.getEntryIndex(canonical));
        }
        catch(Exception _ex)
        {
        }
    }

    public void showRecentWordViewer(WordEntry entry, int id)
    {
        explanationCanvas.setMode(1);
        explanationCanvas.showWord(entry, id);
        explanationCanvas.showReturnTo(_recentViewer);
    }

    public void showStudyWordViewer(WordEntry entry, int id)
    {
        explanationCanvas.setMode(2);
        explanationCanvas.showWord(entry, id);
        explanationCanvas.showReturnTo(_studyViewer);
    }

    public boolean showWordViewer(WordEntry wordentry, int i)
    {
        if(_isEn)
            return showWordViewer(wordentry, i, mainScreenEn);
        else
            return showWordViewer(wordentry, i, mainScreenCn);
    }

    /**
     * For an unregistered user, the headword at index i is fetched, and only words starting with a
     * or b (in either case) or with the one Chinese character tested may be shown. Example:
     * "Apple" lowercases to "apple" and passes. "cat" opens the registration form, returning to
     * displayable, and false is returned without recording the word. If the fetch fails, s stays
     * empty and is refused as well.
     */
    public boolean showWordViewer(WordEntry wordentry, int i, Displayable displayable)
    {
        if(!LicenseManager.getInstance().isRegistered())
        {
            Dictionary dictionary = AppContext.getInstance().getDictionary();
            String s = "";
            try
            {
                s = dictionary.getEntryAt(i, wordentry);
            }
            catch(Exception _ex) { }
            if(!s.toLowerCase().startsWith("a") && !s.toLowerCase().startsWith("b") && !s.startsWith("\u4e00"))
            {

                registerForm.show(displayable, display, true);
                return false;
            }
        }
        // Accepted words are added to the recent list before they are shown.
        addRecentWord(wordentry, i);
        explanationCanvas.showWord(wordentry, i);
        return true;
    }

    /**
     * Scans the stored study keys in order using TypedKey.matches. The result is a store position
     * that removeStudyWord can use, or -1 when the word is not in the list.
     */
    public int getStudyIndex(WordEntry entry, int id)
    {
        Vector studyList = wordStore.getStudy();
        int count = studyList.size();
        TypedKey key = new TypedKey(entry, id);
        for(int k = 0; k < count; k++)
        {
            TypedKey storedKey = (TypedKey)studyList.elementAt(k);
            if(key.matches(storedKey))
                return k;
        }

        return -1;
    }

    public void removeRecentWord(int index)
    {
        updateWordList(index, 0);
    }

    public void removeStudyWord(int index)
    {
        updateWordList(index, 1);
    }

    /**
     * Uses the viewer's selected row as the store index. This holds because loadWordList fills the
     * rows in store order.
     */
    public void removeStudyWord()
    {
        int index = _studyViewer.getSelectedIndex();
        removeStudyWord(index);
    }

    /**
     * list selects the list: 0 is recent and 1 is study. Any other value does nothing.
     */
    private void updateWordList(int index, int list)
    {
        if(list == 0)
            wordStore.removeRecent(index);
        else
        if(list == 1)
            wordStore.removeStudy(index);
    }

    /**
     * Drops the current word from the viewer. It then shows whatever entry the viewer now reports
     * as current, or returns to the study list when none is left.
     */
    public void freshStudyWordViewer()
    {
        _studyViewer.deleteCurrentStudyWord();
        WordEntry entry;
        if((entry = _studyViewer.getCurrentEntry()) == null)
        {
            display.setCurrent(_studyViewer);
            return;
        } else
        {
            int id = _studyViewer.getCurrentId();
            explanationCanvas.showWord(entry, id);
            explanationCanvas.repaint();
            return;
        }
    }

    private void addRecentWord(WordEntry entry, int id)
    {
        storeWord(entry, id, 0);
    }

    public boolean saveStudyWord(WordEntry entry, int id)
    {
        return storeWord(entry, id, 1);
    }

    /**
     * Adds to recent (list 0) or study (list 1). Recent additions always report true; only study
     * additions return the store's result.
     */
    private boolean storeWord(WordEntry entry, int id, int list)
    {
        boolean stored = true;
        TypedKey key = new TypedKey(entry, id);
        if(list == 0)
            wordStore.addRecent(key);
        else
        if(list == 1)
            stored = wordStore.addStudy(key);
        return stored;
    }

    public void readRecentWords()
    {
        loadWordList(0);
    }

    public void readStudyWords()
    {
        loadWordList(1);
    }

    /**
     * Builds three parallel vectors in store order (headwords, entries and Integer ids) and hands
     * them to the matching viewer with the selection reset to the top. With no stored keys, the
     * viewer is cleared with nulls and a count of 0; in that branch, any list other than 0 is
     * treated as study.
     */
    private void loadWordList(int list)
    {
        Vector keys = new Vector(0);
        if(list == 0)
        {
            keys = wordStore.getRecent();
        } else
        if(list == 1)
        {
            keys = wordStore.getStudy();
        }
        int count;
        if((count = keys.size()) == 0)
        {
            WordListCanvas emptyViewer = list == 0 ? _recentViewer : _studyViewer;
            emptyViewer.setData(null, null, null);
            emptyViewer.setCount(0);
            emptyViewer.setSelectedIndex(0);
            return;
        }
        Vector entries = new Vector();
        Vector ids = new Vector();
        Vector words = new Vector();
        Dictionary dictionary = AppContext.getInstance().getDictionary();
        for(int k = 0; k < count; k++)
        {
            TypedKey key = (TypedKey)keys.elementAt(k);
            WordEntry entry = key.getFormat();
            int id = key.getValue();
            entries.addElement(entry);
            // The Integer wrapper is needed because Vector holds only objects.
            ids.addElement(new Integer(id));
            try
            {
                String word = dictionary.getEntryAt(id, entry);
                words.addElement(word);
            }
            // An unreadable headword keeps its row, so later rows stay beside their entries.
            catch(Exception _ex) { words.addElement(""); }
        }

        if(list == 0)
        {
            _recentViewer.setData(words, entries, ids);
            _recentViewer.setCount(count);
            _recentViewer.setSelectedIndex(0);
        } else
        if(list == 1)
        {
            _studyViewer.setData(words, entries, ids);
            _studyViewer.setCount(count);
            _studyViewer.setSelectedIndex(0);
            return;
        }
    }

    /**
     * Plays the study viewer's entries and ids, starting from its selected row. isActive is
     * passed straight through to StudyView.
     */
    public void study(boolean isActive, Displayable returnScreen)
    {
        Vector entries = _studyViewer.getEntries();
        Vector ids = _studyViewer.getIds();
        int selected = _studyViewer.getSelectedIndex();
        // A new StudyView is made on every call, and start begins at the row selected in the study
        // viewer.
        StudyView studyView = new StudyView("Playing", returnScreen, isActive, display);
        studyView.start(entries, ids, selected);
    }

    public void quit()
    {
        destroyApp(true);
        notifyDestroyed();
    }


    private LookupForm mainScreenCn;

    private LookupForm mainScreenEn;

    public LookupForm m_mainScreen;

    /**
     * Must run before any show method, because those methods dereference the viewer, forms and
     * list canvases created here. m_mainScreen points to the English lookup screen built here.
     */
    public void initMainScreen()
    {
        mainScreenEn = new LookupForm(getTitle(), 0, display);
        m_mainScreen = mainScreenEn;
        explanationCanvas = new WordViewer(Bundle.getString("com.velvevo.mdict.app.Resource", "title_explanation", "Explanation"), 0, display);

        registerForm = new RegistrationForm(true);
        _recentViewer = new WordListCanvas(Bundle.getString("com.velvevo.mdict.app.Resource", "label_recent", "Recent list"), 0);
        _studyViewer = new WordListCanvas(Bundle.getString("com.velvevo.mdict.app.Resource", "label_study", "Study list"), 1);
        _settingForm = new SettingForm();
    }


    public void show()
    {

    }


    public void showStudy(Displayable currentView, Display display)
    {
        _studyViewer.show(currentView, display);
    }


    public void showRecent(Displayable currentView, Display display)
    {
        _recentViewer.show(currentView, display);
    }


    public void showRegister(Displayable currentView, Display display)
    {
        registerForm.show(currentView, display, true);
    }

    /**
     * Both focus helpers act on m_mainScreen, so they need initMainScreen to have run first.
     */
    public void showLookup()
    {
        m_mainScreen.focusInput();
    }


    public void showWordList()
    {
        m_mainScreen.focusWordList();

    }


    public String getTitle()
    {
        return Bundle.getString("com.velvevo.mdict.app.Resource", "title_hnh", "Lexora Eng-Chn Dictionary");
    }

    public void appendErrorCode(String s)
    {
        // Codes are joined with no separator: appending "E1" and then "E2" gives "E1E2".
        errorCodes = errorCodes + s;
    }

    public String getErrorCode()
    {
        return errorCodes;
    }

    public void clearErrorCode()
    {
        errorCodes = "";
    }

    public boolean debug()
    {
        return debugFlag;
    }

    /**
     * Forwards the rectangle to the word viewer as a new hit region. addPointPressTailRect passes
     * its rectangle to extendHitRegion instead.
     */
    public void addPointPressRect(int left, int top, int right, int bottom)
    {
        explanationCanvas.addHitRegion(left, top, right, bottom);

    }

    public void addPointPressTailRect(int left, int top, int right, int bottom)
    {
        explanationCanvas.extendHitRegion(left, top, right, bottom);

    }

}
