package com.velvevo.mdict.app;

import com.velvevo.mdict.WordEntry;

final class TypedKey {
	
	private WordEntry format;
	private int value; 
	
	public TypedKey(WordEntry format, int value){
		this.format = format;
		this.value = value;
	}
	
	// format byte followed by the value in big-endian order
	public final byte[] toBytes(){
		// Byte 0 is 0 for PRIMARY and 1 for any other format; bytes 1 to 4 are the value, high
		// byte first. PRIMARY with 258 gives 00 00 00 01 02.
		byte[] data = new byte[5];
		data[0] = (byte)(format == WordEntry.PRIMARY ? 0 : 1);
		
		for (int i = 1; i < 5; i++){
			data[i] = (byte)((value >> ((4 - i) * 8)) & 0xff);
		}
		return data;
		
	}
	
	public final WordEntry getFormat(){
		return this.format;
	}
	
	public final int getValue(){
		return this.value;
	}
	
	public final boolean matches(TypedKey rhs){
		if (rhs.getValue() == this.value){
			// Formats are compared by reference, not with equals.
			if (rhs.getFormat() == this.format){
				return true;
			} 
		}
		
		return false;
	}
}
