/*
 * Signals that no bundle class for a base name could be loaded.
 */
package com.velvevo.mdict.app;

public final class BundleNotFoundException extends Exception {
	public BundleNotFoundException(String message) {
		super(message);
	}
}
