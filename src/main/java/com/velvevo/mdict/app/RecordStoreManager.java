/*
 * Stores small keyed records in RMS stores and keeps the recent and study word lists in memory,
 * saving each list whole after every change. Every record begins with a two-char key. readRecord
 * and writeRecord find a record by setting keyPrefix and enumerating with this object as the
 * filter. The single shared instance loads both lists when it is first created.
 */
package com.velvevo.mdict.app;

import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordFilter;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import com.velvevo.mdict.WordEntry;

public final class RecordStoreManager implements RecordFilter {
	/**
	 * The key that matches compares against the first two bytes of each record; it is set just
	 * before each enumeration.
	 */
	private String keyPrefix = "";
	private static RecordStoreManager instance = null;
	private Vector studyList;
	private Vector recentList;

	public RecordStoreManager() {
		loadRecent();
		loadStudy();
	}

	public static synchronized RecordStoreManager getInstance() {
		if (instance == null) {
			instance = new RecordStoreManager();
		}
		return instance;
	}

	public final boolean matches(byte[] b) {
		String key = new String(b, 0, 2);
		if (key.compareTo(keyPrefix) == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the payload after the two-char key of the first matching record in the store named
	 * mdictEE plus name. Returns null when the store is absent, no record matches or any step
	 * throws.
	 */
	public final byte[] readRecord(String name, String key) {
		byte[] data = null;
		name = "mdictEE" + name;
		RecordStore rs = null;
		RecordEnumeration re = null;
		try {
			rs = RecordStore.openRecordStore(name, false);
		} catch (RecordStoreNotFoundException rsnfe) {
			return null;
		} catch (Exception error) {
			return null;
		}

		try {
			keyPrefix = key;
			re = rs.enumerateRecords(this, null, false);

			if (re.numRecords() == 0) {
				data = null;
			} else {
				// Only the first matching record is read, and the key is cut off as two chars of
				// the decoded String.
				byte[] packet = rs.getRecord(re.nextRecordId());
				if (packet == null) {
					return null;
				}
				String strPacket = new String(packet);
				String strData = strPacket.substring(2);
				data = strData.getBytes();
			}
			if (rs != null)
				rs.closeRecordStore();
			return data;
		} catch (Exception error) {
			System.out.println("RMSManger : " + error);
			return null;
		}
	}

	/**
	 * Creates the store if it is absent, prepends the key to the data, and overwrites the first
	 * matching record or adds one if none matches. Returns false when opening fails, data is null
	 * or writing throws.
	 */
	public final boolean writeRecord(byte[] data, String name, String key) {
		name = "mdictEE" + name;
		RecordStore rs = null;
		RecordEnumeration re = null;
		try {
			rs = RecordStore.openRecordStore(name, false);
		} catch (RecordStoreNotFoundException rsnfe) {
			try {
				rs = RecordStore.openRecordStore(name, true);
			} catch (Exception error) {
				System.out.println("ERROR_REG_CREATE_RS_FAILED" + rsnfe);
				return false;
			}
		} catch (Exception error) {
			System.out.println("ERROR_REG_OPEN_RS_FAILED" + error);
			return false;
		}

		if (data == null) {
			return false;
		}

		String srcPacket = new String(data);
		String destPacket = key + srcPacket;
		byte[] packet = destPacket.getBytes();

		try {
			keyPrefix = key;
			re = rs.enumerateRecords(this, null, false);

			if (re.numRecords() == 0) {
				rs.addRecord(packet, 0, packet.length);
			} else {
				rs.setRecord(re.nextRecordId(), packet, 0, packet.length);
			}
		} catch (Exception error) {
			System.out.println("RMSManger : " + error);
			return false;
		}

		try {
			if (rs != null)
				rs.closeRecordStore();
		} catch (Exception error) {
			System.out.println("RMSManger : " + error);
		}

		return true;
	}

	/**
	 * An equal entry already in the list is moved to the front instead of being added twice.
	 */
	public final void addRecent(TypedKey entry) {
		String storeName = "recent";
		String recordKey = "re";
		int indexOfCurrent = recentList.size();
		int resizeFlag = 0;
		boolean needsDelete = false;
		for (int i = 0; i < indexOfCurrent; i++) {
			if (entry.matches((TypedKey) recentList.elementAt(i))) {
				recentList.removeElementAt(i);
				resizeFlag = 1;
				break;
			}
		}
		// With eleven entries and a new key, the last entry is dropped before the insert, so the
		// list stays at eleven; a list of ten grows to eleven.
		if (resizeFlag == 0 && indexOfCurrent > 10) {
			needsDelete = true;
		}
		if (needsDelete) {
			recentList.removeElementAt(indexOfCurrent - 1);
		}
		recentList.insertElementAt(entry, 0);
		saveList(storeName, recordKey, recentList);
	}

	public final boolean addStudy(TypedKey entry) {
		String storeName = "study";
		String recordKey = "st";
		int countCurrent = studyList.size();
		// The check runs before inserting, so a list of 200 still accepts a 201st entry and only
		// larger lists refuse.
		if (countCurrent > 200) {
			return false;
		}
		studyList.insertElementAt(entry, 0);
		saveList(storeName, recordKey, studyList);
		return true;
	}

	/**
	 * Writes each entry's bytes, one char for each byte, followed by a comma. A char keeps a
	 * byte of 0x80 or more through the String and byte conversions of the record. A null list
	 * writes nothing.
	 */
	private void saveList(String storeName, String recordKey, Vector items) {
		if (items == null)
			return;
		int count = items.size();
		String serialized = "";
		for (int i = 0; i < count; i++) {
			TypedKey entry = (TypedKey) items.elementAt(i);
			byte[] bytes = entry.toBytes();
			char[] chars = new char[bytes.length];
			for (int j = 0; j < bytes.length; j++)
				chars[j] = (char) (bytes[j] & 0xFF);
			serialized += new String(chars) + ",";
		}
		writeRecord(serialized.getBytes(), storeName, recordKey);
	}

	public final void removeRecent(int index) {
		String storeName = "recent";
		String recordKey = "re";
		Vector list = removeAt(storeName, recordKey, recentList, index);
		recentList = list;
	}

	public final void removeStudy(int index) {
		String storeName = "study";
		String recordKey = "st";
		Vector list = removeAt(storeName, recordKey, studyList, index);
		studyList = list;
	}

	/**
	 * Removes the entry from the given vector in place, saves it and returns the same vector.
	 */
	private Vector removeAt(String storeName, String recordKey, Vector items, int index) {
		items.removeElementAt(index);
		saveList(storeName, recordKey, items);
		return items;
	}

	public final Vector getRecent() {
		return recentList;
	}

	public final Vector getStudy() {
		return studyList;
	}

	private void loadRecent() {
		String storeName = "recent";
		String recordKey = "re";
		recentList = loadList(storeName, recordKey);
	}

	private void loadStudy() {
		String storeName = "study";
		String recordKey = "st";
		studyList = loadList(storeName, recordKey);
	}

	/**
	 * Returns an empty list with capacity ten when no record is stored.
	 */
	private Vector loadList(String storeName, String recordKey) {
		byte[] data = readRecord(storeName, recordKey);
		Vector items = new Vector(10, 3);
		if (data == null) {
			return items;
		}
		String raw = new String(data);
		int end = 0;
		int start = 0;
		// Each comma-terminated entry: a type byte followed by a big-endian int, one char each.
		// The comma is looked for after those five chars, as a byte of the int may be a comma.
		while ((end = raw.indexOf(",", start + 5)) >= 0) {
			// A zero type char means PRIMARY; any other value means SECONDARY.
			WordEntry type = WordEntry.PRIMARY;
			if (raw.charAt(start) != 0)
				type = WordEntry.SECONDARY;
			int value = 0;
			// Builds the int from the four chars, most significant first: 0x00 0x00 0x01 0x2C give
			// 0x012C, which is 300, and its low byte is itself the comma char.
			for (int j = 1, k = 3; j < 5; j++, k--) {
				int dword = raw.charAt(start + j) & 0xFF;
				value |= dword << 8 * k;
			}
			start = end + 1;
			items.addElement(new TypedKey(type, value));
		}
		return items;
	}
}
