/*
 * Plain holder for one chat message's fields, with getters and setters and no other logic.
 */
package com.obdevik.jiequanr.shopmng;

import android.graphics.Bitmap;

/**
 * 聊天列表的一行。msgType为true表示接收的消息(左侧)，false表示发送的消息(右侧)。
 */
public class ChatMsgEntity {
	/**
	 * Text fields default to the empty string rather than null, so a row built without setters
	 * still has text to show. imgBitmap starts null and imgState starts at 0.
	 */
	private String name = "";
	private String date = "";
	private String message = "";
	private boolean msgType = true;
	private String image = "";
	private Bitmap imgBitmap;
	private int imgState;

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getDate() { return date; }
	public void setDate(String date) { this.date = date; }
	public String getMessage() { return message; }
	public void setMessage(String message) { this.message = message; }
	public boolean getMsgType() { return msgType; }
	public void setMsgType(boolean msgType) { this.msgType = msgType; }
	public String getimage() { return image; }
	public void setimage(String image) { this.image = image; }
	public Bitmap getimgBitmap() { return imgBitmap; }
	public void setimgBitmap(Bitmap imgBitmap) { this.imgBitmap = imgBitmap; }
	public int getimgState() { return imgState; }
	public void setimgState(int imgState) { this.imgState = imgState; }
}
