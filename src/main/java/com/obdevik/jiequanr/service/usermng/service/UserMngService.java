/*
 * Service-layer user lookup that forwards every call unchanged to a UserMngProxy built from the
 * Android Context given to the constructor; the constructor is the only place the proxy is set.
 */
package com.obdevik.jiequanr.service.usermng.service;

import android.content.Context;

import com.obdevik.jiequanr.core.usermng.domain.User;
import com.obdevik.jiequanr.core.usermng.service.IUserMngService;
import com.obdevik.jiequanr.proxy.usermng.UserMngProxy;

/**
 * 用户管理服务层
 * 
 *
 */
public class UserMngService implements IUserMngService {

	/**
	 * Package-private and set only in the constructor.
	 */
	UserMngProxy _userMngProxy;
	
	public UserMngService(Context context){
		_userMngProxy = new UserMngProxy(context);
	}
	
	@Override
	public User GetUserByUsernameAndPassword(String username, String password){
		return _userMngProxy.GetUserByUsernameAndPassword(username, password);
	}
	
}
