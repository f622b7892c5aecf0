/*
 * Comment record that is passed to and returned by the save-comment call; its fields are public
 * and it keeps both datetimes as text.
 */
package com.obdevik.jiequanr.core.dresscollocationmng.domain;

public class Comment {
    public long Id;
    public long UserId;

    public String CommentTargetType;
    public long DressCollocationId ;

    public String CommentDatetime; // 评论时间 string
    public String ApproximateDatetime;//string
    public long ReplyTargetUserId;
    public String Content;
}
