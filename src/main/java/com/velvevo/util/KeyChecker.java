/*
 * Checks a user name and serial code against the code CodeVerifier derives from the fixed product
 * name and version fields. Each check builds a fresh verifier, so no state is shared between
 * calls.
 */
package com.velvevo.util;

public final class KeyChecker {
    private String productName = "j2meeedict";
    private String version = "3.0";

	private static boolean verifyKey(String productNumber,
									String productVersion,
									String userName,
									String code) {
		CodeVerifier verifier = new CodeVerifier();
		return verifier.verify(productNumber, productVersion, userName, code);
	}

	public final boolean checkKey(String userName, String serialCode) {
        return verifyKey(productName, version, userName, serialCode);
    }
}
