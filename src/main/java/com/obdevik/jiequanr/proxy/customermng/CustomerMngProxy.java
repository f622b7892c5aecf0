/*
 * Calls the customer-management web API. Each method builds a URL from the server address plus an
 * action path, chooses GET, POST or PUT through HttpRequestFactory, and lets the request object
 * decode the JSON reply into a DTO, a list, a number or a JsonResult. The server address is read
 * from the "JieQuanr_Config" preferences once, in the constructor, so it must be stored there
 * before a proxy is created. Query-string text is percent-encoded by encode, while whole objects
 * go as JSON in a single unnamed form field. The POST and PUT calls block on the network.
 */
package com.obdevik.jiequanr.proxy.customermng;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdevik.jiequanr.core.customermng.domain.Focus;
import com.obdevik.jiequanr.core.customermng.dto.FocusDto;
import com.obdevik.jiequanr.core.customermng.dto.MessageDto;
import com.obdevik.jiequanr.core.customermng.dto.UserDto;
import com.obdevik.jiequanr.core.customermng.dto.UserInfoDto;
import com.obdevik.jiequanr.proxy.commonmng.HttpRequestFactory;
import com.obdevik.jiequanr.proxy.commonmng.IHttpRequest;
import com.obdevik.jiequanr.proxy.commonmng.JsonResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CustomerMngProxy {
    private Context _context;
    private String _server_url;

    public CustomerMngProxy(Context context) {
        _context = context;
        SharedPreferences config = _context.getSharedPreferences("JieQuanr_Config", Context.MODE_PRIVATE);
        // Falls back to "none" when the key is missing, and every URL built below would then start
        // with "none".
        _server_url = config.getString("server_url", "none");
    }

    /**
     * A null argument becomes the text "null" through String.valueOf before encoding; for example,
     * encode(null) gives "null" and encode("a b&c") gives "a+b%26c". Every Java platform must
     * support UTF-8, so the checked exception is only rethrown as unchecked.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Sends the Focus as JSON by POST and returns the server's message. Any failure, including a
     * null result from a non-200 reply, is caught and yields an empty string.
     */
    public String PostFocusList(Focus focus) {
        String msg = "";
        try {
            String action = "api/CustomerMng/PostFocusList";
            String url = _server_url + action;
            Gson gson = new Gson();
            String strParams = gson.toJson(focus);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // The JSON goes under an empty field name, so the form body is just "=" followed by
            // the URL-encoded JSON.
            params.add(new BasicNameValuePair("", strParams));
            HttpRequestFactory hrf = new HttpRequestFactory();
            IHttpRequest httpPost = hrf.CreateHttpRequest("POST", url, params);
            JsonResult result = httpPost.getResult(JsonResult.class);
            msg = result.Message;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * Fetches a user's focus list with GET. userNo is appended as a plain number and type is
     * encoded, so userNo 5 and type "a b" give "...GetFocus?userNo=5&type=a+b".
     */
    public List<FocusDto> GetFocus(long userNo, String type) {
        String action = "api/CustomerMng/GetFocus";
        String url = _server_url + action + "?userNo=" + userNo + "&type=" + encode(type);
        HttpRequestFactory hrf = new HttpRequestFactory();
        // The parameters are already in the URL, so null is passed as the parameter list.
        IHttpRequest httpRequest = hrf.CreateHttpRequest("GET", url, null);
        // The anonymous TypeToken subclass captures List<FocusDto>, so Gson can build elements of
        // the right type despite erasure.
        List<FocusDto> focusDtoList = httpRequest.getResult(new TypeToken<List<FocusDto>>() {
        }.getType());
        return focusDtoList;
    }

    /**
     * Lists the user's messages. phoneNo is encoded and userNo is appended as a number, and the
     * reply is decoded into a MessageDto list the same way as in GetFocus.
     */
    public List<MessageDto> getMessageList(long userNo, String phoneNo) {
        String action = "api/customermng/getmessagelist";
        String url = _server_url + action + "?userno=" + userNo + "&phoneno=" + encode(phoneNo);
        HttpRequestFactory hrf = new HttpRequestFactory();
        IHttpRequest httpRequest = hrf.CreateHttpRequest("GET", url, null);
        List<MessageDto> messageList = httpRequest.getResult(new TypeToken<List<MessageDto>>() {
        }.getType());
        return messageList;
    }

    /**
     * Looks up a user by the two phone values, both encoded into the query string, and decodes the
     * reply as one UserDto.
     */
    public UserDto GetUserInfo(String phoneNo, String telPhone) {
        String action = "api/customermng/GetUser";
        String url = _server_url + action + "?phoneNo=" + encode(phoneNo) + "&telPhone=" + encode(telPhone);
        HttpRequestFactory hrf = new HttpRequestFactory();
        IHttpRequest httpRequest = hrf.CreateHttpRequest("GET", url, null);
        UserDto dto = httpRequest.getResult(new TypeToken<UserDto>() {
        }.getType());
        return dto;
    }

    /**
     * Creates a user by PUT, with the phone values in the query string and an empty form body.
     * Returns the server's message, or "" if the call fails.
     */
    public String AddUser(String phoneNo, String telPhone) {
        String msg = "";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        try {
            String action = "api/CustomerMng/PutAddUser";
            String url = _server_url + action + "?phoneNo=" + encode(phoneNo) + "&telPhone=" + encode(telPhone);
            HttpRequestFactory hrf = new HttpRequestFactory();
            IHttpRequest httpPut = hrf.CreateHttpRequest("PUT", url, params);
            JsonResult result = httpPut.getResult(JsonResult.class);
            msg = result.Message;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * Same PUT pattern as AddUser, adding the encoded countryCityCode and the numeric userNO to
     * the query.
     */
    public String PutUpdateUser(String phoneNo, String telPhone, String countryCityCode, long userNO) {
        String msg = "";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        try {
            String action = "api/CustomerMng/PutUpdateUser";
            String url = _server_url + action + "?phoneNo=" + encode(phoneNo) + "&telPhone=" + encode(telPhone) + "&countryCityCode=" + encode(countryCityCode) + "&userNO=" + userNO;
            HttpRequestFactory hrf = new HttpRequestFactory();
            IHttpRequest httpPut = hrf.CreateHttpRequest("PUT", url, params);
            JsonResult result = httpPut.getResult(JsonResult.class);
            msg = result.Message;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * Updates a message by PUT, with userno, phoneno and newsno in the query string. Returns the
     * server's message, or "" on failure.
     */
    public String putUpdateMessage(long userNo, String phoneNo, long newsNo) {
        String msg = "";
        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            String action = "api/customermng/putupdatemessage";
            String url = _server_url + action + "?userno=" + userNo + "&phoneno=" + encode(phoneNo) + "&newsno=" + newsNo;
            HttpRequestFactory hrf = new HttpRequestFactory();
            IHttpRequest httpPut = hrf.CreateHttpRequest("PUT", url, params);
            JsonResult resultmsg = httpPut.getResult(JsonResult.class);
            msg += resultmsg.Message;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * Sends the whole MessageDto list as one JSON array in an unnamed form field by PUT; for
     * example, two messages become "[{...},{...}]". Returns the server's message, or "" on
     * failure.
     */
    public String putDeleteMessage(List<MessageDto> list) {
        String msg = "";
        try {
            String action = "api/CustomerMng/PutDeleteMessage";
            String url = _server_url + action;
            Gson gson = new Gson();
            String strParams = gson.toJson(list);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("", strParams));
            HttpRequestFactory hrf = new HttpRequestFactory();
            IHttpRequest httpPut = hrf.CreateHttpRequest("PUT", url, params);
            JsonResult resultmsg = httpPut.getResult(JsonResult.class);
            msg += resultmsg.Message;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * 获取用户最新消息的条数
     *
     * @param userNo：用户编号
     * @param shopCode：店铺编号
     * @return
     */
    public int getNewMessageCount(long userNo, String shopCode) {
        String action = "api/CustomerMng/GetNewMessageCount";
        String url = _server_url + action + "?UserNo=" + userNo + "&ShopCode=" + encode(shopCode);
        HttpRequestFactory hrf = new HttpRequestFactory();
        IHttpRequest httpRequest = hrf.CreateHttpRequest("GET", url, null);
        // A boxed Integer is used because getResult returns an object type.
        Integer result = httpRequest.getResult(new TypeToken<Integer>() {
        }.getType());
        // A failed request (null) counts as no new messages.
        return result == null ? 0 : result;
    }

    /**
     * Each expected key is read from the map, and a missing or null entry becomes "", so no "null"
     * text reaches encode. Values are taken through toString, so numbers and other non-string
     * values work as well. Nine of them go into the query string, and the reply is decoded as
     * UserInfoDto, or is null when the POST fails.
     */
    public UserInfoDto CheckUserInfo(HashMap<String, Object> hashMap) {
        String nickname = hashMap.get("nickname") == null ? "" : hashMap.get("nickname").toString();
        String avatarPath = hashMap.get("avatarPath") == null ? "" : hashMap.get("avatarPath").toString();
        String gender = hashMap.get("gender") == null ? "" : hashMap.get("gender").toString();
        String countrycitycode = hashMap.get("countrycitycode") == null ? "" : hashMap.get("countrycitycode").toString();
        String ostype = hashMap.get("ostype") == null ? "" : hashMap.get("ostype").toString();
        String macaddress = hashMap.get("macaddress") == null ? "" : hashMap.get("macaddress").toString();
        String username = hashMap.get("username") == null ? "" : hashMap.get("username").toString();
        String password = hashMap.get("password") == null ? "" : hashMap.get("password").toString();
        String openid = hashMap.get("openid") == null ? "" : hashMap.get("openid").toString();
        String accessToken = hashMap.get("accessToken") == null ? "" : hashMap.get("accessToken").toString();
        String logintype = hashMap.get("logintype") == null ? "" : hashMap.get("logintype").toString();
        String action = "api/customermng/CheckUserInfo";
        String url = _server_url + action + "?nickname=" + encode(nickname) + "&avatarPath=" + encode(avatarPath) + "&gender=" + encode(gender) + "&countrycitycode=" + encode(countrycitycode) + "&ostype=" + encode(ostype)
                + "&macaddress=" + encode(macaddress) + "&username=" + encode(username) + "&openid=" + encode(openid) + "&logintype=" + encode(logintype);
        // The password and access token travel in the POST form body, not in the URL.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("password", password));
        params.add(new BasicNameValuePair("accessToken", accessToken));
        HttpRequestFactory hrf = new HttpRequestFactory();
        IHttpRequest httpRequest = hrf.CreateHttpRequest("POST", url, params);
        UserInfoDto userinfo = httpRequest.getResult(UserInfoDto.class);
        return userinfo;
    }

    /**
     * Overload of GetUserInfo for account lookup: four identifying values go into the query
     * string, and the result is the decoded UserInfoDto, or null when the POST fails.
     */
    public UserInfoDto GetUserInfo(String macaddress, String username, String password, String openid, String logintype) {
        String action = "api/customermng/GetUserInfo";
        String url = _server_url + action + "?macaddress=" + encode(macaddress) + "&username=" + encode(username) + "&openid=" + encode(openid) + "&logintype=" + encode(logintype);
        // The password travels in the POST form body, not in the URL.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("password", password));
        HttpRequestFactory hrf = new HttpRequestFactory();
        IHttpRequest httpRequest = hrf.CreateHttpRequest("POST", url, params);
        UserInfoDto userinfo = httpRequest.getResult(UserInfoDto.class);
        return userinfo;
    }

    /**
     * Sends the DTO as JSON in an unnamed form field by PUT and returns the updated UserInfoDto
     * from the reply; on failure the error is printed and null is returned.
     */
    public UserInfoDto UpdateUserBasicInfo(UserInfoDto dto) {
        UserInfoDto result = null;
        try {
            String action = "/api/CustomerMng/UpdateUserBasicInfo";
            String url = _server_url + action;
            Gson gson = new Gson();
            String strParams = gson.toJson(dto);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("", strParams));
            HttpRequestFactory hrf = new HttpRequestFactory();
            IHttpRequest httpPut = hrf.CreateHttpRequest("PUT", url, params);
            result = httpPut.getResult(UserInfoDto.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
