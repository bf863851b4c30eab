/*
 * Starts the dictionary MIDlet in MicroEmulator's headless host and acts on it through static
 * MIDletBridge state. A Phone keeps no fields, so any instance reaches whichever MIDlet is
 * current. Commands, keys and taps go through DisplayAccess. Listeners and CustomItem handlers
 * that the Form would not reach are called by reflection through get and call. Nearly every input
 * ends with a short pause so the MIDlet's own threads can act before the next step. paint renders
 * the current screen into Screen, a Graphics that records text runs, their positions and fonts,
 * and images instead of pixels.
 */
package com.velvevo.mdict;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;

/**
 * Runs HnhDict in MicroEmulator's Headless host and drives it as a user would: commands, keys,
 * taps and typing, and reads back what the current screen draws.
 */
public final class Phone {

    /**
     * Used both to start the MIDlet and, in ended, to tell whether it is still current.
     */
    public static final String MIDLET = "com.velvevo.mdict.app.HnhDict";

    /** A new install: a new host with empty in-memory record stores, on the lookup screen. */
    public static Phone start() {
        Phone phone = boot();
        phone.waitFor("LookupForm");
        return phone;
    }

    /** A new install, just started. */
    public static Phone boot() {
        Headless.main(new String[] {"--quiet", MIDLET});
        return new Phone();
    }

    /** Ends the MIDlet and starts it again on the same record stores. */
    public void restart(String screen) throws Exception {
        // Destroys the MIDlet and starts it again in the same emulator, whose record stores stay
        // as they were.
        MIDletBridge.getMIDletAccess().destroyApp(true);
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        waitFor(screen);
    }

    DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    public Displayable current() {
        return display().getCurrent();
    }

    public String screen() {
        Displayable d = current();
        // The simple class name of the current displayable, or "none" when nothing is shown; tests
        // compare screens by these names.
        return d == null ? "none" : d.getClass().getSimpleName();
    }

    public void waitFor(String screen) {
        // Polls every 20 ms for up to five seconds, then waits 50 ms more so the new screen can
        // finish its set-up.
        long end = System.currentTimeMillis() + 5000;
        while (!screen.equals(screen()) && System.currentTimeMillis() < end)
            pause(20);
        if (!screen.equals(screen()))
            throw new AssertionError("expected " + screen + " but " + screen() + " is shown");
        pause(50);
    }

    public static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // An interrupt becomes an unchecked exception, so callers need no throws clause.
            throw new RuntimeException(e);
        }
    }

    public List<String> commands() {
        List<String> labels = new ArrayList<String>();
        // getCommands is reached by reflection on Displayable.
        for (Object c : (Vector<?>) call(current(), Displayable.class, "getCommands"))
            labels.add(((Command) c).getLabel());
        return labels;
    }

    public void command(String label) {
        send(label);
        // command is send followed by a 50 ms pause for the MIDlet to react.
        pause(50);
    }

    /** Chooses a command and goes on at once. */
    public void send(String label) {
        // The displayable is taken once, so the command goes to the screen where it was found; the
        // first command with the label wins, and a missing label fails with the labels on offer.
        Displayable d = current();
        for (Object c : (Vector<?>) call(d, Displayable.class, "getCommands"))
            if (((Command) c).getLabel().equals(label)) {
                display().commandAction((Command) c, d);
                return;
            }
        throw new AssertionError("no command " + label + " on " + screen() + ": " + commands());
    }

    /** Presses the key of a game action (Canvas.LEFT, Canvas.FIRE, ...). */
    public void key(int gameAction) {
        // The device's input method maps the game action to its key code.
        keyCode(DeviceFactory.getDevice().getInputMethod().getKeyCode(gameAction));
    }

    public void keyCode(int code) {

        // A full press: pressed, then released, then a pause.
        display().keyPressed(code);
        display().keyReleased(code);
        pause(50);
    }

    public void tap(int x, int y) {
        display().pointerPressed(x, y);
        display().pointerReleased(x, y);
        pause(50);
    }

    /**
     * MicroEmulator's Form gives a CustomItem neither focus, keys nor taps; this hands the item a
     * key or a tap as a phone does once the item has focus.
     */
    public void itemKey(Item item, int code) {
        // Only keyPressed is called; the item gets no release.
        call(item, CustomItem.class, "keyPressed", int.class, code);
        pause(50);
    }

    public void itemTap(Item item, int x, int y) {
        // The two int arguments are passed as type and value pairs.
        call(item, CustomItem.class, "pointerPressed", int.class, x, int.class, y);
        pause(50);
    }

    public Item item(int index) {
        // Throws ClassCastException when the current screen is not a Form.
        return ((Form) current()).get(index);
    }

    /** Whether HnhDict has ended, waiting a while for it. */
    public boolean ended() {
        // Checks up to 100 times, 20 ms apart, about two seconds in all, while the MIDlet is still
        // current.
        for (int i = 0; i < 100 && MIDLET.equals(MIDletBridge.getCurrentMIDlet().getClass().getName()); i++)
            pause(20);
        return !MIDLET.equals(MIDletBridge.getCurrentMIDlet().getClass().getName());
    }

    /** The data of the first record of a store, or null. */
    public static byte[] record(String store) throws Exception {
        // Opening with create set to true makes an absent store, which then has no records and
        // gives null.
        RecordStore rs = RecordStore.openRecordStore(store, true);
        try {
            // Takes the first id from an unsorted, unfiltered enumeration.
            return rs.getNumRecords() == 0 ? null : rs.getRecord(rs.enumerateRecords(null, null, false).nextRecordId());
        } finally {
            rs.closeRecordStore();
        }
    }

    /** Writes a store's only record, as the program's RecordStoreManager keeps it. */
    public static void putRecord(String store, byte[] data) throws Exception {
        RecordStore rs = RecordStore.openRecordStore(store, true);
        // Adds the record to an empty store and otherwise overwrites the first enumerated one, so
        // the store keeps one record.
        if (rs.getNumRecords() == 0)
            rs.addRecord(data, 0, data.length);
        else
            rs.setRecord(rs.enumerateRecords(null, null, false).nextRecordId(), data, 0, data.length);
        rs.closeRecordStore();
    }

    /** Types into the Lookup field: the field changes and the form hears of it. */
    public void type(String text) {
        Form form = (Form) current();
        // The Lookup field is item 0 of the form.
        TextField field = (TextField) form.get(0);
        field.setString(text);
        // setString alone tells no listener, so the Form's listener is fired for the field as a
        // user edit would fire it.
        call(form, Form.class, "fireItemStateListener", Item.class, field);
        pause(50);
    }

    /** Chooses an item command, e.g. Detail on a help entry. */
    public void itemCommand(Item item, String label) {
        // An item's commands and its listener are read from Item's private fields.
        for (Object c : (Vector<?>) get(item, Item.class, "commands"))
            if (((Command) c).getLabel().equals(label)) {
                ((ItemCommandListener) get(item, Item.class, "commandListener")).commandAction((Command) c, item);
                pause(50);
                return;
            }
        throw new AssertionError("no item command " + label);
    }

    /** The texts of a form's string items. */
    public List<String> items() {
        List<String> texts = new ArrayList<String>();
        Form form = (Form) current();
        for (int i = 0; i < form.size(); i++)
            if (form.get(i) instanceof StringItem)
                texts.add(((StringItem) form.get(i)).getText());
        return texts;
    }

    /** Paints the current screen and returns what it drew, a string for each text run. */
    public Screen paint() {
        // The recording Graphics takes the current screen's size as its clip; end flushes the last
        // run.
        Screen g = new Screen(current().getWidth(), current().getHeight());
        display().paint(g);
        g.end();
        return g;
    }

    static Object get(Object o, Class<?> c, String name) {
        try {
            // getDeclaredField looks only in c, so c must be the class that declares the field.
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static Object call(Object o, Class<?> c, String name, Object... args) {
        try {
            // args alternate type and value, so call(item, CustomItem.class, "pointerPressed",
            // int.class, x, int.class, y) looks up pointerPressed(int, int); a trailing odd
            // argument is ignored.
            Class<?>[] types = new Class<?>[args.length / 2];
            Object[] values = new Object[args.length / 2];
            for (int i = 0; i < types.length; i++) {
                types[i] = (Class<?>) args[2 * i];
                values[i] = args[2 * i + 1];
            }
            // As with get, only methods declared in c itself are found; any failure, including one
            // thrown by the method, is rethrown unchecked.
            Method m = c.getDeclaredMethod(name, types);
            m.setAccessible(true);
            return m.invoke(o, values);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** A Graphics that keeps what is drawn: text runs with their screen positions, and images. */
    public static final class Screen extends Graphics {
        /**
         * texts, positions and fonts are parallel lists: entry i of each describes the same run.
         */
        public final List<String> texts = new ArrayList<String>();
        public final List<int[]> positions = new ArrayList<int[]>();
        public final List<Font> fonts = new ArrayList<Font>();
        public final List<Image> images = new ArrayList<Image>();
        private final StringBuilder run = new StringBuilder();
        /**
         * nextX starts at the lowest int, so the first draw never extends a run.
         */
        private int runX, runY, nextX = Integer.MIN_VALUE;
        private int clipX, clipY, clipW, clipH;
        private Font font = Font.getDefaultFont(), runFont;
        private int color;

        Screen(int w, int h) {
            clipW = w;
            clipH = h;
        }

        private void text(String s, int x, int y) {
            // Coordinates are made screen-relative with the current translation; the anchor is
            // ignored.
            x += getTranslateX();
            y += getTranslateY();
            // A draw joins the current run only on the same y and exactly where the last draw
            // ended; for example, "an" at x 10 with width 12 followed by " ; one" at x 22 gives
            // one run, "an ; one", at 10.
            if (y != runY || x != nextX) {
                end();
                runX = x;
                runY = y;
                // The run keeps the font it started with, even if later draws in it use another
                // font.
                runFont = font;
            }
            run.append(s);
            nextX = x + font.stringWidth(s);
        }

        void end() {
            // Empty runs are not kept.
            if (run.length() > 0) {
                texts.add(run.toString());
                positions.add(new int[] {runX, runY});
                fonts.add(runFont);
                run.setLength(0);
            }
        }

        public String all() {
            // Flushes the open run first so it is included; each run ends with a newline.
            end();
            StringBuilder b = new StringBuilder();
            for (String t : texts)
                b.append(t).append('\n');
            return b.toString();
        }

        /** The screen position where the text is drawn, in the first run that holds it. */
        public int[] find(String s) {
            for (int i = 0; i < texts.size(); i++)
                if (texts.get(i).contains(s)) {
                    String before = texts.get(i).substring(0, texts.get(i).indexOf(s));
                    // x is the run's start plus the width, in the run's font, of the text before
                    // the match; null means no run holds it.
                    return new int[] {positions.get(i)[0] + fonts.get(i).stringWidth(before), positions.get(i)[1]};
                }
            return null;
        }

        public void drawString(String s, int x, int y, int anchor) { text(s, x, y); }
        public void drawSubstring(String s, int o, int l, int x, int y, int a) { text(s.substring(o, o + l), x, y); }
        public void drawChars(char[] c, int o, int l, int x, int y, int a) { text(new String(c, o, l), x, y); }
        public void drawChar(char c, int x, int y, int a) { text(String.valueOf(c), x, y); }
        /**
         * Images are recorded without a position.
         */
        public void drawImage(Image img, int x, int y, int a) { images.add(img); }
        public void drawRegion(Image img, int a, int b, int c, int d, int e, int f, int g, int h) { images.add(img); }
        public void setFont(Font f) { font = f == null ? Font.getDefaultFont() : f; }
        public Font getFont() { return font; }
        public void setColor(int c) { color = c; }
        /**
         * Packs red, green and blue into one int, with red in the highest bits.
         */
        public void setColor(int r, int g, int b) { color = (r << 16) | (g << 8) | b; }
        public int getColor() { return color; }
        /**
         * The clip is stored so the screen can read it back; clipRect and the shape methods below
         * draw nothing and keep nothing.
         */
        public void setClip(int x, int y, int w, int h) { clipX = x; clipY = y; clipW = w; clipH = h; }
        public void clipRect(int x, int y, int w, int h) { }
        public int getClipX() { return clipX; }
        public int getClipY() { return clipY; }
        public int getClipWidth() { return clipW; }
        public int getClipHeight() { return clipH; }
        public void drawLine(int a, int b, int c, int d) { }
        public void drawRect(int a, int b, int c, int d) { }
        public void fillRect(int a, int b, int c, int d) { }
        public void drawRoundRect(int a, int b, int c, int d, int e, int f) { }
        public void fillRoundRect(int a, int b, int c, int d, int e, int f) { }
        public void drawArc(int a, int b, int c, int d, int e, int f) { }
        public void fillArc(int a, int b, int c, int d, int e, int f) { }
        public void fillTriangle(int a, int b, int c, int d, int e, int f) { }
        public void drawRGB(int[] r, int o, int s, int x, int y, int w, int h, boolean p) { }
    }
}
