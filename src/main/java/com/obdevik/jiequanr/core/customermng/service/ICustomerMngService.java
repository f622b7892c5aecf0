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
     * GetUserInfo by phoneNo
     * @param phoneNo 手机号码
     * @param telPhone 固定号码
     * @return 用户信息
     */
    UserDto GetUserInfo(String phoneNo, String telPhone);

    /**
     * GetUserInfo by MAC address, account or OpenId (as logintype says)
     * @param macaddress MAC地址
     * @param username 用户账号
     * @param password 密码
     * @param openid openId
     * @param logintype 登录类型
     * @return 用户信息
     */
    UserInfoDto GetUserInfo(String macaddress, String username, String password, String openid, String logintype);

    /**
     * 更新用户基本信息
     * @param userInfo 用户信息
     * @return 用户信息
     */
    UserInfoDto UpdateUserBasicInfo(UserInfoDto userInfo);

    /**
     * 新用户处理
     * @param phoneNo 手机号码
     * @param telPhone 固定号码
     * @return 成功/失败
     */
    String AddUser(String phoneNo, String telPhone);

    /**
     * Put Update User
     *
     * @param phoneNo 手机号码
     * @param telPhone 固定号码
     * @param countryCityCode 国家城市区号
     * @param userNo 用户编号
     * @return 成功/失败
     */
    String PutUpdateUser(String phoneNo, String telPhone, String countryCityCode, long userNo);

    /**
     * 关注用户处理
     * @param entity
     * @return 成功/失败
     */
    String PostFocusList(Focus entity);

    /**
     * 用户的关注列表
     * @param userNo 用户编号
     * @param type B-品牌, S-店铺
     * @return 关注列表
     */
    List<FocusDto> GetFocus(long userNo, String type);

    /**
     * 获取用户当前消息
     * @param userNo 用户编号
     * @param phoneNo 移动设备号
     * @return 消息列表
     */
    List<MessageDto> getMessageList(long userNo, String phoneNo);

    /**
     * 获取新消息条数
     * @param userNo 用户编号
     * @param shopCode 店铺编号
     * @return 消息条数
     */
    int getNewMessageCount(long userNo, String shopCode);

    /**
     * 更新消息
     * @param userNo 用户编号
     * @param phoneNo 移动设备号
     * @param newsNo 消息编号
     * @return 成功/失败
     */
    String putUpdateMessage(long userNo, String phoneNo, long newsNo);

    /**
     * 删除消息
     * @param params 消息列表
     * @return 成功/失败
     */
    String putDeleteMessage(List<MessageDto> params);
}
