/*
 * Shows vote-option posts in a pull-to-refresh list, one page at a time. Creating the screen loads
 * the first page, pulling down reloads page 1, and pulling up asks for the next page unless NoMore
 * is set. Each request is a GetShowDressTask that copies the activity's _flag when built, fetches
 * the page in the background using the logged-in user's id (or 0 when nobody is logged in), and
 * passes the list to mUIHandler. The handler then replaces or extends allDetailDtos and the
 * adapter. _flag and _pagenumber are activity state and must be set before each task is built.
 */
package com.obdevik.jiequanr.dresscollocationmng;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.Toast;

import com.obdevik.jiequanr.R;
import com.obdevik.jiequanr.commonmng.ProjectEnvironment;
import com.obdevik.jiequanr.commonmng.Util;
import com.obdevik.jiequanr.core.dresscollocationmng.dto.DressColocationDetailDto;
import com.obdevik.jiequanr.dresscollocationmng.service.DressCollocationMngService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SpaoVoteEventActivity extends Activity implements View.OnClickListener {
	/**
	 * The FLAG_ strings select the task's branch; the WHAT_ codes identify messages sent to
	 * mUIHandler.
	 */
	private static final String FLAG_LOAD = "load";
	private static final String FLAG_REFRESH = "refresh";
	private static final String FLAG_MORE = "more";
	private static final String FLAG_SAVE = "save";
	private static final int WHAT_DID_LOAD_DATA = 0;
	private static final int WHAT_DID_REFRESH = 1;
	private static final int WHAT_DID_MORE = 2;
	
	private Context _context;
	/**
	 * Set before each execute(); each task keeps its own copy from then on, and the handler
	 * compares it with ==. It must always be assigned from the FLAG_ constants.
	 */
	private String _flag;
	public SpaoVoteEventAdapter _spaoVoteEventAdapter;
	/**
	 * The rows the adapter shows. It stays null until the first non-empty page arrives, a page-1
	 * result replaces it, and further pages are appended to it.
	 */
	List<DressColocationDetailDto> allDetailDtos = null;
	/**
	 * 1-based, and read by the background task only when the task runs.
	 */
	private int _pagenumber = 1; // 页码
	/**
	 * While true, pull-up requests are skipped; a load message resets it to false.
	 */
	private Boolean NoMore = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_spao_vote_event);
		initView();
		initListView();
	}

	private ListView mListView;
	private PullToRefreshListView mPullToRefreshListView;

	private void initListView() {
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.prl_spao_vote_event);
		// BOTH enables pulling in either direction, which maps to the two callbacks below.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

		mListView = mPullToRefreshListView.getRefreshableView();

		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						_pagenumber = 1;
						_flag = FLAG_REFRESH;
						GetShowDressTask getShowDressTask = new GetShowDressTask(
								_context);
						getShowDressTask.execute("");
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The page number is advanced before the request. If the request fails,
						// onPostExecute steps it back: a failed page 3 returns the count to 2, so
						// the next pull asks for page 3 again.
						if (!NoMore) {
							_pagenumber += 1;
							_flag = FLAG_MORE;
							GetShowDressTask getShowDressTask = new GetShowDressTask(
									_context);
							getShowDressTask.execute("");
						}

					}
				});
	}

	private void initView() {
		// _context must be set before the first task is built, because the task constructor hands
		// it to a ProgressDialog. The task's result reaches the handler on the main thread only
		// after onCreate returns, by which time initListView has set the list views.
		_context = this;
		findViewById(R.id.ll_spao_vote_event_return).setOnClickListener(this);
		findViewById(R.id.tv_spao_vote_event).setOnClickListener(this);
		

		_flag = FLAG_LOAD;
		GetShowDressTask getShowDressTask = new GetShowDressTask(
				_context);
		getShowDressTask.execute("");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_spao_vote_event_return:
			finish();
			break;
		case R.id.tv_spao_vote_event:
			// Tapping the title scrolls back to the first row.
			mListView.setSelection(0);
			break;

		default:
			break;
		}
	}
	
	/**
	 * 数据访问、Handler——更新UI层
	 */
	private Handler mUIHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// 加载数据
			case WHAT_DID_LOAD_DATA:
				NoMore = false;
				if (msg.obj != null) {
					@SuppressWarnings("unchecked")
					List<DressColocationDetailDto> detailDtos = (List<DressColocationDetailDto>) msg.obj;
					if (!detailDtos.isEmpty()) {
						allDetailDtos = detailDtos;
						// Reads the activity's current _flag, not the task's copy. The adapter is
						// reused only for a refresh that comes after a non-empty load; otherwise a
						// new adapter is bound.
						if (_flag == FLAG_REFRESH && _spaoVoteEventAdapter != null) {
							// A refresh swaps in page 1 on the existing adapter, when an earlier
							// non-empty load has created one.
							_spaoVoteEventAdapter._list=allDetailDtos;
							_spaoVoteEventAdapter
									.notifyDataSetChanged();
							mPullToRefreshListView.onRefreshComplete();
						} else {
							fillSpaoVoteEventList();
							_spaoVoteEventAdapter.notifyDataSetChanged();
							mPullToRefreshListView.onRefreshComplete();
						}
					} else {
						// An empty first page leaves the current rows in place and shows a toast.
						Util.toastMessage(SpaoVoteEventActivity.this, "投票活动还没有开始哟~~~");
						mPullToRefreshListView.onRefreshComplete();
					}
				}
				break;

			case WHAT_DID_MORE:
				@SuppressWarnings("unchecked")
				List<DressColocationDetailDto> more = (List<DressColocationDetailDto>) msg.obj;
				if (more.size() == 0) {
					NoMore = true;
				} else {
					NoMore = false;
				}
				// The new page is appended after the rows already shown, or starts the list when the
				// first load failed.
				if (allDetailDtos == null) {
					allDetailDtos = new ArrayList<DressColocationDetailDto>();
					fillSpaoVoteEventList();
				}
				// Example: 10 rows shown plus a page of 10 gives 20 rows.
				allDetailDtos.addAll(more);
				_spaoVoteEventAdapter._list=allDetailDtos;
				_spaoVoteEventAdapter.notifyDataSetChanged();
				mPullToRefreshListView.onRefreshComplete();
				break;
			case WHAT_DID_REFRESH:
				NoMore = false;
				@SuppressWarnings("unchecked")
				List<DressColocationDetailDto> detailDtos_refresh = (List<DressColocationDetailDto>) msg.obj;
				// Prepends the fetched rows and scrolls to the top; allDetailDtos and the adapter
				// must already exist here.
				allDetailDtos.addAll(0, detailDtos_refresh);
				_spaoVoteEventAdapter._list=allDetailDtos;
				_spaoVoteEventAdapter.notifyDataSetChanged();
				mPullToRefreshListView.onRefreshComplete();
				mListView.setSelection(0);
				break;
			default:
				break;
			}
		}

		// Called for the first non-empty page. It binds a new adapter to the list that later pages are
		// appended to.
		private void fillSpaoVoteEventList() {
			// The adapter takes the list first and the context second, and it holds the same list
			// object the handler later appends to.
			_spaoVoteEventAdapter = new SpaoVoteEventAdapter(allDetailDtos,_context);
			mListView.setAdapter(_spaoVoteEventAdapter);
		}

	};
	
	/**
	 * 启动新的线程以访问数据层
	 */
	private class GetShowDressTask extends
			AsyncTask<String, android.R.integer, HashMap<String, Object>> {
		private ProgressDialog progressDialog = null;
		/**
		 * Snapshot taken at construction; doInBackground and onPostExecute use this copy, while
		 * the handler reads the activity's field.
		 */
		private String _flag = SpaoVoteEventActivity.this._flag;

		public GetShowDressTask(Context context) {
			progressDialog = new ProgressDialog(context);
			switch (_flag) {
			case FLAG_LOAD:
				break;
			case FLAG_MORE:
				break;
			case FLAG_REFRESH:
				break;
			}
			progressDialog.setCancelable(false);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			switch (_flag) {
			case FLAG_LOAD:
				break;
			case FLAG_MORE:
				break;
			case FLAG_REFRESH:
				break;
			}
		}

		@SuppressLint("NewApi")
		@Override
		protected HashMap<String, Object> doInBackground(String... params) {
			DressCollocationMngService dressCollocationMngService = new DressCollocationMngService(_context);
			
			List<DressColocationDetailDto> dressColocationDetailDtos = null;
			// All three flags make the same request and differ only in the _pagenumber set
			// beforehand.
			switch (_flag) {
			case FLAG_LOAD:
				//判断用户是否登录
				if (ProjectEnvironment.LOGIN_USERINFO != null) {
					dressColocationDetailDtos = dressCollocationMngService
							.GetDressCollocationVoteOption(ProjectEnvironment.LOGIN_USERINFO.getId(), _pagenumber, ProjectEnvironment.SHOWDRESS_PAGEDATA_COUNT);
				}else {
					dressColocationDetailDtos = dressCollocationMngService
							.GetDressCollocationVoteOption(0, _pagenumber, ProjectEnvironment.SHOWDRESS_PAGEDATA_COUNT);					
				}
				break;
			case FLAG_MORE:
				//判断用户是否登录
				if (ProjectEnvironment.LOGIN_USERINFO != null) {
					dressColocationDetailDtos = dressCollocationMngService
							.GetDressCollocationVoteOption(ProjectEnvironment.LOGIN_USERINFO.getId(), _pagenumber, ProjectEnvironment.SHOWDRESS_PAGEDATA_COUNT);
				}else {
					dressColocationDetailDtos = dressCollocationMngService
							.GetDressCollocationVoteOption(0, _pagenumber, ProjectEnvironment.SHOWDRESS_PAGEDATA_COUNT);					
				}
				break;

			case FLAG_REFRESH:
				//判断用户是否登录
				if (ProjectEnvironment.LOGIN_USERINFO != null) {
					dressColocationDetailDtos = dressCollocationMngService
							.GetDressCollocationVoteOption(ProjectEnvironment.LOGIN_USERINFO.getId(), _pagenumber, ProjectEnvironment.SHOWDRESS_PAGEDATA_COUNT);
				}else {
					dressColocationDetailDtos = dressCollocationMngService
							.GetDressCollocationVoteOption(0, _pagenumber, ProjectEnvironment.SHOWDRESS_PAGEDATA_COUNT);					
				}
				break;
			}
			// A null list from the service becomes a null result, which onPostExecute reports as a
			// network error; an empty list is still passed on.
			if (dressColocationDetailDtos != null) {
				HashMap<String, Object> hashMap = new HashMap<String, Object>();
				hashMap.put("dto", dressColocationDetailDtos);
				return hashMap;
			}
			return null;
		}

		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			super.onPostExecute(result);
			if (result != null) {
				switch (_flag) {

				case FLAG_LOAD:
					@SuppressWarnings("unchecked")
					List<DressColocationDetailDto> detailDtos = (List<DressColocationDetailDto>) result
							.get("dto");
					if (detailDtos == null) {
						Util.toastMessage(SpaoVoteEventActivity.this, "获取数据失败");
						break;
					}
					Message msg = mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA);
					msg.obj = detailDtos;
					msg.sendToTarget();
					break;
				case FLAG_MORE:
					@SuppressWarnings("unchecked")
					List<DressColocationDetailDto> detailDtos_more = (List<DressColocationDetailDto>) result
							.get("dto");
					if (detailDtos_more == null) {
						Util.toastMessage(SpaoVoteEventActivity.this, "获取数据失败");
						break;
					}
					// An empty next page shows a toast, stops the spinner and sends no handler
					// message.
					if (detailDtos_more.size() == 0) {
						Util.toastMessage(SpaoVoteEventActivity.this, "已到最底层");
						mPullToRefreshListView.onRefreshComplete();
						break;
					}
					Message moreMsg = mUIHandler.obtainMessage(WHAT_DID_MORE);
					moreMsg.obj = detailDtos_more;
					moreMsg.sendToTarget();
					break;
				case FLAG_REFRESH:
					@SuppressWarnings("unchecked")
					List<DressColocationDetailDto> detailDtos_refresh = (List<DressColocationDetailDto>) result
							.get("dto");

					if (detailDtos_refresh == null) {
						Util.toastMessage(SpaoVoteEventActivity.this, "获取数据失败");
						break;
					}

					// A refresh uses the load message, so page 1 replaces the shown rows instead
					// of being prepended to them.
					Message refreshMsg = mUIHandler
							.obtainMessage(WHAT_DID_LOAD_DATA);
					refreshMsg.obj = detailDtos_refresh;
					refreshMsg.sendToTarget();
					break;
				}
			} else {
				if (_flag == FLAG_LOAD || _flag == FLAG_MORE) // the page did not come: the next pull asks for it again
					_pagenumber -= 1;
				mPullToRefreshListView.onRefreshComplete();
				Toast.makeText(SpaoVoteEventActivity.this,
						R.string.network_error, Toast.LENGTH_LONG).show();
			}
			// The dialog is dismissed only when it is currently showing.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}
}
