/*
 * Holds one customer message record, such as its text, brand, type, read flag, numbers and time,
 * and can carry a nested list of further messages. It implements Android's Parcelable so it can
 * pass between components: writeToParcel writes the fields in a fixed order and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order. The no-argument
 * constructor builds an empty instance for setters to fill.
 */
package com.obdevik.jiequanr.core.customermng.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * message实体类
 */
public class MessageDto implements Parcelable{

    /*
    消息内容
     */
    private String NewsName ;
    /*
    品牌编码
     */
    private String Code;
    /*
    品牌名称
     */
    private String Name;
    /*
    是否被查看
     */
    private Boolean LookChk;
    /*
    消息类型
     */
    private String NewsType;
    /*
    消息编号
     */
    private long NewsNo;
    /*
    电话号码
     */
    private String PhoneNo;
    /*
    客户用户编号
     */
    private long UserNo;
    /*
    消息入库时间
     */
    private String InDatetime;
    /*
    品牌编码
     */
    private String BrandCode;
    /*
     消息接受的业务人员编号
     */

    private long TeamUserNo;
    /*
    消息状态
     */
    private Boolean IsCheck;


    /**
     * Nested messages of the same type; writeList writes each element as a Parcelable and
     * readArrayList rebuilds each one through this class's CREATOR, so nesting is handled
     * recursively.
     */
    private List<MessageDto> MessageDtoList;

    public List<MessageDto> getMessageDtoList() {
        return MessageDtoList;
    }

    public void setMessageDtoList(List<MessageDto> messageDtoList) {
        MessageDtoList = messageDtoList;
    }



    public String getNewsName() {
        return NewsName;
    }

    public void setNewsName(String newsName) {
        NewsName = newsName;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public Boolean getLookChk() {
        return LookChk;
    }

    public void setLookChk(Boolean lookChk) {
        LookChk = lookChk;
    }

    public String getNewsType() {
        return NewsType;
    }

    public void setNewsType(String newsType) {
        NewsType = newsType;
    }

    public long getNewsNo() {
        return NewsNo;
    }

    public void setNewsNo(long newsNo) {
        NewsNo = newsNo;
    }

    public String getPhoneNo() {
        return PhoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        PhoneNo = phoneNo;
    }

    public long getUserNo() {
        return UserNo;
    }

    public void setUserNo(long userNo) {
        UserNo = userNo;
    }

    public String getInDatetime() {
        return InDatetime;
    }

    public void setInDatetime(String inDatetime) {
        InDatetime = inDatetime;
    }

    public String getBrandCode() {
        return BrandCode;
    }

    public void setBrandCode(String brandCode) {
        BrandCode = brandCode;
    }

    public long getTeamUserNo() {
        return TeamUserNo;
    }

    public void setTeamUserNo(long teamUserNo) {
        TeamUserNo = teamUserNo;
    }

    public Boolean getIsCheck() {
        return IsCheck;
    }

    public void setIsCheck(Boolean isCheck) {
        IsCheck = isCheck;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the wire format: the Parcel constructor must read the same
        // types in the same order, so adding or moving a field means changing both places
        // together.
        dest.writeString(NewsName);
        dest.writeString(Code);
        dest.writeString(Name);
        // LookChk and IsCheck are boxed Booleans, so writeValue is used because it records a type
        // tag and keeps a null value intact.
        dest.writeValue(LookChk);
        dest.writeString(NewsType);
        dest.writeLong(NewsNo);
        dest.writeString(PhoneNo);
        dest.writeLong(UserNo);
        dest.writeString(InDatetime);
        dest.writeString(BrandCode);
        dest.writeLong(TeamUserNo);
        dest.writeValue(IsCheck);
        dest.writeList(MessageDtoList);
    }

    /**
     * Android uses CREATOR to rebuild instances and arrays from a Parcel; it delegates to the
     * Parcel constructor.
     */
    public static final Parcelable.Creator<MessageDto> CREATOR = new Parcelable.Creator<MessageDto>(){
        @Override
        public MessageDto createFromParcel(Parcel source) {
            return new MessageDto(source);
        }

        @Override
        public MessageDto[] newArray(int size) {
            return new MessageDto[size];
        }
    };

    public MessageDto(Parcel source){
        NewsName = source.readString();
        Code = source.readString();
        Name = source.readString();
        // readValue needs a class loader and returns Object, hence the cast; a null written
        // earlier comes back as null.
        LookChk = (Boolean)source.readValue(MessageDto.class.getClassLoader());
        NewsType = source.readString();
        NewsNo = source.readLong();
        PhoneNo = source.readString();
        UserNo = source.readLong();
        InDatetime = source.readString();
        BrandCode = source.readString();
        TeamUserNo = source.readLong();
        IsCheck = (Boolean) source.readValue(MessageDto.class.getClassLoader());
        // Reading with this class's loader lets the nested elements be found and rebuilt; a null
        // list written by writeList comes back as null.
        MessageDtoList = source.readArrayList(MessageDto.class.getClassLoader());
    }

    public MessageDto(){

    }


}
