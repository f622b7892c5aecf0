/*
 * Tests ShopMngService against the backend that BackendTestCase supplies, whose inherited context
 * and backend fields every test uses. Shop-list and event-page queries are HashMaps of named
 * parameters. The test changes the map between calls, so one map drives several requests. A follow
 * is first posted through CustomerMngService so the focus fields in the results can be checked.
 * The chat test passes the LastMessageNo of one send on to the owner's reply and to the refresh,
 * and the last test swaps two backend routes to see what a send reports when reloading the chat
 * yields nothing.
 */
package com.obdevik.jiequanr.shopmng.service;

import static org.junit.Assert.*;

import com.obdevik.jiequanr.BackendTestCase;
import com.obdevik.jiequanr.core.customermng.domain.Focus;
import com.obdevik.jiequanr.core.shopmng.dto.MessageDto;
import com.obdevik.jiequanr.core.shopmng.dto.ProductMstEventDto;
import com.obdevik.jiequanr.core.shopmng.dto.ShopInfoDto;
import com.obdevik.jiequanr.core.shopmng.dto.StyleShopDto;
import com.obdevik.jiequanr.customermng.service.CustomerMngService;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

public class ShopMngServiceBackendTest extends BackendTestCase {
    @Test
    public void theShopListPagesByDistanceAndKnowsTheFollowedBrand() {
        // User 27 follows brand EE before the query; the assertions below expect C306 to report it
        // (FocusYN, one followed brand) and C502 not.
        new CustomerMngService(context).PostFocusList(follow(27, "EE", null));
        ShopMngService service = new ShopMngService(context);
        HashMap<String, Object> query = new HashMap<String, Object>();
        query.put("CounryCityCode", "ZHCNAH0010");
        query.put("EnterpriseCode", "0001");
        query.put("Latitude", 39.936);
        query.put("Longitude", 116.454);
        query.put("PhoneNo", "02:00:00:00:00:01");
        query.put("ShowCount", 2);
        query.put("TotalCount", 2);
        query.put("NearYN", false);
        List<ShopInfoDto> first = service.GetShopInfoDtos(query);
        assertEquals("C502", first.get(0).getShopCode());
        assertEquals("C306", first.get(1).getShopCode());
        assertTrue(first.get(0).getDistance() < first.get(1).getDistance());
        assertFalse(first.get(0).getFocusYN());
        assertTrue(first.get(1).getFocusYN());
        assertEquals(1, first.get(1).getFocusBrandCount());
        assertEquals("01,02,03", first.get(1).getEventTypeCode());
        // With ShowCount still 2, raising TotalCount from 2 to 4 is expected to give the next page
        // of shops, whose first is C501.
        query.put("TotalCount", 4);
        assertEquals("C501", service.GetShopInfoDtos(query).get(0).getShopCode());
        query.put("NearYN", true);
        assertTrue(service.GetShopInfoDtos(query).isEmpty());
        query.put("NearYN", false);
        // A longer code that begins with the city code narrows the search; its first shop is
        // expected to be C4VR.
        query.put("CounryCityCode", "ZHCNAH00100201");
        query.put("TotalCount", 2);
        assertEquals("C4VR", service.GetShopInfoDtos(query).get(0).getShopCode());
        query.put("CounryCityCode", "ZHCNAH0010");
        query.put("ShopName", "三里屯店"); // names as typed
        assertEquals(2, service.GetShopInfoDtos(query).size());
        // The same name with a space inside matches nothing, so the name filter does not split the
        // name into words.
        query.put("ShopName", "三里屯 店");
        assertTrue(service.GetShopInfoDtos(query).isEmpty());
    }

    @Test
    public void aStyleSearchFindsTheShopsThatStockIt() {
        // The test relies on the order of the two shops stocking EE1001: C306 first, then C4VR.
        List<StyleShopDto> found = new ShopMngService(context).GetSearchStyleInfo("ZHCNAH0010", "0001", "EE1001", "0", "0");
        assertEquals(2, found.size());
        assertEquals("C306", found.get(0).ShopCode);
        assertEquals("C4VR", found.get(1).ShopCode);
    }

    @Test
    public void theShopPageListsItsEventStylesWithTheShopHeader() {
        // User 1 follows shop C306, which the shop header fields FocusYN and FocusShopCount on the
        // returned style are expected to reflect.
        new CustomerMngService(context).PostFocusList(follow(1, null, "C306"));
        HashMap<String, Object> query = new HashMap<String, Object>();
        query.put("BrandCode", "EE");
        query.put("EnterpriseCode", "0001");
        query.put("ShopCode", "C306");
        query.put("ProductType", "2");
        query.put("EventTypeCode", "03");
        query.put("PhoneNo", "02:00:00:00:00:02");
        query.put("ShowCount", 20);
        query.put("TotlCount", 20);
        List<ProductMstEventDto> styles = new ShopMngService(context).GetProductMstEventDtl(query);
        assertEquals(1, styles.size());
        assertEquals("EE1002", styles.get(0).StyleCode);
        // SaleAmt is compared through doubleValue with a 0.001 tolerance, so its scale does not
        // affect the check.
        assertEquals(374.25, styles.get(0).Dtls.get(0).SaleAmt.doubleValue(), 0.001);
        assertEquals("依恋风尚三里屯店", styles.get(0).ShopName);
        assertTrue(styles.get(0).FocusYN);
        assertEquals(1, styles.get(0).FocusShopCount);
        query.put("ProductName", "针织 连衣裙"); // names as typed
        assertTrue(new ShopMngService(context).GetProductMstEventDtl(query).isEmpty());
        assertNull(new ShopMngService(context).GetProducts("EE", "0001", "C306", "A", "针织 连衣裙", "", "", ""));
        // The request log shows GetProducts did reach the backend, so the null above is what the
        // service returns for that reply, not a call that was skipped.
        assertTrue(backend.requests.contains("GET api/ShopMng/GetProducts"));
    }

    @Test
    public void aChatReachesTheOwnerWhoseReplyCountsAsUnreadUntilSeen() throws Exception {
        ShopMngService service = new ShopMngService(context);
        CustomerMngService customers = new CustomerMngService(context);
        // The shop's owner is looked up by shop code; later calls use this number as the other
        // party in user 27's chat with C4VR.
        long owner = service.GetUserNoByShopCode("C4VR").UserNo;
        assertTrue(service.GetMessage(owner, 27, "C4VR", 1, 0, 27).isEmpty());
        HashMap<String, Object> posted = service.PostMessage(message(owner, "大衣还有M码吗？", false), 0, 27);
        List<MessageDto> talk = (List<MessageDto>) posted.get("result");
        assertEquals("大衣还有M码吗？", talk.get(0).getMessageContentInfo());
        // LastMessageNo equals the new message's number; it is passed to the owner's reply and to
        // GetRefresh as the point after which messages count as new.
        long last = (Long) posted.get("LastMessageNo");
        assertEquals(talk.get(0).getMessageNo(), last);
        assertEquals("大衣还有M码吗？", customers.getMessageList(owner, "none").get(0).getNewsName());
        service.PostMessage(message(owner, "有的", true), last, owner);
        // Until it is fetched, the owner's reply counts as one unread message for user 27 at C4VR.
        assertEquals(1, customers.getNewMessageCount(27, "C4VR"));
        // Refreshing after last returns the owner's reply and, as the next assertion shows, clears
        // the unread count.
        List<MessageDto> reply = (List<MessageDto>) service.GetRefresh(owner, 27, "C4VR", last, 27).get("result");
        assertTrue(reply.get(0).getTeamChk());
        assertEquals(0, customers.getNewMessageCount(27, "C4VR"));
        File photo = File.createTempFile("photo", ".jpg");
        java.nio.file.Files.write(photo.toPath(), "JPEG".getBytes("UTF-8"));
        // Uploading under the name C4VR_27_1.jpg is expected to make the backend serve a thumbnail
        // with a _thumbnail suffix, which the plain HTTP request below must find with status 200.
        assertTrue(service.uploadImage(photo.getPath(), "C4VR_27_1.jpg"));
        URL thumbnail = new URL(backend.baseUrl() + "JieQuanrImages/UploadImages/Thumbnail/C4VR_27_1_thumbnail.jpg");
        assertEquals(200, ((HttpURLConnection) thumbnail.openConnection()).getResponseCode());
    }

    @Test
    public void aMessageSentIsReportedSentWhenItsReloadComesBackEmptyOrFails() throws Exception {
        // The backend's private routes map is reached by reflection: the message reload now
        // answers an empty list and the refresh answers null.
        java.lang.reflect.Field routes = stubs.backend.BackendStub.class.getDeclaredField("routes");
        routes.setAccessible(true);
        ((java.util.Map<String, java.util.function.Function<Object, Object>>) routes.get(backend)).put("GET shopmng/getmessage", r -> new java.util.ArrayList<Object>());
        ((java.util.Map<String, java.util.function.Function<Object, Object>>) routes.get(backend)).put("GET shopmng/getrefresh", r -> null);
        ShopMngService service = new ShopMngService(context);
        MessageDto photo = message(21, "", false);
        photo.setImgAddress("27_C4VR_1");
        // Each kind of send is tried with no earlier message (0) and after message 5; since the
        // reload gives nothing, both must report IsSuccess and hand back the last number
        // unchanged.
        for (long last : new long[] { 0, 5 }) {
            for (HashMap<String, Object> sent : java.util.Arrays.asList(service.PostMessage(message(21, "在吗", false), last, 27),
                    service.PostImageMessage(photo, last, 27))) {
                assertEquals(true, sent.get("IsSuccess"));
                assertEquals(last, sent.get("LastMessageNo"));
            }
        }
    }

    /**
     * Builds a text message with no image from user 27 to the given owner at C4VR; fromOwner goes
     * into TeamChk, which marks the owner's side of the chat.
     */
    static MessageDto message(long owner, String text, boolean fromOwner) {
        MessageDto message = new MessageDto();
        message.setTeamUserNo(owner);
        message.setUserNo(27);
        message.setShopCode("C4VR");
        message.setMessageContentInfo(text);
        message.setImgAddress("");
        message.setTeamChk(fromOwner);
        return message;
    }

    /**
     * Builds a follow of either a brand or a shop; the side not followed stays null, and FocusYN
     * is always true.
     */
    static Focus follow(long user, String brand, String shop) {
        Focus follow = new Focus();
        follow.UserNo = user;
        follow.BrandCode = brand;
        follow.ShopCode = shop;
        follow.FocusYN = true;
        return follow;
    }
}
