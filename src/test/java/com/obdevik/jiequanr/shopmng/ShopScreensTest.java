package com.obdevik.jiequanr.shopmng;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdevik.jiequanr.MapActivity;
import com.obdevik.jiequanr.R;
import com.obdevik.jiequanr.ScreenTestCase;
import com.obdevik.jiequanr.brandmng.BrandIntrductionActivity;
import com.obdevik.jiequanr.commonmng.SearchActivity;
import com.obdevik.jiequanr.core.shopmng.dto.ShopInfoDto;
import com.obdevik.jiequanr.productmng.ProductDetailActivity;
import com.obdevik.jiequanr.referencemng.DistrictChooseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

public class ShopScreensTest extends ScreenTestCase {

    /** The device's photo album: ten photos in 相机. */
    public static class Media extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI))
                for (int i = 1; i <= 10; i++) cursor.addRow(new Object[] { "" + i, jpeg("DCIM/p" + i + ".jpg"), "相机" });
            return cursor;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    static String jpeg(String name) {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) { throw new IllegalStateException(e); }
        return file.getPath();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Intent shopShow(String shop, String brand) {
        return new Intent().putExtra("ShopCode", shop).putExtra("BrandCode", brand).putExtra("EnterpriseCode", "0001").putExtra("CounryCityCode", "ZHCNAH0010");
    }

    @Test
    public void aBrandsShopsListWithDistancesNearbyFollowIntroAndSearch() throws Exception {
        final ShoplistActivity shops = start(ShoplistActivity.class,
                new Intent().putExtra("EnterpriseCode", "0001").putExtra("BrandCode", "EE").putExtra("BrandName", "依恋风尚"));
        final ListView list = (ListView) shops.findViewById(android.R.id.list) != null ? (ListView) shops.findViewById(android.R.id.list)
                : ((com.handmark.pulltorefresh.library.PullToRefreshListView) shops.findViewById(R.id.prl_shoplist)).getRefreshableView();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        assertEquals("C306", ((ShopInfoDto) list.getAdapter().getItem(1)).getShopCode());
        assertEquals("C4VR", ((ShopInfoDto) list.getAdapter().getItem(2)).getShopCode());
        list.performItemClick(null, 2, 2);
        assertEquals("C4VR", shadowOf(shops).getNextStartedActivity().getStringExtra("ShopCode"));

        shops.findViewById(R.id.shoplist_rlmore).performClick();
        View menu = shadowOf(shops.getApplication()).getLatestPopupWindow().getContentView();
        menu.findViewById(R.id.popwindow_guanzhu).performClick();
        waitFor(() -> "1人".equals(((TextView) menu.findViewById(R.id.popwindow_guanzhushuliang)).getText().toString()));
        assertTrue(ShadowToast.showedToast(shops.getString(R.string.yiguanzhu)));
        menu.findViewById(R.id.popwindow_pinpaijieshao).performClick();
        Intent intro = shadowOf(shops).getNextStartedActivity();
        assertEquals(BrandIntrductionActivity.class.getName(), intro.getComponent().getClassName());
        assertEquals("EE", intro.getStringExtra("BrandCode"));
        assertEquals(SearchActivity.class.getName(), click(shops, R.id.shoplist_rlsearch).getComponent().getClassName());
    }

    @Test
    public void theShopPageShowsItsProductsFiltersAndFunctions() throws Exception {
        final ShopShowActivity shop = start(ShopShowActivity.class, shopShow("C306", "EE"));
        final GridView grid = ((com.handmark.pulltorefresh.library.PullToRefreshGridView) shop.findViewById(R.id.prg_shopshow)).getRefreshableView();
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("依恋风尚", text(shop, R.id.txt_shopshow_brandname));

        Intent events = click(shop, R.id.iv_shopshow_events);
        ShopShowOfEvents filter = start(ShopShowOfEvents.class, new Intent(events));
        click(filter, R.id.tv_shopshowenents_4);
        shadowOf(shop).receiveResult(events, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        waitFor(() -> grid.getAdapter().getCount() == 1);

        Intent search = click(shop, R.id.iv_shopshow_search);
        ShopShowOfSearchActivity styles = start(ShopShowOfSearchActivity.class, new Intent(search));
        ((TextView) styles.findViewById(R.id.et_shopshow_search)).setText("EE1002");
        click(styles, R.id.tv_shopshowsearch_search);
        assertEquals("EE1002", shadowOf(styles).getResultIntent().getStringExtra("StyleCode"));

        Intent fuc = click(shop, R.id.iv_shopshow_fuc);
        ShopShowOfFucActivity functions = start(ShopShowOfFucActivity.class, new Intent(fuc));
        click(functions, R.id.ll_shopshowfuc_xinxi);
        shadowOf(shop).receiveResult(fuc, shadowOf(functions).getResultCode(), shadowOf(functions).getResultIntent());
        assertEquals(ShopShowDialogOfshopinfo.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());

        functions = start(ShopShowOfFucActivity.class, new Intent(fuc));
        click(functions, R.id.ll_shopshowfuc_duihua);
        shadowOf(shop).receiveResult(fuc, shadowOf(functions).getResultCode(), shadowOf(functions).getResultIntent());
        Intent chat = shadowOf(shop).getNextStartedActivity();
        assertEquals(StoreFeedbackActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(R.layout.activity_shop_show, chat.getIntExtra("Id", 0));

        grid.performItemClick(null, 0, 0);
        Intent product = shadowOf(shop).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("EE1002", product.getStringExtra("StyleCode"));
    }
}
