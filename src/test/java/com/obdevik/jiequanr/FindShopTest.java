/*
 * Drives the shop-finding screens under Robolectric with the backend stub and the local database
 * behind them. It covers the main tab's nearby-shop list with its first-run guide, event banner,
 * filter, search and city change; the older FindShopActivity with brand and district filters;
 * paging of shops and of a shop's products; and the event icons on each row. The helpers read
 * lists and rows back as short strings such as [C306 0.9km], so each state is checked with one
 * equality. start, click, waitFor, idle and sql are inherited from ScreenTestCase.
 */
package com.obdevik.jiequanr;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdevik.jiequanr.brandmng.BrandChooseActivity;
import com.obdevik.jiequanr.commonmng.ProjectEnvironment;
import com.obdevik.jiequanr.commonmng.SearchActivity;
import com.obdevik.jiequanr.core.customermng.dto.UserInfoDto;
import com.obdevik.jiequanr.core.shopmng.dto.ShopInfoDto;
import com.obdevik.jiequanr.dresscollocationmng.ShowDressActivity;
import com.obdevik.jiequanr.dresscollocationmng.SpaoVoteEventActivity;
import com.obdevik.jiequanr.loginmng.LoginActivity;
import com.obdevik.jiequanr.referencemng.CityChooseActivity;
import com.obdevik.jiequanr.referencemng.DistrictChooseActivity;
import com.obdevik.jiequanr.shopmng.ShopShowActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

public class FindShopTest extends ScreenTestCase {

    /**
     * Renders each adapter item as its code and distance. Main-tab items are ShopInfoDto and use
     * one distance view id; FindShopActivity items are maps keyed by ShopCode and use the other.
     * The result looks like [C306 5.6km, C4VR 9.9km].
     */
    private static String rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Passing null as convertView makes the adapter inflate a new row, so nothing carries
            // over from an earlier row.
            View row = list.getAdapter().getView(i, null, list);
            TextView distance = (TextView) row.findViewById(item instanceof ShopInfoDto ? R.id.shoplistitem_distance : R.id.tv_shoplist_brandintrduction_shopitem_distance);
            rows.add((item instanceof ShopInfoDto ? ((ShopInfoDto) item).getShopCode() : ((java.util.Map<?, ?>) item).get("ShopCode")) + " " + distance.getText());
        }
        return rows.toString();
    }

    private MainActivity main() throws Exception {
        // Returns only once the tab's list has an adapter, from which point its rows can be read.
        final MainActivity main = start(MainActivity.class, null);
        waitFor(() -> tabList(main).getAdapter() != null);
        return main;
    }

    private static ListView tabList(Activity main) {
        return (ListView) main.findViewById(R.id.lv_faxian_shopinfo);
    }

    private static PopupWindow popup() {
        // Returns the newest popup the application has shown, so right after a tap it is the popup
        // that tap opened.
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Delivers a child screen's result to the tab that started it. */
    private static void answer(Activity main, Intent started, int resultCode, Intent data) {
        shadowOf(main).receiveResult(started, resultCode, data);
        // Idling afterwards runs whatever the result handling posted to the main looper, before
        // the caller asserts.
        idle();
    }

    @Test
    public void tabFindListsNearbyShopsWithTheGuideOnceAndOpensAShop() throws Exception {
        MainActivity main = main();
        PopupWindow guide = popup();
        assertTrue(guide.isShowing());
        guide.getContentView().findViewById(R.id.iv_ikonw).performClick();
        assertFalse(guide.isShowing());
        assertEquals("北京", ((TextView) main.findViewById(R.id.tv_faxian_location)).getText().toString());
        // Three shops come back in ascending distance, which is fewer than a page, so the
        // more-button reads nomore_shop.
        assertEquals("[C502 0.7km, C306 0.9km, C501 2.5km]", rows(tabList(main)));
        assertEquals(main.getString(R.string.nomore_shop), ((TextView) main.findViewById(R.id.tv_faxian_more)).getText().toString());
        // Position 1 is the second row, C306, and its intent also carries the shop's brand code
        // EE.
        tabList(main).performItemClick(null, 1, 1);
        Intent shop = shadowOf(main).getNextStartedActivity();
        assertEquals(ShopShowActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("C306", shop.getStringExtra("ShopCode"));
        assertEquals("EE", shop.getStringExtra("BrandCode"));

        // The second main screen opens no new popup: the latest popup is still the dismissed
        // guide, which shows the guide appears only once.
        MainActivity again = main();
        assertSame(guide, popup());
    }

    /** The banner shows the served event image, not an older copy cached under its address. */
    @Test
    public void theGuideShownAgainOnARecreatedMainScreenHasItsWindow() throws Exception {
        // recreate() destroys and rebuilds the activity while the guide is still up. get() returns
        // the new instance, and the popup checked below belongs to it.
        final MainActivity turned = Robolectric.buildActivity(MainActivity.class).setup().recreate().get(); // turned before 知道了
        waitFor(() -> tabList(turned).getAdapter() != null);
        // A non-null token in the popup root's window parameters shows the popup was attached to a
        // window of the recreated activity.
        assertNotNull(((WindowManager.LayoutParams) popup().getContentView().getRootView().getLayoutParams()).token);
    }

    @Test
    public void theEventBannerOpensItsPopupForShowAndVote() throws Exception {
        String url = backend.baseUrl() + "JieQuanrImages/OperationEventImages/event.jpg";
        java.io.File cached = new java.io.File(context.getCacheDir(), "web_image_cache/" + url.replaceAll("[.:/,%?&=]", "+").replaceAll("[+]+", "+"));
        cached.getParentFile().mkdirs();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(1, 1, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", cached);
        MainActivity main = main();
        android.widget.ImageView banner = (android.widget.ImageView) main.findViewById(R.id.siv_faxian_huodong);
        // The wait ends only when the banner holds a bitmap 240 pixels wide, so the one-pixel
        // cached copy must have been replaced by the served image.
        waitFor(() -> ((android.graphics.drawable.BitmapDrawable) banner.getDrawable()).getBitmap().getWidth() == 240);
        popup().dismiss();
        click(main, R.id.siv_faxian_huodong);
        PopupWindow event = popup();
        event.getContentView().findViewById(R.id.tv_custom_pop_event).performClick();
        // With no logged-in user, the vote option opens LoginActivity and leaves the event popup
        // showing.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(event.isShowing());
        // Assigning an empty UserInfoDto to this static field is enough for the next tap to reach
        // SpaoVoteEventActivity.
        ProjectEnvironment.LOGIN_USERINFO = new UserInfoDto();
        event.getContentView().findViewById(R.id.tv_custom_pop_event).performClick();
        assertEquals(SpaoVoteEventActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The banner is tapped again so that a fresh event popup offers the show option.
        click(main, R.id.siv_faxian_huodong);
        popup().getContentView().findViewById(R.id.tv_custom_pop_show).performClick();
        assertEquals(ShowDressActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tabFindFiltersSearchesAndChangesCity() throws Exception {
        final MainActivity main = main();
        popup().dismiss();
        Intent filter = click(main, R.id.iv_faxian_shaixuan);
        FindShopOfScreeningActivity screening = start(FindShopOfScreeningActivity.class, new Intent(filter));
        Intent district = click(screening, R.id.ll_findshopscreen_shangquan);
        assertEquals(DistrictChooseActivity.class.getName(), district.getComponent().getClassName());
        shadowOf(screening).receiveResult(district, Activity.RESULT_OK, new Intent().putExtra("name", "三里屯").putExtra("code", "ZHCNAH00100101"));
        Intent brand = click(screening, R.id.ll_findshopscreen_brandchoose);
        assertEquals(1, brand.getIntExtra("flag", 0));
        shadowOf(screening).receiveResult(brand, Activity.RESULT_OK, new Intent().putExtra("name", "依恋风尚").putExtra("code", "EE"));
        assertEquals("依恋风尚", ((TextView) screening.findViewById(R.id.tv_findshopscreen_brandchoose)).getText().toString());
        click(screening, R.id.tv_findshopscreen_queding);
        answer(main, filter, shadowOf(screening).getResultCode(), shadowOf(screening).getResultIntent());
        // Confirming passes the screening result back to main. Only C306 matches both district 三里屯
        // and brand EE, so a single row remains.
        waitFor(() -> rows(tabList(main)).equals("[C306 0.9km]"));

        Intent search = click(main, R.id.iv_faxian_search);
        FindShopOfSearchActivity overlay = start(FindShopOfSearchActivity.class, new Intent(search));
        click(overlay, R.id.find_shop_of_search_style);
        // The search overlay's result goes back to main, which then starts SearchActivity with
        // type Style, the option that was tapped.
        answer(main, search, shadowOf(overlay).getResultCode(), shadowOf(overlay).getResultIntent());
        Intent style = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), style.getComponent().getClassName());
        assertEquals("Style", style.getStringExtra("type"));

        Intent city = click(main, R.id.ll_faxian_location);
        assertEquals(CityChooseActivity.class.getName(), city.getComponent().getClassName());
        // The Intent handed back below is empty, yet the label then shows 上海, so main takes the
        // city from these preferences. With no shops in that city, the empty view appears.
        context.getSharedPreferences("JieQuanr_Config", 0).edit().putString("CityCode", "ZHCNAH0020").putString("CityName", "上海").commit();
        answer(main, city, R.layout.activity_reference_citychoose, new Intent());
        assertEquals("上海", ((TextView) main.findViewById(R.id.tv_faxian_location)).getText().toString());
        waitFor(() -> main.findViewById(R.id.ll_faxian_noshop).getVisibility() == View.VISIBLE);
    }

    @Test
    public void theOlderShopFinderFiltersByDistrictAndBrand() throws Exception {
        // Distances here differ from the main tab's (C306 is 5.6 km here and 0.9 km there), so
        // this finder measures from another point.
        final FindShopActivity finder = start(FindShopActivity.class, null);
        final ListView list = (ListView) finder.findViewById(R.id.lv_findshop_shopinfo);
        waitFor(() -> list.getAdapter() != null);
        assertEquals("[C306 5.6km, C502 5.8km, C501 8.1km, C4VR 9.9km]", rows(list));
        Intent brandOverlay = click(finder, R.id.ll_findshop_brand);
        FindShopOfBrandActivity brands = start(FindShopOfBrandActivity.class, new Intent(brandOverlay));
        click(brands, R.id.find_shop_of_brand_choose);
        // Each overlay's result goes back to the finder, which then starts the matching chooser.
        // Answering that chooser applies the filter.
        shadowOf(finder).receiveResult(brandOverlay, shadowOf(brands).getResultCode(), shadowOf(brands).getResultIntent());
        Intent brand = shadowOf(finder).getNextStartedActivity();
        assertEquals(BrandChooseActivity.class.getName(), brand.getComponent().getClassName());
        shadowOf(finder).receiveResult(brand, Activity.RESULT_OK, new Intent().putExtra("code", "EE").putExtra("name", "依恋风尚").putExtra("img", "ee"));
        // Brand EE leaves C306 and C4VR; the district 王府井 below narrows the list to C4VR.
        waitFor(() -> rows(list).equals("[C306 5.6km, C4VR 9.9km]"));

        Intent districtOverlay = click(finder, R.id.ll_findshop_district);
        FindShopOfDistrictActivity districts = start(FindShopOfDistrictActivity.class, new Intent(districtOverlay));
        click(districts, R.id.ll_findshopdistrict_choose);
        shadowOf(finder).receiveResult(districtOverlay, shadowOf(districts).getResultCode(), shadowOf(districts).getResultIntent());
        Intent district = shadowOf(finder).getNextStartedActivity();
        assertEquals(DistrictChooseActivity.class.getName(), district.getComponent().getClassName());
        shadowOf(finder).receiveResult(district, Activity.RESULT_OK, new Intent().putExtra("code", "ZHCNAH00100201").putExtra("name", "王府井"));
        waitFor(() -> rows(list).equals("[C4VR 9.9km]"));
        assertEquals("王府井", ((TextView) finder.findViewById(R.id.tv_findshop_district)).getText().toString());
        list.performItemClick(null, 0, 0);
        Intent shop = shadowOf(finder).getNextStartedActivity();
        assertEquals("C4VR", shop.getStringExtra("ShopCode"));
        // The img value ee from the brand result comes back as the resource id R.drawable.ee in
        // the shop intent.
        assertEquals(R.drawable.ee, shop.getIntExtra("ImgLogoID", 0));
    }

    /** The event icons a shop row shows, by drawable name, row by row. */
    private static String icons(View row) {
        StringBuilder icons = new StringBuilder();
        // The 0 in the list marks the separator slot: it appends / when the second row is visible
        // and | when it is not, so C502 gives jian |. Each visible icon appends its drawable's
        // entry name without the first five characters, followed by a space that trim later
        // removes.
        for (int id : new int[] { R.id.shoplistitem_ivsong, R.id.shoplistitem_ivjian, 0, R.id.shoplistitem_ivzhe, R.id.shoplistitem_ivvip }) {
            android.widget.ImageView icon = id == 0 ? null : (android.widget.ImageView) row.findViewById(id);
            if (id == 0) icons.append(row.findViewById(R.id.shoplistitem_secondrow).getVisibility() == View.VISIBLE ? "/" : "|");
            else if (icon.getVisibility() == View.VISIBLE)
                icons.append(row.getResources().getResourceEntryName(shadowOf(icon.getDrawable()).getCreatedFromResId()).substring(5)).append(' ');
        }
        return icons.toString().trim();
    }

    @Test
    public void shopsPageTenAndProductsTwentyAtATimeAndRowsShowTheirEventIcons() throws Exception {
        // The recursive selects add shops C710 to C720 (i from 10 to 20, 11 shops) at latitudes
        // 39.9310 to 39.9320, one event of type 04 for C306, and 22 EE styles EE5010 to EE5031,
        // each with one product stocked at C306.
        sql("INSERT INTO Shop(EnterpriseCode, BrandCode, ShopCode, CountryCityCode, ShopName, Address, TelPhone, UseChk, Longitude, Latitude)"
                + " WITH RECURSIVE n(i) AS (SELECT 10 UNION ALL SELECT i + 1 FROM n WHERE i < 20) SELECT '0001', 'SP', 'C7' || i, 'ZHCNAH00100101', '思派' || i, '三里屯', '', 'Y', 116.45, 39.93 + i / 10000.0 FROM n",
                "INSERT INTO ShopEvent(ShopCode, EventTypeCode) VALUES ('C306', '04')",
                "INSERT INTO Style WITH RECURSIVE n(i) AS (SELECT 10 UNION ALL SELECT i + 1 FROM n WHERE i < 31) SELECT 'EE', 'EE50' || i, '衬衫' || i, 100, '0' FROM n",
                "INSERT INTO Product SELECT StyleCode || 'BK01', StyleCode, 'BK', '黑色', '01', 'S' FROM Style WHERE StyleCode LIKE 'EE50%'",
                "INSERT INTO ShopStock SELECT 'C306', ProductCode, 1, 100 FROM Product WHERE StyleCode LIKE 'EE50%'");
        final MainActivity main = main();
        popup().dismiss();
        // Together with the three existing shops there are 14. The first page shows 10, 更多 adds
        // the last 4, and then the button reads nomore_shop.
        assertEquals(10, tabList(main).getAdapter().getCount());
        click(main, R.id.tv_faxian_more);
        waitFor(() -> tabList(main).getAdapter().getCount() == 14);
        assertEquals(main.getString(R.string.nomore_shop), ((TextView) main.findViewById(R.id.tv_faxian_more)).getText().toString());
        List<String> icons = new ArrayList<String>();
        for (int i = 0; i < 14; i++) {
            ShopInfoDto shop = (ShopInfoDto) tabList(main).getAdapter().getItem(i);
            // Shops are found by code because the list is ordered by distance. The collected lines
            // are sorted so the assertion does not depend on that order.
            if (shop.getShopCode().matches("C306|C502|C710")) icons.add(shop.getShopCode() + " " + icons(tabList(main).getAdapter().getView(i, null, tabList(main))));
        }
        java.util.Collections.sort(icons);
        assertEquals("[C306 song jian /zhe vip, C502 jian |, C710 |]", icons.toString());
        View row = null; // one row recycled from shop to shop, as the list does
        icons.clear();
        // Filling C502 after C306 in the same reused row checks that icons the previous shop had
        // are hidden again; for example, C306's song and vip must not remain on C502.
        for (String code : new String[] { "C501", "C306", "C502", "C710" })
            for (int i = 0; i < 14; i++)
                if (((ShopInfoDto) tabList(main).getAdapter().getItem(i)).getShopCode().equals(code))
                    icons.add(code + " " + icons(row = tabList(main).getAdapter().getView(i, row, tabList(main))));
        assertEquals("[C501 zhe |, C306 song jian /zhe vip, C502 jian |, C710 |]", icons.toString());
        System.setProperty("amap.location", "39.94,116.45,010"); // refresh at a new point after 更多: its first page only
        try {
            click(main, R.id.iv_faxian_refresh);
            // The list held 14 after 更多. Refreshing at the new point must replace them with a
            // first page of 10, not append to them.
            waitFor(() -> tabList(main).getAdapter().getCount() == 10);
        } finally {
            // Clearing the property in finally restores the default location for later tests, even
            // if the wait times out.
            System.clearProperty("amap.location");
        }
        Intent city = click(main, R.id.ll_faxian_location);
        context.getSharedPreferences("JieQuanr_Config", 0).edit().putString("CityCode", "ZHCNAH0020").putString("CityName", "上海").commit();
        // The result is delivered without answer's idle, so the 更多 tap below comes before the new
        // city's first page.
        shadowOf(main).receiveResult(city, R.layout.activity_reference_citychoose, new Intent());
        click(main, R.id.tv_faxian_more); // before 上海's first page has come
        waitFor(() -> main.findViewById(R.id.ll_faxian_noshop).getVisibility() == View.VISIBLE);

        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED); // product images are cached
        // Gives external storage 100000 blocks, 50000 of them free and available.
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        final ShopShowActivity shop = start(ShopShowActivity.class, new Intent().putExtra("ShopCode", "C306").putExtra("BrandCode", "EE"));
        // getRefreshableView returns the GridView inside the pull-to-refresh wrapper; that
        // GridView holds the adapter.
        final android.widget.GridView grid = ((com.handmark.pulltorefresh.library.PullToRefreshGridView) shop.findViewById(R.id.prg_shopshow)).getRefreshableView();
        waitFor(() -> grid.getAdapter() != null);
        // The first product page holds 20. The 22 styles inserted above account for only 22 of the
        // 25 shown after 更多, so the other 3 come from data C306 already had.
        assertEquals(20, grid.getAdapter().getCount());
        click(shop, R.id.tv_shopshow_more);
        waitFor(() -> grid.getAdapter().getCount() == 25);
    }
}
