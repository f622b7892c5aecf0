/*
 * Describes one promotion attached to a product. The condition side holds the product code, name,
 * price, image, minimum amount and minimum quantity; the preferential side holds the gift product,
 * its price and image, and the preferential amount and quantity. The record also holds sale and
 * discount base amounts, normal and event mileage values, detail rows and a decoded image. equals
 * treats two records as the same event when TypeSeq and EventTypeName match, so equality-based
 * collection calls such as List.contains or List.remove treat events that differ only in EventNo
 * or amounts as duplicates.
 */
package com.obdevik.jiequanr.core.productmng.dto;

import android.graphics.Bitmap;

import com.obdevik.jiequanr.core.shopmng.dto.ProductMstEventDtlDto;

import java.math.BigDecimal;
import java.util.List;

/**
 * 商品详情Event实体类
 */
public class ProductDetail_EventDto {

	private int EventNo;
	private String EventTypeName;
	private int TypeSeq;// 分类号
	private int ConditionSeq;// 顺序
	/**
	 * Amount fields are BigDecimal references and stay null until set, whereas the int quantity
	 * and sequence fields default to 0.
	 */
	private BigDecimal MinConditionAmt;// 最小购买金額
	private int MinConditionQty;// 最小购买数
	private int MinPreferentialQty;
	private BigDecimal PreferentialAmt;
	/**
	 * This is a boxed Boolean and is null until set, so unboxing it in a condition before
	 * setIsHasMoreEvent runs throws NullPointerException.
	 */
	private Boolean IsHasMoreEvent;// 是否有更多的活动
	private String ConditionProductName;// 商品名
	private String PreferentialProductName;// 赠送商品名
	private String ConditionProductCode;// 商品code
	private String PreferentialProductCode;// 赠送商品code

	private BigDecimal ConditionPrice;// 商品价格
	private BigDecimal PreferentialPrice;// 赠送商品价格

	private String ConditionImageAddress;// 商品图片地址
	private String PreferentialImageAddress;// 赠送商品图片地址

	/**
	 * setDtls stores the given list reference without copying it, so later changes to the caller's
	 * list show through getDtls, and the reverse.
	 */
	private List<ProductMstEventDtlDto> Dtls;

	private BigDecimal SaleBaseAmt;
	private BigDecimal DiscountBaseAmt;

	private BigDecimal NormalMileageObtainValue;
	private BigDecimal EventMileageObtainValue;

	/**
	 * The decoded Bitmap is held by reference alongside the two image address strings, and it is
	 * filled independently of them.
	 */
	private Bitmap ImgBitMap;
	
	
	public String getEventTypeName() {
		return EventTypeName;
	}
	public void setEventTypeName(String eventTypeName) {
		EventTypeName = eventTypeName;
	}
	public int getTypeSeq() {
		return TypeSeq;
	}
	public void setTypeSeq(int typeSeq) {
		TypeSeq = typeSeq;
	}
	public BigDecimal getSaleBaseAmt() {
		return SaleBaseAmt;
	}
	public void setSaleBaseAmt(BigDecimal saleBaseAmt) {
		SaleBaseAmt = saleBaseAmt;
	}
	public BigDecimal getDiscountBaseAmt() {
		return DiscountBaseAmt;
	}
	public void setDiscountBaseAmt(BigDecimal discountBaseAmt) {
		DiscountBaseAmt = discountBaseAmt;
	}
	public BigDecimal getNormalMileageObtainValue() {
		return NormalMileageObtainValue;
	}
	public void setNormalMileageObtainValue(BigDecimal normalMileageObtainValue) {
		NormalMileageObtainValue = normalMileageObtainValue;
	}
	public BigDecimal getEventMileageObtainValue() {
		return EventMileageObtainValue;
	}
	public void setEventMileageObtainValue(BigDecimal eventMileageObtainValue) {
		EventMileageObtainValue = eventMileageObtainValue;
	}
	public String getConditionProductCode() {
		return ConditionProductCode;
	}
	public void setConditionProductCode(String conditionProductCode) {
		this.ConditionProductCode = conditionProductCode;
	}
	public String getConditionProductName() {
		return ConditionProductName;
	}
	public void setConditionProductName(String conditionProductName) {
		this.ConditionProductName = conditionProductName;
	}
	public String getPreferentialProductCode() {
		return PreferentialProductCode;
	}
	public void setPreferentialProductCode(String preferentialProductCode) {
		this.PreferentialProductCode = preferentialProductCode;
	}
	public String getPreferentialProductName() {
		return PreferentialProductName;
	}
	public void setPreferentialProductName(String preferentialProductName) {
		this.PreferentialProductName = preferentialProductName;
	}
	public int getMinPreferentialQty() {
		return MinPreferentialQty;
	}
	public void setMinPreferentialQty(int minPreferentialQty) {
		this.MinPreferentialQty = minPreferentialQty;
	}
	public int getMinConditionQty() {
		return MinConditionQty;
	}
	public void setMinConditionQty(int minConditionQty) {
		this.MinConditionQty = minConditionQty;
	}
	public BigDecimal getPreferentialAmt() {
		return PreferentialAmt;
	}
	public void setPreferentialAmt(BigDecimal preferentialAmt) {
		PreferentialAmt = preferentialAmt;
	}
	public BigDecimal getMinConditionAmt() {
		return MinConditionAmt;
	}
	public void setMinConditionAmt(BigDecimal minConditionAmt) {
		this.MinConditionAmt = minConditionAmt;
	}
	public int getConditionSeq() {
		return ConditionSeq;
	}
	public void setConditionSeq(int conditionSeq) {
		this.ConditionSeq = conditionSeq;
	}
	public int getEventNo() {
		return EventNo;
	}
	public void setEventNo(int eventNo) {
		this.EventNo = eventNo;
	}
	public Boolean getIsHasMoreEvent() {
		return IsHasMoreEvent;
	}
	public void setIsHasMoreEvent(Boolean isHasMoreEvent) {
		this.IsHasMoreEvent = isHasMoreEvent;
	}
	public BigDecimal getConditionPrice() {
		return ConditionPrice;
	}
	public void setConditionPrice(BigDecimal conditionPrice) {
		this.ConditionPrice = conditionPrice;
	}
	public BigDecimal getPreferentialPrice() {
		return PreferentialPrice;
	}
	public void setPreferentialPrice(BigDecimal preferentialPrice) {
		this.PreferentialPrice = preferentialPrice;
	}
	public String getConditionImageAddress() {
		return ConditionImageAddress;
	}
	public void setConditionImageAddress(String conditionImageAddress) {
		this.ConditionImageAddress = conditionImageAddress;
	}
	public String getPreferentialImageAddress() {
		return PreferentialImageAddress;
	}
	public void setPreferentialImageAddress(String preferentialImageAddress) {
		this.PreferentialImageAddress = preferentialImageAddress;
	}

	/**
	 * Example: two records that both have TypeSeq 2 and the same EventTypeName, but EventNo 5 and
	 * 7, compare equal. The receiver's EventTypeName must be non-null whenever the sequences
	 * match, because equals is called on it. The argument's name may be null and then simply gives
	 * false. An argument of any other type, including null, falls through to Object's identity
	 * comparison, which returns false unless it is the very same object.
	 */
	@Override
	public boolean equals(Object obj) {

		boolean findequals  = false;
		if (obj instanceof ProductDetail_EventDto){
			ProductDetail_EventDto event = (ProductDetail_EventDto)obj;
			// The int comparison runs first and && short-circuits, so when TypeSeq differs the
			// names are never read and a null name on either side does no harm.
			findequals  = this.getTypeSeq() == event.getTypeSeq()
					&& this.getEventTypeName().equals(event.getEventTypeName());
		}
		else{
			findequals = super.equals(obj);
		}
		return findequals;
	}
	public List<ProductMstEventDtlDto> getDtls() {
		return Dtls;
	}
	public void setDtls(List<ProductMstEventDtlDto> dtls) {
		this.Dtls = dtls;
	}
	public Bitmap getImgBitMap() {
		return ImgBitMap;
	}
	public void setImgBitMap(Bitmap imgBitMap) {
		ImgBitMap = imgBitMap;
	}
}
