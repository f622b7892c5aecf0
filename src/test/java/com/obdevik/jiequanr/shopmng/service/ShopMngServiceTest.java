/*
 * Tests the local data of ShopMngService under Robolectric: shop search by part of a name within a
 * city, shop and style histories saved under a key string, and brand details. Each test starts
 * from a fresh context from LocalDataTestSupport, so saved histories never carry over, and lists
 * are compared as the string that codes(...) gives.
 */
package com.obdevik.jiequanr.shopmng.service;

import static com.obdevik.jiequanr.core.commonmng.LocalDataTestSupport.codes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import com.obdevik.jiequanr.core.commonmng.CodeNameDto;
import com.obdevik.jiequanr.core.commonmng.LocalDataTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShopMngServiceTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = LocalDataTestSupport.freshContext();
    }

    @Test
    public void shopNameSearchAndShopHistory() {
        ShopMngService service = new ShopMngService(context);
        // Part of a name is enough to match. Only shops of the given city are returned, and the
        // expected order is C306 before C502.
        assertEquals("[C306 依恋风尚三里屯店, C502 踏步三里屯店]", codes(service.getShopInfoByShopName("三里屯", "ZHCNAH0010")).toString());
        assertEquals("[C601 美秀南京东路店]", codes(service.getShopInfoByShopName("店", "ZHCNAH0020")).toString());
        service.saveShopInfoHistory("860000000000001", service.getShopInfoByShopName("国贸", "ZHCNAH0010").get(0), 1);
        assertEquals("[C501 思派国贸店]", codes(service.getShopInfoHistory("860000000000001")).toString());
        // Saving null with 0 is expected to empty the history kept under the same key.
        service.saveShopInfoHistory("860000000000001", null, 0);
        assertEquals("[]", codes(service.getShopInfoHistory("860000000000001")).toString());
    }

    @Test
    public void styleHistory() {
        ShopMngService service = new ShopMngService(context);
        CodeNameDto shop = service.getShopInfoByShopName("王府井", "ZHCNAH0010").get(0);
        shop.setStyleCode("EE1001");
        shop.setShopAdress("北京市东城区王府井大街138号");
        service.saveStyleHistory("860000000000001", Arrays.asList(shop));
        CodeNameDto saved = service.getStyleHistory("860000000000001").get(0);
        assertEquals("C4VR 依恋风尚王府井店 EE EE1001 0001", saved.getCode() + " " + saved.getName() + " "
                + saved.getBrandCode() + " " + saved.getStyleCode() + " " + saved.getEnterPriseCode());
        service.deleteStyleHistory();
        // After deleteStyleHistory the read gives null rather than an empty list.
        assertNull(service.getStyleHistory("860000000000001"));
    }

    @Test
    public void brandDetailWithAndWithoutARow() {
        ShopMngService service = new ShopMngService(context);
        // The brand detail is a list of five fields; the test expects the last to be null, and an
        // unknown brand gives null for the whole result.
        assertEquals(Arrays.asList("依恋风尚源自英伦学院风，以简洁优雅的设计为都市男女提供日常服饰。", "ee_top", "ee_img1", "ee_img2", null),
                service.getBrandDetail("EE"));
        assertNull(service.getBrandDetail("ZZ"));
    }
}
