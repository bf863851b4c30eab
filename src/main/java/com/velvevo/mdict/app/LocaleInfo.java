/*
 * Parses the microedition.locale property once into a language and a country, defaulting to en and
 * US.
 */
package com.velvevo.mdict.app;

public final class LocaleInfo {
	private String language = "en";
	private String country = "US";

	private static LocaleInfo current = new LocaleInfo(System
			.getProperty("microedition.locale"));

	private LocaleInfo(String locale) {
		if (locale != null) {
			// For pt-BR-x the language is pt and the country BR; for fr only the language changes
			// and the country stays US.
			int dash = locale.indexOf('-');
			if (dash != -1) {
				language = locale.substring(0, dash);
				locale = locale.substring(dash + 1);
				dash = locale.indexOf('-');
				country = (dash == -1) ? locale : locale.substring(0, dash);
			} else {
				language = locale;
			}
		}
	}

	public final String getLanguage() {
		return language;
	}

	public final String getCountry() {
		return country;
	}

	public static LocaleInfo getCurrent() {
		return current;
	}
}
