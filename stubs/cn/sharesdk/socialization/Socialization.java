/*
 * Stand-in for ShareSDK's comment service (a social service that no registry serves): it holds
 * the comments of each topic in this process.
 */
package cn.sharesdk.socialization;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Socialization {
	private final Map<String, ArrayList<String>> comments = new HashMap<String, ArrayList<String>>();

	/** A copy of the topic's comments, oldest first. */
	public synchronized ArrayList<String> getCommentList(String topic) {
		ArrayList<String> list = comments.get(topic);
		return list == null ? new ArrayList<String>() : new ArrayList<String>(list);
	}

	synchronized void postComment(String topic, String comment) {
		if (!comments.containsKey(topic)) {
			comments.put(topic, new ArrayList<String>());
		}
		comments.get(topic).add(comment);
	}
}
