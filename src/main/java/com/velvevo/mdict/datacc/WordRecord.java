package com.velvevo.mdict.datacc;

import com.velvevo.mdict.ResourceLoader;
import com.velvevo.mdict.ResourceStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * A unit of word entry in the dictionary.
 */
final class WordRecord {
    
    /**
     * Word.
     */
    protected String word;
    
    /**
     * Path of the resource that contains the entry.
     */
    protected String resPath;
    
    /**
     * Start address of the entry.
     */
    protected int startAdd;

    /**
     * Length of the entry data in bytes.
     */
    protected int length;
    
    /**
     * Constructor.
     */
    public WordRecord(String word, String resPath, int startAdd, int length) {
        this.word = word;
        this.resPath = resPath;
        this.startAdd = startAdd;
        this.length = length;
    }
    
    /**
     * Get the word of this unit.
     */
    public final String getWord() {
        return word;
    }
    
    /**
     * Get the path of the resource that contains the record.
     */
    public final String getResPath() {
        return resPath;
    }
    
    /**
     * Get the start address of the entry.
     */
    public final int getStartAdd() {
        return startAdd;
    }
    
    /**
     * Get the length of the entry data in bytes.
     */
    public final int getLength() {
        return length;
    }
    
    public final String toString() {
        // Fields are joined with '|' in constructor order: word, resPath, startAdd, length.
        return word + "|" + resPath + "|" + startAdd + "|" + length;
    }
    
    /**
     * Read data of the entry from the dictionary.
     */
    public final byte[] readData() throws IOException {
        // Each call opens the resource again and reads getLength() bytes that start at startAdd.
        // No stream is shared between records.
        ResourceStream stream = ResourceLoader.getInstance().openResource(getResPath());
        DataInputStream is = new DataInputStream(stream.getStream());
        try {
            is.skipBytes(startAdd);
        }
        catch (NullPointerException e) {
            System.out.println("NullPointer caught when skipping. resPath=" + resPath + ", word is " + word + ", m_startAdd=" + startAdd + ", m_length=" + length);
        }
        // A length of zero gives an empty array, and readFully then reads nothing.
        byte[] data = new byte[getLength()];
        // readFully throws EOFException if the resource ends before length bytes, so a short entry
        // fails instead of returning part of the data.
        is.readFully(data);
        is.close();
        stream.closeStream();
        return data;
    }
    
}
