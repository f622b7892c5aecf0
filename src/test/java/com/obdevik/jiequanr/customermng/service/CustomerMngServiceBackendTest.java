/*
 * Exercises CustomerMngService directly against the stub backend: registering and finding a device
 * user, following brands and shops for user 5, and reading, marking and deleting user 27's inbox.
 * The focus helper builds each follow, and its flag chooses follow or unfollow. Each test reads
 * results back through the same service, so it checks what the backend stored.
 */
package com.obdevik.jiequanr.customermng.service;

import static org.junit.Assert.*;

import com.obdevik.jiequanr.BackendTestCase;
import com.obdevik.jiequanr.core.customermng.domain.Focus;
import com.obdevik.jiequanr.core.customermng.dto.FocusDto;
import com.obdevik.jiequanr.core.customermng.dto.MessageDto;
import com.obdevik.jiequanr.core.customermng.dto.UserInfoDto;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

public class CustomerMngServiceBackendTest extends BackendTestCase {
    static final String MAC = "02:00:00:00:00:99";

    @Test
    public void aNewDeviceRegistersLogsInAndSavesItsEmail() {
        CustomerMngService service = new CustomerMngService(context);
        // An unknown MAC gives null from GetUserInfo rather than an empty user.
        assertNull(service.GetUserInfo(MAC, "", "", "", "MAC"));
        HashMap<String, Object> user = new HashMap<String, Object>();
        user.put("macaddress", MAC);
        user.put("logintype", "MAC");
        user.put("ostype", "ANDROID");
        user.put("countrycitycode", "ZHCNAH0010");
        UserInfoDto registered = service.CheckUserInfo(user);
        UserInfoDto found = service.GetUserInfo(MAC, "", "", "", "MAC");
        assertEquals(registered.getId(), found.getId());
        // Registering the same device again returns the existing user id instead of creating a
        // second user.
        assertEquals(registered.getId(), service.CheckUserInfo(user).getId());
        found.setEmail("wang@mail.example");
        // UpdateUserBasicInfo answers with the saved user, and a fresh lookup confirms the email
        // reached the backend.
        assertEquals("wang@mail.example", service.UpdateUserBasicInfo(found).getEmail());
        assertEquals("wang@mail.example", service.GetUserInfo(MAC, "", "", "", "MAC").getEmail());
    }

    @Test
    public void followingABrandAndAShopListsThemApartAndFillsTheInbox() {
        CustomerMngService service = new CustomerMngService(context);
        assertEquals("Succes", service.PostFocusList(focus("SP", null, true)));
        assertEquals("Succes", service.PostFocusList(focus(null, "C306", true)));
        // Type B returns brand follows and type S returns shop follows; shop entries also carry
        // the shop name.
        List<FocusDto> brands = service.GetFocus(5, "B"), shops = service.GetFocus(5, "S");
        assertEquals(1, brands.size());
        assertEquals("SP", brands.get(0).Code);
        assertEquals("C306", shops.get(0).Code);
        assertEquals("依恋风尚三里屯店", shops.get(0).Name);
        // Following a shop puts an S-type message first in that user's inbox.
        assertEquals("S", service.getMessageList(5, MAC).get(0).getNewsType());
        // Posting the same brand with the flag false removes that follow and leaves the shop
        // follow.
        service.PostFocusList(focus("SP", null, false));
        assertTrue(service.GetFocus(5, "B").isEmpty());
        assertEquals(1, service.GetFocus(5, "S").size());
    }

    @Test
    public void theInboxIsReadMarkedAndDeleted() {
        CustomerMngService service = new CustomerMngService(context);
        List<MessageDto> inbox = service.getMessageList(27, "02:00:00:00:00:01");
        assertEquals(2, inbox.size());
        MessageDto unread = inbox.get(0);
        assertEquals("N", unread.getNewsType());
        assertFalse(unread.getLookChk());
        assertFalse(unread.getIsCheck());
        // Marking a message read needs the user, the message's phone number and its news number.
        assertEquals("Succes", service.putUpdateMessage(27, unread.getPhoneNo(), unread.getNewsNo()));
        assertTrue(service.getMessageList(27, "02:00:00:00:00:01").get(0).getLookChk());
        assertEquals("Succes", service.putDeleteMessage(Collections.singletonList(unread)));
        // After the first message is deleted, the B message that was second comes first.
        assertEquals("B", service.getMessageList(27, "02:00:00:00:00:01").get(0).getNewsType());
    }

    @Test
    public void aNewMessageCountThatCannotBeFetchedIsNone() {
        // With the backend stopped the request cannot connect, and the count falls back to zero
        // instead of throwing.
        backend.stop();
        assertEquals(0, new CustomerMngService(context).getNewMessageCount(27, "C306"));
    }

    static Focus focus(String brand, String shop, boolean on) {
        Focus f = new Focus();
        f.UserNo = 5;
        f.BrandCode = brand;
        f.ShopCode = shop;
        f.FocusYN = on;
        return f;
    }
}
