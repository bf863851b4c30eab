package com.velvevo.util;

import com.velvevo.mdict.app.RecordStoreManager;

public final class LicenseManager {
    private String storeName = "mdictreg";
    private int status = 0;
    private final String formula[] = 
        {"i","142","+","307","%","key","+","c","33","*","+"};
    public static LicenseManager instance = null;

    // Singleton Pattern
    public static LicenseManager getInstance() {
        if(instance==null) 
            instance = new LicenseManager();
        return instance;
    }

	// Activates a key using given unlock code.
	public final boolean activate(String unlockCode, String unlockPassword) {
        if(unlockCode==null || unlockPassword==null) return false;

        // Verify the codes
        boolean verified = verify(unlockCode, unlockPassword);
        if(verified) {
            status = 2;

            // Write the unlock code
            String unlockKey = unlockCode;
            byte[] unlockCodeData = unlockKey.getBytes();
            RecordStoreManager rsm = RecordStoreManager.getInstance();
            rsm.writeRecord(unlockCodeData, storeName, "un");
        }
        return verified;
    }

    // Code Verifier
    private boolean verify(String unlockCode, String unlockPassword) {
        // Use the internal validator
        String expected = ExpressionEvaluator.evaluate(unlockCode, formula);
        if(expected!=null && expected.equals(unlockPassword)) {
            return true;
        }

        // Ok, use the short code engine
        KeyChecker checker = new KeyChecker();
        return checker.checkKey(unlockCode, unlockPassword);
    }

    // Refreshes the key information.
	public final void refreshStatus() {
        // Read the start time, writing it on first run
        RecordStoreManager rsm = RecordStoreManager.getInstance();
        byte[] dateData = rsm.readRecord(storeName, "st");
        if(dateData==null) {
            status = 0;
            long ltime = System.currentTimeMillis();
            String skey = Long.toString(ltime);
            byte[] bskey = skey.getBytes();
            rsm.writeRecord(bskey, storeName, "st");
            return;
        }

        // Check if the program is unlocked
        byte[] unlockCodeData = rsm.readRecord(storeName, "un");
        if(unlockCodeData==null) {
            long lskey1 = Long.parseLong(new String(dateData));
            long ltime = System.currentTimeMillis();
            // Status 1 once more than 30 days have passed since the start time
            status = (ltime - lskey1 > 1000L * 60 * 60 * 24 * 30)?1:0;
        } else {
            String unlockCode = new String(unlockCodeData);
            status = 2;
        }

    }

    // Checks whether the component is registered.
	public final boolean isRegistered() {
        return (status==2);
    }

    // Checks whether more than 30 days have passed without registration.
	public final boolean isTrial() {
        return (status==1);
    }
}
