/*
 * Serves JSON and a small PNG from a local HttpServer and checks that HttpRequestFactory parses
 * the JSON and that ReferenceMngService.GetBitmap decodes an image only from a 200 answer. The
 * handler picks the body by path suffix and the status by path prefix.
 */
package com.obdevik.jiequanr.proxy.commonmng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.graphics.Bitmap;

import com.obdevik.jiequanr.referencemng.service.ReferenceMngService;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpGetRequestTest {

    @Test
    public void getsJsonAndDecodesAnImageOnlyWhenFound() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 3×2 bitmap, so the width of 3 read back later proves the decoded image is this one.
        Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] image = png.toByteArray();
        // Port 0 lets the system pick a free port, which is read back when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = path.endsWith(".json") ? "{\"a\":\"b\"}".getBytes() : image;
            // A /missing path still gets the PNG body, but with status 404.
            exchange.sendResponseHeaders(path.startsWith("/missing") ? 404 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://localhost:" + server.getAddress().getPort() + "/";
            Map<?, ?> json = new HttpRequestFactory().CreateHttpRequest("GET", url + "x.json", null).getResult(Map.class);
            assertEquals("b", json.get("a"));
            ReferenceMngService service = new ReferenceMngService(RuntimeEnvironment.getApplication());
            assertEquals(3, service.GetBitmap(url + "EE1001.JPG").getWidth());
            // The 404 answer carries a valid image, so the null shows that the status decides the
            // result.
            assertNull(service.GetBitmap(url + "missing/EE1001.JPG"));
        } finally {
            // Stops at once, with no wait for open exchanges.
            server.stop(0);
        }
    }
}
