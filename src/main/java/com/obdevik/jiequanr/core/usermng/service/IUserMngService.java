/*
 * Declares one lookup that returns the User matching a given username and password.
 */
package com.obdevik.jiequanr.core.usermng.service;

import com.obdevik.jiequanr.core.usermng.domain.User;

public interface IUserMngService {
    /**
     * 根据账户和密码获取一个用户
     */
    public User GetUserByUsernameAndPassword(String username, String password);
}
