/*
 * Turns each request about outfit collocations, their comments, favorites, votes and operation
 * events into one HTTP call. A URL is built by appending an endpoint path and query string to the
 * server address, HttpRequestFactory creates a request for the given verb, and getResult
 * deserializes the reply into a class or a Gson Type. POST bodies are Gson or hand-built JSON
 * carried as a single name-value pair with an empty name. The constructor captures the Context and
 * two base addresses; no other state is shared, so the methods may be called in any order. Some
 * replies are post-processed, either by turning 'T' separators in datetimes into spaces or by
 * prefixing image paths.
 */
package com.obdevik.jiequanr.proxy.dresscollocationmng;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.obdevik.jiequanr.core.dresscollocationmng.domain.Comment;
import com.obdevik.jiequanr.core.dresscollocationmng.domain.DressCollocation;
import com.obdevik.jiequanr.core.dresscollocationmng.dto.DressCollocationCommentDto;
import com.obdevik.jiequanr.core.dresscollocationmng.dto.DressCollocationDto;
import com.obdevik.jiequanr.core.dresscollocationmng.dto.DressColocationDetailDto;
import com.obdevik.jiequanr.core.dresscollocationmng.dto.OperationEventDto;
import com.obdevik.jiequanr.proxy.commonmng.HttpRequestFactory;
import com.obdevik.jiequanr.proxy.commonmng.IHttpRequest;
import com.obdevik.jiequanr.proxy.commonmng.JsonResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Client for the DressCollocationMng server endpoints. Each call builds its URL from the
 * configured server address. Methods that return an object give null (the Boolean ones false) when
 * any step throws, because the exception is caught and only printed.
 */
public class DressCollocationMngProxy {
	/**
	 * Kept so that the methods which reread server_url on each call can reopen the preference
	 * file.
	 */
	private Context _context = null;
	/**
	 * Base address cached at construction. Endpoint paths such as "api/..." are appended with no
	 * separator, so the stored value needs its own trailing slash for the URL to be well formed.
	 */
	private String _server_url;
	/**
	 * Prefix used only by GetOperationEvents, to turn the relative image paths in its reply into
	 * full ones.
	 */
	private String _request_url;

	public DressCollocationMngProxy(Context context) {
		_context = context;
		// Both addresses are read once here and fall back to
		// "none" when the key is absent. Methods using _server_url therefore do not see later
		// changes to the preferences.
		SharedPreferences preferences = _context.getSharedPreferences("JieQuanr_Config", Context.MODE_PRIVATE);
		_server_url =preferences.getString("server_url", "none");
		_request_url =preferences.getString("request_url", "none");
	}

	/**
	 * Posts the comment as Gson JSON and returns the server's saved copy, logging the inputs and
	 * every field of the reply. Unlike most methods it rereads server_url from preferences, so it
	 * follows changes made after construction.
	 */
	public Comment SaveDressCollocationComment(Comment comment) {
		Comment result = null;

		try {

			SharedPreferences preferences = _context.getSharedPreferences(
					"JieQuanr_Config", Context.MODE_PRIVATE);
			String server_url = preferences.getString("server_url",
					"none");
			String url = server_url
					+ "api/DressCollocationMng/SaveDressCollocationComment";
			
			Log.d("PostMessage", url);
			// These logs print the comment fields before sending. Content is passed directly to
			// Log.d, not through String.valueOf.
			Log.d("PostMessage", String.valueOf(comment.UserId));
			Log.d("PostMessage", String.valueOf(comment.ReplyTargetUserId));
			Log.d("PostMessage", String.valueOf(comment.DressCollocationId));
			Log.d("PostMessage", comment.Content);

			Gson gson = new Gson();
			String strParams = gson.toJson(comment);
			List<NameValuePair> paramsPost = new ArrayList<NameValuePair>();
			// The whole JSON string is the value of one pair with an empty name; how that pair
			// becomes the request body is decided by the IHttpRequest implementation.
			paramsPost.add(new BasicNameValuePair("", strParams));

			IHttpRequest httpRequest = null;
			Log.d("PostMessage", "准备发送请求");
			httpRequest = new HttpRequestFactory().CreateHttpRequest("POST",
					url, paramsPost);
			if (httpRequest != null)
				Log.d("PostMessage", "请求发送成功");
			else
				Log.d("PostMessage", "请求发送失败");
			result = httpRequest.getResult(Comment.class);
			// The reply fields are only logged and never altered, so its datetimes keep whatever
			// format the server sent, unlike in SaveDressCollocation.
			if (result != null){
				Log.d("PostMessage", "有返回结果");
				Log.d("PostMessage", "result.Id is"+result.Id);
				Log.d("PostMessage", "result.UserId is"+result.UserId);
				Log.d("PostMessage", "result.ReplyTargetUserId is"+result.ReplyTargetUserId);
				Log.d("PostMessage", "result.CommentType is"+result.CommentTargetType);
				Log.d("PostMessage", "result.Content is"+result.Content);
				Log.d("PostMessage", "result.CommentDatetime is"+result.CommentDatetime);
				Log.d("PostMessage", "result.ApproximateDatetime is"+result.ApproximateDatetime);
			}
			else
				Log.d("PostMessage", "返回结果为空");

		} catch (Exception e) {
			e.printStackTrace();
			Log.d("PostMessage", e.getMessage());
		}
		return result;
	}

	/**
	 * Sends the file at imgPath to UploadFile, with saveFileName appended as a path segment and
	 * imgName handed to the request. Success comes only from the JsonResult.IsSuccess flag. Like
	 * SaveDressCollocationComment, it rereads server_url on each call.
	 */
	public Boolean uploadImage(String imgPath, String saveFileName, String imgName) {
		JsonResult result = null;
		try {

			SharedPreferences preferences = _context.getSharedPreferences(
					"JieQuanr_Config", Context.MODE_PRIVATE);
			String server_url = preferences.getString("server_url",
					"none");
			String url = server_url + "api/UploadFile/" + saveFileName;

			IHttpRequest httpRequest = null;
			// The UPLOAD verb takes no parameter list; the file path and name travel through
			// uploadImage instead.
			httpRequest = new HttpRequestFactory().CreateHttpRequest("UPLOAD",
					url, null);
			result = httpRequest.uploadImage(imgPath, imgName);
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result != null && result.IsSuccess;
	}

	/**
	 * Posts the collocation as Gson JSON and returns the saved DTO with its four datetimes
	 * reformatted.
	 */
	public DressCollocationDto SaveDressCollocation(DressCollocation dressCollocation) {
		DressCollocationDto result = null;

		try {
			String url = _server_url
					+ "api/DressCollocationMng/SaveDressCollocation";

			Gson gson = new Gson();
			String strParams = gson.toJson(dressCollocation);
			List<NameValuePair> paramsPost = new ArrayList<NameValuePair>();
			paramsPost.add(new BasicNameValuePair("", strParams));

			IHttpRequest httpRequest = null;
			httpRequest = new HttpRequestFactory().CreateHttpRequest("POST",
					url, paramsPost);
			result = httpRequest.getResult(DressCollocationDto.class);
			// replace swaps every 'T' for a space, so a value of the form dateTtime becomes "date
			// time". Because result is already assigned, a null getter here throws a
			// NullPointerException that is caught, and the DTO is still returned with only the
			// earlier fields converted.
			result.setApproximateDatetime(result.getApproximateDatetime().replace("T", " "));
			result.setInDatetime(result.getInDatetime().replace("T", " "));
			result.setShowDatetime(result.getShowDatetime().replace("T", " "));
			result.setModifyDatetime(result.getModifyDatetime().replace("T", " "));

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Fetches all comments of one collocation with a GET. The id string is appended to the query
	 * as it is, without URL encoding, so characters such as '&' or spaces reach the server
	 * unescaped. This method rereads server_url on each call.
	 */
	public List<DressCollocationCommentDto> GetDressCollocationCommentByDressCollocationId(
			String DressCollocationId) {
		List<DressCollocationCommentDto> result = null;
		try {
			SharedPreferences preferences = _context.getSharedPreferences(
					"JieQuanr_Config", Context.MODE_PRIVATE);
			String server_url = preferences.getString("server_url",
					"none");
			String url = server_url
					+ "api/DressCollocationMng/GetDressCollocationCommentByDressCollocationId?DressCollocationId="
					+ DressCollocationId;

			IHttpRequest httpRequest = null;
			httpRequest = new HttpRequestFactory().CreateHttpRequest("GET",
					url, null);

			// The anonymous TypeToken subclass keeps the generic List element type at runtime,
			// which List.class could not do. Gson needs that type to build
			// DressCollocationCommentDto items rather than untyped maps.
			Type type = new TypeToken<List<DressCollocationCommentDto>>() {
			}.getType();
			result = httpRequest.getResult(type);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * The four integers go into the query in the order pagenumber, userid, pagesize,
	 * currentuserId. Their ranges and whether pages count from zero or one are left to the server,
	 * since nothing is checked here.
	 */
	public List<DressColocationDetailDto> getDressCollocationByPageAndUserId(
			int userid, int pagenumber, int pagesize, int currentUserId) {
		List<DressColocationDetailDto> result = null;
		try {

			String url = _server_url
					+ "api/DressCollocationMng/GetDressCollocationByPageAndUserId?pagenumber="
					+ pagenumber + "&userid=" + userid + "&pagesize="
					+ pagesize+ "&currentuserId="+currentUserId;

			IHttpRequest httpRequest = null;
			httpRequest = new HttpRequestFactory().CreateHttpRequest("GET",
					url, null);

			Type type = new TypeToken<List<DressColocationDetailDto>>() {
			}.getType();
			result = httpRequest.getResult(type);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Returns the raw JsonResult rather than a Boolean, so callers must check both null and
	 * IsSuccess themselves. This method rereads server_url on each call.
	 */
	public JsonResult DeleteDressCollocationCommentById(long id) {
		JsonResult result = null;
		try {
			SharedPreferences preferences = _context.getSharedPreferences(
					"JieQuanr_Config", Context.MODE_PRIVATE);
			String server_url = preferences.getString("server_url",
					"none");
			String url = server_url
					+ "api/DressCollocationMng/DeleteDressCollocationCommentById?id="
					+ id;

			IHttpRequest httpRequest = null;
			httpRequest = new HttpRequestFactory().CreateHttpRequest("DELETE",
					url, null);

			Type type = new TypeToken<JsonResult>() {
			}.getType();
			result = httpRequest.getResult(type);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Follows the same DELETE pattern as the comment delete, but uses the cached _server_url and
	 * reduces the reply to a Boolean.
	 */
	public Boolean DeleteDressCollocationById(long id) {
		JsonResult result = null;
		try {

			String url = _server_url
					+ "api/DressCollocationMng/DeleteDressCollocationById?id="
					+ id;

			IHttpRequest httpRequest = null;
			httpRequest = new HttpRequestFactory().CreateHttpRequest("DELETE",
					url, null);

			Type type = new TypeToken<JsonResult>() {
			}.getType();
			result = httpRequest.getResult(type);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result != null && result.IsSuccess;
	}

	public Boolean InsertDressCollocationFavorite(int UserId,
			int DressCollocationId) {
		JsonResult result = null;
		// The body is built by hand rather than by Gson: UserId 5 and DressCollocationId 12 give
		// {UserId:5, DressCollocationId:12}, with unquoted keys. It is built before the try
		// because string concatenation of ints cannot throw.
		String jsonString = "{UserId:" + UserId + ", DressCollocationId:"
				+ DressCollocationId + "}";

		List<NameValuePair> paramsPost = new ArrayList<NameValuePair>();
		paramsPost.add(new BasicNameValuePair("", jsonString));
		try {
			String url = _server_url
					+ "api/DressCollocationMng/InsertDressCollocationFavorite";

			IHttpRequest httpRequest = null;
			httpRequest = new HttpRequestFactory().CreateHttpRequest("POST",
					url, paramsPost);

			Type type = new TypeToken<JsonResult>() {
			}.getType();
			result = httpRequest.getResult(type);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result != null && result.IsSuccess;
	}

	/**
	 * Identifies the favorite by the user and collocation pair in the query string, not by a
	 * single id of its own.
	 */
	public Boolean DeleteDressCollocationFavoriteById(int UserId,
			int DressCollocationId) {
		JsonResult result = null;
		try {
			String url = _server_url
					+ "api/DressCollocationMng/DeleteFavoriteByUserIdAndDressCollocationId?userid="
					+ UserId + "&DressCollocationId=" + DressCollocationId;

			IHttpRequest httpRequest = null;
			httpRequest = new HttpRequestFactory().CreateHttpRequest("DELETE",
					url, null);

			Type type = new TypeToken<JsonResult>() {
			}.getType();
			result = httpRequest.getResult(type);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result != null && result.IsSuccess;
	}

	/**
	 * Uses the same paging query as getDressCollocationByPageAndUserId, without currentuserId.
	 */
	public List<DressColocationDetailDto> GetDressCollocationFavoriteByUserId(
			int userid, int pagenumber, int pagesize) {
		List<DressColocationDetailDto> result = null;
		try {
			String url = _server_url
					+ "api/DressCollocationMng/GetDressCollocationFavoriteByUserId?pagenumber="
					+ pagenumber + "&userid=" + userid + "&pagesize="
					+ pagesize;

			IHttpRequest httpRequest = null;
			httpRequest = new HttpRequestFactory().CreateHttpRequest("GET",
					url, null);

			Type type = new TypeToken<List<DressColocationDetailDto>>() {
			}.getType();
			result = httpRequest.getResult(type);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Uses the same query shape and list type as the favorites listing, but calls the vote-option
	 * endpoint.
	 */
	public List<DressColocationDetailDto> GetDressCollocationVoteOption(
			int userid, int pagenumber, int pagesize) {
		List<DressColocationDetailDto> result = null;
		try {
			String url = _server_url
					+ "api/DressCollocationMng/GetDressCollocationVoteOption?pagenumber="
					+ pagenumber + "&userid=" + userid + "&pagesize="
					+ pagesize;

			IHttpRequest httpRequest = null;
			httpRequest = new HttpRequestFactory().CreateHttpRequest("GET",
					url, null);

			Type type = new TypeToken<List<DressColocationDetailDto>>() {
			}.getType();
			result = httpRequest.getResult(type);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public Boolean InsertDressCollocationVote(int UserId,
			int DressCollocationId) {
		JsonResult result = null;
		// Uses the same hand-built unquoted-key body as InsertDressCollocationFavorite, posted to
		// the vote endpoint.
		String jsonString = "{UserId:" + UserId + ", DressCollocationId:"
				+ DressCollocationId + "}";

		List<NameValuePair> paramsPost = new ArrayList<NameValuePair>();
		paramsPost.add(new BasicNameValuePair("", jsonString));
		try {
			String url = _server_url
					+ "api/DressCollocationMng/InsertDressCollocationVote";

			IHttpRequest httpRequest = null;
			httpRequest = new HttpRequestFactory().CreateHttpRequest("POST",
					url, paramsPost);

			Type type = new TypeToken<JsonResult>() {
			}.getType();
			result = httpRequest.getResult(type);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result != null && result.IsSuccess;
	}

	/**
	 * Reads the reply as a String and reports true only for an exact, case-sensitive "true".
	 * Values such as "True", any other text, null or a failed call all yield false.
	 */
	public boolean CheckOperationEventActiveById(int id) {
		String result = null;
		try {
			String url = _server_url
					+ "api/DressCollocationMng/CheckOperationEventActiveById?id="
					+ id;

			IHttpRequest httpRequest = null;
			httpRequest = new HttpRequestFactory().CreateHttpRequest("GET",
					url, null);

			Type type = new TypeToken<String>() {
			}.getType();
			result = httpRequest.getResult(type);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return "true".equals(result);
	}

	/**
	 * Fetches the operation event and normalizes it: three datetimes have each 'T' replaced by a
	 * space, then four image paths are prefixed with _request_url.
	 */
	public OperationEventDto GetOperationEvents() {
		OperationEventDto result = null;
		try {
			String url = _server_url
					+ "api/DressCollocationMng/GetOperationEvents";

			IHttpRequest httpRequest = null;
			httpRequest = new HttpRequestFactory().CreateHttpRequest("GET",
					url, null);

			Type type = new TypeToken<OperationEventDto>() {
			}.getType();
			result = httpRequest.getResult(type);
			// As in SaveDressCollocation, a null value here is caught after result is set, so the
			// DTO is returned partly processed. A null datetime also skips the image-path
			// prefixing below.
			result.setStartDatetime(result.getStartDatetime().replace("T", " "));
		  	result.setEndDatetime(result.getEndDatetime().replace("T", " "));
		  	result.setServerDatetime(result.getServerDatetime().replace("T", " "));
		  	// String concatenation turns a null path into the text "null", so "base/" + null gives
		  	// "base/null" instead of throwing.
		  	result.setEventImagePath(_request_url+result.getEventImagePath());
		  	result.setEventDetailImagePath(_request_url+result.getEventDetailImagePath());
		  	result.setEventImagePath2(_request_url+result.getEventImagePath2());
		  	result.setEventDetailImagePath2(_request_url+result.getEventDetailImagePath2());
		  	
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
}
