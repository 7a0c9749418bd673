/*
 * Holds one comment's fields as strings: its id, newsId, text, creation time, createUser,
 * niceCount and userImg. Values are set one by one through setters, and newsId has only a setter.
 */
package com.android.rundriver.model;

/**
 * A comment on a news item.
 */
public class AccessNewsList {
	private String id;
	private String newsId;
	private String content;
	private String createTime;
	private String createUser;
	/**
	 * Text, not a number; parse it before any arithmetic.
	 */
	private String niceCount;
	private String userImg;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getCreateUser() {
		return createUser;
	}

	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}

	public String getNiceCount() {
		return niceCount;
	}

	public void setNiceCount(String niceCount) {
		this.niceCount = niceCount;
	}

	public String getUserImg() {
		return userImg;
	}

	public void setUserImg(String userImg) {
		this.userImg = userImg;
	}
}
