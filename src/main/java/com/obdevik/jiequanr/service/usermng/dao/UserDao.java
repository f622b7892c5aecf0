/*
 * Implements the user lookup contract; the lookup builds an empty argument list and returns null
 * for any input.
 */
package com.obdevik.jiequanr.service.usermng.dao;

import com.obdevik.jiequanr.core.usermng.domain.User;

import java.util.ArrayList;
import java.util.List;

public class UserDao implements IUserDao {

	@Override
	public User GetUserByUsernameAndPassword(String username, String password) {
		List<String> args = new ArrayList<String>();

		return null;
	}

	
	
}
