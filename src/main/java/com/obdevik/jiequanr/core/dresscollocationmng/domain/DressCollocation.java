package com.obdevik.jiequanr.core.dresscollocationmng.domain;

/**
 * 上传穿搭作品
 */
public class DressCollocation {

    public String Description;//string
    public String ImagePath; // string
    /**
     * UserId is an int here, while Comment uses long ids.
     */
    public int UserId;//Int
}
