/*
 * Drives the product detail, events and more-styles screens under Robolectric against the backend
 * on port 8011, checking what each screen shows and which screen each tap opens. Each test opens a
 * screen with open, which builds the activity and then lets await pump the main looper until the
 * latest loading dialog closes. next takes the intent a tap started, and extras, header, row and
 * texts flatten intents and view trees into space-joined strings, so one assertEquals checks many
 * fields. await reads ShadowDialog's latest dialog, so it expects the screen to have shown one.
 */
package com.obdevik.jiequanr.productmng;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obdevik.jiequanr.BackendTestCase;
import com.obdevik.jiequanr.R;
import com.obdevik.jiequanr.commonmng.SearchActivity;
import com.obdevik.jiequanr.commonmng.Uitls;
import com.obdevik.jiequanr.core.productmng.dto.ProductDetail_EventDto;
import com.obdevik.jiequanr.core.productmng.dto.ProductMoreThingDto;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;

import stubs.backend.BackendStub;

/** The product screens write R.string.server_url themselves and fetch images from R.string.request_url, so the stand-in listens there. */
public class ProductScreensTest extends BackendTestCase {
    { port = 8011; }
    /**
     * Three space-separated parts (shop code comes first at the call sites), because fromShopShow
     * splits on single spaces and takes the name and the address from the second and third parts.
     */
    static final String SANLITUN = "依恋风尚三里屯店 北京市朝阳区三里屯路19号";

    /** Waits (bounded) while another test run holds port 8011; the device has a mounted card with room for the image cache. */
    @Before @Override
    public void startBackend() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // All 100000 blocks are reported free and available, so any free-space check against the
        // card passes.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        // Up to 601 attempts with 100 ms between them, about a minute in all, before the
        // BindException is rethrown; any other exception ends the loop at once.
        for (int i = 0; ; i++) try { super.startBackend(); return; } catch (java.net.BindException e) { if (i == 600) throw e; Thread.sleep(100); }
    }

    @Test
    public void detailShowsImagesPricesEventsAndSimilarItemsAndOpensTheOtherScreens() throws Exception {
        ProductDetailActivity a = open(ProductDetailActivity.class, fromShopShow("C4VR 依恋风尚王府井店 北京市东城区王府井大街138号", "EE1001"));
        assertEquals("EE1001 羊毛大衣 ￥809.1-809.1 899 9.0折起 依恋风尚王府井店 北京市东城区王府井大街138号", header(a));
        View pager = a.findViewById(R.id.productdetail_vproductimage);
        ViewGroup dots = (ViewGroup) a.findViewById(R.id.productdetail_viewGroup);
        // Two images give two pages and two dots, and the first dot starts out as the black one.
        assertEquals(2, ((android.support.v4.view.ViewPager) pager).getAdapter().getCount());
        assertNull(pager.getBackground());
        assertEquals(2, dots.getChildCount());
        assertEquals(R.drawable.guide_dot_black, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
        ListView events = (ListView) a.findViewById(R.id.productdetail_lveventinfo), similar = (ListView) a.findViewById(R.id.productdetail_lvsimilarinfo);
        assertEquals("◆VIP会员80%积分额外追加160", row(events, 0));
        assertEquals("依恋风尚 针织连衣裙 ￥374.2", row(similar, 0));

        a.findViewById(R.id.productdetail_rlsearcheventinfo).performClick();
        // extras puts one space between values, so the empty ProductCode shows up as the double
        // space before the address.
        assertEquals("EE 0001 C4VR EE1001  北京市东城区王府井大街138号", extras(next(a, ProductDetailVipEventActivity.class),
                "BrandCode", "EnterpriseCode", "ShopCode", "StyleCode", "ProductCode", "ShopAddress"));
        a.findViewById(R.id.productdetail_rlmore).performClick();
        assertEquals("0001 EE1001", extras(next(a, ProductMoreThingActivity.class), "EnterpriseCode", "StyleCode"));
        a.findViewById(R.id.productdetail_rlothershop).performClick();
        assertEquals("Style ZHCNAH0010 EE1001", extras(next(a, SearchActivity.class), "type", "CountryCityCode", "StyleCode"));

        // Kept from before the tap, so the count check after the reload is made on the adapter
        // object the pager already held.
        android.support.v4.view.PagerAdapter shown = ((android.support.v4.view.ViewPager) pager).getAdapter();
        similar.performItemClick(null, 0, 0);
        // The tap starts a new load behind a loading dialog, so the new header can only be read
        // once that dialog has closed.
        await();
        assertEquals(2, shown.getCount());
        assertEquals("EE1002 针织连衣裙 ￥374.2-399 499 7.5折起 " + SANLITUN, header(a));
        assertEquals(View.GONE, dots.getVisibility());
        assertEquals("◆满499送100|◆满499赠50", row(events, 0) + "|" + row(events, 1));
    }

    @Test
    public void eventsPageListsGiftAndVipEventsUnderTheirHeadersAndOpensAProduct() throws Exception {
        ProductDetailActivity detail = open(ProductDetailActivity.class, fromShopShow("C306 " + SANLITUN, "EE1001"));
        detail.findViewById(R.id.productdetail_rlsearcheventinfo).performClick();
        // The vip screen is opened with the very intent the detail screen sent, so it sees exactly
        // the extras the detail screen builds.
        ProductDetailVipEventActivity vip = open(ProductDetailVipEventActivity.class, next(detail, ProductDetailVipEventActivity.class));
        ListView list = (ListView) vip.findViewById(R.id.productvipevent_lvproductvipevent);
        // Five rows in all, header rows included.
        assertEquals(5, list.getCount());
        assertEquals("◆购买此商品（EE1001）后，可获以下赠品1件", row(list, 0));
        // Header rows are disabled in the adapter, so they take no clicks.
        assertFalse(list.getAdapter().isEnabled(0));
        assertEquals("针织连衣裙 赠品", row(list, 1));
        assertEquals("◆购买此商品（EE1001）后，可以以优惠价格购买下列商品中的1件", row(list, 2));
        assertEquals("格纹衬衫 ￥199.0", row(list, 4));
        // The view is null and the id equals the position, so the activity's click handling can
        // rely only on the position and the adapter.
        list.performItemClick(null, 4, 4);
        assertEquals("EE EEAB4A351O C306 " + SANLITUN, extras(next(vip, ProductDetailActivity.class), "BrandCode", "StyleCode", "ShopCode", "ShopName", "Address"));
    }

    /** A zone B row shows the preferential product with its price and image; a header drawn into its view shows only the header. */
    @Test
    public void aZoneBRowShowsThePreferentialProduct() throws Exception {
        // exec is private, so it is reached by reflection to add one ProductEvent row before the
        // screen loads.
        Method exec = BackendStub.class.getDeclaredMethod("exec", String.class, Object[].class);
        exec.setAccessible(true);
        // The empty array is passed as a second argument, so it becomes exec's parameter list
        // rather than being spread into invoke's own varargs.
        exec.invoke(backend, "INSERT INTO ProductEvent VALUES ('C306','EE1001',6,'搭配购',6,1,0,1,1,0,null,null,'EE1002','针织连衣裙',null,399,899,0,0,0)", new Object[0]);
        ProductDetailVipEventActivity vip = open(ProductDetailVipEventActivity.class, new Intent().putExtra("BrandCode", "EE")
                .putExtra("EnterpriseCode", "0001").putExtra("ShopCode", "C306").putExtra("StyleCode", "EE1001").putExtra("ProductCode", ""));
        ListView list = (ListView) vip.findViewById(R.id.productvipevent_lvproductvipevent);
        // The inserted row is the last one the list shows.
        int b = list.getCount() - 1;
        assertEquals("针织连衣裙 B区 ￥399.0", row(list, b));
        assertNotNull(((ProductDetail_EventDto) list.getItemAtPosition(b)).getImgBitMap());
        StringBuilder header = new StringBuilder();
        // The header row is drawn into the view built for the zone B row, so any zone B text that
        // stays visible would appear in the collected string.
        texts(list.getAdapter().getView(b - 1, list.getAdapter().getView(b, null, list), list), header);
        assertEquals(row(list, b - 1), header.toString().trim());
    }

    /** A cancelled page is dropped and asked for again by the next tap, whether its answer comes before that tap or after. */
    @Test
    public void aCancelledPageComesWithTheNextTap() throws Exception {
        // City stored where the screen reads it, so the styles it lists come from shops in that
        // city.
        context.getSharedPreferences("JieQuanr_Config", 0).edit().putString("CityCode", "ZHCNAH0020").putString("CityName", "上海").commit();
        for (boolean answeredFirst : new boolean[] { false, true }) {
            // A null executor drops the override left by the previous round, so the first page
            // loads as normal.
            ShadowPausedAsyncTask.overrideExecutor(null);
            ProductMoreThingActivity more = open(ProductMoreThingActivity.class, new Intent().putExtra("EnterpriseCode", "0001").putExtra("StyleCode", "MX4001"));
            List<Runnable> requests = new ArrayList<Runnable>();
            // From here on each background task is only queued; nothing runs until the test runs
            // it, which lets each round place the answer before or after the next tap.
            ShadowPausedAsyncTask.overrideExecutor(requests::add);
            more.findViewById(R.id.tv_productmorething_more).performClick();
            // Cancelling the dialog cancels the page request that is still queued.
            ShadowDialog.getLatestDialog().cancel();
            shadowOf(Looper.getMainLooper()).idle();
            // Runs the cancelled request; its answer is posted to the main looper.
            requests.remove(0).run();
            // In the second round the stale answer is delivered before the next tap; in the first
            // round it stays queued until after that tap.
            if (answeredFirst) shadowOf(Looper.getMainLooper()).idle();
            more.findViewById(R.id.tv_productmorething_more).performClick();
            requests.remove(0).run();
            shadowOf(Looper.getMainLooper()).idle();
            ListView list = (ListView) more.findViewById(R.id.lv_productmorething_shopinfo);
            // 10 rows from the first page plus 2 from the second make 12; a cancelled page that
            // was kept, or added twice, would give some other count.
            assertEquals(12, list.getAdapter().getCount());
            assertEquals("MX4013", ((ProductMoreThingDto) list.getItemAtPosition(11)).getStyleCode());
        }
    }

    @Test
    public void moreThingsListsTenStylesAPageAndOpensAProduct() throws Exception {
        context.getSharedPreferences("JieQuanr_Config", 0).edit().putString("CityCode", "ZHCNAH0020").putString("CityName", "上海").commit();
        ProductMoreThingActivity more = open(ProductMoreThingActivity.class, new Intent().putExtra("EnterpriseCode", "0001").putExtra("StyleCode", "MX4001"));
        ListView list = (ListView) more.findViewById(R.id.lv_productmorething_shopinfo);
        TextView moreLink = (TextView) more.findViewById(R.id.tv_productmorething_more);
        // The first page holds ten styles.
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("真丝上衣2 美秀南京东路店 ￥620 查看更多商品", row(list, 0) + " " + moreLink.getText());
        moreLink.performClick();
        await();
        assertEquals(12, list.getAdapter().getCount());
        // The second page brings 2 more rows, 12 in all, and the link then reports that no more
        // styles are left.
        assertEquals("没有更多商品了", moreLink.getText().toString());
        list.performItemClick(null, 11, 11);
        assertEquals("MX MX4013 C601 美秀南京东路店 上海市黄浦区南京东路800号", extras(next(more, ProductDetailActivity.class),
                "BrandCode", "StyleCode", "ShopCode", "ShopName", "Address"));

        context.getSharedPreferences("JieQuanr_Config", 0).edit().putString("CityCode", "ZHCNAH0010").putString("CityName", "北京").commit();
        more = open(ProductMoreThingActivity.class, new Intent().putExtra("EnterpriseCode", "0001").putExtra("StyleCode", "MX4001"));
        assertEquals(View.VISIBLE, more.findViewById(R.id.tv_productmorething_none).getVisibility()); // no 美秀 shop in 北京
    }

    @Test
    public void pricesRoundHalfDownToOneDecimalAndWithoutEventPricesThePriceStandsAlone() throws Exception {
        assertEquals(12, Uitls.getPrice(new BigDecimal("12.04")));
        // At the half the value rounds down, so 12.35 gives 12.3, while 12.36 rounds up to 12.4;
        // 12.04 comes back as a whole 12.
        assertEquals(12.3, Uitls.getPrice(new BigDecimal("12.35")));
        assertEquals(12.4, Uitls.getPrice(new BigDecimal("12.36")));
        ProductDetailActivity a = open(ProductDetailActivity.class, fromShopShow("C306 " + SANLITUN, "EEAB4A351O"));
        // Only one price shows, because the views for the other price and the discount add no
        // visible text to the header.
        assertEquals("EEAB4A351O 格纹衬衫 ￥359 " + SANLITUN, header(a));
        assertEquals(View.GONE, a.findViewById(R.id.productdetail_eventlayout).getVisibility());
    }

    @Test
    public void eventRowsFollowTheHeaderOfTheirTypeAndType6And8RowsThatOfTheirEvent() throws Exception {
        ProductDetailVipEventActivity vip = open(ProductDetailVipEventActivity.class, new Intent().putExtra("BrandCode", "EE")
                .putExtra("EnterpriseCode", "0001").putExtra("ShopCode", "C306").putExtra("StyleCode", "EEAB4A351O").putExtra("ProductCode", ""));
        // fillListView is private and is fed events directly, so the grouping can be checked
        // without backend data.
        Method fill = ProductDetailVipEventActivity.class.getDeclaredMethod("fillListView", java.util.List.class);
        fill.setAccessible(true);
        // Given in the order 1.1, 2.1, 1.2, 3.1, 2.2, 4.1, 5.1, these must come back grouped under
        // their headers.
        fill.invoke(vip, Arrays.asList(event(4, 1, 1, 1), event(8, 2, 1, 2), event(4, 1, 2, 1), event(8, 3, 1, 3), event(8, 2, 2, 2),
                event(6, 4, 1, 1), event(10, 5, 1, 1)));
        ListView list = (ListView) vip.findViewById(R.id.productvipevent_lvproductvipevent);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            ProductDetail_EventDto e = (ProductDetail_EventDto) list.getItemAtPosition(i);
            // A ConditionSeq of -1 marks a header row, which is written as H plus its type; any
            // other row is written as event number and sequence.
            rows.append(e.getConditionSeq() == -1 ? " H" + e.getTypeSeq() : " " + e.getEventNo() + "." + e.getConditionSeq());
        }
        // The two type 4 events share one header, the type 8 events get one header per event, and
        // the type 6 event shows two rows.
        assertEquals(" H4 1.1 1.2 H8 2.1 2.2 H8 3.1 H6 4.1 4.1 H10 5.1", rows.toString());
    }

    /**
     * The condition and preferential minimum quantities are always equal, and the product codes
     * are fixed.
     */
    static ProductDetail_EventDto event(int type, int no, int seq, int qty) {
        ProductDetail_EventDto e = new ProductDetail_EventDto();
        e.setTypeSeq(type);
        e.setEventNo(no);
        e.setConditionSeq(seq);
        e.setMinConditionQty(qty);
        e.setMinPreferentialQty(qty);
        e.setConditionProductCode("EE1001");
        e.setPreferentialProductCode("EE1002");
        return e;
    }

    /** The extras ShopShowActivity sends for a style of brand EE; shop is "code name address". */
    static Intent fromShopShow(String shop, String style) {
        // An address that holds a space would be cut at that space.
        String[] s = shop.split(" ");
        return new Intent().putExtra("BrandCode", "EE").putExtra("ShopCode", s[0]).putExtra("ShopName", s[1]).putExtra("EnterpriseCode", "0001")
                .putExtra("StyleCode", style).putExtra("Price", "").putExtra("CounryCityCode", "ZHCNAH0010").putExtra("Address", s[2]);
    }

    /** Starts a screen with the intent its caller sends and waits (bounded) until its loading dialog closes. */
    <T extends Activity> T open(Class<T> screen, Intent intent) throws Exception {
        // setClass changes the caller's intent in place before the activity is built from it.
        T activity = Robolectric.buildActivity(screen, intent.setClass(context, screen)).setup().get();
        await();
        return activity;
    }

    static void await() throws InterruptedException {
        // At most 300 polls of 50 ms, about 15 seconds; each poll idles the main looper so that
        // posted results reach the screen.
        for (int i = 0; i < 300 && ShadowDialog.getLatestDialog().isShowing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A dialog still open after the last poll fails the test here.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    static Intent next(Activity from, Class<?> screen) {
        // Each call takes one started intent, so consecutive calls see consecutive taps.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static String extras(Intent intent, String... keys) {
        StringBuilder s = new StringBuilder();
        // A key with no extra adds the text null to the string.
        for (String key : keys) s.append(s.length() == 0 ? "" : " ").append(intent.getExtras().get(key));
        return s.toString();
    }

    static String header(Activity a) {
        StringBuilder s = new StringBuilder();
        // The order is fixed, so a view that is missing, empty or hidden just drops out of the
        // string.
        for (int id : new int[] { R.id.productdetail_tvstylecodevalue, R.id.productdetail_tvsproductnamevalue, R.id.productdetail_tvpricenew,
                R.id.productdetail_tvpriceold, R.id.productdetail_tvpricediscount, R.id.productdetail_tvcurrentshopname, R.id.productdetail_tvcurrentshopaddress })
            texts(a.findViewById(id), s);
        return s.toString().trim();
    }

    /** The non-empty texts a list row shows, in layout order. */
    static String row(ListView list, int position) {
        StringBuilder s = new StringBuilder();
        // A null convertView makes the adapter build a fresh row view.
        texts(list.getAdapter().getView(position, null, list), s);
        return s.toString().trim();
    }

    static void texts(View v, StringBuilder s) {
        // Views that are not VISIBLE are skipped along with all their children.
        if (v.getVisibility() != View.VISIBLE) return;
        // Each text gets a leading space, which the callers trim off.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) s.append(' ').append(((TextView) v).getText());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), s);
    }
}
