/*
 * Holds one shop record as public mutable fields with no accessors, checks or defaults beyond
 * Java's own, so callers read and write values directly; coordinates are BigDecimal and time
 * stamps are Date.
 */
package com.obdevik.jiequanr.core.shopmng.domain;

import java.math.BigDecimal;
import java.util.Date;

public class Shop {
    public String EnterpriseCode;
    public String CountryCityCode;
    public String ShopCode;
    public String ShopName;
    public String Address;
    public String BrandCode;
    public String TelPhone;
    public BigDecimal Latitude;
    public BigDecimal Longitude;
    public Date OpenDate;
    public Date CloseDate;
    public boolean UseChk;
    public Date InDateTime;
    public Date ModiDateTime;
}
