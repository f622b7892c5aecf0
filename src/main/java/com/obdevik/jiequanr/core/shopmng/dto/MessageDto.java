/*
 * Holds one message record as private fields behind getters and setters: numeric ids, a shop code,
 * text content, an image address, a timestamp kept as text, display names, a team flag and an
 * Android Bitmap. The setters store values as given, with no validation or conversion. Nothing
 * links ImgAddress to imgBitmap here, so keeping the two consistent is up to callers.
 */
package com.obdevik.jiequanr.core.shopmng.dto;

import android.graphics.Bitmap;

public class MessageDto {
    /**
     * The long ids default to 0 when never set, which cannot be told apart from a real 0.
     */
    private long MessageNo;
    private long UserNo;
    private long TeamUserNo;
    private String ShopCode;
    private String MessageContentInfo;
    private String ImgAddress;
    /**
     * Kept as a String; nothing here parses or formats it, so its format is whatever the setter
     * received.
     */
    private String inDatetime;
    private String TeamUserName;
    private Bitmap imgBitmap;
    /**
     * Boxed, so it stays null until setTeamChk is called; unboxing that null into a boolean throws
     * a NullPointerException.
     */
    private Boolean TeamChk;
    private String UserName;


    public Boolean getTeamChk() {
        return TeamChk;
    }

    public void setTeamChk(Boolean teamChk) {
        TeamChk = teamChk;
    }

    public Bitmap getimgBitmap() {
        return imgBitmap;
    }

    public void setimgBitmap(Bitmap imgBitmap) {
        this.imgBitmap = imgBitmap;
    }

    public void setMessageNo(long MessageNo) { this.MessageNo = MessageNo; }

    public long getMessageNo() { return this.MessageNo; }

    public void setTeamUserNo(long TeamUserNo) { this.TeamUserNo = TeamUserNo; }

    public long getTeamUserNo() { return this.TeamUserNo; }

    public void setUserNo(long UserNo) { this.UserNo = UserNo; }

    public long getUserNo() { return this.UserNo; }

    public void setShopCode(String shopCode) { this.ShopCode = shopCode; }

    public String getShopCode() { return this.ShopCode; }

    public void setMessageContentInfo(String MessageContentInfo) { this.MessageContentInfo = MessageContentInfo; }

    public String getMessageContentInfo() { return this.MessageContentInfo; }

    public void setImgAddress(String ImgAddress) { this.ImgAddress = ImgAddress; }

    public String getImgAddress() { return this.ImgAddress; }

    public void setinDatetime(String inDatetime) { this.inDatetime = inDatetime; }

    public String getinDatetime() { return this.inDatetime; }

    public void setTeamUserName(String TeamUserName) { this.TeamUserName = TeamUserName; }

    public String getTeamUserName() { return this.TeamUserName; }

    public void setUserName(String UserName) { this.UserName = UserName; }

    public String getUserName() { return this.UserName; }

}
