/*
 * Public-field holder; SaleBaseAmt stays text until a caller splits and parses it.
 */
package com.obdevik.jiequanr.core.shopmng.dto;

import java.math.BigDecimal;

/**
 * 店铺商品: SaleBaseAmt holds comma-separated sale amounts.
 */
public class ProductMstDto {
    public String StyleCode;
    public String StyleName;
    public String SaleBaseAmt;
    public BigDecimal Price;
    public String EventTypeCode;
}
