/*
 * Looks a user up by name and password through UserMngProxy, renames the user with PutUser and
 * looks the user up again against the backend.
 */
package com.obdevik.jiequanr.proxy.usermng;

import static org.junit.Assert.assertEquals;

import com.obdevik.jiequanr.BackendTestCase;
import com.obdevik.jiequanr.core.usermng.domain.User;

import org.junit.Test;

/** The steps of proxy/test/UserMngProxyTest, whose android.test base class has no runnable build off a device. */
public class UserMngProxyBackendTest extends BackendTestCase {
    @Test
    public void testuserIsFoundAndRenamed() {
        UserMngProxy proxy = new UserMngProxy(context);
        User user = proxy.GetUserByUsernameAndPassword("testuser", "<password>");
        // The user's Id as the backend has it.
        assertEquals(28, user.Id);
        user.Name = "测试用户2";
        user.Email = "test2@mail.example";
        assertEquals("测试用户2", proxy.PutUser(user).Name);
        // A second lookup reads the user back from the backend, so it shows that the change was
        // stored and not just echoed by PutUser.
        User again = proxy.GetUserByUsernameAndPassword("testuser", "<password>");
        assertEquals("测试用户2 test2@mail.example testuser", again.Name + " " + again.Email + " " + again.Username);
    }
}
