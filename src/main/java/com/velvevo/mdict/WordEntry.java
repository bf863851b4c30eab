package com.velvevo.mdict;

/**
 * The two record sets of the dictionary, compared by identity: the primary (English) records and
 * the secondary (Chinese) records that follow them.
 */
public final class WordEntry
{

    public static final WordEntry PRIMARY = new WordEntry();
    public static final WordEntry SECONDARY = new WordEntry();

    private WordEntry()
    {
    }

    /**
     * A word is secondary when any of its characters is at or above U+4E00.
     */
    public static boolean isSecondary(String word)
    {
        for(int i = 0; i < word.length(); i++)
            if(word.charAt(i) >= '\u4e00')
                return true;
        return false;
    }
}
