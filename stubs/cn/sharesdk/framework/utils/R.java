/*
 * Stand-in for ShareSDK's text helper (a social service that no registry serves).
 */
package cn.sharesdk.framework.utils;

public class R {
	/**
	 * The text cut to at most maxWords words, a character counting as a word.
	 */
	public static String toWordText(String text, int maxWords) {
		return text.length() > maxWords ? text.substring(0, maxWords) : text;
	}
}
