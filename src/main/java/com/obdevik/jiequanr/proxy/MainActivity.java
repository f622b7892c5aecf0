/*
 * Shows the product layout, stores the server addresses from string resources in the shared
 * "JieQuanr_Config" preferences, then builds the shop, customer and dress-collocation proxies,
 * which read those addresses when they are constructed. A background thread then saves one
 * DressCollocation through the dress-collocation proxy.
 */
package com.obdevik.jiequanr.proxy;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.obdevik.jiequanr.R;
import com.obdevik.jiequanr.core.dresscollocationmng.domain.DressCollocation;
import com.obdevik.jiequanr.core.dresscollocationmng.dto.DressCollocationDto;
import com.obdevik.jiequanr.proxy.customermng.CustomerMngProxy;
import com.obdevik.jiequanr.proxy.dresscollocationmng.DressCollocationMngProxy;
import com.obdevik.jiequanr.proxy.shopmng.ShopMngProxy;

public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_product);
        //全局配置
        SharedPreferences config = getSharedPreferences("JieQuanr_Config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = config.edit();
        editor.putString("server_url",getString(R.string.server_url));
        editor.putString("request_url",getString(R.string.request_url));
        // commit writes synchronously, and it has to happen before the proxies below are built,
        // because their constructors read server_url only once; CustomerMngProxy, for one, would
        // otherwise keep its "none" default.
        editor.commit();

        ShopMngProxy shopMngProxy = new ShopMngProxy(MainActivity.this);
        CustomerMngProxy customerMngProxy = new CustomerMngProxy(MainActivity.this);
        // Declared final so the anonymous Runnable below can capture it.
        final DressCollocationMngProxy dressCollocationMngProxy = new DressCollocationMngProxy(MainActivity.this);

        // The save runs off the main thread because it makes a blocking HTTP call.
        Thread thread =new Thread(new Runnable(){
            public void run(){
                DressCollocation dressCollocation =new DressCollocation();
                dressCollocation.UserId=5;
                dressCollocation.Description = "5";
                dressCollocation.ImagePath = "5";
                DressCollocationDto dto = new DressCollocationDto();
                dressCollocationMngProxy.SaveDressCollocation(dressCollocation).getId();
            }
        });
        thread.start();
    }
}
