package com.obdevik.jiequanr.shopmng;

import java.util.List;

/**
 * 相册的实体
 */
public class AlbumEntity {
	/** 相册名称 */
	public String  albumName;
	/** 每个相册下照片个数 */
	public int count = 0;
	/** 每个相册下所有的照片 */
	public List<PhotoEntity> photoList;
}
