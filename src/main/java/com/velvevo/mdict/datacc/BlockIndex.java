/*
 * Loads the first-level word index from one resource into memory, keeping each block's first word,
 * the resource path, start address and length of its second-level data, and the block's start and
 * end record offsets. readBlock opens one second-level block from that resource and parses its
 * records until the bytes run out. findBlock picks a block by word through the word index, and
 * findBlockByOffset picks one by binary search over the offset ranges. loadIndex must run first,
 * because every other method reads wordIndex, blockStarts or blockEnds.
 */
package com.velvevo.mdict.datacc;

import com.velvevo.mdict.ResourceLoader;
import com.velvevo.mdict.ResourceStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Index of the blocks in a file.
 */
final class BlockIndex {
    
    /**
     * Word index.
     */
    protected IndexBlock wordIndex;
    
    /**
     * Start offsets of all blocks.
     */
    protected int[] blockStarts;
    
    /**
     * End offsets of all blocks.
     */
    protected int[] blockEnds;

	/**
	 * Constructor.
	 */
	public BlockIndex() {}
	
	/**
	 * Load index.
	 */    
    public final void loadIndex(String resPath, int size) throws DataException {
        try {
            
            ResourceStream stream = ResourceLoader.getInstance().openResource(resPath);
		    DataInputStream is = new DataInputStream(stream.getStream());
		    // The whole index, exactly size bytes, is buffered before parsing; readFully throws if
		    // the resource is shorter, and the catch below turns that into code 1104.
		    byte[] data = new byte[size];
		    is.readFully(data);
		    is.close();
		    stream.closeStream();
    	    
    		// Parse data.
    		is = new DataInputStream(new ByteArrayInputStream(data));
            int blockCount;

            // Read data.
            if ((blockCount=is.readInt()) < 1) {
                throw new DataException(1100);
            }
            // Each index record is a UTF word, three chars (path code, start address, length) and
            // two ints (first and last record offset of the block), in that order.
            WordRecord[] entries = new WordRecord[blockCount];
            this.blockStarts = new int[blockCount];
            this.blockEnds = new int[blockCount];
            int i=0;
            String word;
            char resPathCode, startAddC, lengthC;
            int start, end;
            while (i<blockCount) {
                word = is.readUTF();
                resPathCode = is.readChar();
                startAddC = is.readChar();
                lengthC = is.readChar();
                start = is.readInt();
                end = is.readInt();
                blockStarts[i] = start;
                blockEnds[i] = end;
                // The path from toPathString has no leading slash here; readBlock adds it when
                // opening the block's resource.
                entries[i] = new WordRecord(word, 
                                            TagCodes.toPathString(resPathCode), 
                                            startAddC, 
                                            lengthC); 
                i++;
            }
            // Level 20: word index.
            wordIndex = new IndexBlock(20, 0, entries);
            is.close();
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new DataException(1104);
        }
    }
    
	/**
	 * Read an index block from dictionary.
	 */    
    protected final IndexBlock readBlock(int blockId) throws DataException {

        // blockId is a position in the word index; getEntry returns null for any position out of
        // range, so an unknown id yields null without reading anything.
        WordRecord idxEntry = wordIndex.getEntry(blockId);
        if (idxEntry == null) {
            return null;
        }
        
        IndexBlock block = null;
        try {
            ResourceStream stream = ResourceLoader.getInstance().openResource("/" + idxEntry.getResPath());
    	    DataInputStream is = new DataInputStream(stream.getStream());
            
            // Skip.
    	    is.skipBytes(idxEntry.getStartAdd());
    	    
    	    // Read data.
    	    byte[] data = new byte[idxEntry.getLength()];
    	    is.readFully(data);
    	    is.close();
    	    
    		// Parse data.
    		is = new DataInputStream(new ByteArrayInputStream(data));
    		// The loop has no count; it ends when readUTF or readChar runs past the buffered bytes
    		// and throws, so a block of 3 records reads 3 and stops on the fourth readUTF,
    		// dropping nothing.
    		Vector<WordRecord> v_block = new Vector<WordRecord>(200);
    		try {
    		    String word;
    		    char resPathC, startAddC, lengthC;
    		    while (true) {
    		        word = is.readUTF();
        		    resPathC = is.readChar();
        		    startAddC = is.readChar();
        		    lengthC = is.readChar();
        		    // Entry paths get their leading slash here because WordRecord.readData opens
        		    // the path exactly as stored.
        		    v_block.addElement(new WordRecord(word, 
        		                                      "/" + TagCodes.toPathString(resPathC), 
        		                                      startAddC, 
        		                                      lengthC));
        		}
            }
            catch (IOException ioe) {
                // End of block reading.
            }
    		is.close();
    		WordRecord[] entries = new WordRecord[v_block.size()];
    		for (int i=0; i<v_block.size(); i++) {
    			entries[i] = v_block.elementAt(i);
    		}
    		// Level 10: block.
    		block = new IndexBlock(10, blockId, entries);
    		// These offsets let IndexBlock.covers and Dictionary map between a global record index
    		// and a position inside this block.
    		block.setStartOffset(blockStarts[blockId]);
    		block.setEndOffset(blockEnds[blockId]);
        }
        catch (IOException e) {
            e.printStackTrace();
            throw new DataException(1104);
        }
        
        return block;
	}
    
	/**
	 * Find a block that may contain the given word.
	 */
    public final IndexBlock findBlock(String word) throws DataException {
        
        int i;
        
        // Is word exactly the first word of one block?
        if ((i=wordIndex.findEntryIndex(word, true)) >= 0) {
            return readBlock(i);
        }

        // Does word belong to one block?
        if ((i=wordIndex.findEntryIndex(word, false)) < 0) {
            return null;
        } else {
            return readBlock(i);
        }
    }
    
	/**
	 * Find a block that an offset lies in.
	 */
    public final IndexBlock findBlockByOffset(int offset) throws DataException {

        int blockCount = blockEnds.length;
        
        // Is the offset within range?
        if (offset < 0 || offset > blockEnds[blockCount-1]) {
            return null;
        }
        
        // Binary search over the block ranges.
        int min = 0, max = blockCount-1, mid;
        int start, end;
        while (min <= max) {
            // With ranges [0,99], [100,199], [200,299] and [300,399], offset 250 gives mid 1, 250
            // > 199 so min becomes 2; mid 2 then contains it and readBlock(2) runs.
            mid = (min + max) >> 1;
            start = blockStarts[mid];
            end = blockEnds[mid];
            if (offset < start) {
                max = mid - 1;
            } else if (offset > end) {
                min = mid + 1;
            } else {
                return readBlock(mid);
            }
        }

        // Cannot find it.
        return null;
	}
	
}
