/*
 * Orders CodeNameDto items by their pinyin key string, so sorting places items that share an
 * initial next to each other.
 */
package com.obdevik.jiequanr.referencemng;

import com.obdevik.jiequanr.core.commonmng.CodeNameDto;

import java.util.Comparator;

public class PinyinComparator implements Comparator<CodeNameDto> {

	@Override
	public int compare(CodeNameDto o1, CodeNameDto o2) {
		// 这里主要是用来对ListView里面的数据根据ABCDEFG...来排序
		return o1.getPinyin().compareTo(o2.getPinyin());
	}

}
