/*
 * A checked exception type constructed from an int; it keeps no fields.
 */
package com.velvevo.mdict;

public class DictException extends Exception
{

    public DictException(int i)
    {

    }
}
