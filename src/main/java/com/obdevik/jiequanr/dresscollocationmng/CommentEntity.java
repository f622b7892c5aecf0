/*
 * Plain holder for one displayed comment, filled by CommentActivity from service results and held
 * in the list the comment adapter shows.
 */
package com.obdevik.jiequanr.dresscollocationmng;

import android.graphics.Bitmap;

public class CommentEntity {

	public long Id;
	public long FromUserId;// 用户ID
	public String FromUserName;// 用户昵称
	public Bitmap FromUserImage;// 用户头像
	public long ToUserId;
	public String ToUserName;

	public String FromUserTime;/*
								 * 发送的时间
								 */

	public String CommentType;// 评论的类型
	public String CommentDatetime;
	public String Content;// 评论的内容

}
