/*
 * Copies reference data such as brands, items, shops, business zones and country/city entries into
 * local SQLite tables, and reads it back as DTO lists. The constructor opens two databases. Every
 * clear, insert and update goes to db ("LocalData" via AssetsDatabaseManager), while every select
 * reads dbdata ("Local" via UpdateDatabaseManager). Inserts bind DTO getters to named columns, but
 * readers use select * and take fields by index, so both depend on each table's physical column
 * order. Readers differ on empty tables: some return null, others an empty list.
 */
package com.obdevik.jiequanr.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obdevik.jiequanr.core.commonmng.AssetsDatabaseManager;
import com.obdevik.jiequanr.core.commonmng.UpdateDatabaseManager;
import com.obdevik.jiequanr.core.referencemng.dto.BrandDto;
import com.obdevik.jiequanr.core.referencemng.dto.BusinessZoneDto;
import com.obdevik.jiequanr.core.referencemng.dto.CountrycityDto;
import com.obdevik.jiequanr.core.referencemng.dto.ItemBrandDto;
import com.obdevik.jiequanr.core.referencemng.dto.ItemDto;
import com.obdevik.jiequanr.core.referencemng.dto.ShopDto;
import com.obdevik.jiequanr.core.referencemng.dto.StyleShopHistoryDto;
import com.obdevik.jiequanr.core.referencemng.dto.VersionDto;

import java.util.ArrayList;
import java.util.List;

public class UpdateLocalData {
	private AssetsDatabaseManager mg;
	private UpdateDatabaseManager mgdata;
	/**
	 * Public fields: db receives every write made by this class, and dbdata serves every read.
	 */
	public SQLiteDatabase db,dbdata;

	public UpdateLocalData(Context con) {
		// 初始化
		AssetsDatabaseManager.initManager(con);
		mg = AssetsDatabaseManager.getManager();
		// 获取数据库，
		db = mg.getDatabase("LocalData");
		UpdateDatabaseManager.initManager(con);
		mgdata = UpdateDatabaseManager.getManager();
		dbdata = mgdata.getDatabase("Local");
	}
	// 清除传入的表的数据
	public void clearTable(String table){
		// A table name cannot be bound as a ? parameter, so it is spliced into the statement text.
		// The argument must be a plain existing table name, for example "Brand" gives "delete from
		// Brand".
		String sql="delete from "+table;
		db.execSQL(sql);
	}
	
	/******************
	 * 清除品牌表（Brand）的数据
	 ******************/
	public void clearBrand(){
		String sql="delete from Brand";
		db.execSQL(sql);
	}
	
		/******************
		 * 清除商品表（Item）的数据
		 ******************/
	public void clearItem() {
		String sql="delete from Item";
		db.execSQL(sql);
	}
	/******************
	 * 清除商品品牌表（ItemBrand）的数据
	 ******************/
	public void clearItemBrand() {
		String sql="delete from ItemBrand";
		db.execSQL(sql);
	}
	/******************
	 * 清除商业街表（BusinessZone）的数据
	 ******************/
	public void clearBusinessZone() {
		String sql="delete from BusinessZone";
		db.execSQL(sql);
	}
	/******************
	 * 清除国家城市表（CountryCity）的数据
	 ******************/
	public void clearCountryCity() {
		String sql="delete from CountryCity";
		db.execSQL(sql);
	}
	/******************
	 * 清除商店表（Shop）的数据
	 ******************/
	public void clearShop() {
		String sql="delete from Shop";
		db.execSQL(sql);
	}
	/*****
	 * 国家城市表
	 ***********/
	public void setCountryCity(CountrycityDto countrycitydto) {
		// The column list fixes the binding order. Level sits tenth here even though the reader
		// below finds it at index 2 of the table.
		String sql = "insert into CountryCity(CountryCityCode,CountryCityName,UpCountryCityCode,UseChk,Code,Longitude,Latitude,InDateTime,ModiDateTime,Level,HotCity)"
				+ " values(?,?,?,?,?,?,?,?,?,?,?)";
		// All eleven values are bound as strings, in the order of the column list.
		db.execSQL(sql, new String[] { countrycitydto.getCountryCityCode(),countrycitydto.getCountryCityName(),
				countrycitydto.getUpCountryCityCode(),
				countrycitydto.getUseChk(), countrycitydto.getCode(),
				countrycitydto.getLongitude(),
				countrycitydto.getLatitude(), countrycitydto.getInDateTime(),
				countrycitydto.getModiDateTime(), countrycitydto.getLevel() + "", countrycitydto.getHotCity() });
	}

	// 获取全部
	public List<CountrycityDto> getCountrycityDtoList() {
		// Fields are read by position, so the table must keep the order CountryCityCode,
		// CountryCityName, Level, UpCountryCityCode, UseChk, Code, Longitude, Latitude,
		// InDateTime, ModiDateTime, HotCity. Inserting or reordering a column shifts every later field.
		String sql = "select * from CountryCity";
		List<CountrycityDto> list = new ArrayList<CountrycityDto>();
		Cursor c = dbdata.rawQuery(sql, null);


		// The cursor is read only when it holds at least one row.
		if (c != null && c.getCount() > 0) {
			while (c.moveToNext()) {
				CountrycityDto countrycitydto = new CountrycityDto();
				countrycitydto.setCountryCityCode(c.getString(0));
				countrycitydto.setCountryCityName(c.getString(1));
				countrycitydto.setLevel(c.getInt(2));
				countrycitydto.setUpCountryCityCode(c.getString(3));
				countrycitydto.setUseChk(c.getString(4));
				countrycitydto.setCode(c.getString(5));
				countrycitydto.setLongitude(c.getString(6));
				countrycitydto.setLatitude(c.getString(7));
				countrycitydto.setInDateTime(c.getString(8));
				countrycitydto.setModiDateTime(c.getString(9));
				countrycitydto.setHotCity(c.getString(10));
				list.add(countrycitydto);
			}
		}else {
			// With zero rows the caller gets null, not an empty list. Callers must null-check this
			// method, getBrandDtolist and getNewStyleShopHistory.
			list=null;	
		}
		// The cursor is closed on both the filled and the empty path before returning.
		if (c != null) {
			c.close();
		}
		return list;
	}
	/*****
	 * brand
	 ***********/
	public void setBrand(BrandDto brandDto) {
		// Binds thirteen strings in column order. getBrandDtolist reads indexes 0 to 12 in the
		// same order, which holds only while the table's physical columns match this list.
		String sql = "insert into Brand(EnterpriseCode,BrandCode,BrandName,BrandStory,BrandImage,ImageTop,ImageAddress1,ImageAddress2,ImageAddress3,UseChk,InDateTime,ModiDateTime,XState)"
				+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?)";
		db.execSQL(sql, new String[] { brandDto.getEnterpriseCode(),
				brandDto.getBrandCode(), brandDto.getBrandName(),
				brandDto.getBrandStory(), brandDto.getBrandImage(),
				brandDto.getImageTop(), brandDto.getImageAddress1(),
				brandDto.getImageAddress2(), brandDto.getImageAddress3(),
				brandDto.getUseChk(), brandDto.getInDateTime(),
				brandDto.getModiDateTime(), brandDto.getXState() });
	}

	// 获取全部
	public List<BrandDto> getBrandDtolist() {
		String sql = "select * from Brand";
		List<BrandDto> list = new ArrayList<BrandDto>();
		// Reads from dbdata, not db, so these rows come from the "Local" database rather than the
		// one setBrand writes to.
		Cursor c = dbdata.rawQuery(sql, null);


					if (c != null && c.getCount() > 0) {
						while (c.moveToNext()) {
							BrandDto b = new BrandDto();
							b.setEnterpriseCode(c.getString(0));
							b.setBrandCode(c.getString(1));
							b.setBrandName(c.getString(2));
							b.setBrandStory(c.getString(3));
							b.setBrandImage(c.getString(4));
							b.setImageTop(c.getString(5));
							b.setImageAddress1(c.getString(6));
							b.setImageAddress2(c.getString(7));
							b.setImageAddress3(c.getString(8));
							b.setUseChk(c.getString(9));
							b.setInDateTime(c.getString(10));
							b.setModiDateTime(c.getString(11));
							b.setXState(c.getString(12));
							list.add(b);
						}
					}else {
						list=null;	
					}
		if (c != null) {
			c.close();
		}
		return list;
	}

	/*************************
	 * 扫描风格二维码查看商店的记录
	 ***************************/
	public void setToStyleShopHistory(
			StyleShopHistoryDto styleShopHistoryDto) {
		// Records one scanned style-to-shop visit. The ten values bind as strings, in the order of
		// the column list.
		String sql = "insert into StyleShopHistory(PhoneNo,Type,StyleCode,ShopCode,ShopName,EnterPriseCode,BrandCode,ShopAdress,InDatetime,ModiDatetime)"
				+ " values(?,?,?,?,?,?,?,?,?,?)";
		db.execSQL(sql, new String[] { styleShopHistoryDto.getPhoneNo(),
				styleShopHistoryDto.getType(),
				styleShopHistoryDto.getStyleCode(),
				styleShopHistoryDto.getShopCode(),
				styleShopHistoryDto.getShopName(),
				styleShopHistoryDto.getEnterPriseCode(),
				styleShopHistoryDto.getBrandCode(),
				styleShopHistoryDto.getShopAdress(),
				styleShopHistoryDto.getInDatetime(),
				styleShopHistoryDto.getModiDatetime() });

	}

	// 获取全部
	public List<StyleShopHistoryDto> getNewStyleShopHistory() {
		String sql = "select * from StyleShopHistory";
		List<StyleShopHistoryDto> list = new ArrayList<StyleShopHistoryDto>();
		// Indexes 0 to 9 below assume the StyleShopHistory columns are stored in the same order as
		// the insert list above.
		Cursor c = dbdata.rawQuery(sql, null);


		if (c != null && c.getCount() > 0) {
			while (c.moveToNext()) {
				StyleShopHistoryDto styleshophistorydto = new StyleShopHistoryDto();
				styleshophistorydto.setPhoneNo(c.getString(0));
				styleshophistorydto.setType(c.getString(1));
				styleshophistorydto.setStyleCode(c.getString(2));
				styleshophistorydto.setShopCode(c.getString(3));
				styleshophistorydto.setShopName(c.getString(4));
				styleshophistorydto.setEnterPriseCode(c.getString(5));
				styleshophistorydto.setBrandCode(c.getString(6));
				styleshophistorydto.setShopAdress(c.getString(7));
				styleshophistorydto.setInDatetime(c.getString(8));
				styleshophistorydto.setModiDatetime(c.getString(9));
				list.add(styleshophistorydto);
			}
		}else {
			list=null;	
		}
		if (c != null) {
			c.close();
		}
		return list;
	}

	/*************************
	 * 获取版本控制信息
	 */
	public VersionDto getVersionInfo() {
		// The Version table is treated as a single row of integer version numbers, one per
		// reference table plus an overall versioncode.
		String sql = "select * from Version v";
		Cursor c = dbdata.rawQuery(sql, new String[] {});
		VersionDto versiondto=null;
		// Returns null when the table is empty. Otherwise the VersionDto is built only from the
		// first row, because the if reads once instead of looping.
		if (c != null && c.getCount() > 0) {
			versiondto= new VersionDto();
			if (c.moveToNext()) {
				// Column 0 is the overall versioncode. Columns 1 to 6 are the Brand, Item,
				// ItemBrand, BusinessZone, CountryCity and Shop versions, in that order.
				versiondto.setVersioncode(c.getInt(0));
				versiondto.setBrand(c.getInt(1));
				versiondto.setItem(c.getInt(2));
				versiondto.setItemBrand(c.getInt(3));
				versiondto.setBusinessZone(c.getInt(4));
				versiondto.setCountryCity(c.getInt(5));
				versiondto.setShop(c.getInt(6));
			}
		}
		if (c != null) {
			c.close();
		}
		return versiondto;
	}
	/*************************
	 * 更新版本控制信息
	 */
	public void setVersionInfo(VersionDto versiondto) {
		// Having no WHERE clause, this sets versioncode on every row of Version. Only versioncode
		// is written; the per-table numbers in the DTO are not stored here.
		String sql = "update Version set versioncode=?";
		// The integer is bound as text, for example 12 becomes "12".
		db.execSQL(sql, new String[] {versiondto.getVersioncode()+""});
	}
	/*************************
	 * 添加商品
	 */
	public void setItem(ItemDto item) {
		// Six item columns bind as strings, in the order listed.
		String sql = "insert into Item(ItemCode,ItemName,UseChk,InDateTime,ModiDateTime,ItemImageName)"
				+ " values(?,?,?,?,?,?)";
		db.execSQL(sql, new String[] { item.getItemCode(),
				item.getItemName(), item.getUseChk(),
				item.getInDateTime(), item.getModiDateTime(), item.getItemImageName() });
	}
	/*************************
	 * 获取商品
	 */
	public  List<ItemDto>getItemDtoList() {
		String sql = "select * from Item";
		List<ItemDto> itemDtos=new ArrayList<ItemDto>();
		Cursor c = dbdata.rawQuery(sql, new String[] {});
		// An empty table leaves itemDtos as an empty list rather than null. The same holds for the
		// item-brand, business-zone and shop readers below.
		if (c != null && c.getCount() > 0) {
			while (c.moveToNext()) {
				ItemDto itemDto = new ItemDto();
				itemDto.setItemCode(c.getString(0));
				itemDto.setItemName(c.getString(1));
				itemDto.setUseChk(c.getString(2));
				itemDto.setInDateTime(c.getString(3));
				itemDto.setModiDateTime(c.getString(4));
				itemDto.setItemImageName(c.getString(5));
				itemDtos.add(itemDto);
			}
		}
		c.close();
		return itemDtos;
	}

	/*************************
	 * 添加商品品牌
	 */
	public void setItemBrand(ItemBrandDto itembrand) {
		// Links an item to a brand under an enterprise code. All six values bind as strings.
		String sql = "insert into ItemBrand(ItemCode,BrandCode,EnterpriseCode,UseChk,InDateTime,ModiDateTime)"
				+ " values(?,?,?,?,?,?)";
		db.execSQL(sql, new String[] { itembrand.getItemCode(),
				itembrand.getBrandCode(), itembrand.getEnterpriseCode(),
				itembrand.getUseChk(), itembrand.getInDateTime(),
				itembrand.getModiDateTime() });
	}
	/*************************
	 * 获取商品品牌
	 */
	public  List<ItemBrandDto>getItemBrandDtoList() {
		String sql = "select * from ItemBrand";
		List<ItemBrandDto> itembranddtos=new ArrayList<ItemBrandDto>();
		Cursor c = dbdata.rawQuery(sql, new String[] {});
		if (c != null && c.getCount() > 0) {
			while (c.moveToNext()) {
				ItemBrandDto itemBranddto = new ItemBrandDto();
				itemBranddto.setItemCode(c.getString(0));
				itemBranddto.setBrandCode(c.getString(1));
				itemBranddto.setEnterpriseCode(c.getString(2));
				itemBranddto.setUseChk(c.getString(3));
				itemBranddto.setInDateTime(c.getString(4));
				itemBranddto.setModiDateTime(c.getString(5));
				itembranddtos.add(itemBranddto);
			}
		}
		c.close();
		return  itembranddtos;
	}
	/*************************
	 * 添加商业街
	 */
	public void setBusinessZone(BusinessZoneDto businesszonedto) {
		// Ties a shop of a brand and enterprise to a country/city code. The six values bind in the
		// listed order.
		String sql = "insert into BusinessZone(EnterpriseCode,BrandCode,ShopCode,CountryCityCode,InDatetime,ModiDatetime)"
				+ " values(?,?,?,?,?,?)";
		db.execSQL(sql, new String[] { businesszonedto.getEnterpriseCode(),
				businesszonedto.getBrandCode(),
				businesszonedto.getShopCode(), businesszonedto.getCountryCityCode(),
				businesszonedto.getInDatetime(),
				businesszonedto.getModiDatetime() });
	}
	/*************************
	 * 获取商业街
	 */
	public  List<BusinessZoneDto>getBusinessZoneDtoList() {
		String sql = "select * from BusinessZone";
		List<BusinessZoneDto> busidtos=new ArrayList<BusinessZoneDto>();
		// Indexes 0 to 5 below assume BusinessZone stores its columns in the same order as the
		// insert above.
		Cursor c = dbdata.rawQuery(sql, new String[] {});
		if (c != null && c.getCount() > 0) {
			while (c.moveToNext()) {
				BusinessZoneDto businesszoneDto = new BusinessZoneDto();
				businesszoneDto.setEnterpriseCode(c.getString(0));
				businesszoneDto.setBrandCode(c.getString(1));
				businesszoneDto.setShopCode(c.getString(2));
				businesszoneDto.setCountryCityCode(c.getString(3));
				businesszoneDto.setInDatetime(c.getString(4));
				businesszoneDto.setModiDatetime(c.getString(5));
				busidtos.add(businesszoneDto);
			}
		}
		c.close();
		return busidtos;
	}
	/*************************
	 * 添加商店
	 */
	public void setShop(ShopDto shop) {
		// Index is wrapped in double quotes because INDEX is an SQL keyword and would not parse as
		// a bare column name.
		String sql = "insert into Shop(EnterpriseCode,BrandCode,ShopCode,CountryCityCode,ShopName,Address,TelPhone,OpenDate,CloseDate,UseChk,Longitude,Latitude,InDateTime,ModiDateTime,XState,\"Index\")"
				+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		// Numeric fields become text before binding: a longitude of 121.5 becomes "121.5", and an
		// index of 3 becomes "3".
		db.execSQL(sql, new String[] { shop.getEnterpriseCode(),
				shop.getBrandCode(), shop.getShopCode(),
				shop.getCountryCityCode(), shop.getShopName(),
				shop.getAddress(), shop.getTelPhone(), shop.getOpenDate(),shop.getCloseDate(),shop.getUseChk(),shop.getLongitude()+"",shop.getLatitude()+"",
				shop.getInDateTime(), shop.getModiDateTime(),shop.getXState(),shop.getIndex()+"" });
	}
	/*************************
	 * 获取商店
	 */
	public  List<ShopDto>getShopDtoList() {
		String sql = "select * from Shop";
		List<ShopDto> shopDtos=new ArrayList<ShopDto>();
		// Sixteen columns are read by position. Longitude and latitude come back through
		// getDouble, and Index through getInt, even though they were inserted as text.
		Cursor c = dbdata.rawQuery(sql, new String[] {});
		if (c != null && c.getCount() > 0) {
			while (c.moveToNext()) {
				ShopDto shop = new ShopDto();
				shop.setEnterpriseCode(c.getString(0));
				shop.setBrandCode(c.getString(1));
				shop.setShopCode(c.getString(2));
				shop.setCountryCityCode(c.getString(3));
				shop.setShopName(c.getString(4));
				shop.setAddress(c.getString(5)) ;
				shop.setTelPhone(c.getString(6));
				shop.setOpenDate(c.getString(7));
				shop.setCloseDate(c.getString(8));
				shop.setUseChk(c.getString(9));
				// Index 10 must hold longitude and index 11 latitude. Swapping those two columns
				// in the table would silently swap the coordinates.
				shop.setLongitude(c.getDouble( 10));
				shop.setLatitude(c.getDouble(11));
				shop.setInDateTime(c.getString(12));
				shop.setModiDateTime(c.getString(13));
				shop.setXState(c.getString(14));
				// Index 15 is the quoted Index column. It is the last column, so any column added
				// before it shifts this read.
				shop.setIndex(c.getInt(15));
				shopDtos.add(shop);
			}
		}
		c.close();
		return shopDtos;
	}
}
