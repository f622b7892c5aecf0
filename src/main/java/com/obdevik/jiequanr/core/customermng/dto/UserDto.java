/*
 * Public-field holder for a user's number, mobile and fixed phone numbers, area code and use flag.
 */
package com.obdevik.jiequanr.core.customermng.dto;

public class UserDto {

    /*
    国家城市区号
     */
    public  String CountryCityCode;
    /*
    手机号码
     */
    public String PhoneNo;
    /*
    固定号码
     */
    public String TelPhone;
    /*
    用户编号
     */
    public long UserNo;
    /*
    使用标记
     */
    public Boolean UseChk;

}
