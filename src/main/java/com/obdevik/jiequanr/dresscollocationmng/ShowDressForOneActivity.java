/*
 * Shows one user's outfit posts in a pull-to-refresh list, loaded a page at a time. Each
 * GetShowDressTask copies the activity's _flag when built, fetches page _pagenumber for toUserId
 * in the background, and on the main thread hands the page to mUIHandler as a message. The handler
 * builds the adapter on the first non-empty page, replaces the list on a refresh or appends on a
 * later page, all through the shared allDetailDtos list. A failed first load or page request steps
 * _pagenumber back so the same page is asked for again. When the comment screen returns with the
 * expected result code, the comment count of the row at ProjectEnvironment.POSIATION is changed in
 * place.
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
import android.widget.TextView;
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

public class ShowDressForOneActivity extends Activity implements View.OnClickListener {
	 private Context _context;
	 private int toUserId;
	 private ListView mListView;
	 private PullToRefreshListView mPullToRefreshListView;
	 public ShowDressForOneAdapter _showDressForOneAdapter; //展示衣服的适配器
	 /**
	  * Action for the next GetShowDressTask; the task copies it when built, while mUIHandler reads
	  * this field itself when a message arrives.
	  */
	 private String _flag ; //标签
		private static final String FLAG_LOAD = "load";
		private static final String FLAG_REFRESH = "refresh";
		private static final String FLAG_MORE = "more";
	 //页数
	 private int  _pagenumber = 1;
	 //是否没有更多数据
	 private Boolean NoMore = false;
	 /**
	  * Every post received so far, in display order; the adapter's _list is set to this same list,
	  * and it stays null until a non-empty page arrives.
	  */
	 List<DressColocationDetailDto> allDetailDtos = null;
	 //线程间的通信 标识
	private static final int WHAT_DID_LOAD_DATA = 0;
	/**
	 * Refresh results are posted as WHAT_DID_LOAD_DATA as well, and the handler tells them apart
	 * by _flag.
	 */
	private static final int WHAT_DID_REFRESH = 1;
	private static final int WHAT_DID_MORE = 2;
	//线程间的通信 处理 接受 发出
	private Handler mUIHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_DID_LOAD_DATA:
				NoMore = false;
				if(msg.obj != null){
					@SuppressWarnings("unchecked")
					List<DressColocationDetailDto> detailDtos = (List<DressColocationDetailDto>) msg.obj;
					if(!detailDtos.isEmpty()){
						allDetailDtos = detailDtos;
						// A refresh with an existing adapter swaps in the new first page, dropping
						// the pages appended before it.
						if(_flag == FLAG_REFRESH && _showDressForOneAdapter != null){
							_showDressForOneAdapter._list = allDetailDtos;
							_showDressForOneAdapter.notifyDataSetChanged();
							mPullToRefreshListView.onRefreshComplete();
							
						}
						else{
							// The first page shown creates the adapter. Refresh, paging and
							// onActivityResult all use _showDressForOneAdapter and assume this has
							// already run.
							fillShowDressList();
							_showDressForOneAdapter.notifyDataSetChanged();
							mPullToRefreshListView.onRefreshComplete();
						}
					}else{
						//无数据显示
						mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
						ImageView iv = new ImageView(_context);
						iv.setImageResource(R.drawable.donothavedressone);
						mPullToRefreshListView.setEmptyView(iv);
					}
				}
				break;
			case WHAT_DID_REFRESH:
				NoMore = false;
				@SuppressWarnings("unchecked")
				List<DressColocationDetailDto> detailDtos_refresh = (List<DressColocationDetailDto>) msg.obj;
				// New posts go in front of the ones already shown, and the list scrolls back to
				// the top.
				allDetailDtos.addAll(0, detailDtos_refresh);
				_showDressForOneAdapter._list = allDetailDtos;
				_showDressForOneAdapter.notifyDataSetChanged();
				mPullToRefreshListView.onRefreshComplete();
				mListView.setSelection(0);
				break;
			case WHAT_DID_MORE:
				@SuppressWarnings("unchecked")
				List<DressColocationDetailDto> more = (List<DressColocationDetailDto>)msg.obj;
				// An empty page marks the end, so onPullUpToRefresh stops asking for further
				// pages.
				if(more.size() == 0){
					NoMore = true;
				}
				else{
					NoMore = false;
					if(allDetailDtos == null){ // the first load failed: this page starts the list
						allDetailDtos = new ArrayList<DressColocationDetailDto>();
						fillShowDressList();
					}
					// A later page is appended after everything already in the list.
					allDetailDtos.addAll(more);
					_showDressForOneAdapter._list = allDetailDtos;
					_showDressForOneAdapter.notifyDataSetChanged();
					mPullToRefreshListView.onRefreshComplete();
				}
				break;

			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//布局
		setContentView(R.layout.activity_show_dress_for_one);
		//初始化
		initView();
		//初始化ListView（PullToRefreshListView）
		initListView();
	}
	//初始化ListView
	private void initListView() {
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.prl_showdress_for_one);
		//设置更新模式：上拉刷新
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		//获得listview
		mListView = mPullToRefreshListView.getRefreshableView();
		ILoadingLayout endLabels = mPullToRefreshListView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉刷新...");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("正在载入...");// 刷新时
		endLabels.setReleaseLabel("放开刷新...");// 上拉达到一定距离时，显示的提示
		//刷新数据
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// A refresh starts again from page 1.
				_pagenumber = 1;
				_flag = FLAG_REFRESH;
				//刷新任务调用
				GetShowDressTask getShowDressTask = new GetShowDressTask(_context);
				getShowDressTask.execute("");
			}
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if(!NoMore){
					// The page number is raised before the request: after the first page a pull
					// asks for page 2, and if that fails onPostExecute steps back to 1 so the next
					// pull asks for 2 again.
					_pagenumber++;
					_flag = FLAG_MORE;
					//加载任务调用
					GetShowDressTask getShowDressTask = new GetShowDressTask(_context);
					getShowDressTask.execute("");
				}
			}
		});
	}
	//初始化
	private void initView() {
		_context = this;
		Bundle bundle = getIntent().getExtras();
		// The user id and nickname come from the extras that ShowDressAdapter puts in when an
		// avatar is tapped.
		toUserId = bundle.getInt("toUserId");
		TextView textView = (TextView)findViewById(R.id.tv_show_dress_one);
		textView.setText(bundle.getString("toNickName"));
 		//任务数据标示和开启异步任务
		_flag = FLAG_LOAD;
		// Its result arrives on the main thread only after onCreate returns, by which time
		// initListView has set mPullToRefreshListView and mListView.
		GetShowDressTask getShowDressTask = new GetShowDressTask(_context);
		getShowDressTask.execute("");
		//监听事件
		findViewById(R.id.ll_show_dress_one_return).setOnClickListener(this);
		// Tapping the title scrolls the list back to the top.
		findViewById(R.id.tv_show_dress_one).setOnClickListener(this);
	}

	/**
	 * 评论返回后 刷新评论数
	 * @param requestCode
	 * @param resultCode
	 * @param data 
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a result whose code equals the comment layout id updates the list;
		// ProjectEnvironment.POSIATION has to hold the index of the commented row in this
		// adapter's list.
		switch (resultCode) {
			case R.layout.activity_dresscollocation_comment:
				Bundle bundle = data.getExtras();
				int commentCount = bundle.getInt("CommentCount");
				bundle.getInt("Id");
				//更新数据源中 评论数对应的属性
				_showDressForOneAdapter._list.get(ProjectEnvironment.POSIATION).setCommentCount(String.valueOf(commentCount));
				//刷新适配器
				_showDressForOneAdapter.notifyDataSetChanged();
				break;
	
			}
	}
	
	/**
	 * 点击事件
	 * @param v 
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ll_show_dress_one_return:
			finish();
			break;
		case R.id.tv_show_dress_one:
			mListView.setSelection(0);
			break;
		}
	}

	/**
	 * 填充listView
	 */
	public void fillShowDressList(){
		// The adapter is built over allDetailDtos itself, so later appends to that list show after
		// notifyDataSetChanged.
		_showDressForOneAdapter = new ShowDressForOneAdapter(_context, allDetailDtos);
		mListView.setAdapter(_showDressForOneAdapter);
	}
	
	/**
	 * 获取用户穿衣搭配的所有内容的异步任务
	 *	doInBackground 
	 *	onPostExecute
	  */
	private class GetShowDressTask extends AsyncTask<String, Integer,HashMap<String, Object>>{
		private ProgressDialog progressDialog = null;
		// The task keeps the action it was started for; a later pull sets the activity's _flag anew.
		private String _flag = ShowDressForOneActivity.this._flag;
		public GetShowDressTask(Context context){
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
		//任务前提示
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
		@Override
		@SuppressLint("NewApi")
		protected HashMap<String, Object> doInBackground(String... params) {
			//调用穿衣搭配的service
			DressCollocationMngService service = new DressCollocationMngService(_context);
			List<DressColocationDetailDto> dressColocationDetailDtos = null;
			// Any flag value other than the three actions returns null, which onPostExecute
			// reports as a network error.
			switch (_flag) {
			case FLAG_LOAD:
				break;
			case FLAG_MORE:
				break;
			case FLAG_REFRESH:
				break;
			default:
				return null;
			}
			// With no logged-in user, the query sends 0 as the viewer.
			if(ProjectEnvironment.LOGIN_USERINFO==null) {
				dressColocationDetailDtos = service.getDressCollocationByPageAndUserId(toUserId,
						_pagenumber, ProjectEnvironment.SHOWDRESS_PAGEDATA_COUNT, 0);
			}else{
				dressColocationDetailDtos = service.getDressCollocationByPageAndUserId(toUserId,
						_pagenumber, ProjectEnvironment.SHOWDRESS_PAGEDATA_COUNT, ProjectEnvironment.LOGIN_USERINFO.getId());
			}
			// A null list from the service also becomes a null result and is handled as a network
			// error.
			if(dressColocationDetailDtos!=null){
				HashMap<String, Object> hashMap = new HashMap<String, Object>();
				hashMap.put("dto", dressColocationDetailDtos);
				return hashMap;
			}else {
				return null;
			}
		}
		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			super.onPostExecute(result);
			if(result!=null){
				List<DressColocationDetailDto> detailDtos = null;
				switch (_flag) {
				case FLAG_LOAD:
					detailDtos = (List<DressColocationDetailDto>) result.get("dto");
					if(detailDtos == null){
						Util.toastMessage(ShowDressForOneActivity.this, "获取数据失败");
					}else{
						Message msg = mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA);
						msg.obj = detailDtos;
						msg.sendToTarget();
					}
					break;
				case FLAG_MORE:
					detailDtos = (List<DressColocationDetailDto>) result.get("dto");
					if(detailDtos == null){
						Util.toastMessage(ShowDressForOneActivity.this, "获取数据失败");
					}else {
						// An empty later page stops the spinner without posting a message; the
						// bottom-of-list toast shows only when some posts are already listed.
						if (detailDtos.size() == 0) { 
							//当前页无数据
							mPullToRefreshListView.onRefreshComplete(); 
							if(allDetailDtos != null && allDetailDtos.size()!=0){
								Util.toastMessage(ShowDressForOneActivity.this, "已到最底层");
								}
						}
						else {
							Message msg = mUIHandler.obtainMessage(WHAT_DID_MORE);
							msg.obj = detailDtos;
							msg.sendToTarget();
						}
					}
					break;
				case FLAG_REFRESH:
					detailDtos = (List<DressColocationDetailDto>) result.get("dto");
					if(detailDtos == null ){
						Util.toastMessage(ShowDressForOneActivity.this, "获取数据失败");
					}else{
						// Refresh results go through WHAT_DID_LOAD_DATA, where _flag decides
						// between replacing the list and building the adapter.
						Message msg = mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA);
						msg.obj = detailDtos;
						msg.sendToTarget();
					}
					break;
				}
			}
			else{
				if(_flag == FLAG_LOAD || _flag == FLAG_MORE) // the page did not come: the next pull asks for it again
					_pagenumber--;
				// The spinner is stopped on failure too, so the list can be pulled again.
				mPullToRefreshListView.onRefreshComplete();
				Toast.makeText(ShowDressForOneActivity.this, R.string.network_error, Toast.LENGTH_LONG).show();
			}
			// The dialog is dismissed only if something showed it.
			if(progressDialog!=null&&progressDialog.isShowing()){
				progressDialog.dismiss();
			}
	     }
	}

}
