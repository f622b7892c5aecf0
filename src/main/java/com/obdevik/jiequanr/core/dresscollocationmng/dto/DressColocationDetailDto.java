/*
 * Mutable record for one dress collocation entry, returned in lists by the service's paged,
 * vote-option and favorite queries. Counts, datetimes and the vote index arrive as text. The
 * record also holds decoded Android Bitmaps for the work image and the avatar, next to their path
 * fields; these are filled separately through setImage and setAvatar, so a path being set does not
 * mean its bitmap is. The three check flags are boxed Booleans and stay null until set.
 */
package com.obdevik.jiequanr.core.dresscollocationmng.dto;

import android.graphics.Bitmap;

public class DressColocationDetailDto {

	/**
	 * Id and UserId are int here, while the comment records use long ids, so passing a comment's
	 * id into these fields needs a narrowing cast.
	 */
	private int Id;

	private String ApproximateDatetime;
	/**
	 * Counts are strings rather than numbers, so any arithmetic, such as adding one to
	 * CommentCount after a new comment, needs parsing and formatting again.
	 */
	private String CommentCount;
	private String Description;
	private String FavoriteCount;
	private String ImagePath; // 提交的穿搭作品
	private String AvatarPath;
	private String NickName;// string
	private String InDatetime; // 创建时间
	private String ModifyDatetime; // 最近一次修改时间
	private String ShowDatetime;

	private String VoteCount;
	private String VoteIndex;

	private int UserId;

	/**
	 * These boxed flags default to null, so unboxing getFavoriteChk(), getUseChk() or getVoteChk()
	 * into a boolean before the setter has run throws NullPointerException.
	 */
	private Boolean FavoriteChk;
	private Boolean UseChk;
	private Boolean VoteChk;

	/**
	 * Each Bitmap is held by reference, so a list of these records keeps every decoded image in
	 * memory for as long as the list is reachable.
	 */
	private Bitmap Image;

	private Bitmap Avatar;


	public String getVoteIndex() {
		return VoteIndex;
	}

	public void setVoteIndex(String voteIndex) {
		VoteIndex = voteIndex;
	}

	public Bitmap getImage() {
		return Image;
	}

	public void setImage(Bitmap image) {
		Image = image;
	}

	public String getApproximateDatetime() {
		return ApproximateDatetime;
	}

	public void setApproximateDatetime(String approximateDatetime) {
		ApproximateDatetime = approximateDatetime;
	}

	public String getAvatarPath() {
		return AvatarPath;
	}

	public void setAvatarPath(String avatarPath) {
		AvatarPath = avatarPath;
	}

	public String getCommentCount() {
		return CommentCount;
	}

	public void setCommentCount(String commentCount) {
		CommentCount = commentCount;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public String getFavoriteCount() {
		return FavoriteCount;
	}

	public void setFavoriteCount(String favoriteCount) {
		FavoriteCount = favoriteCount;
	}

	public Boolean getFavoriteChk() {
		return FavoriteChk;
	}

	public void setFavoriteChk(Boolean favoriteChk) {
		FavoriteChk = favoriteChk;
	}

	public String getVoteCount() {
		return VoteCount;
	}

	public void setVoteCount(String voteCount) {
		VoteCount = voteCount;
	}

	public Boolean getVoteChk() {
		return VoteChk;
	}

	public void setVoteChk(Boolean voteChk) {
		VoteChk = voteChk;
	}

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getImagePath() {
		return ImagePath;
	}

	public void setImagePath(String imagePath) {
		ImagePath = imagePath;
	}

	public String getInDatetime() {
		return InDatetime;
	}

	public void setInDatetime(String inDatetime) {
		InDatetime = inDatetime;
	}

	public String getModifyDatetime() {
		return ModifyDatetime;
	}

	public void setModifyDatetime(String modifyDatetime) {
		ModifyDatetime = modifyDatetime;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public String getShowDatetime() {
		return ShowDatetime;
	}

	public void setShowDatetime(String showDatetime) {
		ShowDatetime = showDatetime;
	}

	public Boolean getUseChk() {
		return UseChk;
	}

	public void setUseChk(Boolean useChk) {
		UseChk = useChk;
	}

	public int getUserId() {
		return UserId;
	}

	public void setUserId(int userId) {
		UserId = userId;
	}

	public Bitmap getAvatar() {
		return Avatar;
	}

	public void setAvatar(Bitmap avatar) {
		Avatar = avatar;
	}

}
