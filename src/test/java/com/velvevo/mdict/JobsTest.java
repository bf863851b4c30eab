/*
 * Tests the dictionary MIDlet end to end through Phone. Each test starts a fresh run, types,
 * chooses commands, presses keys or taps. It then checks the screen's class name, the text runs
 * that a paint records, or the bytes in a record store. The helpers build on each other: viewing
 * opens a word's viewer from the lookup screen, headword reads the viewer's first painted run, and
 * rows reads the lookup list. Expected words and their order come from the tables that
 * SampleDictionary writes, and restarts keep the record stores so stored lists and settings can be
 * checked.
 */
package com.velvevo.mdict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

/** One test for each job of JOBS.md, driving the MIDlet as a user does. */
public class JobsTest {

    /**
     * Milliseconds in a day, used to backdate the trial start.
     */
    static final long DAY = 24L * 60 * 60 * 1000;

    /** The rows of the lookup screen's word list, the selected one first. */
    static List<String> rows(Phone p) {
        List<String> t = p.paint().texts;
        TextField field = (TextField) p.item(0);
        // The list rows follow the field's label run, plus its text run when the field is not
        // empty; for "cat" the runs are the label, "cat", then the rows.
        return t.subList(t.indexOf(field.getLabel()) + (field.getString().length() > 0 ? 2 : 1), t.size());
    }

    static Phone viewing(String word) {
        Phone p = Phone.start();
        p.type(word);
        p.command("Explanation");
        p.waitFor("WordViewer");
        return p;
    }

    static String headword(Phone p) {
        return p.paint().texts.get(0);
    }

    @Test
    public void job1StartShowsSplashThenTheListAtA() throws Exception {
        // boot is used rather than start so the splash screen can be seen before the lookup form
        // replaces it.
        Phone p = Phone.boot();
        p.waitFor("SplashScreen");  // the host switches screens on its own thread
        assertNotNull("the first start records the trial start", Phone.record("mdictEEmdictreg"));
        p.waitFor("LookupForm");
        assertEquals("Lexora English Dictionary", p.current().getTitle());
        // The first six primary words in their sorted order.
        assertEquals(Arrays.asList("a", "able", "about", "an", "apple", "b"), rows(p).subList(0, 6));
    }

    @Test
    public void job2TypingMovesTheListToTheWordOrTheNextOne() {
        Phone p = Phone.start();
        p.type("bag");
        assertEquals("bag", rows(p).get(0));
        p.type("bo");
        assertEquals("book", rows(p).get(0));
        // "apz" has no entry, so the list shows the next word, "b", which is record 5 and the
        // first of the second block.
        p.type("apz");
        assertEquals("across a block boundary", "b", rows(p).get(0));
        // The trailing newline is not kept in the field.
        p.type("cat\n");
        assertEquals("cat", ((TextField) p.item(0)).getString());
        assertEquals("cat", rows(p).get(0));
    }

    @Test
    public void job3ExplanationShowsTheWholeEntryAndGoesToRecent() {
        Phone p = viewing("a");
        Phone.Screen s = p.paint();
        String all = s.all();
        assertEquals("a", s.texts.get(0));
        assertEquals("the four phonetic glyphs of [ei]", 4, s.images.size());
        // Markers turn into display text: syns appears as "syn : an ; one", ss follows "[s].", and
        // a space follows the comma inside a meaning.
        for (String part : new String[] {"art.", "一(个)", "每一(个), 任一", "[s].  a book 一本书", "syn : an ; one"})
            assertTrue(part + " in\n" + all, all.contains(part));
        assertTrue(p.commands().contains("Add Study"));
        p.command("Back");
        p.type("an");
        p.command("Explanation");
        // "an" holds only a pointer to "a"; its viewer shows a's first meaning, taken from the
        // stored span.
        assertTrue("pointer text from a", p.paint().all().contains("一(个)"));
        p.command("Back");
        p.command("Recent");
        // Newest first: "an", then "a".
        assertEquals(Arrays.asList("an", "a"), p.paint().texts);
    }

    @Test
    public void job3TheListOpensAWordOnSelectOrASecondTap() {
        Phone p = Phone.start();
        p.type("able");
        p.itemKey(p.item(1), -5);
        assertEquals("WordViewer", p.screen());
        assertEquals("able", headword(p));
        p.command("Back");
        p.type("b");
        Phone.Screen s = p.paint();
        // lastIndexOf skips the field's own "b" run; the row height is the gap between the "b" and
        // "bad" rows.
        int first = s.positions.get(s.texts.lastIndexOf("b"))[1], second = s.find("bad")[1];
        int y = 5 + (second - first) * 3 / 2;  // the middle of the second row, in the item
        // The first tap only selects the row; a second tap on the selected row opens it.
        p.itemTap(p.item(1), 20, y);
        assertEquals("first tap selects", "LookupForm", p.screen());
        p.itemTap(p.item(1), 20, y);
        assertEquals("bad", headword(p));
    }

    @Test
    public void job3LongHeadwordsAndMeaningsWrapInsideTheScreen() {
        // One headword too long for a line, and one meaning of Chinese text with no spaces.
        String[][] cases = {{"butter", "butter wouldn't melt in one's mouth", "装作老实, 一本正经"},
            {"b", "b", "英语字母表的第二个字母，也用来表示第二等的成绩或次要的事物"}};
        for (String[] c : cases) {
            Phone p = viewing(c[0]);
            Phone.Screen s = p.paint();
            // Wrapped lines are separate runs, so joining them gives back the whole text.
            String text = s.all().replace("\n", "");
            assertTrue(text, text.startsWith(c[1]) && text.contains(c[2]));
            for (int i = 0; i < s.texts.size(); i++) {
                // Each run must start at or after x 0 and end within the screen width.
                int x = s.positions.get(i)[0], right = x + s.fonts.get(i).stringWidth(s.texts.get(i));
                assertTrue(s.texts.get(i) + " from " + x + " to " + right, x >= 0 && right <= p.current().getWidth());
            }
        }
    }

    @Test
    public void job4UnregisteredOnlyOpensWordsStartingWithAOrB() {
        Phone p = Phone.start();
        // "cat" does not start with a or b, so an unregistered run refuses it.
        p.type("cat");
        p.command("Explanation");
        assertEquals("RegistrationForm", p.screen());
        p.command("Later");
        assertEquals("LookupForm", p.screen());
        p.command("Recent");
        assertEquals("a refused word is not recent", 0, p.paint().texts.size());
    }

    @Test
    public void job5LeftAndRightStepThroughTheDictionaryOrTheRecentList() {
        Phone p = viewing("book");
        // RIGHT steps to the next record of the dictionary: book, then the butter idiom, then cat.
        p.key(Canvas.RIGHT);
        assertTrue(headword(p).startsWith("butter wouldn't"));
        p.key(Canvas.RIGHT);
        assertEquals("cat is refused", "RegistrationForm", p.screen());
        p.command("Later");
        // Later returns to the word viewed before the refused one.
        assertTrue(headword(p).startsWith("butter wouldn't"));
        p.key(Canvas.LEFT);
        assertEquals("book", headword(p));
        p.command("Back");
        p.command("Recent");
        // Explanation on the recent list opens its selected row, the newest one, "book".
        p.command("Explanation");
        assertEquals("book", headword(p));
        p.key(Canvas.RIGHT);
        assertTrue("next in the recent list", headword(p).startsWith("butter wouldn't"));
    }

    @Test
    public void job5DownMovesToTheNextSynonymLink() {
        Phone p = viewing("一");
        // On 一 the first link, "one", starts selected; DOWN moves to "a".
        p.key(Canvas.DOWN);
        p.command("Show synonym");
        assertEquals("a", headword(p));
        p.key(Canvas.DOWN);
        // In a's viewer, DOWN moves to "one" and UP moves back to "an".
        p.key(Canvas.UP);
        p.command("Show synonym");
        assertEquals("an", headword(p));
    }

    @Test
    public void job6SynonymLinksOpenByCommandSelectKeyAndTap() {
        Phone p = viewing("a");
        p.command("Show synonym");
        assertEquals("an", headword(p));
        p.command("Back");
        p.type("a");
        p.command("Explanation");
        // FIRE opens the selected link, which is the first one.
        p.key(Canvas.FIRE);
        assertEquals("an", headword(p));
        p.command("Back");
        p.type("a");
        p.command("Explanation");
        int[] link = p.paint().find("an ; one");
        // find gives the position where "an" is drawn; the tap lands a few pixels inside it.
        p.tap(link[0] + 2, link[1] + 4);
        assertEquals("an", headword(p));
    }

    @Test
    public void job7RecentListKeepsElevenNewestFirstAcrossRestarts() throws Exception {
        Phone p = viewing("a");
        // Views "a" and the ten words after it, eleven in all, ending at "book".
        for (int i = 0; i < 10; i++)
            p.key(Canvas.RIGHT);
        p.command("Back");
        p.type("一");
        p.command("Explanation");
        p.command("Back");
        p.command("Recent");
        // Viewing 一 makes twelve words, so the oldest, "a", falls off the list.
        assertEquals(Arrays.asList("一", "book", "be"), p.paint().texts.subList(0, 3));
        assertEquals("eleven kept", 2 + 11 * 6, Phone.record("mdictEErecent").length);
        for (int i = 0; i < 10; i++)
            p.key(Canvas.DOWN);
        List<String> rows = p.paint().texts;
        assertEquals("the oldest, a, is gone", "able", rows.get(rows.size() - 1));
        // Remove drops the selected row, "able", so ten rows remain after the restart, the oldest
        // being "about".
        p.command("Remove");
        p.restart("LookupForm");
        p.command("Recent");
        rows = p.paint().texts;
        assertEquals(10, rows.size());
        assertEquals(Arrays.asList("一", "book"), rows.subList(0, 2));
        assertEquals("about", rows.get(9));
        // After a restart the selection starts on the first row.
        p.command("Explanation");
        assertEquals("一", headword(p));
    }

    @Test
    public void job8StudyListAddsRemovesAndKeepsAcrossRestarts() throws Exception {
        Phone p = viewing("a");
        p.command("Add Study");
        assertTrue(p.commands().contains("Rmv Study"));
        p.key(Canvas.RIGHT);
        p.command("Add Study");
        p.key(Canvas.RIGHT);
        p.command("Add Study");
        // "about" is added and then removed at once, leaving "able" and "a", newest first.
        p.command("Rmv Study");
        assertTrue(p.commands().contains("Add Study"));
        p.command("Back");
        p.command("Study");
        assertEquals(Arrays.asList("able", "a"), p.paint().texts);
        // With the first row selected, Remove drops "able".
        p.command("Remove");
        p.restart("LookupForm");
        p.command("Study");
        assertEquals(Arrays.asList("a"), p.paint().texts);
        p.command("Explanation");
        assertEquals("a", headword(p));
        // A word opened from the study list also gets the playback commands.
        assertTrue(p.commands().containsAll(Arrays.asList("Start", "Hide", "Rmv Study")));
    }

    @Test
    public void job9StudyPlaybackShowsTheWordsInTurnAndHideLeavesTheHeadword() {
        Phone p = viewing("a");
        p.command("Add Study");
        p.key(Canvas.RIGHT);
        p.command("Add Study");
        p.command("Back");
        p.command("Study");
        p.command("Explanation");
        p.command("Start");
        p.waitFor("StudyView");
        // Gives the playback time to draw its first word.
        Phone.pause(300);
        String first = p.paint().all();
        assertTrue(first, first.startsWith("a\n") && first.contains("art."));
        // After the interval the next study word, "able", is shown.
        Phone.pause(2000);
        assertEquals("able", headword(p));
        p.command("Stop");
        assertEquals("WordViewer", p.screen());
        p.command("Hide");
        p.command("Start");
        Phone.pause(300);
        // With Hide, only the headword run is drawn.
        assertEquals(1, p.paint().texts.size());
        p.command("Stop");
    }

    @Test
    public void job9StopEndsThePlaybackEvenRightAfterStart() {
        Phone p = viewing("一");
        p.command("Add Study");
        p.command("Back");
        p.command("Study");
        p.command("Explanation");
        for (int i = 0; i < 10; i++) {
            // send returns without a pause, and Stop follows as soon as StudyView is current, ten
            // times over, so any playback that outlives its Stop shows up below.
            p.send("Start");
            while (!p.screen().equals("StudyView"))
                Thread.yield();
            p.send("Stop");
            p.waitFor("WordViewer");
        }
        // DOWN selects the second link, "a"; a playback still running would replace this viewer
        // during the pause.
        p.key(Canvas.DOWN);
        Phone.pause(3500);  // longer than the interval: a playback still running shows a word
        p.command("Show synonym");
        assertEquals("the selected link", "a", headword(p));
    }

    @Test
    public void job10SettingsSaveStoresAndBackDrops() throws Exception {
        Phone p = Phone.start();
        p.command("Setting");
        ChoiceGroup order = (ChoiceGroup) p.item(0), interval = (ChoiceGroup) p.item(1);
        order.setSelectedIndex(1, true);
        // Save stores both choices and returns to the lookup form.
        interval.setSelectedIndex(3, true);
        p.command("Save");
        assertEquals("LookupForm", p.screen());
        p.command("Setting");
        ((ChoiceGroup) p.item(1)).setSelectedIndex(0, true);
        p.command("Back");
        p.restart("LookupForm");
        p.command("Setting");
        assertEquals(1, ((ChoiceGroup) p.item(0)).getSelectedIndex());
        assertEquals(3, ((ChoiceGroup) p.item(1)).getSelectedIndex());
    }

    @Test
    public void job11AWrongKeyFailsAndLaterGoesBack() {
        Phone p = Phone.start();
        p.command("Register");
        assertEquals("RegistrationForm", p.screen());
        ((TextField) p.item(1)).setString("Jane Doe");
        ((TextField) p.item(2)).setString("ABCD1234");
        p.command("Register");
        assertEquals("Alert", p.screen());
        assertTrue(((Alert) p.current()).getString().startsWith("Registration failed"));
        p.command(p.commands().get(0));  // the alert's own dismiss command
        assertEquals("RegistrationForm", p.screen());
        p.command("Later");
        assertEquals("LookupForm", p.screen());
        p.type("cat");
        p.command("Explanation");
        assertEquals("still unregistered", "RegistrationForm", p.screen());
    }

    @Test
    public void job12AfterThirtyDaysTheStartShowsTheExpiredFormAndLaterQuits() throws Exception {
        Phone p = Phone.start();
        // Overwrites the trial record written at the first start with a start 31 days back.
        Phone.putRecord("mdictEEmdictreg", ("st" + (System.currentTimeMillis() - 31 * DAY)).getBytes());
        // The restart reads the backdated record and opens the expired registration form instead
        // of the lookup form.
        p.restart("RegistrationForm");
        assertTrue(p.items().get(0).contains("trial period has expired"));
        p.command("Later");
        // Later on this form ends the MIDlet.
        assertTrue(p.ended());
    }

    @Test
    public void job13HelpListsTheEntriesAndDetailOpensOne() {
        Phone p = Phone.start();
        p.command("Help");
        assertEquals(Arrays.asList("Lookup", "Explanation", "Recent and Study", "Setting", "Register"), p.items());
        p.itemCommand(p.item(0), "Detail");
        assertEquals("MessageForm", p.screen());
        assertEquals("Lookup", p.current().getTitle());
        assertTrue(p.items().get(0).startsWith("Lookup\nType a word in the Lookup field."));
        p.command("Back");
        assertEquals("HelpScreen", p.screen());
        p.command("Back");
        assertEquals("LookupForm", p.screen());
    }

    @Test
    public void job14AboutAndTheLogCode() {
        Phone p = Phone.start();
        p.command("About");
        String about = String.join("", p.items());
        for (String part : new String[] {"(c)2002-2007 Lexora", "URL: www.mobiledict.example", "Support: support@", "Version: 3.0.0"})
            assertTrue(part, about.contains(part));
        // Before the code is typed, the About form offers only Back.
        assertEquals(Arrays.asList("Back"), p.commands());
        Form form = (Form) p.current();
        // Each character goes to the form's last item as a key code; after the whole sequence a
        // View Log command is available.
        for (char c : "6623428#".toCharArray())
            p.itemKey(form.get(form.size() - 1), c);
        p.command("View Log");
        assertEquals("LogViewForm", p.screen());
        assertEquals(Arrays.asList("No log available"), p.items());
        p.command("OK");
        p.command("Back");
        assertEquals("LookupForm", p.screen());
    }

    @Test
    public void job15ExitEndsTheMidlet() {
        Phone p = Phone.start();
        p.command("Exit");
        assertTrue(p.ended());
    }

    @Test
    public void job17And18ChineseInterfaceAndHeadwords() {
        Locale was = Locale.getDefault();
        // The interface follows the default locale, so the locale is set before the start and
        // restored in finally for the other tests.
        Locale.setDefault(Locale.CHINESE);
        try {
            Phone p = Phone.start();
            assertEquals("Acme 英英词典", p.current().getTitle());
            p.command("帮助");
            assertEquals("查找", p.items().get(0));
            // Back stays in English.
            assertTrue("no bundle: the default", p.commands().contains("Back"));
            p.command("Back");
            p.type("一");
            // Typing a secondary word lists the secondary records in their stored order.
            assertEquals(Arrays.asList("一", "一些", "书", "好", "水", "狗"), rows(p).subList(0, 6));
            p.command("解释");
            assertEquals("一", headword(p));
            assertTrue(p.paint().all().contains("one, a"));
            p.command("返回");
            p.type("书");
            p.command("解释");
            // Only some secondary words open while unregistered; 书 is refused.
            assertEquals("RegistrationForm", p.screen());
        } finally {
            Locale.setDefault(was);
        }
    }
}
