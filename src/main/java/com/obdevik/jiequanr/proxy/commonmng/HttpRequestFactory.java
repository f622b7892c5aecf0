/*
 * Maps a method name to the IHttpRequest implementation that will carry a call, so the proxies
 * choose a transport by string.
 */
package com.obdevik.jiequanr.proxy.commonmng;

import java.util.List;

import org.apache.http.NameValuePair;

public class HttpRequestFactory {
    /**
     * 创建客户端请求Request工厂类
     *
     * @param method
     * @param url
     * @param params
     */
    public IHttpRequest CreateHttpRequest(String method, String url, List<NameValuePair> params) {
        IHttpRequest httpRequest = null;
        // Matching ignores case, so "post" works. "BITMAP" builds the same GET request as "GET".
        // An unmatched name returns null, and a null name throws NullPointerException.
        switch (method.toUpperCase()) {
            case "UPLOAD":
                httpRequest = new UploadFileRequest(url, params);
                break;
            case "GET":
                httpRequest = new HttpGetRequest(url, params);
                break;
            case "PUT":
                httpRequest = new HttpPutRequest(url, params);
                break;
            case "POST":
                httpRequest = new HttpPostRequest(url, params);
                break;
            case "BITMAP":
                httpRequest = new HttpGetRequest(url, params);
                break;
            case "DELETE":
                httpRequest = new HttpDeleteRequest(url, params);
                break;
        }
        return httpRequest;
    }
}
