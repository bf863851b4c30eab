/*
 * Defines pairs of rarely used characters that mark where tagged spans start and end inside
 * explanation text, looks up a pair's start or end character by tag name, and tests whether a
 * character belongs to any pair. Dictionary.resolvePointers finds the ptr pair through these
 * lookups. toPathString turns a 16-bit code read from the index files into the four-segment path
 * BlockIndex uses to open data resources.
 */
package com.velvevo.mdict.datacc;

/**
 * Uncommon characters used as tags in explanation data. Each tag is a pair
 * of a start character and an end character.
 */
public final class TagCodes {

    /**
     * Element 0 of each pair is the start character and element 1 the end character.
     */
    public static final char[] wTag         = new char[] {(char)65510, (char)65521};
    public static final char[] expTag       = new char[] {(char)65511, (char)65522};
    public static final char[] phTag        = new char[] {(char)65512, (char)65523};
    public static final char[] cTag         = new char[] {(char)65513, (char)65524};
    public static final char[] sTag         = new char[] {(char)65514, (char)65525};
    public static final char[] ssTag        = new char[] {(char)65515, (char)65526};
    public static final char[] mTag         = new char[] {(char)65516, (char)65527};
    public static final char[] aTag         = new char[] {(char)65517, (char)65528};
    public static final char[] extraTag     = new char[] {(char)65518, (char)65529};
    public static final char[] synsTag      = new char[] {(char)65519, (char)65530};
    public static final char[] antsTag      = new char[] {(char)65531, (char)65532};
    public static final char[] ptrTag       = new char[] {(char)65533, (char)65534};
    
    /**
     * Return the start tag of a tag item.
     */
    public static char getStartChar(String tag) {
        // Names match exactly and case-sensitively; a null name throws NullPointerException from
        // equals.
        if (tag.equals("a")) {
            return aTag[0];
        } else if (tag.equals("ants")) {
            return antsTag[0];
        } else if (tag.equals("c")) {
            return cTag[0];
        } else if (tag.equals("exp")) {
            return expTag[0];
        } else if (tag.equals("m")) {
            return mTag[0];
        } else if (tag.equals("ph")) {
            return phTag[0];
        } else if (tag.equals("s")) {
            return sTag[0];
        } else if (tag.equals("ss")) {
            return ssTag[0];
        } else if (tag.equals("syns")) {
            return synsTag[0];
        } else if (tag.equals("w")) {
            return wTag[0];
        } else if (tag.equals("ptr")) {
            return ptrTag[0];
        } else {
            // Any name not listed above, including one for extraTag, yields the char 0, which is
            // none of the tag characters.
            return 0;
        }
    }
    
    /**
     * Return the end tag of a tag item.
     */
    public static char getEndChar(String tag) {
        // Mirrors getStartChar name by name but returns element 1 of each pair.
        if (tag.equals("a")) {
            return aTag[1];
        } else if (tag.equals("ants")) {
            return antsTag[1];
        } else if (tag.equals("c")) {
            return cTag[1];
        } else if (tag.equals("exp")) {
            return expTag[1];
        } else if (tag.equals("m")) {
            return mTag[1];
        } else if (tag.equals("ph")) {
            return phTag[1];
        } else if (tag.equals("s")) {
            return sTag[1];
        } else if (tag.equals("ss")) {
            return ssTag[1];
        } else if (tag.equals("syns")) {
            return synsTag[1];
        } else if (tag.equals("w")) {
            return wTag[1];
        } else if (tag.equals("ptr")) {
            return ptrTag[1];
        } else {
            return 0;
        }
    }
    
    /**
     * Tell whether a character is a tag.
     */
    public static boolean isMarkerChar(char ch) {
        // All twelve pairs are checked here, extraTag among them, though the two name lookups
        // above do not reach it.
        if (ch==wTag[0] || ch==wTag[1]) {
            return true;
        } else if (ch==expTag[0] || ch==expTag[1]) {
            return true;
        } else if (ch==phTag[0] || ch==phTag[1]) {
            return true;
        } else if (ch==cTag[0] || ch==cTag[1]) {
            return true;
        } else if (ch==sTag[0] || ch==sTag[1]) {
            return true;
        } else if (ch==ssTag[0] || ch==ssTag[1]) {
            return true;
        } else if (ch==mTag[0] || ch==mTag[1]) {
            return true;
        } else if (ch==aTag[0] || ch==aTag[1]) {
            return true;
        } else if (ch==extraTag[0] || ch==extraTag[1]) {
            return true;
        } else if (ch==synsTag[0] || ch==synsTag[1]) {
            return true;
        } else if (ch==antsTag[0] || ch==antsTag[1]) {
            return true;
        } else if (ch==ptrTag[0] || ch==ptrTag[1]) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Format a character to a dictionary file path String. A dictionary 
     * file path String contains four hierarchic IDs, so the char is 
     * converted into 4 segments of the string.
     */
    public static String toPathString(char code) {
        StringBuffer sb = new StringBuffer(10);
        // Since >> binds tighter than &, code>>8&0xF means (code>>8)&0xF, and code>>12 needs no
        // mask because a char is 16 bits; code 0x1A2F gives 1, 10, 2 and 15, so "1/10/2/15".
        sb.append(code>>12).append("/")
          .append(code>>8&0xF).append("/")
          .append(code>>4&0xF).append("/")
          .append(code&0xF);
        // No leading slash is added; callers prepend it when opening the resource.
        return sb.toString();
    }
    
}
