package com.velvevo.mdict.app;

/**
 * Gives WordListItem its rows by index, and a sample text that sizes the list.
 */
public interface TextSource
{
    String getText();

    String getText(int index);
}
