/*
 * Sends an HTTP PUT with a URL-encoded form body and maps a 200 response to the caller's type
 * through Gson, following the same pattern as the POST request except for the verb. getBitmap and
 * uploadImage return null.
 */
package com.obdevik.jiequanr.proxy.commonmng;

import android.graphics.Bitmap;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpPutRequest implements IHttpRequest {
    private HttpPut _httpPut;

    public HttpPutRequest(String url, List<NameValuePair> params) {
        _httpPut = new HttpPut(url);
        try {
            // An encoding failure is printed and the PUT goes out with no entity; an empty list
            // gives an empty body.
            _httpPut.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public <T> T getResult(Type t) {
        T result = null;
        try {
            HttpResponse httpResponse = new DefaultHttpClient().execute(_httpPut);
            // Only status 200 is decoded; other statuses and protocol or I/O errors all make
            // getResult return null.
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                String strResult = EntityUtils.toString(httpResponse.getEntity()).replaceAll("\r\n|\n\r|\r|\n", "");
                Gson gson = new Gson();
                result = gson.fromJson(strResult, t);
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public Bitmap getBitmap() {
        return null;
    }

    public JsonResult uploadImage(String imgPath, String imgName) {
        return null;
    }
}
