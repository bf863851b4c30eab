package com.velvevo.mdict.datacc;

import com.velvevo.mdict.DictException;

/**
 * <pre>
 * <b>[Message codes]</b>
 *     1100: Index is empty.
 *     1104: Can not read data.
 * </pre>
 */
public final class DataException extends DictException {
    
    /**
     * Constructor
     */
    public DataException(int code) {
        
        // Codes come from the list above; callers here pass 1100 or 1104.
        super(code);
        
    }
    
}
