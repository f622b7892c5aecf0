/*
 * Settings service that builds a settings proxy and a user proxy from the given context and
 * forwards each call to the settings proxy unchanged. It covers fetching a user's push settings by
 * user number and type, and sending a focus record as a push settings update.
 */
package com.obdevik.jiequanr.settingsmng.service;

import android.content.Context;

import com.obdevik.jiequanr.core.customermng.domain.Focus;
import com.obdevik.jiequanr.core.settingsmng.dto.PushSettingsDto;
import com.obdevik.jiequanr.core.settingsmng.service.ISettingsMngService;
import com.obdevik.jiequanr.proxy.settingsmng.SettingsMngProxy;
import com.obdevik.jiequanr.proxy.usermng.UserMngProxy;

import java.util.List;

public class SettingsMngService implements ISettingsMngService {

	public Context _context = null;

	/** 设置管理代理 */
	public SettingsMngProxy _settingsMngProxy = null;
	public UserMngProxy _userMngProxy = null; 
	
	/**
	 * The context is kept and handed to both proxies, which are created once per service instance.
	 */
	public SettingsMngService(Context context) {
		_context = context;

		_settingsMngProxy = new SettingsMngProxy(_context);
		_userMngProxy = new UserMngProxy(_context);
	}
		
@Override
	public List<PushSettingsDto> getPushSettingsListByUserNoAndType(
			long userNo, String type) {
		
		return _settingsMngProxy.getPushSettingsListByUserNoAndType(userNo, type);
	}

@Override
public String putUpdatePushSettings(Focus focus) {
	
	return _settingsMngProxy.PutUpdatePushSettings(focus);
}



}
