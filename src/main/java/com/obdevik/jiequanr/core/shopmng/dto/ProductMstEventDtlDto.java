/*
 * Holds one detail row with a style code, a sale amount, a discount rate and an event type code.
 * Each field is public and also has a getter and setter, so both paths read and write the same
 * stored value.
 */
package com.obdevik.jiequanr.core.shopmng.dto;

import java.math.BigDecimal;

public class ProductMstEventDtlDto {
    public String StyleCode;

    public String getStyleCode() { return StyleCode; }

    public void setStyleCode(String styleCode) { this.StyleCode = styleCode; }

    public BigDecimal SaleAmt;
    public BigDecimal getSaleAmt() { return SaleAmt; }

    public void setSaleAmt(BigDecimal saleAmt) { this.SaleAmt = saleAmt; }

    public BigDecimal DiscountRate;
    public BigDecimal getDiscountRate() { return DiscountRate; }

    public void setDiscountRate(BigDecimal discountRate) { this.DiscountRate = discountRate; }

    public String EventTypeCode;
    public String getEventTypeCode() { return EventTypeCode; }

    public void setEventTypeCode(String eventTypeCode) { this.EventTypeCode = eventTypeCode; }
}
