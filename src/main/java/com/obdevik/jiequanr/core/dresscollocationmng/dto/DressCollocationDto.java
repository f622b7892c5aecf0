/*
 * Holds one saved entry. The identity, description and image path are read-only here, while the
 * four datetime texts can also be set.
 */
package com.obdevik.jiequanr.core.dresscollocationmng.dto;

/**
 * 穿搭作品, as the server returns it after saving.
 */
public class DressCollocationDto {
    /**
     * Id, UserId, Description and ImagePath have no setters. Only code that writes fields
     * directly, such as a reflective JSON mapper, fills them; otherwise they stay 0 or null.
     */
    private int Id;
    private int UserId;
    private String Description;
    private String ImagePath;
    private String ApproximateDatetime;
    private String InDatetime;
    private String ShowDatetime;
    private String ModifyDatetime;

    public int getId() { return Id; }

    public int getUserId() { return UserId; }

    public String getDescription() { return Description; }

    public String getImagePath() { return ImagePath; }

    public String getApproximateDatetime() { return ApproximateDatetime; }

    public void setApproximateDatetime(String approximateDatetime) { this.ApproximateDatetime = approximateDatetime; }

    public String getInDatetime() { return InDatetime; }

    public void setInDatetime(String inDatetime) { this.InDatetime = inDatetime; }

    public String getShowDatetime() { return ShowDatetime; }

    public void setShowDatetime(String showDatetime) { this.ShowDatetime = showDatetime; }

    public String getModifyDatetime() { return ModifyDatetime; }

    public void setModifyDatetime(String modifyDatetime) { this.ModifyDatetime = modifyDatetime; }
}
