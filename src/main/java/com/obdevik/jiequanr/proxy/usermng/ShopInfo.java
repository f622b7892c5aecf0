/*
 * Plain data holder for one shop and its product lines, filled by Gson when UserMngProxy.GetShops
 * parses the server's JSON array. Field names must match the JSON keys exactly, because Gson maps
 * by name.
 */
package com.obdevik.jiequanr.proxy.usermng;

import java.math.BigDecimal;
import java.util.List;

public class ShopInfo {
	public String CountryCityCode ;
	public String BrandCode ;
	public String ShopCode ;
	public String ShopName;
	public String EnterpriseCode ;
	public String Address;
	public String TelPhone ;
	/**
	 * BigDecimal keeps the coordinates as decimal values, without binary floating-point rounding.
	 */
	public BigDecimal Longitude ;
	public BigDecimal Latitude;
	public String OpenDate;
	public String CloseDate;
	public String InDateTime;
	public String ModiDateTime;
	public boolean UseChk ;
	/**
	 * Products of this shop, each with its own style, colour and size codes and price.
	 */
	public List<ProductInfo> ShopProducts;
	public class ProductInfo{
		public String BrandCode;
		public String ShopCode;
		public String ProductCode;
		public String ProductName;
		public String StyleCode;
		public BigDecimal Price;
		public String ColorCode;
		public String ColorName;
		public String SizeCode;
		public String SizeName;
		public String EnterpriseCode;
		public String InDateTime;
		public String ModiDateTime;
		public boolean UseChk;
	}
}
