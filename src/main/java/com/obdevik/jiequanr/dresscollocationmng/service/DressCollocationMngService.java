/*
 * Implements the outfit management service by forwarding each call to a DressCollocationMngProxy
 * built from the same Context at construction. All methods return the proxy's result as is, except
 * DeleteDressCollocationCommentById, which reduces the proxy's JsonResult to a Boolean that is
 * false when that result is null. The class keeps no state of its own besides the proxy and the
 * context. Each instance can therefore be created where it is needed, as the vote adapter does
 * inside its background task.
 */
package com.obdevik.jiequanr.dresscollocationmng.service;

import android.content.Context;

import com.obdevik.jiequanr.core.dresscollocationmng.domain.Comment;
import com.obdevik.jiequanr.core.dresscollocationmng.domain.DressCollocation;
import com.obdevik.jiequanr.core.dresscollocationmng.dto.DressCollocationCommentDto;
import com.obdevik.jiequanr.core.dresscollocationmng.dto.DressCollocationDto;
import com.obdevik.jiequanr.core.dresscollocationmng.dto.DressColocationDetailDto;
import com.obdevik.jiequanr.core.dresscollocationmng.dto.OperationEventDto;
import com.obdevik.jiequanr.core.dresscollocationmng.service.IDressCollocationMngService;
import com.obdevik.jiequanr.proxy.commonmng.JsonResult;
import com.obdevik.jiequanr.proxy.dresscollocationmng.DressCollocationMngProxy;

import java.util.List;

public class DressCollocationMngService implements
		IDressCollocationMngService {

	/**
	 * Created once per service instance; every method goes through it.
	 */
	private DressCollocationMngProxy _dresscollocationmngproxy;
	// 上下文
	private Context _context;

	/**
	 * Builds the proxy here, so a service is ready to use as soon as it is constructed.
	 */
	public DressCollocationMngService(Context context) {
		_context = context;
		_dresscollocationmngproxy = new DressCollocationMngProxy(
				_context);
	}

	@Override
	public Comment SaveDressCollocationComment(Comment comment) {
		return _dresscollocationmngproxy.SaveDressCollocationComment(comment);
	}

	@Override
	public DressCollocationDto SaveDressCollocation(
			DressCollocation dress) {
		return _dresscollocationmngproxy.SaveDressCollocation(dress);
	}

	@Override
	public List<DressCollocationCommentDto> GetDressCollocationCommentByDressCollocationId(
			String dressCollocationId) {
		List<DressCollocationCommentDto> list = _dresscollocationmngproxy
				.GetDressCollocationCommentByDressCollocationId(dressCollocationId);
		return list;
	}

	@Override
	public Boolean uploadImage(String imgPath, String saveFileName,
			String imgName) {
		return _dresscollocationmngproxy.uploadImage(imgPath,
				saveFileName, imgName);
	}

	/**
	 * Passes the two user ids in order, userid and then currentUserId, along with the paging
	 * values; swapping them would change the request.
	 */
	@Override
	public List<DressColocationDetailDto> getDressCollocationByPageAndUserId(
			int userid, int pageindex, int pagesize, int currentUserId) {
		return _dresscollocationmngproxy
				.getDressCollocationByPageAndUserId(userid, pageindex,
						pagesize, currentUserId);
	}

	@Override
	public Boolean DeleteDressCollocationCommentById(long Id) {

		// Unwraps the IsSuccess field of the proxy's result (null when the call failed), while the
		// other delete methods pass the proxy's Boolean through unchanged.
		JsonResult result = _dresscollocationmngproxy.DeleteDressCollocationCommentById(Id);
		return result != null && result.IsSuccess;

	}

	@Override
	public Boolean DeleteDressCollocationById(long Id) {

		return _dresscollocationmngproxy.DeleteDressCollocationById(Id);
	}

	@Override
	public Boolean DeleteDressCollocationFavoriteById(int UserId,
			int DressCollocationId) {
		return _dresscollocationmngproxy
				.DeleteDressCollocationFavoriteById(UserId,
						DressCollocationId);
	}

	@Override
	public Boolean InsertDressCollocationFavorite(int UserId,
			int DressCollocationId) {
		return _dresscollocationmngproxy.InsertDressCollocationFavorite(
				UserId, DressCollocationId);
	}

	/**
	 * Forwards its arguments in the order userid, pageindex, pagesize, the same order as
	 * GetDressCollocationFavoriteByUserId.
	 */
	@Override
	public List<DressColocationDetailDto> GetDressCollocationVoteOption(
			int userid, int pageindex, int pagesize) {
		return _dresscollocationmngproxy.GetDressCollocationVoteOption(userid, pageindex, pagesize);
	}

	@Override
	public Boolean InsertDressCollocationVote(int UserId,
			int DressCollocationId) {
		// Called from the vote adapter's background task with the logged-in user's id; the adapter
		// treats only true as a successful vote.
		return _dresscollocationmngproxy.InsertDressCollocationVote(UserId, DressCollocationId);
	}

	@Override
	public List<DressColocationDetailDto> GetDressCollocationFavoriteByUserId(
			int userid, int pageindex, int pagesize) {
		return _dresscollocationmngproxy.GetDressCollocationFavoriteByUserId(
				userid, pageindex, pagesize);
	}

	/**
	 * Declared with a primitive boolean, so callers get true or false with no null case.
	 */
	@Override
	public boolean CheckOperationEventActiveById(int id) {
		return _dresscollocationmngproxy
				.CheckOperationEventActiveById(id);
	}

	@Override
	public OperationEventDto GetOperationEvents() {
		return _dresscollocationmngproxy
				.GetOperationEvents();
	}

}
