/*
 * Declares the history lookup that returns the places recorded for one feature type.
 */
package com.obdevik.jiequanr.referencemng.dao;

import com.obdevik.jiequanr.core.commonmng.CodeNameDto;

import java.util.List;

public interface IHistoryDao {
	
	/*根据功能种类检索地址
	 *传递参数：功能种类
	 * */
	public List<CodeNameDto> searchHistrory(String Type);
	

}
