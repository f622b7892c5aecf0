/*
 * Gathers static helpers that the screens call directly. One group reads and writes the private
 * "JieQuanr_Config" preferences, so values saved by one call (MAC, UserNo, server_url) are what
 * later calls read back. Another group wraps the shop, product, customer, settings and
 * dress-collocation services, building a new service object on every call. Product and shop lists
 * are turned into HashMap rows for list adapters, with price and distance strings formatted here.
 * Images come first from the external cache folder and otherwise from the network; each download
 * is written back to that folder so the next request hits the cache, and a failed fetch falls back
 * to the bundled noimage drawable.
 */
package com.obdevik.jiequanr.commonmng;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.obdevik.jiequanr.R;
import com.obdevik.jiequanr.core.commonmng.CodeNameDto;
import com.obdevik.jiequanr.core.customermng.domain.Focus;
import com.obdevik.jiequanr.core.customermng.dto.FocusDto;
import com.obdevik.jiequanr.core.customermng.dto.MessageDto;
import com.obdevik.jiequanr.core.customermng.dto.UserDto;
import com.obdevik.jiequanr.core.customermng.dto.UserInfoDto;
import com.obdevik.jiequanr.core.customermng.service.ICustomerMngService;
import com.obdevik.jiequanr.core.dresscollocationmng.domain.DressCollocation;
import com.obdevik.jiequanr.core.dresscollocationmng.dto.DressCollocationDto;
import com.obdevik.jiequanr.core.dresscollocationmng.service.IDressCollocationMngService;
import com.obdevik.jiequanr.core.productmng.dto.ProductDetail_EventDto;
import com.obdevik.jiequanr.core.productmng.dto.ProductMoreThingDto;
import com.obdevik.jiequanr.core.productmng.service.IProductMngService;
import com.obdevik.jiequanr.core.referencemng.service.IReferenceMngService;
import com.obdevik.jiequanr.core.settingsmng.dto.PushSettingsDto;
import com.obdevik.jiequanr.core.shopmng.dto.ProductMstDto;
import com.obdevik.jiequanr.core.shopmng.dto.ProductMstEventDtlDto;
import com.obdevik.jiequanr.core.shopmng.dto.ProductMstEventDto;
import com.obdevik.jiequanr.core.shopmng.dto.ShopInfoDto;
import com.obdevik.jiequanr.core.shopmng.service.IShopMngService;
import com.obdevik.jiequanr.customermng.service.CustomerMngService;
import com.obdevik.jiequanr.dresscollocationmng.service.DressCollocationMngService;
import com.obdevik.jiequanr.productmng.service.ProductMngService;
import com.obdevik.jiequanr.referencemng.service.ReferenceMngService;
import com.obdevik.jiequanr.settingsmng.service.SettingsMngService;
import com.obdevik.jiequanr.shopmng.service.ShopMngService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Common Class
 *
 */
public class Uitls {
	/**
	 * 从SharedPreferences取出城市Code
	 * 
	 * @param context
	 * @return
	 */

	public static CodeNameDto getCityCodeFromShare(Context context) {
		// Each default applies on its own when its key was never saved.
		SharedPreferences config = context.getSharedPreferences("JieQuanr_Config", Context.MODE_PRIVATE);
		CodeNameDto result = new CodeNameDto();
		// Code and name fall back to their defaults independently, so a stored code with no stored
		// name returns the default name.
		result.setCode(config.getString("CityCode", "ZHCNAH0010"));
		result.setName(config.getString("CityName", "北京"));
		return result;
	}

	/**
	 * 把选择的城市Code保存到服务器端
	 * 
	 * @param context
	 * @param citycode
	 */

	public static void saveCityCode(Context context, String citycode) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// The device id is the key under which the server records the chosen city.
		String deviceId = telephonyManager.getDeviceId();
		IReferenceMngService service = new ReferenceMngService(context);
		// The city is saved only on the server through the reference service; the local "CityCode"
		// preference read above is not updated here.
		service.saveCityCode(deviceId, citycode);
	}

	/**
	 * 获取手机IMEI号
	 * 
	 * @param context
	 * @return
	 */

	public static String getDeviceId(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getDeviceId();
	}

	/**
	 * 获取手机的mac地址,并保存到share preferences , 这个地址等同于手机电话号码 PhoneNo
	 * 
	 * @param context
	 * @return
	 */

	public static String getMac(Context context) {
		String macAddress = null;
		WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// Without a WiFi service or connection info the MAC stays null, and that null is still
		// written to the preferences below.
		WifiInfo info = (null == wifiMgr ? null : wifiMgr.getConnectionInfo());
		if (null != info) {
			macAddress = info.getMacAddress();
		}
		SharedPreferences config = context.getSharedPreferences("JieQuanr_Config", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = config.edit();
		// Whatever is stored under "MAC" is what getPhoneNo later returns, so getMac must run at
		// least once before getPhoneNo can return anything but its default.
		editor.putString("MAC", macAddress);
		editor.commit();
		return macAddress;
	}

	/**
	 * 如果share preferences 有电话号码，直接取出使用，如果没有请调用getMac保存到shareprefereces
	 * 
	 * @param context
	 * @return
	 */

	public static String getPhoneNo(Context context) {
		// Returns "none" until getMac has stored a value under "MAC".
		return context.getSharedPreferences("JieQuanr_Config", Context.MODE_PRIVATE).getString("MAC", "none");
	}

	/**
	 * 客户所要的功能目前没有给出具体操作的提示
	 * 
	 * @param context
	 */
	public static void toastNoThing(Context context) {
		// Shows a fixed short placeholder message.
		Toast.makeText(context, "没有写这个事件", Toast.LENGTH_SHORT).show();
	}

	/**
	 * 把web service的地址，保存到share preferences
	 * 
	 * @param context
	 */
	public static void mustHave(Context context) {
		SharedPreferences config = context.getSharedPreferences("JieQuanr_Config", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = config.edit();
		// Copies the build's R.string.server_url into the preferences, so anything reading
		// "server_url" sees it only after this has run.
		editor.putString("server_url", context.getString(R.string.server_url));
		editor.commit();
	}

	/**
	 * 电话号码的使用
	 * 
	 * @param context
	 * @param str
	 */
	public static void callPhone(Context context, String str) {
		// ACTION_CALL dials at once instead of opening the dialer, so the app needs the call-phone
		// permission for this to start.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + str));
		context.startActivity(intent);
	}

	/**
	 * Builds adapter rows with the keys itemImage, itemText, itemNewPrice, itemOldPrice and
	 * StyleCode for products from the shop service, optionally filtered by event type.
	 */
	public static ArrayList<HashMap<String, Object>> getProductsInfo(Context context, String brandCode,
			String enterpriseCode, String shopCode, String productType, String productName, String styleCode,
			String phoneNo, String telPhone, String EventTypeCode) {

		ShopMngService shopMngService = new ShopMngService(context);
		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
		List<ProductMstDto> dtoList = shopMngService.GetProducts(brandCode, enterpriseCode, shopCode, productType,
				productName, styleCode, phoneNo, telPhone);
		// An empty EventTypeCode keeps every product; any other value keeps only products whose
		// EventTypeCode equals it.
		if ("".equals(EventTypeCode)) {
			for (ProductMstDto dto : dtoList) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				// Each row gets the placeholder drawable; no product image is loaded here.
				map.put("itemImage", R.drawable.noimage);
				map.put("itemText", dto.StyleName);
				// Every product's SaleBaseAmt must parse as a comma-separated list of numbers,
				// because getNewPrice turns it into one value or a "min-max" range.
				map.put("itemNewPrice", getNewPrice(dto.SaleBaseAmt));
				map.put("itemOldPrice", dto.Price);
				map.put("StyleCode", dto.StyleCode);
				lstImageItem.add(map);
			}
		} else {
			for (ProductMstDto dto : dtoList) {
				// A null EventTypeCode matches only products whose own code is also null.
				if (EventTypeCode == null ? dto.EventTypeCode == null : EventTypeCode.equals(dto.EventTypeCode)) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("itemImage", R.drawable.noimage);
					map.put("itemText", dto.StyleName);
					map.put("itemNewPrice", getNewPrice(dto.SaleBaseAmt));
					map.put("itemOldPrice", dto.Price);
					map.put("StyleCode", dto.StyleCode);
					lstImageItem.add(map);
				}
			}
		}

		return lstImageItem;
	}

	public static List<ProductMstEventDto> getProductsInfoNew(Context context, HashMap<String, Object> hashMap) {

		ShopMngService shopMngService = new ShopMngService(context);
		// Each returned event product then gets a thumbnail through getImage, which may mean one
		// network fetch per product not yet cached.
		List<ProductMstEventDto> dtoList = shopMngService.GetProductMstEventDtl(hashMap);
		for (ProductMstEventDto dto : dtoList) {
			//图片显示时小缩略图
			dto.Image = getImage(context, dto.BrandCode, dto.StyleCode);
		}

		return dtoList;
	}
	
	/**
	 * Looks in the external cache under image/<styleCode>.jpg first; a hit is decoded again to
	 * give the returned bitmap.
	 */
	public static Bitmap getImage(Context context, String brandCode, String styleCode) {
		
        Bitmap bitmap;
        if(getBitmap(context,"image",styleCode+".jpg") != null)
        {
            bitmap = getBitmap(context,"image",styleCode+".jpg");
        }
        else
        {
    		// Remote path:
    		// request_url/JieQuanrImages/ProductImages/<brandCode>/<styleCode>/<styleCode>.JPG.
    		// The local cache copy uses the lowercase ".jpg" name.
    		String url = context.getString(R.string.request_url)
    				+ "/"
    				+ "JieQuanrImages"
    				+ "/"
    				+ "ProductImages/"
    				 + brandCode
    				+ "/"
    				 + styleCode 
    				+ "/"
    				 + styleCode
    				+ ".JPG";
    		IReferenceMngService referenceMngService = new ReferenceMngService(context);
    		bitmap = referenceMngService.GetBitmap(url);

    		// A failed fetch yields the bundled noimage, decoded as RGB_565, and nothing is
    		// cached, so the next call tries the network again.
    		if (bitmap == null) {
    			BitmapFactory.Options opt = new BitmapFactory.Options();
    			opt.inPreferredConfig = Bitmap.Config.RGB_565;
    			opt.inPurgeable = true;
    			opt.inInputShareable = true;
    			//默认图片
    			bitmap = BitmapFactory.decodeStream(context.getResources().openRawResource(
    					R.drawable.noimage), null, opt);
    		}
    		else {
    			// A fetched image is saved under the same name the cache check above looks for.
    			downloadToSDCard(context,"image",styleCode+".jpg",bitmap);
    		}
        }

		return bitmap;
	}

	public static ProductMstDto getShopInfo(Context context, String brandCode, String enterpriseCode, String shopCode,
			String productType, String productName, String styleCode, String phoneNo, String telPhone) {
		ShopMngService shopMngService = new ShopMngService(context);
		// Takes the first product the query returns, so it expects at least one match.
		ProductMstDto dto = shopMngService.GetProducts(brandCode, enterpriseCode, shopCode, productType, productName,
				styleCode, phoneNo, telPhone).get(0);
		return dto;
	}

	/**
	 * Formats the sale price of an event's items as "￥min-max", or as "￥x" when there is one item.
	 * Example: SaleAmt 59 and 39 sort to 39.0, 59.0 and give "￥39.0-59.0". The list needs at least
	 * one entry.
	 */
	public static String getPrice(List<ProductMstEventDtlDto> dtolList) {
		Double[] price = new Double[dtolList.size()];
		int i = 0;
		for (ProductMstEventDtlDto dto : dtolList) {
			price[i] = dto.SaleAmt.doubleValue();
			i++;
		}
		Arrays.sort(price);
		return dtolList.size() == 1 ? "￥" + price[0].toString() : "￥" + price[0] + "-" + price[dtolList.size() - 1];
	}
	
	private static String getNewPrice(String SaleBaseAmt)
	{
		// Example: "10.5,8,12" sorts to 8.0, 10.5, 12.0 and gives "8.0-12.0". A single value such
		// as "25" comes back as the original text, not as "25.0".
		String[] strSplit = SaleBaseAmt.split(",");
		Double[] newprice = new Double[strSplit.length];
		for (int i = 0; i < strSplit.length; i++) {
			newprice[i] = Double.parseDouble(strSplit[i]);
		}
		Arrays.sort(newprice);
		return strSplit.length != 1 ? newprice[0] + "-" + newprice[strSplit.length - 1] : SaleBaseAmt;
	}
	
	public static String getDistance(Double distance) {
		// Divides by 1000 and keeps one decimal. Example: 1234.0 gives "1.2km".
		return String.format("%.1f", distance / 1000) + "km";
	}

	public static List<ProductMoreThingDto> getProductMoreThing(Context context, HashMap<String, Object> hashmap) {
		IProductMngService productMngService = new ProductMngService(context);
		List<ProductMoreThingDto> ProductMoreThingDtos = productMngService.GetProductMoreThingDtoList(hashmap);
		// A null list from the product service is returned as null. Otherwise each item gets its
		// image through getImage.
		if (null != ProductMoreThingDtos) {
			for (ProductMoreThingDto dto : ProductMoreThingDtos) {
				dto.setImage(getImage(context, dto.BrandCode, dto.StyleCode));
			}
		}

		return ProductMoreThingDtos;
	}

	public static List<ShopInfoDto> getShopInfoList(Context context, HashMap<String, Object> hashmap) {
		ShopMngService shopMngService = new ShopMngService(context);
		List<ShopInfoDto> shopInfoDtos = shopMngService.GetShopInfoDtos(hashmap);
		return shopInfoDtos;
	}

	/** Shop rows for the SimpleAdapter lists; a failed query gives an empty list. */
	public static ArrayList<HashMap<String, Object>> getShopInfoMapList(Context context, HashMap<String, Object> hashmap) {
		ArrayList<HashMap<String, Object>> shopInfoMapList = new ArrayList<HashMap<String, Object>>();
		List<ShopInfoDto> shopInfoDtos = getShopInfoList(context, hashmap);
		// A null result is iterated as an empty list, so the caller receives an empty ArrayList.
		for (ShopInfoDto dto : shopInfoDtos == null ? new ArrayList<ShopInfoDto>() : shopInfoDtos) {
			// A null event type is treated as "", which turns all four icon flags off.
			String eventTypeCode = dto.getEventTypeCode() == null ? "" : dto.getEventTypeCode();
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ShopCode", dto.getShopCode());
			map.put("BrandCode", dto.getBrandCode());
			map.put("EnterpriseCode", dto.getEnterpriseCode());
			map.put("ShopName", dto.getShopName());
			map.put("ShopAddress", dto.getAddress());
			map.put("Distance", getDistance(dto.getDistance()));
			// Each icon slot tests for its two-digit code as a substring of the shop's event type.
			// Example: "0103" shows icon_song and icon_zhe and leaves the other two slots at 0,
			// meaning no image.
			map.put("leftimg", eventTypeCode.indexOf("01") >= 0 ? R.drawable.icon_song : 0);
			map.put("mleftimg", eventTypeCode.indexOf("02") >= 0 ? R.drawable.icon_jian : 0);
			map.put("mrightimg", eventTypeCode.indexOf("03") >= 0 ? R.drawable.icon_zhe : 0);
			map.put("rightimg", eventTypeCode.indexOf("04") >= 0 ? R.drawable.icon_vip : 0);
			shopInfoMapList.add(map);
		}
		return shopInfoMapList;
	}

	public static HashMap<String, Object> getProductDetailData(Context context, HashMap<String, Object> hashmap) {
		ProductMngService productMngService = new ProductMngService(context);
		// Returns the product service's detail map unchanged.
		return productMngService.getProductDetailList(hashmap);
	}

	public static List<ProductDetail_EventDto> getProductDetail_EventDto(Context context,
			HashMap<String, Object> hashMap) {
		ProductMngService productMngService = new ProductMngService(context);
		List<ProductDetail_EventDto> list = productMngService.getProductDetail_EventDto(hashMap);
		for (ProductDetail_EventDto dto : list) {
			// For types 4, 5 and 8 the brand code is the first two characters of the trimmed
			// ConditionProductCode and the style code is the whole trimmed value. Example: "
			// AB1234" gives "AB" and "AB1234". A null code gives "" for both; a non-null code
			// needs at least two characters.
			if (dto.getTypeSeq() == 4 || dto.getTypeSeq() == 5) {
				dto.setImgBitMap(getImage(context,
						dto.getConditionProductCode() == null ? "" : dto.getConditionProductCode().trim().substring(0,2),
						dto.getConditionProductCode() == null ? "" : dto.getConditionProductCode().trim()));
			}
			// Type 6 treats a blank code as "" for both arguments instead of taking a substring.
			if (dto.getTypeSeq() == 6 && dto.getConditionProductCode() != null) {
				dto.setImgBitMap(
						getImage(context, dto.getConditionProductCode().trim().length() == 0 ? "" : dto.getConditionProductCode().trim().substring(0,2), dto
								.getConditionProductCode().trim().length() == 0 ? "" : dto.getConditionProductCode().trim()));
			}
			// When a type-6 row has both codes, this runs second, so the preferential product's
			// image replaces the condition product's.
			if (dto.getTypeSeq() == 6 && dto.getPreferentialProductCode() != null) {
				dto.setImgBitMap(getImage(context,
						dto.getPreferentialProductCode().trim().length() == 0 ? "" : dto.getPreferentialProductCode().trim().substring(0,2),
						dto.getPreferentialProductCode().trim().length() == 0 ? "" : dto.getPreferentialProductCode().trim()));
			}
			if (dto.getTypeSeq() == 8) {
				String brandCode = dto.getConditionProductCode() == null ? "" : dto.getConditionProductCode().trim().substring(0,2);
				String styleCode = dto.getConditionProductCode() == null ? "" : dto.getConditionProductCode().trim();
				dto.setImgBitMap(getImage(context, brandCode, styleCode));
			}
		}
		return list;
	}
	
	/**
	 * 从网络上获取新版本号
	 * 
	 * @param
	 * @return
	 */
	public static String[] getNewVersion(String versionUrl) {
		// The result always has ten slots; only the first four can be filled, and the rest stay
		// null.
		StringBuffer sb = new StringBuffer();
		String[] newVersion = new String[10];
		String line = null;
		try {
			URL url = new URL(versionUrl);
			HttpURLConnection urlConn = (HttpURLConnection) url
					.openConnection();
			BufferedReader buffer = new BufferedReader(new InputStreamReader(
					urlConn.getInputStream(), "UTF-8"));
			// Lines are concatenated with no separator between them before splitting.
			while ((line = buffer.readLine()) != null) {
				sb.append(line);
			}
			// Fields are split on ':' and the odd-looking indices are kept. Example:
			// "a:1:b:2:c:3:4" fills slots 0–3 with "1", "2", "3", "4".
			String[] s = sb.toString().replace("rn", "\n").split(":");
			newVersion[0] = s[1];
			newVersion[1] = s[3];
			newVersion[2] = s[5];
			newVersion[3] = s[6];
			buffer.close();
		} catch (Exception e) {
			// Any failure, including a network error or fewer than seven fields, is only printed,
			// and the array is returned with whatever slots were filled before the failure.
			e.printStackTrace();
		}
		return newVersion;
	}

	public static int getVersionCode(Context context) {

		int versionCode = 0;

		try {

			// 获取软件版本号，对应AndroidManifest.xml下android:versionCode

			versionCode = context.getPackageManager().getPackageInfo(
					"com.obdevik.jiequanr", 0).versionCode;

		} catch (PackageManager.NameNotFoundException e) {

			// If the package is not found, versionCode stays 0.
			e.printStackTrace();

		}

		return versionCode;

	}

	public static String getVersionName(Context context) {

		String versionName = "";

		try {

			// 获取软件版本名，对应AndroidManifest.xml下android:versionName

			versionName = context.getPackageManager().getPackageInfo(
					"com.obdevik.jiequanr", 0).versionName;

		} catch (PackageManager.NameNotFoundException e) {

			// If the package is not found, versionName stays "".
			e.printStackTrace();

		}

		return versionName;

	}

	public static int getDataVersion(Context context) {

		IReferenceMngService referenceMngService = new ReferenceMngService(context);
		return referenceMngService.getDataVersion();
		
	}

	/**
	 * Queues a download of downUrl into the public Downloads folder as <appName>.apk and returns
	 * the DownloadManager id the caller needs to query or match the finished download.
	 */
	public static long downloadData(DownloadManager downloadManager,String downUrl, String appName) {
		DownloadManager.Request down = new DownloadManager.Request(
				Uri.parse(downUrl));
		down.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
				| DownloadManager.Request.NETWORK_MOBILE);
		// Below API 11 only the older running-notification flag exists; from 11 on, the
		// notification also stays visible after the download completes.
		if (Build.VERSION.SDK_INT < 11) {
			down.setShowRunningNotification(true);
		} else {
			down.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		}

		// The download is kept out of the system Downloads UI list.
		down.setVisibleInDownloadsUi(false);

		down.setTitle(appName);

		down.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, appName + ".apk"); // 设置下载的路径
		return downloadManager.enqueue(down); // 将要下载的文件加入下载队列，返回下载ID
	}
	
	/**
     * 判断SD卡是否存在
     */
    public static boolean ExistSDCard() {
        // Only MEDIA_MOUNTED counts as present; read-only or unmounted states return false.
        if (android.os.Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        } else
            return false;
    }
 
    /**
     * 获取SD卡的剩余空间
     */
    public static long getSDFreeSize() {
        // 取得SD卡文件路径
        File path = Environment.getExternalStorageDirectory();
        // Measures free space on the external storage root.
        StatFs sf = new StatFs(path.getPath());
        // 获取单个数据块的大小(Byte)
        long blockSize = sf.getBlockSize();
        // 空闲的数据块的数量
        long freeBlocks = sf.getAvailableBlocks();
        // 返回SD卡空闲大小
        return freeBlocks * blockSize / 1024 / 1024; // 单位MB
    }
    
    /**
     * Writes the bitmap as JPEG at quality 100 to <external cache dir>/<FilePath>/<FileName>,
     * which is where getBitmap reads from.
     */
    public static Boolean downloadToSDCard(Context context ,String FilePath,String FileName,Bitmap bitmap){  
        Boolean b;
        if(!ExistSDCard()){  
            // No storage mounted: shows R.string.noSD and returns false without writing.
            Toast.makeText(context, R.string.noSD, Toast.LENGTH_LONG).show();  
            b = false;
        }else {  
            //判断SD卡上是否有足够的空间  
            if(getSDFreeSize()<20){  
                Toast.makeText(context, R.string.noFreeSD, Toast.LENGTH_LONG).show();
                b = false;
            }else{    
                File dirs = new File(context.getExternalCacheDir() + "/" + FilePath);  
                File file = new File(dirs, FileName);  
                // Missing folders are created first so the FileOutputStream can open the file.
                if (!dirs.exists()) {  
                    dirs.mkdirs();  
                }  
                try {  
                    FileOutputStream fileOutputStream = new FileOutputStream(file);  
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    fileOutputStream.close();
                } catch (Exception e) {  
                    // A write error is only printed; b is still set to true below.
                    e.printStackTrace();  
                }  
                b = true;
            }  
        }
        return b;
    }
    public static Bitmap getBitmap(Context context,String FilePath,String FileName){ 
    	
    	// Reads from the same external-cache location that downloadToSDCard writes to.
    	File dirs = new File(context.getExternalCacheDir() + "/" + FilePath);  
        File file = new File(dirs, FileName);  
        Bitmap bitmap=null;
    	try {
			FileInputStream fis=new FileInputStream(file);
			BitmapFactory.Options opt = new BitmapFactory.Options();
    		opt.inPreferredConfig = Bitmap.Config.RGB_565;
    		opt.inPurgeable = true;
    		opt.inInputShareable = true;
			bitmap=BitmapFactory.decodeStream(fis, null, opt);
			fis.close();
			
		} catch (Exception e) {
			// A missing or unreadable file is only printed and leaves bitmap null. Image callers
			// treat that null as a cache miss.
			e.printStackTrace();
		}
    	
		// When Util.readPictureDegree reports a nonzero degree for the file, the bitmap is passed
		// to Util.rotaingImageView and the result is returned.
		int degree = Util.readPictureDegree(file.getAbsolutePath());
        if(Math.abs(degree) > 0) {
            bitmap = Util.rotaingImageView(degree, bitmap);
        }
		return bitmap;
    }

	public static List<PushSettingsDto> getPushSettingsList(Context context,long userId,String Type)
	{
		SettingsMngService settingsMngService = new SettingsMngService(context);
		// Returns the push settings for the user and type straight from the settings service.
		return settingsMngService.getPushSettingsListByUserNoAndType(userId,Type);
	}

	public static String changePushSetting(Context context,Focus focus)
	{
		SettingsMngService settingsMngService = new SettingsMngService(context);
		// Returns the service's result string unchanged.
		String result = settingsMngService.putUpdatePushSettings(focus);
		return result;
	}

	public static List<FocusDto> getFocusList(Context context,long userno,String Type)
	{
		ICustomerMngService customerMngService = new CustomerMngService(context);
		// Returns the user's focus entries of the given type straight from the customer service.
		return customerMngService.GetFocus(userno,Type);
	}

	public static String updateFocusList(Context context,Focus focus)
	{
		ICustomerMngService customerMngService = new CustomerMngService(context);
		// Returns the customer service's result string unchanged.
		String result = customerMngService.PostFocusList(focus);
		return result;
	}
	
	/*
	 * 取得共享参数UserNo
	 */
	public static long getUserNo(Context context){
		// Returns 0 when no UserNo has been stored yet.
		return context.getSharedPreferences("JieQuanr_Config", Context.MODE_PRIVATE).getLong("UserNo", 0);
	}
	/*
	 * 设置共享参数UserNo
	 */
	public static void setUserNo(Context context){
		SharedPreferences sPreferences = context.getSharedPreferences("JieQuanr_Config",  
			    context.MODE_PRIVATE);  
			// Stores the id of ProjectEnvironment.LOGIN_USERINFO, so a logged-in user must be set
			// before this call. Later getUserNo calls read this value.
			sPreferences.edit().putLong("UserNo", ProjectEnvironment.LOGIN_USERINFO.getId()).commit();
	}
	public static List<MessageDto> getMessageList(Context context,long userno,String Type)
	{
		ICustomerMngService customerMngService = new CustomerMngService(context);
		// Returns the messages of the given type for the user straight from the customer service.
		return customerMngService.getMessageList(userno, Type);
	}

	public static String putUpdateMessage(Context context,long userno,String PushFlag,long MessageId)
	{
		ICustomerMngService customerMngService = new CustomerMngService(context);
		// Passes the user, push flag and message id to the customer service and returns its result
		// string.
		return customerMngService.putUpdateMessage(userno,PushFlag, MessageId);
	}

	/**
	 * UploadImage
	 * @param context
	 * @param imgPath
	 * @param imgName
	 * @return
	 */
	public static boolean uploadImage(Context context, String imgPath, String imgName) {
		IShopMngService shopMngService = new ShopMngService(context);
		// Returns whatever the shop service reports for the upload of imgPath under imgName.
		return shopMngService.uploadImage(imgPath, imgName);
	}

	/**
	 * 检查手机网络状态
	 * 
	 * @param activity
	 */
	public static Boolean checkNetworkState(Activity activity) {
		// Starts NetworkStateService on every call, before the network check.
		Intent intent = new Intent(activity.getBaseContext(),
				NetworkStateService.class);
		// 启动后台服务
		activity.startService(intent);
		Intent intetActivity = new Intent(activity.getBaseContext(),
				NetWorkActivity.class);
		Boolean flag = false;

		// A result of -1 from NetWorkUtil.getAPNType is the no-network case. It shows an error tip
		// and opens NetWorkActivity for a result, using R.layout.activity_network as the request
		// code. Any other value returns true.
		int result = NetWorkUtil.getAPNType(activity.getBaseContext());
		if (result == -1) {
			showTips(R.drawable.tips_error, "网络未连接，请先连接网络...",
					activity.getBaseContext());
			activity.startActivityForResult(intetActivity,
					R.layout.activity_network);
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * 使用自定义的Toast显示提示信息
	 * 
	 * @param iconResId
	 *            图标ID
	 * @param tips
	 *            提示文字
	 * @param context
	 *            上下文
	 */
	@SuppressLint("NewApi")
	public static void showTips(int iconResId, String tips, Context context) {
		// Below API 14 nothing is shown.
		if (Build.VERSION.SDK_INT >= 14) {
			TipsToast tipsToast = TipsToast.makeText_2(context, tips,
					Toast.LENGTH_LONG);
			tipsToast.show();
			// Icon and text are set after show() on the TipsToast returned by makeText_2.
			tipsToast.setIcon(iconResId);
			tipsToast.setText(tips);
		}
	}
	
	/**
	 * Works like the two-code getImage, except the cache file and the remote file are both named
	 * imageName as given.
	 */
	public static Bitmap getImage(Context context, String brandCode, String styleCode,String imageName) {
		
        Bitmap bitmap;
        if(getBitmap(context,"image",imageName) != null)
        {
            bitmap = getBitmap(context,"image",imageName);
        }
        else
        {
    		// No "/" is added between request_url and "JieQuanrImages".
    		String url = context.getString(R.string.request_url)
    				+ "JieQuanrImages"
    				+ "/"
    				+ "ProductImages/"
    				 + brandCode
    				+ "/"
    				 + styleCode 
    				+ "/"
    				 + imageName;
    		IReferenceMngService referenceMngService = new ReferenceMngService(context);
    		bitmap = referenceMngService.GetBitmap(url);

    		if (bitmap == null) {
    			BitmapFactory.Options opt = new BitmapFactory.Options();
    			opt.inPreferredConfig = Bitmap.Config.RGB_565;
    			opt.inPurgeable = true;
    			opt.inInputShareable = true;
    			//默认图片
    			bitmap = BitmapFactory.decodeStream(context.getResources().openRawResource(
    					R.drawable.noimage), null, opt);
    		}
    		else {
    			downloadToSDCard(context,"image",imageName,bitmap);
    		}
        }
		return bitmap;
	}

	/**
	 * Works like getImage, except the caller supplies the cache folder, the cache file name and
	 * the full remote URL.
	 */
	public static Bitmap getImageByNameAndPath(Context context, String folderName,String imageName,String path) {

		Bitmap bitmap;
		if(getBitmap(context,folderName,imageName) != null)
		{
			bitmap = getBitmap(context,folderName,imageName);
		}
		else
		{
			IReferenceMngService referenceMngService = new ReferenceMngService(context);
			bitmap = referenceMngService.GetBitmap(path);

			if (bitmap == null) {
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inPreferredConfig = Bitmap.Config.RGB_565;
				opt.inPurgeable = true;
				opt.inInputShareable = true;
				//默认图片
				bitmap = BitmapFactory.decodeStream(context.getResources().openRawResource(
						R.drawable.noimage), null, opt);
			}
			else {
				downloadToSDCard(context,folderName,imageName,bitmap);
			}
		}
		return bitmap;
	}

	public static String getBrandNameByBrandCode(Context context, String brandCode) {
		ShopMngService shopMngService = new ShopMngService(context);
		// Returns the brand name straight from the shop service.
		return shopMngService.getBrandNameByBrandCode(brandCode);
	}

	/**
	 * 全角转换为半角
	 * 
	 * @param input
	 * @return
	 */
	public static String ToDBC(String input) {
		// Converts full-width characters to half-width. The ideographic space 12288 becomes the
		// ASCII space 32, and chars 65281–65374 move down by 65248. Example: 65313 becomes 65,
		// 'A'. All other characters are kept.
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}
	
	/**
	 * 通过ShopCode获取UserNo
	 * 
	 * @param context
	 * @param ShopCode 
	 * @return UserNo
	 */
	public static UserDto GetUserNoByShopCode(Context context, String ShopCode) {
		IShopMngService shopMngService = new ShopMngService(context);
		// Returns the shop service's UserDto for the shop code unchanged.
		return shopMngService.GetUserNoByShopCode(ShopCode);
	}
	
	/**
	 * 通过ShopCode获取ShopName
	 * 
	 * @param context
	 * @param ShopCode 
	 * @return ShopName
	 */
	public static String getShopName(Context context, String ShopCode) {
		IShopMngService shopMngService = new ShopMngService(context);
		// Returns the shop name straight from the shop service.
		return shopMngService.getShopName(ShopCode);
	}
	
	public static String putDeleteMessage(Context context,List<MessageDto> list) {
		ICustomerMngService customerMngService = new CustomerMngService(context);
		// Sends the whole message list to the customer service in one call and returns its result
		// string.
		return customerMngService.putDeleteMessage(list);
	}
	
	/**
	 * Returns an Integer when the price, rounded HALF_DOWN to one decimal, ends in 0, and a
	 * one-decimal Double otherwise. Examples: 12.04 gives "12.0" and so 12; 12.35 gives 12.3,
	 * since a tie rounds down; 12.96 gives "13.0" and so 13.
	 */
	public static Object getPrice(BigDecimal price)
	{
		String strprice = price.setScale(1, BigDecimal.ROUND_HALF_DOWN).toString();
		int i = strprice.indexOf(".");
		Object number ;
		// With one decimal place the substring after the dot is a single digit, so this tests
		// whether that digit is 0.
		if(strprice.substring(i+1).indexOf("0")>=0)
		{
			number = price.setScale(0, BigDecimal.ROUND_HALF_DOWN).intValue();
		}
		else
		{
			number = price.setScale(1, BigDecimal.ROUND_HALF_DOWN).doubleValue();
		}
		
		return number;
	}

	/**
	 * 获取新的消息数量(个人信息) 
	 * @param context
	 * @param UserNo
	 * @param PhoneNo
	 * @return
	 */
	public static int getNewMessageCount(Context context,long UserNo, String PhoneNo){
		ICustomerMngService customerMngService = new CustomerMngService(context);
		// Returns the new-message count straight from the customer service.
		return customerMngService.getNewMessageCount(UserNo,PhoneNo);
	}
	
	/**
	 * CheckUserInfo
	 * @param context
	 * @param map
	 * @return
	 */
	public static UserInfoDto CheckUserInfo(Context context, HashMap<String, Object> map){
		ICustomerMngService icms = new CustomerMngService(context);
		// Passes the map to the customer service and returns its UserInfoDto unchanged.
		return icms.CheckUserInfo(map);
	}
	
	/**
	 * GetUserInfo
	 * @param context
	 * @param macaddress
	 * @param username
	 * @param password
	 * @param openid
	 * @param logintype
	 * @return
	 */
	public static UserInfoDto GetUserInfo(Context context, String macaddress, String username, String password, String openid, String logintype){
		ICustomerMngService icms = new CustomerMngService(context);
		// Passes all login fields to the customer service unchanged and returns its UserInfoDto.
		return icms.GetUserInfo(macaddress, username, password, openid, logintype);
	}
	
	/**
	 * 保存着搭
	 * 
	 * @param context
	 * @return
	 */
	public static DressCollocationDto SaveDressCollocation(Context context, DressCollocation dressCollocation) {
			IDressCollocationMngService dressCollocationMngService = new DressCollocationMngService(
					context);
		// Returns the DTO the dress-collocation service gives back for the saved entry.
		return dressCollocationMngService.SaveDressCollocation(dressCollocation);
	}

	/**
	 * 删除指定的图片
	 * @param context
	 * @param url
	 */
	public static void clear(Context context, String url) {
		String DISK_CACHE_PATH = "/web_image_cache/";
		String diskCachePath = context.getCacheDir().getAbsolutePath()+DISK_CACHE_PATH;
		File file = new File(diskCachePath, url.replaceAll("[.:/,%?&=]", "+").replaceAll("[+]+",
                "+"));
        // The boolean from delete() is ignored, so a missing file does nothing.
        file.delete();
	}
	
}
