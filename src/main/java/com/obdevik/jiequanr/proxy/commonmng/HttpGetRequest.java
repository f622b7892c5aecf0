/*
 * Wraps one HTTP GET. The constructor builds the request once, and each call to getResult or
 * getBitmap executes it on a new DefaultHttpClient. getResult parses the body with Gson into the
 * requested type, and getBitmap decodes it as an image. Both return null for any status other than
 * 200 and for the failures they catch.
 */
package com.obdevik.jiequanr.proxy.commonmng;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpGetRequest implements IHttpRequest {
    private HttpGet _httpGet;

    public HttpGetRequest(String url, List<NameValuePair> params) {
        // 参数转换
        if (params != null && params.size() > 0) {
            // Parameters are form-encoded as UTF-8; for example base /p with a=1 and b=x y gives
            // /p?a=1&b=x+y.
            url += "?";
            String strParams = URLEncodedUtils.format(params, "UTF-8");
            url += strParams;
        }
        // With no parameters, a null url leaves _httpGet null, which is the case the catch in
        // getBitmap covers.
        _httpGet = url == null ? null : new HttpGet(url);
    }

    @Override
    public <T> T getResult(Type t) {
        T result = null;
        try {
            HttpResponse httpResponse = new DefaultHttpClient().execute(_httpGet);
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                // Line breaks are removed from the whole body before parsing, including any inside
                // JSON string values.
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
        Bitmap bitmap = null;
        try {
            HttpResponse httpResponse = new DefaultHttpClient().execute(_httpGet);
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                byte[] data = EntityUtils.toByteArray(httpResponse.getEntity());
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            }
        } catch (Exception e) { // also an empty or null url (an avatar not set)
            e.printStackTrace();
        }
        return bitmap;
    }

    public JsonResult uploadImage(String imgPath, String imgName) {
        return null;
    }
}
