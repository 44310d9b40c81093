/*
 * Reads the first line of the VERSION resource through the system class loader and caches it for
 * later calls.
 */
package uk.co.norrotec.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Utility routines for version info.
 */
public final class VersionInfo {
	/** The cached version string. */
	private static String cachedVersion = null;

	/**
	 * Disallow instantiation.
	 */
	private VersionInfo() {
	}

	/**
	 * Returns the version of the current application.
	 * @return The version string.
	 */
	public static String getVersion() {
		if (cachedVersion != null) {
			return cachedVersion;
		}
		final ClassLoader cl = ClassLoader.getSystemClassLoader();
		final InputStream in = cl.getResourceAsStream("VERSION");
		if (in == null) {
			// A missing resource is cached as an empty string, so the lookup is not repeated.
			cachedVersion = "";
		}
		else {
			try (BufferedReader rd =
				new BufferedReader(new InputStreamReader(in))) {
				// readLine returns null for an empty resource. The cache then stays null, and the
				// resource is read again on the next call, as it also is after an IOException.
				cachedVersion = rd.readLine();
			}
			catch (IOException e) {
				// ignore
			}
		}
		return cachedVersion;
	}
}
