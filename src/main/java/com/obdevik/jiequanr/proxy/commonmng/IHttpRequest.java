/*
 * Common contract for request objects: decode a response into a given type, fetch a Bitmap, or
 * upload an image; implementations return null for operations they don't support.
 */
package com.obdevik.jiequanr.proxy.commonmng;

import android.graphics.Bitmap;

import java.lang.reflect.Type;

public interface IHttpRequest {
    /**
     * 获取Http响应结果
     *
     * @param t :泛型类型
     * @return
     */
    public <T> T getResult(Type t);

    /**
     * 获取图像的Bitmap
     *
     * @return
     */
    public Bitmap getBitmap();

    /**
     * 上传图片
     *
     * @param imgPath :图片文件路径
     * @param imgName :图片文件名
     */
    public JsonResult uploadImage(String imgPath, String imgName);
}
