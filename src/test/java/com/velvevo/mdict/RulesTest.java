/*
 * Tests the dictionary lookup, the recent and study record stores and the trial gate through a
 * simulated phone. The dictionary tests query the shared dictionary held by AppContext. The store
 * tests build expected bytes with the key and record helpers and compare them with what Phone
 * reads back from stores named mdictEE…. Where a test seeds a store with Phone.putRecord, it does
 * so before p.restart.
 */
package com.velvevo.mdict;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import javax.microedition.lcdui.Alert;

import org.junit.Test;

import com.velvevo.mdict.datacc.Dictionary;
import com.velvevo.mdict.datacc.TagCodes;

/** The rules the jobs rest on: the dictionary, the stored lists and the licence. */
public class RulesTest {

    @Test
    public void dictionaryFindsWordsAndNumbersTheSecondaryRecordsFromZero() throws Exception {
        Dictionary d = AppContext.getInstance().getDictionary();
        assertEquals("bag", d.getCanonicalWord("BAG"));
        assertEquals("nearest word after, in the next block", "cat", d.getCanonicalWord("bz"));
        assertEquals("the Chinese records follow the English ones", "一", d.getCanonicalWord("zzz"));
        assertNull("past the last word", d.getCanonicalWord("\u9fa5"));
        assertNull("before the first word", d.getCanonicalWord("0"));
        assertEquals(18, d.getRecordCount(WordEntry.PRIMARY));
        assertEquals(7, d.getRecordCount(WordEntry.SECONDARY));
        assertEquals(WordEntry.SECONDARY, d.typeOf("书"));
        assertEquals(2, d.getEntryIndex("书"));
        assertEquals("书", d.getEntryAt(2, WordEntry.SECONDARY));
        assertEquals("water", d.getEntryAt(17, WordEntry.PRIMARY));
        assertNull(d.getEntryAt(18, WordEntry.PRIMARY));
    }

    @Test
    public void dictionaryTextResolvesPointersAndSpacesSeparators() throws Exception {
        Dictionary d = AppContext.getInstance().getDictionary();
        // The expected first meaning of "a", wrapped in the opening and closing mTag pair.
        String m = TagCodes.mTag[0] + "一(个)" + TagCodes.mTag[1];
        assertTrue(d.lookup("a").contains(m));
        String an = d.lookup("an");
        assertTrue("the pointer is replaced by a's first meaning", an.contains(TagCodes.cTag[1] + m + TagCodes.ssTag[0]));
        assertEquals(-1, an.indexOf(TagCodes.ptrTag[0]));
        assertTrue(d.lookup("bag").contains("袋; 包"));
        // A word with no entry gives an empty string, not null.
        assertEquals("", d.lookup("zebra"));
    }

    /**
     * Six bytes: the type, two zero bytes, the index big-endian in two bytes, then a comma; for
     * example, key(0, 300) gives 0, 0, 0, 1, 44, ','.
     */
    static byte[] key(int type, int index) {
        return new byte[] {(byte) type, 0, 0, (byte) (index >> 8), (byte) index, ','};
    }

    /**
     * A two-byte tag, written as the low byte of each of the key's first two chars, followed by
     * the entries joined with no count or lengths.
     */
    static byte[] record(String key, byte[]... entries) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(key.charAt(0));
        b.write(key.charAt(1));
        for (byte[] e : entries)
            b.write(e, 0, e.length);
        return b.toByteArray();
    }

    @Test
    public void recentRecordHoldsTypeAndIndexAndAWordSeenAgainMovesToTheFront() throws Exception {
        Phone p = JobsTest.viewing("b");
        p.command("Back");
        p.type("一");
        p.command("Explanation");
        // The newest entry comes first: 一 (secondary, index 0), then b (primary, index 5).
        assertArrayEquals(record("re", key(1, 0), key(0, 5)), Phone.record("mdictEErecent"));
        p.command("Back");
        p.type("b");
        p.command("Explanation");
        // Viewing b again moves its key to the front rather than adding a second copy.
        assertArrayEquals(record("re", key(0, 5), key(1, 0)), Phone.record("mdictEErecent"));
    }

    @Test
    public void studyListTakesAWordUpTo201EntriesThenWarns() throws Exception {
        Phone p = Phone.start();
        // Slot 0 is kept for b; slots 1 to 200 are seeded into the store beforehand.
        byte[][] stored = new byte[201][];
        stored[0] = key(0, 5);
        for (int i = 1; i < stored.length; i++)
            stored[i] = key(0, 44);  // an index whose low byte is a comma
        Phone.putRecord("mdictEEstudy", record("st", Arrays.copyOfRange(stored, 1, stored.length)));
        p.restart("LookupForm");
        p.type("b");
        p.command("Explanation");
        p.command("Add Study");
        assertEquals("WordViewer", p.screen());
        // After Add Study, b is put before the 200 seeded entries, giving 201.
        assertArrayEquals("b before the 200 stored, read back whole", record("st", stored), Phone.record("mdictEEstudy"));
        p.command("Back");
        p.type("一");
        p.command("Explanation");
        p.command("Add Study");
        assertEquals("Alert", p.screen());
        assertTrue(((Alert) p.current()).getString().startsWith("Study words are too many"));
        // A 2-byte tag plus 201 six-byte keys makes 1208 bytes, so the refused word left the list
        // unchanged.
        assertEquals(2 + 201 * 6, Phone.record("mdictEEstudy").length);
    }

    @Test
    public void trialRunsTheFirstThirtyDays() throws Exception {
        Phone p = Phone.start();
        // The stored value is "st" followed by a start time 29 days ago, in decimal milliseconds.
        Phone.putRecord("mdictEEmdictreg", ("st" + (System.currentTimeMillis() - 29 * JobsTest.DAY)).getBytes());
        p.restart("LookupForm");
        p.type("cat");
        p.command("Explanation");
        assertEquals("still a trial: the gate stays", "RegistrationForm", p.screen());
    }
}
