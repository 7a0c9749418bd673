/*
 * Holds a news item's fields as strings, filled through setters and read through getters.
 * commentCount, niceCount and readCount are text rather than numbers. status has a setter only, so
 * nothing here can read it back.
 */
package com.android.rundriver.model;

/**
 * A news item of the drivers' feed.
 */
public class ANewsModel {
	private String id;
	/**
	 * Counts stay strings; for example "12" must be parsed before adding one to it.
	 */
	private String commentCount;
	private String content;
	private String imgUrl;
	private String niceCount;
	private String readCount;
	private String status;
	private String title;
	/**
	 * Kept as text; any meaning of its values is decided outside this class.
	 */
	private String type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getNiceCount() {
		return niceCount;
	}

	public void setNiceCount(String niceCount) {
		this.niceCount = niceCount;
	}

	public String getReadCount() {
		return readCount;
	}

	public void setReadCount(String readCount) {
		this.readCount = readCount;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
