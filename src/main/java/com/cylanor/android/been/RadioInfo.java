/*
 * A mutable holder for one radio entry whose fields are set one by one from parsed JSON. Only id,
 * title and audioURL can be read back.
 */
package com.cylanor.android.been;

/**
 * A radio of a channel, or one of its chapters: the radio API's book and chapter entries.
 */
public class RadioInfo {
	/**
	 * Starts as an empty string rather than null, like title and audioURL, so a radio whose JSON
	 * lacks the key still reads "". jieXiRadioList sets only id and title, so the player's "path"
	 * extra comes from this default.
	 */
	private String id = "";
	private String title = "";
	private String readCount;
	private String number;
	private String audioURL = "";
	private String createdTime;
	private String hasVideo;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setReadCount(String readCount) {
		this.readCount = readCount;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getAudioURL() {
		return audioURL;
	}

	public void setAudioURL(String audioURL) {
		this.audioURL = audioURL;
	}

	public void setCreatedTime(String createdTime) {
		this.createdTime = createdTime;
	}

	public void setHasVideo(String hasVideo) {
		this.hasVideo = hasVideo;
	}
}
