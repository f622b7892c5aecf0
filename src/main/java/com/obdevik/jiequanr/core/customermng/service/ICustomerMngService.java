package com.obdevik.jiequanr.core.customermng.service;

import com.obdevik.jiequanr.core.customermng.domain.Focus;
import com.obdevik.jiequanr.core.customermng.dto.FocusDto;
import com.obdevik.jiequanr.core.customermng.dto.MessageDto;
import com.obdevik.jiequanr.core.customermng.dto.UserDto;
import com.obdevik.jiequanr.core.customermng.dto.UserInfoDto;

import java.util.HashMap;
import java.util.List;

/**
 * 客户管理业务
 *
 */
public interface ICustomerMngService {
    /**
     * 检查用户信息，返回用户信息
     * @param params 查询参数
     * @return 用户信息
     */
    UserInfoDto CheckUserInfo(final HashMap<String, Object> params);

    /**
     * GetUserInfo by uid
     * @param uid uid
     * @param token 用户token
     * @return 用户信息
     */
    UserDto GetUserInfo(String uid, String token);

    /**
     * GetUserInfo by id (id = userId or OpenId)
     * @param id userId or OpenId
     * @param country 当前国家
     * @param langCode 当前语言
     * @param countryId 当前国家Id
     * @param token 用户token
     * @return 用户信息
     */
    UserInfoDto GetUserInfo(String id, String country, String langCode, String countryId, String token);

    /**
     * 更新用户基本信息
     * @param userInfo 用户信息
     * @return 用户信息
     */
    UserInfoDto UpdateUserBasicInfo(UserInfoDto userInfo);

    /**
     * 新用户处理
     * @param trackId
     * @param nickName
     * @return 成功/失败
     */
    String AddUser(String trackId, String nickName);

    /**
     * Put Update User
     *
     * @param trackId 当前用户会员号
     * @param userName 用户名称
     * @param gender 性别
     * @param userId 当前用户Id
     * @return 成功/失败
     */
    String PutUpdateUser(String trackId, String userName, String gender, long userId);

    /**
     * 关注用户处理
     * @param entity
     * @return 成功/失败
     */
    String PostFocusList(Focus entity);

    /**
     * 用户的关注列表
     * @param UserId 当前用户Id
     * @param SiteCode 当前站点代码
     * @return 关注列表
     */
    List<FocusDto> GetFocus(long UserId, String SiteCode);

    /**
     * 获取用户当前消息
     * @param userId 当前用户Id
     * @param messageType 当前消息类型
     * @return 消息列表
     */
    List<MessageDto> getMessageList(long userId, String messageType);

    /**
     * 获取新消息条数
     * @param userId 当前用户Id
     * @param messageType 消息类型
     * @return 消息条数
     */
    int getNewMessageCount(long userId, String messageType);

    /**
     * 更新消息
     * @param messageId 当前消息Id
     * @param messageType 当前消息类型
     * @param userId 当前用户Id
     * @return 成功/失败
     */
    String putUpdateMessage(long messageId, String messageType, long userId);

    /**
     * 删除消息
     * @param params 消息列表
     * @return 成功/失败
     */
    String putDeleteMessage(List<MessageDto> params);
}
