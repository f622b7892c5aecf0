/*
 * Fetches an image from a full URL supplied by the caller by creating a BITMAP request and
 * returning its getBitmap result. No server base address is prepended.
 */
package com.obdevik.jiequanr.proxy.referencemng;

import android.content.Context;
import android.graphics.Bitmap;

import com.obdevik.jiequanr.proxy.commonmng.HttpRequestFactory;
import com.obdevik.jiequanr.proxy.commonmng.IHttpRequest;

public class ReferenceMngProxy {
	private Context _context;

	public ReferenceMngProxy(Context context){
		_context=context;
	}

	/**
	 * 根据图片URL获得图片
	 * @param url
	 * @return
	 */
	public Bitmap GetBitmap(String url)
	{
		IHttpRequest httpRequest = new HttpRequestFactory().CreateHttpRequest("BITMAP", url, null);
		Bitmap bitmap=httpRequest.getBitmap();
		return bitmap;
	}
}
