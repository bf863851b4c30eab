/*
 * Wraps an InputStream so that callers can close it in one call. The close does nothing on a null
 * stream and swallows any exception, so callers need no try block of their own.
 */
package com.velvevo.mdict;

import java.io.InputStream;

public final class ResourceStream
{

    protected final InputStream stream;

    public ResourceStream(InputStream inputstream)
    {
        stream = inputstream;
    }

    public final InputStream getStream()
    {
        return stream;
    }

    public final void closeStream()
    {
        try
        {
            if(stream != null)
                stream.close();
        }
        catch(Exception _ex) { }
    }
}
