/*
 * Checks BrandMngService against the LocalData asset database: the category rows, brands overall
 * and per category, a text search and the per-category search history. Each test starts from
 * freshContext, so the singleton database managers reopen a new copy. That matters because one
 * test rewrites the Item table and another writes history rows.
 */
package com.obdevik.jiequanr.brandmng.service;

import static com.obdevik.jiequanr.core.commonmng.LocalDataTestSupport.codes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import com.obdevik.jiequanr.core.commonmng.AssetsDatabaseManager;
import com.obdevik.jiequanr.core.commonmng.CodeNameDto;
import com.obdevik.jiequanr.core.commonmng.LocalDataTestSupport;
import com.obdevik.jiequanr.core.referencemng.dto.ItemDto;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BrandMngServiceTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        // Resetting the manager singletons here keeps writes from an earlier test, such as the
        // UseChk update or saved history, out of this one.
        context = LocalDataTestSupport.freshContext();
    }

    @Test
    public void categoriesAndBrands() {
        // Each row becomes its code, name and image name followed by a space, so the expected
        // string also pins the order of the three categories.
        String items = "";
        for (ItemDto item : new BrandMngService(context).searchItem()) {
            items += item.getItemCode() + item.getItemName() + item.getItemImageName() + " ";
        }
        assertEquals("01女装icon_nvzhuang 02男装icon_nanzhuang 03运动icon_yundong ", items);
        assertEquals("[EE 依恋风尚, SP 思派, TB 踏步, MX 美秀]", codes(new BrandMngService(context).searchAllBrand()).toString());
        assertEquals("[EE 依恋风尚, SP 思派, MX 美秀]", codes(new BrandMngService(context).searchBrandByItem("01")).toString());
        // A brand sold in several categories is listed once per category, which is why EE and SP
        // each appear twice.
        assertEquals("[EE 依恋风尚, SP 思派, MX 美秀, EE 依恋风尚, SP 思派, TB 踏步]",
                codes(new BrandMngService(context).searchItemBrand()).toString());
        assertEquals("ee", new BrandMngService(context).searchAllBrand().get(0).getImg());
    }

    /** Each call gives its own list, whatever the service answered before; no category in use gives none. */
    @Test
    public void brandsOfAllCategoriesOnEveryCall() {
        BrandMngService service = new BrandMngService(context);
        List<CodeNameDto> first = service.searchItemBrand();
        service.searchBrandByItem("03");
        assertEquals(codes(first), codes(service.searchItemBrand()));
        assertEquals(6, first.size());
        // A history lookup between calls must not change the category-brand result either.
        service.searchHistroy();
        assertEquals(6, service.searchItemBrand().size());
        AssetsDatabaseManager.getManager().getDatabase("LocalData").execSQL("update Item set UseChk=0");
        assertEquals(0, service.searchItemBrand().size());
    }

    @Test
    public void brandSearchAndItsHistory() {
        BrandMngService service = new BrandMngService(context);
        assertEquals("[SP 思派]", codes(service.searchByText("思")).toString());
        // Saving the same brand twice for one device and category keeps a single row, so the
        // history lists SP once and then TB, in the order saved.
        service.saveHistory("860000000000001", "SP", "01");
        service.saveHistory("860000000000001", "SP", "01");
        service.saveHistory("860000000000001", "TB", "01");
        assertEquals("[SP 思派, TB 踏步]", codes(service.searchHistroy()).toString());
        service.cleanHistory("01");
        // After cleanHistory for category 01 the history query returns null, not an empty list, so
        // callers must check for null.
        assertNull(service.searchHistroy());
    }
}
