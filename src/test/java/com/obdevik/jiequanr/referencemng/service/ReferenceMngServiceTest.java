/*
 * Checks ReferenceMngService against the reference data that LocalDataTestSupport.freshContext
 * seeds. The areas covered are hot and all cities, lookup by code, search by text, pinyin
 * spellings from CharacterParser, and the area and district lists of a city. setUp gives every
 * test a new context. codes turns each CodeNameDto list into "code name" entries, and the
 * assertions compare that text. The last test runs several calls on one service to show that the
 * district lists do not carry rows from one call into the next.
 */
package com.obdevik.jiequanr.referencemng.service;

import static com.obdevik.jiequanr.core.commonmng.LocalDataTestSupport.codes;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.obdevik.jiequanr.core.commonmng.CodeNameDto;
import com.obdevik.jiequanr.core.commonmng.LocalDataTestSupport;
import com.obdevik.jiequanr.referencemng.CharacterParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReferenceMngServiceTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        // A new context for each test keeps rows written by one test out of the next one.
        context = LocalDataTestSupport.freshContext();
    }

    @Test
    public void hotAndAllCities() {
        ReferenceMngService service = new ReferenceMngService(context);
        assertEquals("[ZHCNAH0010 北京, ZHCNAH0020 上海]", codes(service.searchHotCity()).toString());
        assertEquals("[ZHCNAH0010 北京, ZHCNAH0020 上海]", codes(service.searchAllCity()).toString());
        // In the seeded data the short code "010" resolves to the full city code ZHCNAH0010.
        assertEquals("ZHCNAH0010", service.searchCityByCityCode("010").getCode());
    }

    @Test
    public void citySearchByNameAndPinyin() {
        ReferenceMngService service = new ReferenceMngService(context);
        // The text "上" matches only 上海 and leaves 北京 out.
        assertEquals("[ZHCNAH0020 上海]", codes(service.searchaCityByText("上")).toString());
        List<String> spellings = new ArrayList<String>();
        for (CodeNameDto city : service.searchAllCity()) {
            // Each city name is turned into its pinyin spelling, in the same order as
            // searchAllCity returns the cities.
            spellings.add(CharacterParser.getInstance().getSelling(city.getName()));
        }
        assertEquals("[beijing, shanghai]", spellings.toString());
        // A name of several characters gives its lowercase syllables joined with no spaces.
        assertEquals("wangfujing", CharacterParser.getInstance().getSelling("王府井"));
    }

    @Test
    public void areasAndDistrictsOfACity() {
        ReferenceMngService service = new ReferenceMngService(context);
        assertEquals("[ZHCNAH001001 朝阳区, ZHCNAH001002 东城区]", codes(service.searchAreaByCity("ZHCNAH0010")).toString());
        assertEquals("[ZHCNAH00100101 三里屯, ZHCNAH00100102 国贸]", codes(service.searchDistrictByArea("ZHCNAH001001")).toString());
        // The city's districts come from both of its areas, 001001 and then 001002, in code order.
        assertEquals("[ZHCNAH00100101 三里屯, ZHCNAH00100102 国贸, ZHCNAH00100201 王府井]",
                codes(new ReferenceMngService(context).searchDistrictByCity("ZHCNAH0010")).toString());
        // The text search only looks in the given city, so 王 finds one district there.
        assertEquals("[ZHCNAH00100201 王府井]",
                codes(new ReferenceMngService(context).searchDistrictByText("王", "ZHCNAH0010")).toString());
    }

    /** One service, many calls: each district list holds only its own rows; a city without areas has none. */
    @Test
    public void districtListsOfOneServiceStartAfresh() {
        ReferenceMngService service = new ReferenceMngService(context);
        service.searchHotCity();
        assertEquals("[ZHCNAH00100201 王府井]", codes(service.searchDistrictByText("王", "ZHCNAH0010")).toString());
        // Three is the city's full count; the one row from the earlier text search is not added to
        // it.
        assertEquals(3, service.searchDistrictByCity("ZHCNAH0010").size());
        // ZHCNAH0030 has no areas, so the result is empty and not the three rows from the call
        // before.
        assertEquals(0, service.searchDistrictByCity("ZHCNAH0030").size());
        assertEquals(0, service.searchDistrictByText("王", "ZHCNAH0030").size());
    }
}
