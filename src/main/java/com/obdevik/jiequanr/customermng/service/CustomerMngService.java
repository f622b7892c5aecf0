/*
 * Implements the customer-management service contract by forwarding each call, unchanged, to a
 * CustomerMngProxy built from the supplied Android Context. No method adds validation, caching or
 * result mapping. Arguments and return values pass straight through, so what happens on null
 * input, an empty result or a failed call is decided by the proxy. The proxy is created once in
 * the constructor and reused by every method, so the instance must be constructed before any call.
 */
package com.obdevik.jiequanr.customermng.service;

import android.content.Context;

import com.obdevik.jiequanr.core.customermng.domain.Focus;
import com.obdevik.jiequanr.core.customermng.dto.FocusDto;
import com.obdevik.jiequanr.core.customermng.dto.MessageDto;
import com.obdevik.jiequanr.core.customermng.dto.UserDto;
import com.obdevik.jiequanr.core.customermng.dto.UserInfoDto;
import com.obdevik.jiequanr.core.customermng.service.ICustomerMngService;
import com.obdevik.jiequanr.proxy.customermng.CustomerMngProxy;

import java.util.HashMap;
import java.util.List;

public class CustomerMngService implements ICustomerMngService {
	private Context _context;
	/**
	 * Built in the constructor and never replaced, so every method in this class talks to the same
	 * proxy instance.
	 */
	private CustomerMngProxy _customerMngProxy;

	/**
	 * The Context is kept and handed to the proxy. Nothing else is initialised here.
	 */
	public CustomerMngService(Context con) {
		this._context = con;
		this._customerMngProxy = new CustomerMngProxy(_context);
	}

	@Override
	public List<MessageDto> getMessageList(long userNo, String phoneNo) {
		return _customerMngProxy.getMessageList(userNo, phoneNo);
	}

	@Override
	public String PostFocusList(Focus focus) {
		return _customerMngProxy.PostFocusList(focus);
	}

	@Override
	public List<FocusDto> GetFocus(long userNo, String type) {
		return _customerMngProxy.GetFocus(userNo, type);
	}

	@Override
	public String AddUser(String phoneNo, String telPhone) {
		return _customerMngProxy.AddUser(phoneNo, telPhone);
	}

	@Override
	public UserDto GetUserInfo(String phoneNo, String telPhone) {
		return _customerMngProxy.GetUserInfo(phoneNo, telPhone);
	}

	@Override
	public String PutUpdateUser(String phoneNo, String telPhone, String countryCityCode, long userNO) {
		return _customerMngProxy.PutUpdateUser(phoneNo, telPhone, countryCityCode, userNO);
	}

	@Override
	public String putUpdateMessage(long userNo, String phoneNo, long newsNo) {
		return _customerMngProxy.putUpdateMessage(userNo, phoneNo, newsNo);
	}

	@Override
	public String putDeleteMessage(List<MessageDto> list) {
		return _customerMngProxy.putDeleteMessage(list);
	}

	@Override
	public int getNewMessageCount(long userNo, String shopCode) {
		return _customerMngProxy.getNewMessageCount(userNo, shopCode);
	}

	/**
	 * The map is passed to the proxy as is; its keys and values are not checked here.
	 */
	@Override
	public UserInfoDto CheckUserInfo(HashMap<String, Object> hashMap) {
		return _customerMngProxy.CheckUserInfo(hashMap);
	}

	/**
	 * This overload takes five strings and returns UserInfoDto. The two-string GetUserInfo above
	 * returns UserDto, so the argument count decides which proxy call runs.
	 */
	@Override
	public UserInfoDto GetUserInfo(String macaddress, String username,
			String password, String openid, String logintype) {
		return _customerMngProxy.GetUserInfo(macaddress, username, password,
				openid, logintype);
	}

	@Override
	public UserInfoDto UpdateUserBasicInfo(UserInfoDto dto) {
		return _customerMngProxy.UpdateUserBasicInfo(dto);
	}
}
