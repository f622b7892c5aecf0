/*
 * Runs two instrumented tests against UserMngProxy. The proxy reads its base address from the
 * "JieQuanr_Config" preferences, so each test first stores "server_url" from string resources
 * before any call. The first test fetches "testuser" and checks the returned username. The second
 * fetches the same user, edits Name and Email, and sends them back with PutUser.
 */
package com.obdevik.jiequanr.proxy.test;

import android.content.Context;
import android.content.SharedPreferences;
import android.test.AndroidTestCase;

import com.obdevik.jiequanr.R;
import com.obdevik.jiequanr.core.usermng.domain.User;
import com.obdevik.jiequanr.proxy.usermng.UserMngProxy;

import junit.framework.Assert;

public class UserMngProxyTest extends AndroidTestCase {
	
    public void testGetUserByUsernameAndPassword() throws Throwable {
    	Context context=getContext();
    	UserMngProxy userMngProxy=new UserMngProxy(context);
    	// This must come before the proxy call, because without the key the proxy builds its URLs
    	// from its "none" default.
    	SharedPreferences settings = context.getSharedPreferences("JieQuanr_Config", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("server_url", context.getString(R.string.server_url));
		editor.commit();
		
    	User user=userMngProxy.GetUserByUsernameAndPassword("testuser", "<password>");
    	Assert.assertTrue(user.Username.equals("testuser"));
    }

    public void testPutUser() throws Throwable {
    	Context context=getContext();
    	UserMngProxy userMngProxy=new UserMngProxy(context);
    	SharedPreferences settings = context.getSharedPreferences("JieQuanr_Config", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("server_url", context.getString(R.string.server_url));
		editor.commit();
		
    	User user=userMngProxy.GetUserByUsernameAndPassword("testuser", "<password>");
    	user.Name="测试用户2";
    	user.Email="test@mail.example";
    	userMngProxy.PutUser(user);
    	Assert.assertTrue(user.Name.equals("测试用户2"));
    }
}
