package org.renranex.utils;

/**
 * Common helpers.
 */
public final class CommonUtils {

	private CommonUtils() {
	}

	/**
	 * True for null and for the empty string.
	 */
	public static boolean isEmpty(final String value) {
		return value == null || value.isEmpty();
	}

}
