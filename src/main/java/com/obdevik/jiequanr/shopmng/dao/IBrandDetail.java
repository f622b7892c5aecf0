package com.obdevik.jiequanr.shopmng.dao;

import java.util.List;

public interface IBrandDetail {
	/**
	 * Looks up the brand details for one brand code.
	 */
	public List<String> getBrandDetail(String pBrandCode);
}
