package org.renranex.dbeaver.runtime;

import java.util.Locale;

/**
 * The platform that the program runs on.
 */
public final class DBWorkbench {
	private static final DBWorkbench PLATFORM = new DBWorkbench();

	private DBWorkbench() {
	}

	public static DBWorkbench getPlatform() {
		return PLATFORM;
	}

	/**
	 * The language of the platform, from the default locale.
	 */
	public Language getLanguage() {
		return new Language(Locale.getDefault().getLanguage());
	}

	public static final class Language {
		private final String code;

		private Language(final String code) {
			this.code = code;
		}

		/**
		 * The ISO 639 code of the language, such as "en" or "zh".
		 */
		public String getCode() {
			return code;
		}
	}

}
