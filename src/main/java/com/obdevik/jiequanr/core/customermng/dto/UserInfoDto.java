/*
 * Mutable holder for a customer user's account and login details: identity fields, contact data,
 * access token, password, device and login metadata, and timestamps. Each private field is exposed
 * through a getter and setter pair that store and return the value unchanged, with no checks, so
 * unset fields stay null, or 0 for Id. Dates and the use flag are kept as strings, so callers must
 * parse or format them themselves.
 */
package com.obdevik.jiequanr.core.customermng.dto;

/**
 * 客户用户信息
 */
public class UserInfoDto {

    /**
     * Id is a primitive int, so it defaults to 0 rather than null and cannot show that it was
     * never set.
     */
    private  int Id;
    /*
    接口令牌
     */
    private String AccessToken;
    /*
    头像位址
     */
    private String AvatarPath;
    /*
    国家城市区号
     */
    private String CountryCityCode;
    /*
    邮箱
     */
    private String Email;
    /*
    用户账号
     */
    private String Username;
    /*
    昵称
     */
    private String NickName;
    /*
    openId
     */
    private String OpenId;
    /*
    密码
     */
    private String Password;
    /*
    手机号
     */
    private String PhoneNumber;
    /*
    初次登陆日时
     */
    private String FirstLoginDatetime;
    /*
    最终登陆日时
     */
    private String LastLoginDatetime;
    /*
    使用标记
     */
    private String UseChk;
    /*
    入力日时
     */
    private String InDatetime;
    /*
    OS类型
     */
    private String OSType;
    /*
    登录类型
     */
    private String LoginType;
    /*
    MAC地址
     */
    private String MacAddress;
    /*
    变更日时
     */
    private String ModifyDatetime;
    /*
    性别
     */
    private String Gender;

    /**
     * Returns the token as last set; the class does not track expiry or refresh it.
     */
    public String getAccessToken() {
        return AccessToken;
    }

    public void setAccessToken(String accessToken) {
        AccessToken = accessToken;
    }

    public String getAvatarPath() {
        return AvatarPath;
    }

    public void setAvatarPath(String avatarPath) {
        AvatarPath = avatarPath;
    }


    /**
     * Kept apart from PhoneNumber; nothing here joins the area code to the number.
     */
    public String getCountryCityCode() {
        return CountryCityCode;
    }

    public void setCountryCityCode(String countryCityCode) {
        CountryCityCode = countryCityCode;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    /**
     * Login times are stored as strings in whatever format the caller supplies; no parsing happens
     * here.
     */
    public String getFirstLoginDatetime() {
        return FirstLoginDatetime;
    }

    public void setFirstLoginDatetime(String firstLoginDatetime) {
        FirstLoginDatetime = firstLoginDatetime;
    }

    public String getGender() {
        return Gender;
    }

    public void setGender(String gender) {
        Gender = gender;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getInDatetime() {
        return InDatetime;
    }

    public void setInDatetime(String inDatetime) {
        InDatetime = inDatetime;
    }

    public String getLastLoginDatetime() {
        return LastLoginDatetime;
    }

    public void setLastLoginDatetime(String lastLoginDatetime) {
        LastLoginDatetime = lastLoginDatetime;
    }

    public String getLoginType() {
        return LoginType;
    }

    public void setLoginType(String loginType) {
        LoginType = loginType;
    }

    public String getMacAddress() {
        return MacAddress;
    }

    public void setMacAddress(String macAddress) {
        MacAddress = macAddress;
    }

    public String getModifyDatetime() {
        return ModifyDatetime;
    }

    public void setModifyDatetime(String modifyDatetime) {
        ModifyDatetime = modifyDatetime;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public String getOSType() {
        return OSType;
    }

    /**
     * The parameter shares the field's name, so this. is needed; without it the assignment would
     * write the parameter to itself.
     */
    public void setOSType(String OSType) {
        this.OSType = OSType;
    }

    public String getOpenId() {
        return OpenId;
    }

    public void setOpenId(String openId) {
        OpenId = openId;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        PhoneNumber = phoneNumber;
    }

    /**
     * UseChk is a String here, unlike the Boolean UseChk in UserDto, so mapping between the two
     * needs an explicit conversion.
     */
    public String getUseChk() {
        return UseChk;
    }

    public void setUseChk(String useChk) {
        UseChk = useChk;
    }

    public String getUsername() {
        return Username;
    }

    public void setUsername(String username) {
        Username = username;
    }

}
