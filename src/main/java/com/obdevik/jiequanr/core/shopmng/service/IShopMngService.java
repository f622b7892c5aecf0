package com.obdevik.jiequanr.core.shopmng.service;

import com.obdevik.jiequanr.core.commonmng.CodeNameDto;
import com.obdevik.jiequanr.core.customermng.dto.UserDto;
import com.obdevik.jiequanr.core.shopmng.dto.MessageDto;
import com.obdevik.jiequanr.core.shopmng.dto.ProductMstDto;
import com.obdevik.jiequanr.core.shopmng.dto.ProductMstEventDto;
import com.obdevik.jiequanr.core.shopmng.dto.ShopInfoDto;
import com.obdevik.jiequanr.core.shopmng.dto.StyleShopDto;

import java.util.HashMap;
import java.util.List;

/**
 * Declares the shop-side operations: shop lookup, style and product search, messaging, image
 * upload, and per-city history of searched styles and visited shops. Several calls return a
 * HashMap<String, Object> whose keys are set by the implementation. Paging is an int in GetMessage
 * but a String in GetProducts. Both history getters and savers are keyed by counryCityCode, while
 * deleteStyleHistory takes no key.
 */
public interface IShopMngService {

    /**
     * 获取店铺ID
     *
     * @param shopCode
     */
    public UserDto GetUserNoByShopCode(String shopCode);

    /**
     * 获取店铺名称
     *
     * @param shopCode
     */
    public String getShopName(String shopCode);

    /**
     * 获取店铺一览
     *
     * @param hashMap
     */
    public List<ShopInfoDto> GetShopInfoDtos(HashMap<String, Object> hashMap);

    /**
     * 获取款式
     */
    public List<StyleShopDto> GetSearchStyleInfo(String counryCityCode, String brandCode, String styleCode, String categoryCode, String keyword);

    /**
     * 上传图片消息
     *
     * @param mess
     * @param shopNo
     * @param userNo
     */
    public HashMap<String, Object> PostImageMessage(MessageDto mess, long shopNo, long userNo);

    /**
     * 发送消息
     *
     * @param mess
     * @param shopNo
     * @param userNo
     */
    public HashMap<String, Object> PostMessage(MessageDto mess, long shopNo, long userNo);

    /**
     * 上传文件
     *
     * @param localFilePath
     * @param ossfilepath
     */
    public boolean uploadImage(String localFilePath, String ossfilepath);

    /**
     * 获取消息列表
     *
     * @param pageIndex
     */
    public List<MessageDto> GetMessage(long clientNo, long shopNo, String messageTypeCode, int pageIndex, long celectNo, long sessionId);

    /**
     * 获取限时活动列表
     *
     * @param hashMap
     */
    public List<ProductMstEventDto> GetProductMstEventDtl(HashMap<String, Object> hashMap);

    /**
     * 刷新消息
     */
    public HashMap<String, Object> GetRefresh(long clientNo, long shopNo, String messageTypeCode, long celectNo, long sessionId);

    /**
     * 保存搜索的款式名称
     *
     * @param counryCityCode
     * @param codeNameDtos
     */
    public void saveStyleHistory(String counryCityCode, List<CodeNameDto> codeNameDtos);
    /**
     * 获取搜索的款式名称
     *
     * @param counryCityCode
     */
    public List<CodeNameDto> getStyleHistory(String counryCityCode);

    /**
     * 清空款式历史记录
     */
    public void deleteStyleHistory();
    /**
     * 获取最近关注店铺
     *
     * @param counryCityCode
     */
    public List<CodeNameDto> getShopInfoHistory(String counryCityCode);

    /**
     * 保存最近关注店铺
     *
     * @param counryCityCode
     * @param code_name
     * @param position
     */
    public void saveShopInfoHistory(String counryCityCode, CodeNameDto code_name, int position);
    /**
     * 获取品牌名称
     *
     * @param brandCode
     */
    public List<String> getBrandDetail(String brandCode);
    /**
     * 获取商品列表
     *
     * @param countryCityCode
     * @param brandCode
     * @param categoryCode
     * @param styleCode
     * @param colorCode
     * @param sizeCode
     * @param sortType
     * @param pageIndex
     */
    public List<ProductMstDto> GetProducts(String countryCityCode,
                                           String brandCode, String categoryCode, String styleCode, String colorCode, String sizeCode,
                                           String sortType, String pageIndex);

    /**
     * 获取商店code集合
     *
     * @param brandCode
     * @param shopName
     */
    public List<CodeNameDto> getShopInfoByShopName(String brandCode, String shopName);

}
