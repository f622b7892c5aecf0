package com.obdevik.jiequanr.shopmng;

import java.io.Serializable;

/**
 * 相册列表中照片实体
 */
public class PhotoEntity implements Serializable {
	/** 照片SD路径 */
	public String photoPath;
	/** 照片缩略图SD路径 */
	public String thumbnailPath;
	/** 照片ID */
	public String photoId;
	/** 照片是否被选择 */
	public boolean isSelected = false;

}
