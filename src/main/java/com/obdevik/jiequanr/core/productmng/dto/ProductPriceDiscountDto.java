/*
 * Carries a style's sale amount and discount rate, together with an event type code. The
 * BigDecimal amounts stay null until their setters run.
 */
package com.obdevik.jiequanr.core.productmng.dto;

import java.math.BigDecimal;

/**
 * 商品价格折扣实体类
 */
public class ProductPriceDiscountDto {

    private String StyleCode;
    private BigDecimal SaleAmt;
    /**
     * Only the rate is stored. No discounted price is derived from SaleAmt here, so callers that
     * need one must do the multiplication themselves.
     */
    private BigDecimal DiscountRate;//折扣率

    public String getStyleCode() {
        return StyleCode;
    }

    public void setStyleCode(String styleCode) {
        StyleCode = styleCode;
    }

    public BigDecimal getSaleAmt() {
        return SaleAmt;
    }

    public void setSaleAmt(BigDecimal saleAmt) {
        SaleAmt = saleAmt;
    }


    /**
     * Although declared between the accessors, this is an ordinary private field with its own
     * getter and setter, like the fields above.
     */
    private String EventTypeCode;


    public BigDecimal getDiscountRate() {
        return DiscountRate;
    }

    public void setDiscountRate(BigDecimal discountRate) {
        DiscountRate = discountRate;
    }

    public String getEventTypeCode() {
        return EventTypeCode;
    }

    public void setEventTypeCode(String eventTypeCode) {
        EventTypeCode = eventTypeCode;
    }
}
