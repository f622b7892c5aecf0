/*
 * Plain holder with public fields and no behaviour; unset fields stay null.
 */
package com.obdevik.jiequanr.core.customermng.dto;

/**
 * 关注的品牌或店铺: Code is the BrandCode for brands and the ShopCode for shops.
 */
public class FocusDto {
    public String Code;
    public String Name;
    public String BrandCode;
    public String Address;
}
