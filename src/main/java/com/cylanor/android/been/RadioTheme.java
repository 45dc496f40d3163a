/*
 * A mutable holder for one channel, filled through setters. Only its id and name have getters.
 */
package com.cylanor.android.been;

/**
 * A channel of the radio API's getChannels answer.
 */
public class RadioTheme {
	private String id;
	private String name;
	private String description;
	/**
	 * This flag and havelLabel are primitives, so unset they read false, while the unset String
	 * fields stay null.
	 */
	private boolean leaf;
	private String status;
	private String showOrder;
	private boolean havelLabel;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setLeaf(boolean leaf) {
		this.leaf = leaf;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setShowOrder(String showOrder) {
		this.showOrder = showOrder;
	}

	public void setHavelLabel(boolean havelLabel) {
		this.havelLabel = havelLabel;
	}
}
