/*
 * Shows the logged-in user's favourite outfits in a pull-to-refresh list, fetched page by page.
 * Each fetch runs in a GetFavouriteDressTask that copies the activity's current _flag, loads one
 * page from DressCollocationMngService off the main thread, and posts it to mUIHandler, which
 * builds or updates the FavouriteAdapter. allDetailDtos and the adapter's _list are kept as the
 * same list object, so a change through either is seen by both. _pagenumber goes up before a
 * load-more and is stepped back when a load or load-more fails. onActivityResult writes a returned
 * comment count into the row whose position the adapter stored before opening the comment screen.
 */
package com.obdevik.jiequanr.dresscollocationmng;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.obdevik.jiequanr.R;
import com.obdevik.jiequanr.commonmng.ProjectEnvironment;
import com.obdevik.jiequanr.commonmng.Util;
import com.obdevik.jiequanr.core.dresscollocationmng.dto.DressColocationDetailDto;
import com.obdevik.jiequanr.dresscollocationmng.service.DressCollocationMngService;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FavouriteActivity extends Activity implements View.OnClickListener {
	/**
	 * Message codes for mUIHandler: load and refresh results both arrive as WHAT_DID_LOAD_DATA,
	 * load-more pages as WHAT_DID_MORE.
	 */
	private static final int WHAT_DID_LOAD_DATA = 0;
	private static final int WHAT_DID_REFRESH = 1;
	private static final int WHAT_DID_MORE = 2;
	private Context _context;
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private FavouriteAdapter _favouriteAdapter;
	private String _flag;
	private static final String FLAG_LOAD = "load";// 打开Activity启动任务，默认AsyncTask处理参数
	private static final String FLAG_REFRESH = "refresh";// 下拉刷新启动，处理参数为"refresh"时AsyncTask执行下拉刷新查询数据
	private static final String FLAG_MORE = "more";// 上拉加载更多启动，处理参数为"more"时AsyncTask执行上拉查询更多数据
	/**
	 * Page the next task asks for, starting at 1; the pull listeners change it before starting a
	 * task, and doInBackground reads it.
	 */
	private int _pagenumber = 1;
	/**
	 * While true, onPullUpToRefresh starts no task; the handler sets it back to false on every
	 * load or refresh and on every non-empty page.
	 */
	private Boolean NoMore = false;// 判断到达底部
	/**
	 * Null until the first non-empty page. Load-more appends to this same list, which the adapter
	 * also holds after a load.
	 */
	List<DressColocationDetailDto> allDetailDtos = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 去掉标题栏
		setContentView(R.layout.activity_favourite);
		// initView starts the first fetch before initListView looks up the list; this holds
		// because results reach the views only through onPostExecute and the main-thread handler,
		// which run after onCreate returns.
		initView();
		initListView();
	}

	/**
	 * 
	 * 初始化ListView监听器
	 */
	private void initListView() {
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.prl_favourite);
		// 设置PullToRefresh上拉加载!
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		// The inner ListView is kept for setAdapter and setSelection, while the wrapper handles
		// the pull gestures.
		mListView = mPullToRefreshListView.getRefreshableView();
		// 设置上拉下拉文本
		ILoadingLayout startLabels = mPullToRefreshListView
				.getLoadingLayoutProxy(true, false);
		// startLabels is the proxy for the loading layout at the start of the list, endLabels for
		// the one at the end.
		startLabels.setPullLabel("下拉刷新...");// 下拉
		startLabels.setRefreshingLabel("正在载入...");// 刷新时
		startLabels.setReleaseLabel("放开刷新...");// 释放
		// 上下拉-顺序 需要分开设置
		ILoadingLayout endLabels = mPullToRefreshListView
				.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉刷新...");// 上拉
		endLabels.setRefreshingLabel("正在载入...");// 刷新时
		endLabels.setReleaseLabel("放开刷新...");// 释放
		// 设置监听器
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 下拉
						_pagenumber = 1;
						// A refresh restarts at page 1; _flag has to be set before the task is
						// built, because the task copies it in its field initializer.
						_flag = FLAG_REFRESH;
						new GetFavouriteDressTask(_context)
								.execute(new String[] { "" });
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 上拉
						if (!NoMore) {
							// The page number goes up before the task starts, so after page 1 the
							// pull-ups ask for 2, 3 and so on.
							_pagenumber = _pagenumber + 1;
							_flag = FLAG_MORE;
							new GetFavouriteDressTask(_context)
									.execute(new String[] { "" });
						}
					}
				});
	}

	/**
	 * 初始化布局并绑定监听
	 */
	private void initView() {
		_context = this;
		// _flag must be FLAG_LOAD before the task is constructed, since the task copies the flag
		// at construction.
		_flag = FLAG_LOAD;
		GetFavouriteDressTask favouriteDressTask = new GetFavouriteDressTask(
				_context);
		favouriteDressTask.execute(new String[] { "" });
		findViewById(R.id.ll_favourite_return).setOnClickListener(this);
		findViewById(R.id.tv_favourite).setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		// Matches when the returned result code equals this layout id. POSIATION is the row
		// position the adapter stored before starting the comment screen, and that row's comment
		// count is replaced with the returned one.
		case R.layout.activity_dresscollocation_comment:
			Bundle bundle = data.getExtras(); // data为评论页回传的Intent
			int commentCount = bundle.getInt("CommentCount");// 获取Int型数据
			int Id = bundle.getInt("Id");// 获取Int型数据
			_favouriteAdapter._list.get(ProjectEnvironment.POSIATION)
					.setCommentCount(String.valueOf(commentCount));
			_favouriteAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Handles both the first load and a refresh. An empty page disables pulling and shows
			// a placeholder image as the empty view; a non-empty page becomes allDetailDtos.
			case WHAT_DID_LOAD_DATA:
				NoMore = false;
				if (msg.obj != null) {
					List<DressColocationDetailDto> detailDtos = (List<DressColocationDetailDto>) msg.obj;
					if (detailDtos.isEmpty()) {
						mPullToRefreshListView
								.setMode(PullToRefreshBase.Mode.DISABLED);
						ImageView iv = new ImageView(_context);
						iv.setImageResource(R.drawable.donothavefavourite);
						mPullToRefreshListView.setEmptyView(iv);
					} else {
						// 保存
						allDetailDtos = detailDtos;
						// Reads the activity's current _flag, not the task's copy; with no adapter
						// yet, even a refresh result goes through fillFavouriteList.
						if (_flag == FLAG_REFRESH && _favouriteAdapter != null) {
							_favouriteAdapter._list=allDetailDtos;
							// 刷新UI
							_favouriteAdapter.notifyDataSetChanged();
							mPullToRefreshListView.onRefreshComplete();
						} else { // the first page shown
							fillFavouriteList();
							_favouriteAdapter.notifyDataSetChanged();
							mPullToRefreshListView.onRefreshComplete();
						}
					}
				}
				break;
			// 下拉刷新
			case WHAT_DID_REFRESH:
				NoMore = false;
				List<DressColocationDetailDto> detailDtos_refresh = (List<DressColocationDetailDto>) msg.obj;
				allDetailDtos.addAll(0, detailDtos_refresh);// 每次下拉将新获取的
				// 加在原数据的前面
				_favouriteAdapter._list=allDetailDtos;
				// 刷新UI
				_favouriteAdapter.notifyDataSetChanged();
				// 加载完后调用onRefreshComplete方法
				mPullToRefreshListView.onRefreshComplete();
				// 刷新完数据之后，使其自动滚到第0个位置
				mListView.setSelection(0);
				break;

			// 上拉刷新
			case WHAT_DID_MORE:
				List<DressColocationDetailDto> detailDtos_more = (List<DressColocationDetailDto>) msg.obj;
				if (detailDtos_more.size() == 0) {
					NoMore = true;
				} else {
					NoMore = false;
					// The new page is appended to the end of the list that the adapter already
					// shows, or starts the list when the first load failed.
					if (allDetailDtos == null) {
						// A null list means no page has been stored yet, so an empty list and an
						// adapter over it are made first; addAll then fills the list both of them
						// share.
						allDetailDtos = new ArrayList<DressColocationDetailDto>();
						fillFavouriteList();
					}
					allDetailDtos.addAll(detailDtos_more);
					_favouriteAdapter._list=allDetailDtos;
					_favouriteAdapter.notifyDataSetChanged();
					mPullToRefreshListView.onRefreshComplete();
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_favourite_return:
			this.finish();
			break;
		// Tapping the title text scrolls the list back to the top.
		case R.id.tv_favourite:
			// 滚动到顶部
			mListView.setSelection(0);
			break;
		default:
			break;
		}
	}

	/**
	 * 数据绑定适配器
	 */
	public void fillFavouriteList() {
		// allDetailDtos must not be null here because getCount calls size() on it; both callers
		// assign it first.
		_favouriteAdapter = new FavouriteAdapter(_context, allDetailDtos,
				mListView);
		mListView.setAdapter(_favouriteAdapter);
	}

	/**
	 * 获取数据异步线程
	 * 
	 */
	private class GetFavouriteDressTask extends
			AsyncTask<String, android.R.integer, HashMap<String, Object>> {
		private ProgressDialog progressDialog = null;
		// The task keeps the action it was started for; a later pull sets the activity's _flag anew.
		private String _flag = FavouriteActivity.this._flag;

		public GetFavouriteDressTask(Context context) {
			progressDialog = new ProgressDialog(context);
			switch (_flag) {
			case FLAG_LOAD:
				break;
			case FLAG_REFRESH:
				break;
			case FLAG_MORE:
				break;
			default:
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
			case FLAG_REFRESH:
				break;
			case FLAG_MORE:
				break;
			default:
				break;
			}
		}

		@SuppressLint("NewApi")
		@Override
		protected HashMap<String, Object> doInBackground(String... arg0) {
			DressCollocationMngService dressCollocationMngService = new DressCollocationMngService(
					_context);
			List<DressColocationDetailDto> dressColocationDetailDtos = null;
			// An unknown flag returns null at once, which onPostExecute reports as a network
			// error.
			switch (_flag) {
			case FLAG_LOAD:
				break;
			case FLAG_REFRESH:
				break;
			case FLAG_MORE:
				break;
			default:
				return null;
			}
			// 登录状态则赋值
			if (ProjectEnvironment.LOGIN_USERINFO == null) {
				Util.toastMessage(FavouriteActivity.this, "");
			} else {
				// Asks for one page of the user's favourites at the current _pagenumber, holding
				// SHOWDRESS_PAGEDATA_COUNT items.
				dressColocationDetailDtos = dressCollocationMngService
						.GetDressCollocationFavoriteByUserId(
								ProjectEnvironment.LOGIN_USERINFO.getId(),
								_pagenumber,
								ProjectEnvironment.SHOWDRESS_PAGEDATA_COUNT);
			}
			// A null list, from no logged-in user or from the service, becomes a null result, so
			// onPostExecute takes its failure branch; otherwise the list is wrapped under the key
			// "dto".
			if (dressColocationDetailDtos == null) {
				return null;
			} else {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("dto", dressColocationDetailDtos);
				return map;
			}
		}

		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			super.onPostExecute(result);
			if (result != null) {
				switch (_flag) {
				case FLAG_LOAD:
					List<DressColocationDetailDto> detailDtos = (List<DressColocationDetailDto>) result
							.get("dto");
					if (detailDtos == null) {
						Util.toastMessage(FavouriteActivity.this, "获取数据失败");
					} else {
						Message msg = mUIHandler
								.obtainMessage(WHAT_DID_LOAD_DATA);
						msg.obj = detailDtos;
						msg.sendToTarget();
					}
					break;
				case FLAG_REFRESH:
					List<DressColocationDetailDto> detailDtos_refresh = (List<DressColocationDetailDto>) result
							.get("dto");
					if (detailDtos_refresh == null) {
						Util.toastMessage(FavouriteActivity.this, "获取数据失败");
					} else {
						// A refresh result is posted as WHAT_DID_LOAD_DATA, whose handler swaps
						// the adapter's list while the activity's flag is still FLAG_REFRESH.
						Message msg = mUIHandler
								.obtainMessage(WHAT_DID_LOAD_DATA);
						msg.obj = detailDtos_refresh;
						msg.sendToTarget();
					}
					break;
				case FLAG_MORE:
					List<DressColocationDetailDto> detailDtos_more = (List<DressColocationDetailDto>) result
							.get("dto");
					if (detailDtos_more == null) {
						Util.toastMessage(FavouriteActivity.this, "获取数据失败");
					} else {
						// An empty load-more page never reaches the handler: the pull indicator is
						// stopped here, and the placeholder image is shown if nothing was loaded
						// yet, otherwise a toast says the bottom was reached.
						if (detailDtos_more.size() == 0) {
							// 没有更多数据
							mPullToRefreshListView.onRefreshComplete();
							if (allDetailDtos == null || allDetailDtos.size() == 0) {
								ImageView iv = new ImageView(_context);
								iv.setImageResource(R.drawable.donothavefavourite);
								mPullToRefreshListView.setEmptyView(iv);
							} else {
								Util.toastMessage(FavouriteActivity.this,
										"已到最底层");
							}
						} else {
							Message msg = mUIHandler
									.obtainMessage(WHAT_DID_MORE);
							msg.obj = detailDtos_more;
							msg.sendToTarget();
						}
					}
					break;
				default:
					break;
				}
			} else {
				// A refresh is not stepped back because it always asks for page 1. Example: page 3
				// failing leaves _pagenumber at 2, so the next pull-up asks for 3 again; a failed
				// first load leaves 0, so the first pull-up asks for 1.
				if (_flag == FLAG_LOAD || _flag == FLAG_MORE) // the page did not come: the next pull asks for it again
					_pagenumber = _pagenumber - 1;
				mPullToRefreshListView.onRefreshComplete();
				Toast.makeText(FavouriteActivity.this, R.string.network_error,
						Toast.LENGTH_LONG).show();
			}
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}
}
