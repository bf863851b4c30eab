package com.velvevo.mdict.datacc;

/**
 * A block of index entries in the dictionary.
 */
final class IndexBlock {
    
    /**
     * Index entries in the block.
     */
    protected WordRecord[] entries;
    
    /**
     * Position of the block in the word index.
     */
    protected int blockId;
    
    /**
     * Start offset of entries in this block.
     */
    protected int startOffset;
    
    /**
     * End offset of entries in this block.
     */
    protected int endOffset;
    
    /**
     * Constructor.
     */
    public IndexBlock(int level, int blockId, WordRecord[] entries) {
        this.entries = entries;
        this.blockId = blockId;
        endOffset = -1;
        // With both offsets at -1, covers() is true only for offset -1 until the setters are
        // called.
        startOffset = -1;
    }
    
    /**
     * Get the start offset of the block.
     */
    public final int getStartOffset() {
        return startOffset;
    }
    
    /**
     * Set the start offset of the block.
     */
    public final void setStartOffset(int startOffset) {
        this.startOffset = startOffset;
    }
    
    /**
     * Set the end offset of the block.
     */
    public final void setEndOffset(int endOffset) {
        this.endOffset = endOffset;
    }
    
    /**
     * Get the block index id of the block.
     */
    public final int getBlockId() {
        return blockId;
    }
    
    /**
     * Get the number of entries in the block.
     */
    public final int getEntryCount() {
        if (entries == null) {
            return 0;
        }
        return entries.length;
    }
    
    /**
     * Get the entry at the given position.
     */
    public final WordRecord getEntry(int index) {
        if (entries == null || index < 0 || index >= getEntryCount()) {
            return null;
        }
        return entries[index];
    }

    /**
     * Find the entry with the given word in the list.
     */
    public final WordRecord findEntry(String word, boolean lookup) {

        int index;

        // With lookup false, any word that does not sort before the first entry gives a
        // non-negative index, so null comes only from an empty block or an earlier word.
        if ((index = findEntryIndex(word, lookup)) < 0) {
            return null;
        } else {

            return entries[index];
        }

    }

	/**
     * Find the index of the entry with the given word in the list.
     * It searches the word base on a dichotomic algorithm.
     * 
     * @return The index of an entry whose word matches the given one. If the
     *         specified word does not appear in the block, -1 will be returned
     *         if lookup == true; or, the index of the entry whose word 
     *         is closest to the given one will be returned if lookup == false.
     */
    public final int findEntryIndex(String word, boolean lookup) {

        // The binary search below relies on entries being in ascending order of their lowercase
        // words.
        if (entries == null || entries.length <= 0) {
            return -1;
        } else if (word.toLowerCase().compareTo(entries[0].getWord().toLowerCase()) < 0) {
            return -1;
        }

        int min = 0, max = getEntryCount()-1, mid;
        WordRecord midEntry;
        int comparison;

        while (min <= max) {

            // The shift halves the sum, e.g. min 0 and max 7 give mid 3.
            mid = (min + max) >> 1;
            midEntry = entries[mid];

            if ((comparison = midEntry.getWord().toLowerCase().compareTo(word.toLowerCase())) < 0) {
                min = mid + 1;
            } else if (comparison>0) {
                max = mid - 1;
            } else {

                // See if these is a previous entry that also has the same word. 
                if (mid > 0 && entries[mid-1].getWord().equals(word)) {
                    return mid - 1;
                // See if these is a next entry that also has the same word. 
                } else if (mid < getEntryCount()-1 && entries[mid+1].getWord().equals(word)) {
                    return mid + 1;
                } else {
                    return mid;
                }

            }

        }

        // Example: entries "a", "c", "e" and word "b" end with min 1 and max 0, so lookup false
        // returns 0, the entry just before word.
        if (lookup) {
            return -1;
        } else if (min < max) {
            return min;
        } else { // min == max+1 and entries[max] <= word
            return max;
        }

    }
    
    /**
     * Tell if the given word is contained in the block.
     * 
     * @param word The word.
     * @param strictly Only when it strictly belongs to the block.
     */
    public final boolean containsWord(String word, boolean strictly) {
        // The range test ignores case. With strictly, a word equal to a boundary entry except for
        // case is rejected if it sorts outside that entry case-sensitively, e.g. first entry
        // "apple" and word "Apple".
        if (entries == null || entries.length <= 0) {
            return false;
        } else if (entries[0].getWord().toLowerCase().compareTo(word.toLowerCase())<=0 && entries[getEntryCount()-1].getWord().toLowerCase().compareTo(word.toLowerCase())>=0) {
            if (!strictly) {
                return true;
            } else if (entries[0].getWord().toLowerCase().compareTo(word.toLowerCase())==0 && entries[0].getWord().compareTo(word)>0) {
                return false;
            } else if (entries[getEntryCount()-1].getWord().toLowerCase().compareTo(word.toLowerCase())==0 && entries[getEntryCount()-1].getWord().compareTo(word)<0) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }
    
    /**
     * Tell if an offset is within the range of block.
     */
    public final boolean covers(int offset) {
        // Both bounds are inclusive.
        if (endOffset >= offset && startOffset <= offset) {
            return true;
        } else {
            return false;
        }
    }
}
