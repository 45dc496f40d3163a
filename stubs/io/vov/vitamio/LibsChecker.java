/*
 * Stand-in for Vitamio's LibsChecker (a native streaming player that no registry serves and that
 * cannot run on the JVM). The stand-in has no native libraries to unpack, so the check passes.
 */
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {
	public static boolean checkVitamioLibs(Activity context) {
		return true;
	}
}
