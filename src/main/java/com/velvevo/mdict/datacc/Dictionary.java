package com.velvevo.mdict.datacc;

import com.velvevo.mdict.ResourceLoader;
import com.velvevo.mdict.ResourceStream;
import com.velvevo.mdict.WordEntry;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * <pre>
 * =======================
 * Dictionary (Data core)
 * =======================
 * Dictionary is a file that contains definitional data of words. It is com-
 * prised of a meta block, a word index block and quantities of definition 
 * blocks. 
 * A block's level means which part of data the block contains: 10=block,
 * 20=word index.
 * 
 * Meta Block
 * ----------
 * Holds the record counts, the second level block count and the size of the
 * word index.
 * 
 * Word Index Block
 * -----------------
 * It is the first level index of the dictionary file. Each entry unit in the 
 * block provides a word as the first word in a second level index block. It
 * also stores the file path, start address and length of the second level block.
 * 
 * Entry Block
 * ------------
 * Entry block is another index level of the dictionary file. Each entry unit 
 * in the block provides a word, a definition file path, a start address and 
 * length that determine the definition.
 * </pre>
 */
public final class Dictionary  {
	
    /**
     * 2nd level blocks' cache.
     */
    protected IndexBlock[] blockCache = new IndexBlock[10];
    
    /**
     * Cursor of the cache.
     */
    protected int cacheCursor = 0;
    
	/**
	 * Number of primary records in the dictionary.
	 */
	protected int primaryRecordCount;
	
	/**
	 * Number of secondary records in the dictionary.
	 */
	protected int secondaryRecordCount;

	/**
	 * Second level block count of the dictionary.
	 */
	protected int blockCount;

	/**
	 * Size of word index in byte.
	 */
	protected int indexSize;

	/**
	 * Index of blocks.
	 */
	protected BlockIndex blockIndex;
	
	/**
	 * Constructor.
	 */
	public Dictionary() {
	    
		// Read meta data.
		try {
		    ResourceStream stream = ResourceLoader.getInstance().openResource("/meta.dat");
		    DataInputStream is = new DataInputStream(stream.getStream());
		    // Order in meta.dat: int primaryRecordCount, int secondaryRecordCount, two UTF strings and a char
		    // that are skipped, int blockCount, int indexSize.
		    this.primaryRecordCount = is.readInt();
            this.secondaryRecordCount = is.readInt();
            // Skip unused fields.
            is.readUTF();
            is.readUTF();
            is.readChar();
		    this.blockCount = is.readInt();
		    this.indexSize = is.readInt();
		    is.close();
		    stream.closeStream();
		}
		catch (Exception e) {
			// Errors are only printed. Fields not yet read stay 0, so indexSize 0 is then passed
			// to loadIndex.
			e.printStackTrace();
		}
		
		// Read word index.
		this.blockIndex = new BlockIndex();
		try {
			blockIndex.loadIndex("/spidx.dat", indexSize);
		}
		catch (Exception e) {
		    e.printStackTrace();
		    // blockIndex stays null after a failed load, and word lookups must not be made on such
		    // a Dictionary.
		    this.blockIndex = null;
		}
	}
	
	/**
	 * Add a block to the cache.
	 */
	private void cacheBlock(IndexBlock block) {
	    // Ring of 10 slots: the cursor wraps to 0, so the eleventh block cached overwrites the
	    // first, however often that one was used.
	    this.blockCache[this.cacheCursor] = block;
	    this.cacheCursor++;
	    if (this.cacheCursor >= 10) {
	        this.cacheCursor = 0;
	    }
	}
	
	/**
     * Find a block contained the given blockId.
     */
    private IndexBlock findBlockById(int blockId) throws DataException {
        
        // Find in the cache.
        int size = blockCache.length;
        // Linear scan; slots stay null until the ring has filled once.
        for (int i=0; i<size; i++) {
            if (blockCache[i] != null && blockCache[i].getBlockId() == blockId) {
                return blockCache[i];
            }
        }
        
        IndexBlock block = blockIndex.readBlock(blockId);
        if (block != null) {
            cacheBlock(block);
        }
        return block;
    }
    
    /**
     * Find a block contained the given offset.
     */
    private IndexBlock findBlockContaining(int offset) throws DataException {
          
        // Find in the cache.
        int size = blockCache.length;
        for (int i=0; i<size; i++) {
            if (blockCache[i] != null && blockCache[i].covers(offset)) {
                return blockCache[i];
            }
        }
        
        IndexBlock block = blockIndex.findBlockByOffset(offset); 
        if (block != null) {
            cacheBlock(block);
        }
        return block;
    }
    
    /**
     * Find a block contained the given word.
     */
    private IndexBlock findBlockForWord(String word) throws DataException {
        
        // Find in the cache.
        int size = blockCache.length;
        for (int i=0; i<size; i++) {
            // strictly is true, so a cached block is used only when its boundary entries also hold
            // case-sensitively; otherwise the index is read.
            if (blockCache[i] != null && blockCache[i].containsWord(word, true)) {
                return blockCache[i];
            }
        }
        
        IndexBlock block = blockIndex.findBlock(word);
        if (block != null) {
            cacheBlock(block);
        }
        return block;
    }

	/**
	 * Get record count in the dictionary.
     * 
     * @param entryType Type of the entries whose record count is required.
	 */
	public final int getRecordCount(WordEntry entryType) {
		
	    // Secondary maps to secondaryRecordCount and primary to primaryRecordCount; any other type gives 0.
	    if (entryType == WordEntry.SECONDARY) {
    		return secondaryRecordCount;
    	} else if (entryType == WordEntry.PRIMARY) {
    		return primaryRecordCount;
    	} else {
    	    return 0;
        }
	}
	
    /**
     * Find an entry having the same word in the dictionary.
     */
    private WordRecord findEntry(String word) throws DataException {
        
        IndexBlock block = findBlockForWord(word);
        if (block == null) {
            return null;
        }
        
        // lookup true: only an entry equal to word ignoring case is returned, else null.
        WordRecord entry = block.findEntry(word, true);
        return entry;
    }
        
    /**
     * Insert a space character after each seperator.
     */
    private static String spaceAfterSeparators(String data, String separators) {
        
        // Transcribe the text.
        StringBuffer sb = new StringBuffer();
        // Each separator gets one space after it, unless it is last or already followed by a
        // space. Example: "a,b; c" with ";," becomes "a, b; c".
        char[] chars= data.toCharArray();
        int len = chars.length;
        char ch;
        for (int i=0; i<len; i++) {
            ch = chars[i];
            if (separators.indexOf(ch) >= 0) {       // is separator
                sb.append(ch);
                if (i < len-1 && chars[i+1] != ' ') {
                    sb.append(' '); 
                }
            } else { 
                sb.append(ch);
            }
        }
        data = sb.toString();
        
        return data;
    }
    
	/**
	 * Lookup a word in the dictionary.
	 */
	public final String lookup(String word) throws DataException {

	    // Pointers are resolved before spacing so that text pulled in through them is spaced too.
	    // A word not found gives an empty result.
	    String data = readWordText(word);
    	data = resolvePointers(data);
    	data = spaceAfterSeparators(data, ";,");
    	
    	return data;
	}
	
    /**
     * Resolve all pointers in a String. It replaces all ptr: tags with corresponding 
     * data that the ptr: tags point to.
     */
    private String resolvePointers(String data) throws DataException {
        // A pointer tag holds "from:to:word". Characters from..to (to exclusive) of that word's
        // text replace the whole tag, markers included. Example: "0:5:apple" inserts the first
        // five characters of apple's text.
        int start, end, firstColon, secondColon, from, to;
        String tag, word;
        while (true) {
            // Every pass searches the whole text again, so pointer tags inside inserted text are
            // resolved too.
            start = data.indexOf(TagCodes.getStartChar("ptr"));
            end = data.indexOf(TagCodes.getEndChar("ptr"));
            if (start < 0) {
                break;
            }
            // Each start marker must be followed by an end marker, and the first end marker in the
            // text must close the first start marker.
            tag = data.substring(start+1, end);
            
            firstColon = tag.indexOf(":");
            secondColon = tag.indexOf(":", firstColon+1);
            // A malformed number throws NumberFormatException out of lookup.
            from = Integer.parseInt(tag.substring(0, firstColon));
            to = Integer.parseInt(tag.substring(firstColon+1, secondColon));
            word = readWordText(tag.substring(secondColon+1));
            // from and to must lie within the pointed-to text, or substring throws.
            word = word.substring(from, to);
            
            data = data.substring(0, start) + word + data.substring(end+1);
        }
        return data;
    }
    
    /**
     * Read explanation text of a word.
     */
    private String readWordText(String word) throws DataException {

        // A word not in the dictionary gives "", not an exception.
        WordRecord entry = findEntry(word);
        if (entry == null) {
            return "";
        }

        DataInputStream is  = null;
        byte[] data = null;
        try {
            
            data = entry.readData();
        	is = new DataInputStream(new ByteArrayInputStream(data));
        	// Entry data begins with a UTF string (2-byte length, then modified UTF-8). Only that
        	// string is returned.
        	return is.readUTF();
        }
        catch (IOException e) {
            e.printStackTrace();
            throw new DataException(1104);
        }
    }
    
	/**
	 * Get the canonical word of the given word in dictionary.
	 */
	public final String getCanonicalWord(String word) throws DataException {

		IndexBlock block;
        if ((block = findBlockForWord(word)) == null) {
            return null;
        }
        
        // With lookup false this is the matching entry or the nearest one before word.
        WordRecord entry = block.findEntry(word, false);
        String result  = entry.getWord();
        
        // If the entry equals word ignoring case or sorts after it, it is the answer. Otherwise it
        // sorts before word and a neighbour is picked.
        if (result.toLowerCase().equals(word.toLowerCase()) || 
            result.toLowerCase().compareTo(word.toLowerCase())>0) {
            return result;
        }
        
        return pickNeighborWord(result);
	}

	/**
	 * Pick a reasonable word linked with the given keyword from the 
	 * dictionary.
	 */
    private String pickNeighborWord(String keyword) throws DataException {
        
        String[] nearbyList = listNeighborWords(keyword, 2);
        if (nearbyList.length < 2) {
            return null;
		}
        
        // The list starts at keyword itself when present, so that first item is skipped.
        if (nearbyList[0].toLowerCase().compareTo(keyword.toLowerCase()) == 0) {
            return nearbyList[1];
        } else {
            return nearbyList[0];
        }
	}
	    
	/**
	 * List a maximum of 'count' words nearby the given word in the dictionary.
	 */
    private String[] listNeighborWords(String word, int count) throws DataException {
        
        if (count <= 0) {
            return new String[0];
        }
        
        // Get first one. 
        IndexBlock block;
        if ((block = findBlockForWord(word)) == null) {
            return new String[0];
        }
        int idx = block.findEntryIndex(word, false), i=0, size = block.getEntryCount();
        Vector<String> neighbours = new Vector<String>(count);
        // findEntryIndex may land on the entry before word. Stepping on makes the list start at
        // the first entry not below word.
        if (block.getEntry(idx).getWord().toLowerCase().compareTo(word.toLowerCase()) < 0) {
            idx++;
        }
        while (true) {
            if (i>=count) {
                break;
            }
            if (idx >= size) {
                // At the end of a block, go on with the next block unless this is the last one per
                // blockCount from the meta data.
                if (block.getBlockId()==blockCount-1
                		|| (block=findBlockById(block.getBlockId()+1)) == null) {
                    break;
                }
                idx = 0;
                size = block.getEntryCount();
            }
            neighbours.addElement(block.getEntry(idx).getWord());
            idx++;
            i++;
        }

        // Create array.
        String[] words = new String[neighbours.size()];
        for (int i2=0; i2<neighbours.size(); i2++) {
            words[i2] = neighbours.elementAt(i2);
        }
        return words;
	}

	/**
	 * Tell the record type of the word.
	 * 
	 * @return The type of the word.
	 */
	public final WordEntry typeOf(String word) {
		
        if (word == null) {
			return null;
        }
        
		if (WordEntry.isSecondary(word)) {
            return WordEntry.SECONDARY;
        } else {
        	return WordEntry.PRIMARY;
        }
	}

	/**
	 * Get the record index of the word. Each word has its own index.
	 */
	public final int getEntryIndex(String word) throws DataException {

	    if (word == null || word.trim().length() == 0) {
			return -1;
		}

		IndexBlock block;
		
        // Find word and its index.
        if ((block = findBlockForWord(word)) == null) {
			return -1;
		}
		int index;
        if ((index = block.findEntryIndex(word, true)) == -1) {
			return -1;
		}
		// Block start plus position gives a global index. Indices past the primary count are
		// shifted so secondary words are numbered from 0. Example: 1000 primary records and global
		// 1005 give 5.
		index += block.getStartOffset();
		if (index >= getRecordCount(WordEntry.PRIMARY)) {
			index -= getRecordCount(WordEntry.PRIMARY);
		}
		return index;
	}

	/**
	 * Get the word at a specific index.
	 */
	public final String getEntryAt(int index, WordEntry entryType) throws DataException {

		if (entryType==null) {
			return null;
		} else if (index < 0) {
			return null;
		} else if (index >= getRecordCount(entryType)) {
			return null;
		} else if (entryType == WordEntry.PRIMARY) {
            return getWordAt(index);
        } else if (entryType == WordEntry.SECONDARY) {
            // Secondary words follow all primary ones in the global numbering, the inverse of
            // getEntryIndex.
            return getWordAt(index+getRecordCount(WordEntry.PRIMARY));
        } else {
        	return null;
        }
	}

	/**
	 * Get the word that has an index equal to the given one.
	 */
	private String getWordAt(int index) throws DataException {

		IndexBlock block;
		if ((block = findBlockContaining(index)) == null)
			return null;
		// index is global; subtracting the block start gives the position inside the block.
		WordRecord entry = block.getEntry(index-block.getStartOffset());
		return entry.getWord();
	}
	
}
