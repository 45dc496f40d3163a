/*
 * A mutable holder for one programme entry. Every field is a String set after construction and has
 * no default, so a field that is never set stays null.
 */
package com.cylanor.android.been;

/**
 * One programme of a radio's play menu (getRadioPlayMenu).
 */
public class JieMuList {
	private String showOrder;
	/**
	 * Only this field and broadcastName have getters, so they are the two values a reader of this
	 * class can get back.
	 */
	private String playTime;
	private String broadcastName;
	private String djName;
	private String vuid;
	private String vname;

	public void setShowOrder(String showOrder) {
		this.showOrder = showOrder;
	}

	public String getPlayTime() {
		return playTime;
	}

	public void setPlayTime(String playTime) {
		this.playTime = playTime;
	}

	public String getBroadcastName() {
		return broadcastName;
	}

	public void setBroadcastName(String broadcastName) {
		this.broadcastName = broadcastName;
	}

	public void setDjName(String djName) {
		this.djName = djName;
	}

	public void setVuid(String vuid) {
		this.vuid = vuid;
	}

	public void setVname(String vname) {
		this.vname = vname;
	}
}
