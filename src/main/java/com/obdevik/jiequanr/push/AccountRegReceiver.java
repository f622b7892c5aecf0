/*
 * Receives the push library's callback after the device account is registered with the XMPP
 * server, and only logs it: the user name is written, the password masked.
 */
package com.obdevik.jiequanr.push;

import android.content.Context;
import android.util.Log;

import com.w.android.push.client.receiver.AccountRegisterReceiver;

public class AccountRegReceiver extends AccountRegisterReceiver {
	private static final String LOGTAG = "AccountReg";
	
    /*
     * 处理向XMPP服务器注册用户的状态信息
     * @see com.w.android.push.client.receiver.AccountRegisterReceiver#onUserRegisteredReceive(android.content.Context, java.lang.String, java.lang.String)
     */
	@Override
	public void onUserRegisteredReceive(Context context, String userName,
			String password) {
		//FIXME 如果需要你可以实现自己的处理程序
		Log.d(LOGTAG, ">>>>>>>>>>userName=" + userName);
		Log.d(LOGTAG, ">>>>>>>>>>password=******");
	}
}
