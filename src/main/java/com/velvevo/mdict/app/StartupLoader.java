package com.velvevo.mdict.app;

import com.velvevo.mdict.AppContext;

/**
 * Start-up loading: reads the dictionary's meta data and word index through AppContext.
 */
final class StartupLoader
{

    private StartupLoader()
    {
    }

    public static void load()
    {
        AppContext.getInstance().getDictionary();
    }
}
