/*
 * Display-side comment record with private fields and paired getters and setters. The service's
 * comment lookup returns these records in lists, one per comment on a dress collocation. Unlike
 * the Comment domain record, it also carries the commenter's nickname and avatar path and the
 * reply target's user name, alongside the raw reply target id.
 */
package com.obdevik.jiequanr.core.dresscollocationmng.dto;

/**
 * 穿搭大赛评论实体类
 * 评论的数据显示
 */
public class DressCollocationCommentDto {

	private long Id;
	private long UserId;
	private String NickName;// string
	private String AvatarPath;// string
	/**
	 * Holds a user id, while ReplyTargetUserName holds the display name that goes with it; the two
	 * are set separately and nothing here keeps them in step.
	 */
	private long ReplyTargetUserId;
	private String ReplyTargetUserName; // string
	private String Content;// string
	/**
	 * Both datetimes are stored as plain strings with no parsing or formatting, so each one keeps
	 * whatever format its setter was given.
	 */
	private String ApproximateDatetime; // string
	private String CommentDatetime; // string 评论时间

	public void setApproximateDatetime(String ApproximateDatetime) {
		this.ApproximateDatetime = ApproximateDatetime;
	}

	public String getApproximateDatetime() {
		return this.ApproximateDatetime;
	}

	public void setAvatarPath(String AvatarPath) {
		this.AvatarPath = AvatarPath;
	}

	public String getAvatarPath() {
		return this.AvatarPath;
	}

	public void setCommentDatetime(String CommentDatetime) {
		this.CommentDatetime = CommentDatetime;
	}

	public String getCommentDatetime() {
		return this.CommentDatetime;
	}

	public void setContent(String Content) {
		this.Content = Content;
	}

	public String getContent() {
		return this.Content;
	}

	public void setId(long Id) {
		this.Id = Id;
	}

	public long getId() {
		return this.Id;
	}

	public void setNickName(String NickName) {
		this.NickName = NickName;
	}

	public String getNickName() {
		return this.NickName;
	}

	public void setReplyTargetUserId(long ReplyTargetUserId) {
		this.ReplyTargetUserId = ReplyTargetUserId;
	}

	public long getReplyTargetUserId() {
		return this.ReplyTargetUserId;
	}

	public void setReplyTargetUserName(String ReplyTargetUserName) {
		this.ReplyTargetUserName = ReplyTargetUserName;
	}

	public String getReplyTargetUserName() {
		return this.ReplyTargetUserName;
	}

	public void setUserId(long UserId) {
		this.UserId = UserId;
	}

	public long getUserId() {
		return this.UserId;
	}
}
