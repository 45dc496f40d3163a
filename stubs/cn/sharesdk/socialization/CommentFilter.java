/*
 * Stand-in for ShareSDK's comment filter (a social service that no registry serves).
 */
package cn.sharesdk.socialization;

import java.util.ArrayList;

public class CommentFilter {
	public interface FilterItem {
		/** True when the comment is to be refused. */
		boolean onFilter(String comment);

		int getFilterCode();
	}

	public static class Builder {
		private final ArrayList<FilterItem> items = new ArrayList<FilterItem>();

		public Builder append(FilterItem item) {
			items.add(item);
			return this;
		}

		public CommentFilter build() {
			return new CommentFilter(new ArrayList<FilterItem>(items));
		}
	}

	private final ArrayList<FilterItem> items;

	private CommentFilter(ArrayList<FilterItem> items) {
		this.items = items;
	}

	/** The first item that refuses the comment, or null when all pass it. */
	FilterItem refuser(String comment) {
		for (FilterItem item : items) {
			if (item.onFilter(comment)) {
				return item;
			}
		}
		return null;
	}
}
