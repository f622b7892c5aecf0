/*
 * Uploads one local file as a multipart/form-data POST through HttpURLConnection and parses the
 * server's reply as a JsonResult. The constructor only opens and configures the connection.
 * uploadImage writes the body, which sends the request, then reads the whole response. Each
 * instance serves a single upload, and getResult and getBitmap return null.
 */
package com.obdevik.jiequanr.proxy.commonmng;

import android.graphics.Bitmap;

import com.google.gson.Gson;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.NameValuePair;

public class UploadFileRequest implements IHttpRequest {
    private String _end = "\r\n";
    private String _twoHyphens = "--";
    /**
     * Separates the parts of the body, and must match the boundary named in the Content-Type
     * header set in the constructor.
     */
    private String _boundary = "*****";
    private HttpURLConnection _con;

    /**
     * Post方式上传文件请求
     *
     * @param actionUrl
     * @param params
     */
    public UploadFileRequest(String actionUrl, List<NameValuePair> params) {
        try {
            URL url = new URL(actionUrl);
            // openConnection does not contact the server yet; any failure here is printed and
            // leaves _con null.
            _con = (HttpURLConnection) url.openConnection();
            /* 允许Input、Output，不使用Cache */
            /* 设置传送的method=POST */
            /* 设置维持长连接 */
		/* 设置文件字符集: */
		/* 设置文件类型: */
            _con.setDoInput(true);
            _con.setDoOutput(true);
            _con.setUseCaches(false);
            _con.setRequestMethod("POST");
            _con.setRequestProperty("Connection", "Keep-Alive");
            _con.setRequestProperty("Charset", "UTF-8");
            _con.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + _boundary);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public JsonResult uploadImage(String imgPath, String imgName) {
        JsonResult result = null;
        try {
            DataOutputStream ds = new DataOutputStream(_con.getOutputStream());
            ds.writeBytes(_twoHyphens + _boundary + _end);
            ds.writeBytes("Content-Disposition: form-data; name=\"file1\";filename=\"" + imgName + "\"" + _end);
            ds.writeBytes(_end);
            /* 取得文件的FileInputStream */
            FileInputStream fStream = new FileInputStream(imgPath);
		/* 设置每次写入1024bytes */
            int bufferSize = 1024;
            byte[] buffer = new byte[bufferSize];
            int length = -1;
		/* 从文件读取数据至缓冲区 */
            while ((length = fStream.read(buffer)) != -1) {
			/* 将资料写入DataOutputStream中 */
                ds.write(buffer, 0, length);
            }
            ds.writeBytes(_end);
            // The boundary followed by two hyphens marks the end of the multipart body.
            ds.writeBytes(_twoHyphens + _boundary + _twoHyphens + _end);
		/* close streams */
            fStream.close();
            ds.flush();
		/* 取得Response内容 */
            int ch;
            // getInputStream completes the request and waits for the reply, which is then read one
            // character at a time into the buffer.
            InputStreamReader is = new InputStreamReader(_con.getInputStream(), "UTF-8");
            StringBuffer b = new StringBuffer();
            while ((ch = is.read()) != -1) {
                b.append((char) ch);
            }
		/* 将Response解析为JsonResult */
            Gson gson = new Gson();
            result = gson.fromJson(b.toString(), JsonResult.class);
            ds.close();

        } catch (IOException e) {
            // Any I/O failure, including a missing file, is printed, and the method returns null.
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public <T> T getResult(Type t) {
        return null;
    }

    public Bitmap getBitmap() {
        return null;
    }
}
