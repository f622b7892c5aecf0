package com.obdevik.jiequanr.core.customermng.domain;

import java.util.Date;

/**
 * 关注code表实体
 */

public class Focus {

    /*
    用户编号
     */
    public long UserNo;
    /*
    批发商编码
     */
    public String StyleCode;
    /*
    品牌编码
     */
    public  String BrandCode;
    /*
    店铺编码
     */
    public  String ShopCode;
    /*
    关注编码
     */
    public long FocusNo;
    /*
    关注标记
     */
    public boolean FocusYN;
    /*
   消息推送
     */
    public boolean PushYN;
    /*
    入力日时
     */
    public Date InDateTime;
    /*
    变更日时
     */
    public Date ModiDateTime;

}
