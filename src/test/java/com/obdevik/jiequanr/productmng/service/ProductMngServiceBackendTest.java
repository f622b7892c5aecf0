/*
 * Calls ProductMngService directly against the backend and checks the lists it returns for the
 * detail page, the more-styles page and the events page. query builds the request map the service
 * expects for brand EE at shop C306, and each test first changes only the entries it is about:
 * StyleCode, the paging counts or Flag.
 */
package com.obdevik.jiequanr.productmng.service;

import static org.junit.Assert.*;

import com.obdevik.jiequanr.BackendTestCase;
import com.obdevik.jiequanr.core.productmng.dto.ProductDetailDto;
import com.obdevik.jiequanr.core.productmng.dto.ProductDetail_EventDto;
import com.obdevik.jiequanr.core.productmng.dto.ProductMoreThingDto;
import com.obdevik.jiequanr.core.productmng.dto.ProductPriceDiscountDto;

import java.util.HashMap;
import java.util.List;

import org.junit.Test;

/**
 * Uses the backend on BackendTestCase's own port, since no port is set here.
 */
public class ProductMngServiceBackendTest extends BackendTestCase {
    static HashMap<String, Object> query(String style) {
        HashMap<String, Object> q = new HashMap<String, Object>();
        q.put("BrandCode", "EE");
        q.put("EnterpriseCode", "0001");
        q.put("ShopCode", "C306");
        q.put("PhoneNo", "");
        q.put("TelPhone", "");
        q.put("StyleCode", style);
        // ShowCount and TotleCount are the paging values; moreStylesArePagedByTen raises
        // TotleCount from 10 to 20 to ask for the next page.
        q.put("ShowCount", 2);
        q.put("TotleCount", 10);
        q.put("CountryCityCode", "ZHCNAH0010");
        q.put("ProductCode", "");
        q.put("Flag", 0);
        return q;
    }

    @Test
    public void theDetailPageLoadsStockOtherStylesEventsImagesAndPrices() {
        // The result is a map of named lists, and each list is read back by its key with an
        // unchecked cast.
        HashMap<String, Object> detail = new ProductMngService(context).getProductDetailList(query("EE1002"));
        List<ProductDetailDto> stock = (List<ProductDetailDto>) detail.get("ProductDetailDtoList");
        assertEquals(2, stock.size());
        assertEquals(499, stock.get(0).getPrice().intValue());
        assertEquals("针织连衣裙", stock.get(0).getStyleName());
        List<ProductMoreThingDto> others = (List<ProductMoreThingDto>) detail.get("ProductDetail_OtherDtoList");
        assertEquals(2, others.size());
        assertEquals("EE1001", others.get(0).StyleCode);
        List<ProductDetail_EventDto> events = (List<ProductDetail_EventDto>) detail.get("ProductDetail_EventDtoList");
        assertEquals(2, events.size());
        assertTrue(events.get(0).getIsHasMoreEvent());
        assertEquals("JieQuanrImages/ProductImages/EE/EE1002/EE1002.JPG", events.get(0).getConditionImageAddress());
        assertEquals("EE1002_1.JPG", ((List<String>) detail.get("ImagesNameList")).get(0));
        List<ProductPriceDiscountDto> prices = (List<ProductPriceDiscountDto>) detail.get("ProductPriceDiscountDtoList");
        // Compared with a tolerance of 0.001, since the rate is a decimal.
        assertEquals(0.75, prices.get(0).getDiscountRate().doubleValue(), 0.001);
    }

    @Test
    public void moreStylesArePagedByTen() {
        HashMap<String, Object> q = query("EE1001");
        q.put("ShowCount", 10);
        q.put("TotleCount", 10);
        ProductMngService service = new ProductMngService(context);
        List<ProductMoreThingDto> page = service.GetProductMoreThingDtoList(q);
        assertEquals(4, page.size());
        assertEquals("C306", page.get(0).getShopCode());
        // The detail screen shows this amount as 374.2, because getPrice rounds the half down.
        assertEquals(374.25, page.get(0).getDtls().get(0).SaleAmt.doubleValue(), 0.001);
        q.put("TotleCount", 20);
        // The first page held only 4 styles, so the page after it comes back empty.
        assertTrue(service.GetProductMoreThingDtoList(q).isEmpty());
    }

    @Test
    public void theEventPageShowsEveryRuleOfTheStyle() {
        HashMap<String, Object> q = query("EE1001");
        // Flag 1 asks for the rule list of the events page instead of the detail page's list.
        q.put("Flag", 1);
        List<ProductDetail_EventDto> events = new ProductMngService(context).getProductDetail_EventDto(q);
        assertEquals(3, events.size());
        assertEquals("买赠", events.get(0).getEventTypeName());
        assertEquals("EE1002", events.get(0).getPreferentialProductCode());
        assertTrue(events.get(0).getIsHasMoreEvent());
    }
}
