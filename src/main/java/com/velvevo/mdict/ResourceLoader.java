/*
 * Hands out classpath resources as ResourceStream wrappers from one shared instance, created
 * lazily. Paths under "/0/" are read through a JZlib inflating stream and other paths are read
 * raw. A missing resource or a disabled loader gives null, which callers must check for.
 */
package com.velvevo.mdict;

import com.jcraft.jzlib.ZInputStream;

import java.io.InputStream;

public final class ResourceLoader
{

    private ResourceLoader()
    {
        disabled = false;
    }

    /**
     * Synchronized so that racing first calls still create only one instance.
     */
    public static synchronized ResourceLoader getInstance()
    {
        if(instance == null)
            instance = new ResourceLoader();
        return instance;
    }

    public final ResourceStream openResource(String s)
    {
        if(disabled)
            return null;
        InputStream inputstream = getClass().getResourceAsStream(s);
        if(inputstream == null)
            return null;
        // resources under "/0/" are stored compressed
        if(s.startsWith("/0/"))
            return new ResourceStream(new ZInputStream(inputstream));
        else
            return new ResourceStream(inputstream);
    }

    private static transient ResourceLoader instance = null;
    private boolean disabled;

}
