/*
 * Tests push settings for followed shops against the backend that BackendTestCase provides. User 1
 * follows two shops through CustomerMngService. SettingsMngService then lists the shops with their
 * push flags, one shop is switched off, and the list is read again to see that only that shop
 * changed.
 */
package com.obdevik.jiequanr.settingsmng.service;

import static org.junit.Assert.*;

import com.obdevik.jiequanr.BackendTestCase;
import com.obdevik.jiequanr.core.customermng.domain.Focus;
import com.obdevik.jiequanr.core.settingsmng.dto.PushSettingsDto;
import com.obdevik.jiequanr.customermng.service.CustomerMngService;

import java.util.List;

import org.junit.Test;

public class SettingsMngServiceBackendTest extends BackendTestCase {
    @Test
    public void pushIsOnForANewFollowAndSwitchedPerShop() {
        // Each follow is posted with FocusYN true and no PushYN set; both shops later report push
        // on.
        for (String shop : new String[] {"C306", "C4VR"}) {
            Focus follow = new Focus();
            follow.UserNo = 1;
            follow.ShopCode = shop;
            follow.FocusYN = true;
            new CustomerMngService(context).PostFocusList(follow);
        }
        SettingsMngService service = new SettingsMngService(context);
        // Type "S" lists the followed shops in the order C306, C4VR; the shop's name comes from
        // the shop data.
        List<PushSettingsDto> shops = service.getPushSettingsListByUserNoAndType(1L, "S");
        assertEquals("依恋风尚三里屯店", shops.get(0).getName());
        assertEquals("C4VR", shops.get(1).getCode());
        assertTrue(shops.get(1).getPushYN());
        Focus off = new Focus();
        off.UserNo = 1;
        off.ShopCode = "C4VR";
        off.PushYN = false;
        // The update returns a status string, and the test compares it exactly.
        assertEquals("Succes", service.putUpdatePushSettings(off));
        shops = service.getPushSettingsListByUserNoAndType(1L, "S");
        assertTrue(shops.get(0).getPushYN());
        assertFalse(shops.get(1).getPushYN());
        // The user follows only shops, so type "B" gives an empty list.
        assertTrue(service.getPushSettingsListByUserNoAndType(1L, "B").isEmpty());
    }
}
