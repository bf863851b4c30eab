/*
 * Generates the sample dictionary's data files from the two in-code word tables. main joins
 * PRIMARY and SECONDARY into one array, so record numbers run through the primary words and
 * continue with the secondary ones. For each definition it encodes the text with marked and utf,
 * then notes its file code, byte offset and length. Those three values, with each headword, fill
 * the block file, and spidx.dat gets one entry per block of BLOCK_STARTS. meta.dat is written last
 * because it records the index's byte size.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.DeflaterOutputStream;

import com.velvevo.mdict.datacc.TagCodes;

/**
 * Writes the sample dictionary (meta.dat, spidx.dat, block and definition files) that
 * datacc.Dictionary reads. Run from the project root after a compile:
 * java -cp target/classes src/test/java/SampleDictionary.java src/main/resources
 */
public final class SampleDictionary {

    /** Headword and its text in {tag}..{/tag} notation, sorted by lower-case word. */
    static final String[][] PRIMARY = {
        {"a", "{ph}ei{/ph}{c}art.{/c}{syns}an{/syns}{syns}one{/syns}{m}一(个){/m}{m}每一(个),任一{/m}{ss}a book 一本书{/ss}"},
        {"able", "{ph}ei{/ph}{c}adj.{/c}{m}能够的{/m}{ss}be able to swim 会游泳{/ss}"},
        {"about", "{ph}әau{/ph}{c}prep.{/c}{m}关于{/m}{m}大约{/m}"},
        {"an", "{ph}æ{/ph}{c}art.{/c}{ptr}a{/ptr}{ss}an apple 一个苹果{/ss}"},
        {"apple", "{ph}æ{/ph}{c}n.{/c}{m}苹果{/m}{ss}an apple a day{/ss}"},
        {"b", "{c}n.{/c}{m}英语字母表的第二个字母，也用来表示第二等的成绩或次要的事物{/m}"},
        {"bad", "{ph}æ{/ph}{c}adj.{/c}{m}坏的{/m}{m}有害的{/m}"},
        {"bag", "{ph}æ{/ph}{c}n.{/c}{m}袋;包{/m}"},
        {"ball", "{ph}ɒ{/ph}{c}n.{/c}{m}球{/m}{m}舞会{/m}"},
        {"be", "{ph}i{/ph}{c}v.{/c}{m}是{/m}{m}存在{/m}"},
        {"book", "{ph}u{/ph}{c}n.{/c}{m}书{/m}{c}v.{/c}{m}预订{/m}"},
        {"butter wouldn't melt in one's mouth", "{c}idiom{/c}{m}装作老实,一本正经{/m}"},
        {"cat", "{ph}æ{/ph}{c}n.{/c}{m}猫{/m}"},
        {"dog", "{ph}ɒ{/ph}{c}n.{/c}{m}狗{/m}"},
        {"good", "{ph}u{/ph}{c}adj.{/c}{m}好的{/m}{m}有益的{/m}"},
        {"house", "{ph}au{/ph}{c}n.{/c}{m}房子{/m}"},
        {"one", "{ph}ʌ{/ph}{c}num.{/c}{syns}a{/syns}{syns}an{/syns}{m}一{/m}"},
        {"water", "{ph}ɒ{/ph}{c}n.{/c}{m}水{/m}"},
    };

    /**
     * Their record numbers follow the primary ones, so 一 is record 18 and 猫 is record 24.
     */
    static final String[][] SECONDARY = {
        {"一", "{c}num.{/c}{syns}one{/syns}{syns}a{/syns}{m}one, a{/m}"},
        {"一些", "{m}some;a few{/m}"},
        {"书", "{c}n.{/c}{m}book{/m}"},
        {"好", "{c}adj.{/c}{m}good;well{/m}"},
        {"水", "{c}n.{/c}{m}water{/m}"},
        {"狗", "{c}n.{/c}{m}dog{/m}"},
        {"猫", "{c}n.{/c}{m}cat{/m}"},
    };

    /** Global record numbers of each block's first word; the last block ends the list. */
    static final int[] BLOCK_STARTS = {0, 5, 12, 18};

    /**
     * write deflates a file only when the code's top four bits are zero, so 0x1000 and 0x1001 stay
     * plain and 0x0001 is packed.
     */
    static final char BLOCK_FILE = 0x1000;       // /1/0/0/0, plain
    static final char FIRST_PACKED = 0x0001;     // /0/0/0/1 and on, zlib-compressed
    static final char CHINESE_FILE = 0x1001;     // /1/0/0/1, plain

    /**
     * Swaps each {tag} and {/tag} of the six known tags for TagCodes' single start and end
     * characters; any other braces stay as they are.
     */
    static String marked(String s) {
        String[] tags = {"ph", "c", "m", "ss", "syns", "ptr"};
        for (int i = 0; i < tags.length; i++) {
            s = s.replace("{" + tags[i] + "}", String.valueOf(TagCodes.getStartChar(tags[i])))
                 .replace("{/" + tags[i] + "}", String.valueOf(TagCodes.getEndChar(tags[i])));
        }
        return s;
    }

    /**
     * writeUTF puts a two-byte length before the modified UTF-8 bytes, so each stored length
     * includes that prefix and a reader can read the text back with readUTF at the stored offset.
     */
    static byte[] utf(String s) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        new DataOutputStream(b).writeUTF(s);
        return b.toByteArray();
    }

    static void write(File root, char code, byte[] data) throws IOException {
        File f = new File(root, TagCodes.toPathString(code));
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        if ((code >> 12) == 0) {
            DeflaterOutputStream z = new DeflaterOutputStream(out);
            z.write(data);
            z.close();
        } else {
            out.write(data);
            out.close();
        }
    }

    public static void main(String[] args) throws IOException {
        File root = new File(args.length > 0 ? args[0] : "src/main/resources");
        String[][] all = new String[PRIMARY.length + SECONDARY.length][];
        System.arraycopy(PRIMARY, 0, all, 0, PRIMARY.length);
        System.arraycopy(SECONDARY, 0, all, PRIMARY.length, SECONDARY.length);

        // Definitions: English ones packed in one file, Chinese ones in a plain file.
        char[] code = new char[all.length];
        int[] start = new int[all.length];
        int[] length = new int[all.length];
        ByteArrayOutputStream defs = new ByteArrayOutputStream();
        char file = FIRST_PACKED;
        for (int i = 0; i < all.length; i++) {
            String text = all[i][1];
            if (text.contains("{ptr}")) {   // pull the target's first meaning, markers included
                // Example: for "an" the target is a's text, whose marked form has the m start
                // character at index 19 and its end at 24, so {ptr} becomes {ptr}19:25:a; these
                // are character offsets into the target's marked text, not byte offsets.
                String target = marked(find(all, text.substring(text.indexOf("{ptr}") + 5, text.indexOf("{/ptr}"))));
                int from = target.indexOf(TagCodes.getStartChar("m"));
                int to = target.indexOf(TagCodes.getEndChar("m")) + 1;
                text = text.replaceFirst("\\{ptr\\}", "{ptr}" + from + ":" + to + ":");
            }
            // On reaching the first secondary record, the primary definitions gathered so far go
            // to the packed file 0x0001 and the buffer restarts, so secondary offsets count from
            // zero in their own file; file then holds 0x0002, which no record uses.
            if (i == PRIMARY.length) {
                write(root, file++, defs.toByteArray());
                defs.reset();
            }
            byte[] b = utf(marked(text));
            code[i] = i < PRIMARY.length ? file : CHINESE_FILE;
            // Offsets and lengths are later written with writeChar, which keeps only the low 16
            // bits.
            start[i] = defs.size();
            length[i] = b.length;
            defs.write(b);
        }
        write(root, CHINESE_FILE, defs.toByteArray());

        // Blocks, all in one plain file.
        ByteArrayOutputStream blocks = new ByteArrayOutputStream();
        DataOutputStream bo = new DataOutputStream(blocks);
        ByteArrayOutputStream index = new ByteArrayOutputStream();
        DataOutputStream io = new DataOutputStream(index);
        io.writeInt(BLOCK_STARTS.length);
        for (int k = 0; k < BLOCK_STARTS.length; k++) {
            int first = BLOCK_STARTS[k];
            // Each block runs up to the record before the next start, and the last one runs to the
            // end of all: here 0–4, 5–11, 12–17 and 18–24.
            int last = k + 1 < BLOCK_STARTS.length ? BLOCK_STARTS[k + 1] - 1 : all.length - 1;
            int from = blocks.size();
            for (int i = first; i <= last; i++) {
                bo.writeUTF(all[i][0]);
                bo.writeChar(code[i]);
                bo.writeChar(start[i]);
                bo.writeChar(length[i]);
            }
            // Index entry: the block's first word, the file holding it, its byte offset and length
            // there, and its first and last record numbers.
            io.writeUTF(all[first][0]);
            io.writeChar(BLOCK_FILE);
            io.writeChar(from);
            io.writeChar(blocks.size() - from);
            io.writeInt(first);
            io.writeInt(last);
        }
        write(root, BLOCK_FILE, blocks.toByteArray());
        FileOutputStream idx = new FileOutputStream(new File(root, "spidx.dat"));
        idx.write(index.toByteArray());
        idx.close();

        DataOutputStream meta = new DataOutputStream(new FileOutputStream(new File(root, "meta.dat")));
        // meta.dat holds the two record counts, two texts, a char 0, the block count and the
        // index's size in bytes.
        meta.writeInt(PRIMARY.length);
        meta.writeInt(SECONDARY.length);
        meta.writeUTF("Lexora sample dictionary");
        meta.writeUTF("1.0");
        meta.writeChar(0);
        meta.writeInt(BLOCK_STARTS.length);
        meta.writeInt(index.size());
        meta.close();
    }

    /**
     * Linear search by exact headword; a pointer to a word found in neither table stops
     * generation, with the word as the message.
     */
    static String find(String[][] all, String word) {
        for (int i = 0; i < all.length; i++)
            if (all[i][0].equals(word)) return all[i][1];
        throw new IllegalArgumentException(word);
    }
}
