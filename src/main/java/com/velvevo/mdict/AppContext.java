package com.velvevo.mdict;

import com.velvevo.mdict.datacc.Dictionary;

/**
 * Holds the program's one Dictionary, made on first use and handed to every caller.
 */
public final class AppContext
{

    private AppContext()
    {
    }

    public static synchronized AppContext getInstance()
    {
        if(instance == null)
            instance = new AppContext();
        return instance;
    }

    public synchronized Dictionary getDictionary()
    {
        if(dictionary == null)
            dictionary = new Dictionary();
        return dictionary;
    }

    private static AppContext instance = null;
    private Dictionary dictionary;

}
