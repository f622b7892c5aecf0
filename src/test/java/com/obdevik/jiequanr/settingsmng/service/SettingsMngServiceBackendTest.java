package com.obdevik.jiequanr.settingsmng.service;

import static org.junit.Assert.*;

import com.obdevik.jiequanr.BackendTestCase;
import com.obdevik.jiequanr.core.customermng.domain.Focus;
import com.obdevik.jiequanr.core.settingsmng.dto.PushSettingsDto;

import java.util.List;

import org.junit.Test;

public class SettingsMngServiceBackendTest extends BackendTestCase {
    @Test
    public void pushIsSwitchedPerFollowedShop() {
        SettingsMngService service = new SettingsMngService(context);
        List<PushSettingsDto> shops = service.getPushSettingsListByUserNoAndType(1L, "S");
        assertEquals("C306", shops.get(0).getCode());
        assertTrue(shops.get(0).getPushYN());
        assertEquals("依恋风尚王府井店", shops.get(1).getName());
        assertFalse(shops.get(1).getPushYN());
        Focus focus = new Focus();
        focus.UserNo = 1;
        focus.ShopCode = "C4VR";
        focus.PushYN = true;
        assertEquals("Succes", service.putUpdatePushSettings(focus));
        assertTrue(service.getPushSettingsListByUserNoAndType(1L, "S").get(1).getPushYN());
        assertTrue(service.getPushSettingsListByUserNoAndType(1L, "B").get(0).getPushYN());
    }
}
