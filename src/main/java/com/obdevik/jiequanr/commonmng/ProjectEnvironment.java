package com.obdevik.jiequanr.commonmng;

import com.obdevik.jiequanr.core.customermng.dto.UserInfoDto;

/**
 * 説明： 基本信息环境变量
 */
public class ProjectEnvironment {

    /**
     * All fields are mutable statics shared across the process. They hold login state, login-type
     * codes, upload and cache folder names and page sizes.
     */
    public  static String MAC = "";

    /**
     * 功能   各登陆方式编号
     */
    public static String LOGIN_TYPE_MAC = "MAC";
    public static String LOGIN_TYPE_JIEQUANR = "JQ";
    public static String LOGIN_TYPE_QQ = "QQ";
    public static String LOGIN_TYPE_WECHAT = "WX";

    /**
     * 功能 登陆标记
     */
    public static Boolean LOGIN_TYPEINFO = false;
    /**
     * 功能 用户Info
     */
    public static UserInfoDto LOGIN_USERINFO = null;

    /**
     * 功能 用户头像下载路径
     */
    public static String UserInfoAvatarPath;
    /**
     * 功能 用户昵称
     */
    public static String UserInfoNickName;
    /**
     * 功能 系统平台Type
     */
    public static String OS_TYPE = "ANDROID";

    /**
     * 功能 搭配图片上传保存路径
     */
    public static String UPLOADFILE_DRESS = "UploadDressCollocationImage";
    /**
     * 功能 产品图片上传保存路径
     */
    public static String UPLOADFILE_PRODUCT = "";
    /**
     * 功能 上传附件图片保存路径
     */
    public static String UPLOADFILE_UPLOAD = "";
    /**
     * 功能 展示搭配分Page显示个数
     */
    public static int SHOWDRESS_PAGEDATA_COUNT = 20;
    /**
     * 功能 实体店铺分Page显示个数
     */
    public static int SHOPSHOW_PAGEDATA_COUNT = 20;
    /**
     * 功能 缓存头像路径
     */
    public static String CACHE_FILE_AVATAR = "Avatar";
    /**
     * 功能 缓存搭配图路径
     */
    public static String CACHE_FILE_DRESS = "Dress";

    /**
     * 根据搜索页按钮标记存放搜索内容
     */
    public static int POSIATION = 0;
}
