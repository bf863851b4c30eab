/*
 * Finds localized resources by loading classes named after a base name and the current locale. It
 * chains them so the most specific bundle answers first and its parents fill any gaps. Loaded
 * chains are cached per base name.
 */
package com.velvevo.mdict.app;

import java.util.Hashtable;

public class Bundle {
	private static Hashtable bundleCache = new Hashtable();
	private Bundle parent;
	protected Hashtable strings = new Hashtable();

	public static Object getObject(String baseName, String key,
			Object defaultValue) {
		Bundle bundle;
		synchronized (bundleCache) {
			// A cache hit skips loading; loadBundle itself stores each new chain in the cache.
			bundle = (Bundle) bundleCache.get(baseName);
			if (bundle == null) {
				try {
					bundle = loadBundle(baseName);
				} catch (BundleNotFoundException e) {
					return defaultValue;
				}
			}
		}

		// The default is returned only when no bundle class loads; a key missing from every bundle
		// in the chain yields null.
		return bundle.lookup(key);
	}

	public static String getString(String baseName, String key,
			String defaultValue) {
		return (String) getObject(baseName, key, defaultValue);
	}

	public static Bundle loadBundle(String baseName)
			throws BundleNotFoundException {
		Bundle bundle = null;

		LocaleInfo li = LocaleInfo.getCurrent();
		String language = li.getLanguage();
		String country = li.getCountry();

		try {
			bundle = (Bundle) Class.forName(baseName).newInstance();
		} catch (Exception e) {
		}
		// For locale de-AT the chain is base_de_AT, then base_de, then base. Any class that fails
		// to load is skipped, which leaves its parent at the top.
		if (language != null) {
			try {
				Bundle child = (Bundle) Class
						.forName(baseName + '_' + language).newInstance();
				child.setParent(bundle);
				bundle = child;
			} catch (Exception e) {
			}
			if (country != null) {
				try {
					Bundle child = (Bundle) Class.forName(
							baseName + '_' + language + '_' + country)
							.newInstance();
					child.setParent(bundle);
					bundle = child;
				} catch (Exception e) {
				}
			}
		}

		if (bundle != null) {
			bundleCache.put(baseName, bundle);
		} else {
			throw new BundleNotFoundException("No Resource Bundle Found!\n");
		}

		return bundle;
	}

	protected Bundle() {
	}

	protected final void setParent(Bundle parent) {
		this.parent = parent;
	}

	protected final Object lookup(String key) {
		Object result = null;
		if (strings != null) {
			result = strings.get(key);
		}
		if (result == null && parent != null) {
			result = parent.lookup(key);
		}

		return result;
	}
}
