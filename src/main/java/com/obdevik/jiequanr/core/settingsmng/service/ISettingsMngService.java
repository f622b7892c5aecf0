/*
 * Declares two push-settings operations: one updates settings from a Focus and returns a String,
 * the other lists PushSettingsDto entries for a user number and type.
 */
package com.obdevik.jiequanr.core.settingsmng.service;

import com.obdevik.jiequanr.core.customermng.domain.Focus;
import com.obdevik.jiequanr.core.settingsmng.dto.PushSettingsDto;

import java.util.List;

public interface ISettingsMngService {
    String putUpdatePushSettings(Focus focus);

    List<PushSettingsDto> getPushSettingsListByUserNoAndType(long userNo, String type);
}
