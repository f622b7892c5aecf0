/*
 * Data-access contract for looking up a user by username and password.
 */
package com.obdevik.jiequanr.service.usermng.dao;

import com.obdevik.jiequanr.core.usermng.domain.User;

/**
 * 用户管理 Dao 层接口
 *
 */
public interface IUserDao {
	
	public abstract User GetUserByUsernameAndPassword(String username, String password);
	
}
