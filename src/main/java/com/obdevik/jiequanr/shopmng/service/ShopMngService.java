/*
 * Implements the shop service by sending each call to one of two backends: remote requests go
 * through the ShopMngProxy made in the constructor, and history and brand lookups go through a
 * ShopDao or BrandDetail built on the stored Context for each call. Most methods pass arguments
 * and results through unchanged. The message methods chain calls: PostMessage and PostImageMessage
 * post first, and on success reload from read index 1 when MessageNo is 0, or refresh from
 * MessageNo otherwise. They return a map with "result", "LastMessageNo" and "IsSuccess", while
 * GetRefresh returns the same map without "IsSuccess".
 */
package com.obdevik.jiequanr.shopmng.service;

import android.content.Context;

import com.obdevik.jiequanr.core.commonmng.CodeNameDto;
import com.obdevik.jiequanr.core.customermng.dto.UserDto;
import com.obdevik.jiequanr.core.shopmng.dto.MessageDto;
import com.obdevik.jiequanr.core.shopmng.dto.ProductMstDto;
import com.obdevik.jiequanr.core.shopmng.dto.ProductMstEventDto;
import com.obdevik.jiequanr.core.shopmng.dto.ShopInfoDto;
import com.obdevik.jiequanr.core.shopmng.dto.StyleShopDto;
import com.obdevik.jiequanr.core.shopmng.service.IShopMngService;
import com.obdevik.jiequanr.proxy.commonmng.JsonResult;
import com.obdevik.jiequanr.proxy.shopmng.ShopMngProxy;
import com.obdevik.jiequanr.shopmng.dao.BrandDetail;
import com.obdevik.jiequanr.shopmng.dao.IShopDao;
import com.obdevik.jiequanr.shopmng.dao.ShopDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 店铺管理模块
 */
public class ShopMngService implements IShopMngService {  
	/**
	 * Context used to build each DAO; no DAO instance is kept between calls.
	 */
	private Context _context;
	/**
	 * One proxy per service instance, shared by every remote call below.
	 */
	public ShopMngProxy _shopMngProxy; 
	
	public ShopMngService(Context context) {
		_context = context;
		_shopMngProxy = new ShopMngProxy(context);
	}

	//获取店铺产品列表
	@Override
	public List<ProductMstDto> GetProducts(String brandCode, String enterpriseCode, 
			String shopCode, String productType, String productName, String styleCode, String phoneNo, String telPhone) {
		return _shopMngProxy.GetProducts(brandCode, enterpriseCode, shopCode, productType, productName, styleCode, phoneNo, telPhone);
	}
	@Override
	public List<ShopInfoDto> GetShopInfoDtos(HashMap<String, Object> args) {
		List<ShopInfoDto> shopInfoListProxy = _shopMngProxy.GetShopInfoDtosProxy(args);
		return shopInfoListProxy;
	}
	
	@Override
	public List<CodeNameDto> getShopInfoHistory(String phoneNo) {
		IShopDao shopDao = new ShopDao(_context);
		return shopDao.getShopInfoHistory(phoneNo);
	}
	//根据店铺名查询店铺信息
	@Override
	public List<CodeNameDto> getShopInfoByShopName(String mShopName, String countryCityCode) {
		IShopDao shopDao = new ShopDao(_context);
		return shopDao.getShopInfoByShopName(mShopName,countryCityCode);
	}
	//将查看的店铺信息保存到履历中
	@Override
	public void saveShopInfoHistory(String phoneNo, CodeNameDto dto, int flag) {
		IShopDao shopDao = new ShopDao(_context);
		// The flag is handed to the DAO as is; this layer gives it no meaning.
		shopDao.saveShopInfoHistory(phoneNo,dto,flag);
	}
	@Override
	public List<String> getBrandDetail(String mBrand) {
		BrandDetail dao = new BrandDetail(_context);
		return dao.getBrandDetail(mBrand);
	}    
	@Override
	public List<CodeNameDto> getStyleHistory(String phoneNo) {
		IShopDao getDao = new ShopDao(_context);
		return getDao.getStyleHistory(phoneNo);
	}
	@Override
	public void saveStyleHistory(String phoneNo, List<CodeNameDto> historyList) {
		IShopDao saveDao = new ShopDao(_context);
		saveDao.saveStyleHistory(phoneNo,historyList);
	}
	@Override
	public List<StyleShopDto> GetSearchStyleInfo(String countryCityCode,
			String enterpriseCode, String styleCode, String latitude,	String longitude) {
		return _shopMngProxy.GetSearchStyleInfo(countryCityCode,enterpriseCode,styleCode,latitude,longitude);
	}
	@Override
	public void deleteStyleHistory() {
		IShopDao deleteDao = new ShopDao(_context);
		deleteDao.deleteStyleHistory();
	}
	
	@Override
	public List<ProductMstEventDto> GetProductMstEventDtl(HashMap<String, Object> args) {
		return _shopMngProxy.GetProductMstEventDtl(args);
	}
	@Override
	public List<MessageDto> GetMessage(long TeamUserNo, long UserNo, String ShopCode,
			int ReadIndex, long MessageNo,long MeUserNo) {
		return _shopMngProxy.GetMessage(TeamUserNo,UserNo,ShopCode,ReadIndex, MessageNo,MeUserNo);
	}
	
	@Override
	public HashMap<String, Object> PostMessage(MessageDto messageDto,long MessageNo,long MeUserNo) {
		List<MessageDto> list = new ArrayList<MessageDto>();
		//记录最新消息编号
		long LastMessageNo = MessageNo;
		HashMap<String, Object> resultMap = _shopMngProxy.PostMessage(messageDto);
		// Unboxing cast: a proxy map with no "IsSuccess" entry throws NullPointerException here,
		// and a non-Boolean value throws ClassCastException.
		boolean IsSuccess = (Boolean) resultMap.get("IsSuccess");
		// Needs a Long under "MessageNo" for the same reason, even though only IsSuccess decides
		// the branch below.
		long MsgNo =  (Long) resultMap.get("MessageNo");  
		
		HashMap<String, Object> map = new HashMap<String, Object>();
		
		
		if(IsSuccess)
		{
			// With MessageNo 0 the conversation is loaded from read index 1; any other value asks
			// GetRefresh for messages relative to that number.
			if(MessageNo==0)
			{
				list = _shopMngProxy.GetMessage(messageDto.getTeamUserNo(), messageDto.getUserNo(), messageDto.getShopCode(), 1,MessageNo,MeUserNo);
				
			}
			else{
				list = _shopMngProxy.GetRefresh(messageDto.getTeamUserNo(), messageDto.getUserNo(), messageDto.getShopCode(),MessageNo,MeUserNo);
			}
			
			
			// The reloaded list ends with the newest message. A failed or empty reload keeps the
			// caller's MessageNo, as in GetRefresh.
			if(list!=null&&list.size()!=0)
			{
				// Example: MessageNo 40 and a refresh of messages 41 and 42 gives LastMessageNo
				// 42; an empty refresh leaves it at 40.
				LastMessageNo = list.get(list.size()-1).getMessageNo();
			}
		}

		
		// On a failed post, "result" is the empty list made at the start and LastMessageNo is the
		// caller's MessageNo.
		map.put("result", list);
		map.put("LastMessageNo", LastMessageNo);
		map.put("IsSuccess", IsSuccess);
		return map;
	}
	
	@Override
	public HashMap<String, Object> GetRefresh(long TeamUserNo, long UserNo, String ShopCode,long MessageNo,long MeUserNo){
		HashMap<String, Object> map = new HashMap<String, Object>();
		List<MessageDto> list  = new ArrayList<MessageDto>();
		// The proxy result replaces the placeholder list, so "result" can be null if the proxy
		// returns null.
		list = _shopMngProxy.GetRefresh(TeamUserNo, UserNo, ShopCode, MessageNo, MeUserNo);
		//记录最新消息编号
		long LastMessageNo = MessageNo;
		if(list!=null&&list.size()!=0)
		{
			LastMessageNo = list.get(list.size()-1).getMessageNo();
		}
		

		
		map.put("result", list);
		map.put("LastMessageNo", LastMessageNo);
		return map;
	}
	
	@Override
	public boolean uploadImage(String imgPath, String imgName){	
		JsonResult jsonResult = _shopMngProxy.uploadImage(imgPath,imgName);
		// Only the success flag is returned; jsonResult must not be null or this line throws.
		return jsonResult.IsSuccess;
	}

	public String getBrandNameByBrandCode(String brandCode) {
		IShopDao brandDao = new ShopDao(_context);
		return brandDao.getBrandNameByBrandCode(brandCode);
	}

	@Override
	public UserDto GetUserNoByShopCode(String ShopCode) {
		UserDto userDto = _shopMngProxy.GetUserNoByShopCode(ShopCode);
		
		return userDto;
	}

	@Override
	public String getShopName(String ShopCode) {
		IShopDao shopDao = new ShopDao(_context);
		return shopDao.getShopName( ShopCode);
	}

	@Override
	public HashMap<String, Object> PostImageMessage(MessageDto messageDto,long MessageNo,long MeUserNo){
		
		List<MessageDto> list = new ArrayList<MessageDto>();
		
		HashMap<String, Object> resultMap = _shopMngProxy.PostMessage(messageDto);
		boolean IsSuccess = (Boolean) resultMap.get("IsSuccess");
		
		
		HashMap<String, Object> map = new HashMap<String, Object>();
		
		//记录最新消息编号
		long LastMessageNo = MessageNo;
		
		if(IsSuccess)
		{
			List<MessageDto> templist = new ArrayList<MessageDto>();
			if(MessageNo==0)
			{
				templist = _shopMngProxy.GetMessage(messageDto.getTeamUserNo(), messageDto.getUserNo(), messageDto.getShopCode(), 1,MessageNo,MeUserNo); 
				
				for (int i = 0; templist != null && i < templist.size(); i++) {
					// The Long is unboxed, so this compares numbers and drops the message that was
					// just posted. Example: posted number 57, reload 55, 56, 57 gives result 55,
					// 56 and LastMessageNo 57.
					if(templist.get(i).getMessageNo()!=(Long) resultMap.get("MessageNo")){
					    list.add(templist.get(i));
					}
				}
			}
			else{
				templist = _shopMngProxy.GetRefresh(messageDto.getTeamUserNo(), messageDto.getUserNo(), messageDto.getShopCode(),MessageNo,MeUserNo);				
				
				//通过循环判断是否添加自己发送的消息
				for (int i = 0; templist != null && i < templist.size(); i++) {
					// Same filter on the refresh path, so the image message just sent is left out
					// of "result".
					if(templist.get(i).getMessageNo()!=(Long) resultMap.get("MessageNo")){
						list.add(templist.get(i));
					}
				}
			}
			
			
			

			
			// Taken from the unfiltered list, so LastMessageNo can equal the message that was just
			// left out of "result". A failed or empty reload keeps the caller's MessageNo.
			if(templist!=null&&templist.size()!=0)
			{
				LastMessageNo = templist.get(templist.size()-1).getMessageNo();
			}
		}
		
		map.put("result", list);
		map.put("LastMessageNo", LastMessageNo);
		map.put("IsSuccess", IsSuccess);
		return map;
		
	}
	
	
}
