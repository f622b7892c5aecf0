/*
 * Lists the current user's messages and lets the user open them or delete a selection. PageTask
 * reloads the list on every resume, and fillMessageList puts it into a MessageListAdapter. The
 * select-all box and per-row check flags pick rows, and after a confirm dialog getDeleteList takes
 * them out of messageDtoList and DeleteMessage sends them; on failure the list is restored from
 * _backupMessageDtoList. Tapping a row marks it read through UpdateMessage, and only after the
 * server accepts does skipToActivity open a screen chosen by the message's news type.
 */
package com.obdevik.jiequanr.customermng;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.obdevik.jiequanr.R;
import com.obdevik.jiequanr.commonmng.Uitls;
import com.obdevik.jiequanr.core.customermng.dto.MessageDto;
import com.obdevik.jiequanr.shopmng.ShopShowActivity;
import com.obdevik.jiequanr.shopmng.ShoplistActivity;
import com.obdevik.jiequanr.shopmng.StoreFeedbackActivity;

import java.util.ArrayList;
import java.util.List;

public class MessageListActivity extends Activity {
	private ListView _messageListView;
	private MessageListAdapter _messageListAdapter;
	private CheckBox _chkSelectAll;
	private ImageView _imgDelete;
	private Context _context;
	private AlertDialog.Builder _builder;
	private AlertDialog _deleteDialog;
	/**
	 * The rows on screen: replaced by each load, shrunk by getDeleteList, and reset from the
	 * backup after a failed delete.
	 */
	private List<MessageDto> messageDtoList;
	private List<MessageDto> _backupMessageDtoList;
	/**
	 * The default is replaced in onCreate by the stored user number before any task runs.
	 */
	private long _userNo = 1; // 当前用户
	private String _phoneNo = "0"; // 移动设备号
	private int _index = 0; // item单击序号
	private Boolean _hasSelectIetm = false; // 删除是否选中item
	private CheckBox _chkSeleteItem; // 选择项
	private ImageView _ivIsRead; // 是否已读

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_message_list);
		_context = this;
		// This must be set before the first load, because PageTask, UpdateMessage and
		// getDeleteList all compare message owners with it.
		_userNo = Uitls.getUserNo(_context);
		initPage();
	}

	private void initPage() {
		_messageListView = (ListView) findViewById(R.id.messagelist_lvlist);
		_messageListView.setOnItemClickListener(new MyOnItemClickListener());
		_chkSelectAll = (CheckBox) findViewById(R.id.messagelist_chkselectall);
		_imgDelete = (ImageView) findViewById(R.id.messagelist_ivdelete);

		// 全选
		_chkSelectAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// With no list loaded yet, or after a failed load, the box is unchecked and
				// disabled instead of selecting rows.
				if (messageDtoList != null && messageDtoList.size() > 0) {
					_chkSelectAll.setEnabled(true);
					CheckBox selectAll = (CheckBox) view;
					if (selectAll.isChecked()) {
						_chkSelectAll.setChecked(true);
						for (MessageDto messageDto : messageDtoList) {
							messageDto.setIsCheck(true);
						}
					} else {
						_chkSelectAll.setChecked(false);
						for (MessageDto messageDto : messageDtoList) {
							messageDto.setIsCheck(false);
						}
					}
					_messageListAdapter.notifyDataSetChanged();
				} else {
					_chkSelectAll.setChecked(false);
					_chkSelectAll.setEnabled(false);
				}
			}
		});

		_imgDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Boolean flag = hasDeleteItem();
				// The confirm dialog only opens when at least one row is checked.
				if (!flag) {
					Toast.makeText(_context, R.string.noselectitem,
							Toast.LENGTH_LONG).show();
					return;
				}
				// 创建对话框
				_builder = new AlertDialog.Builder(_context);
				// 设置标题
				_builder.setTitle(R.string.isdeletemsg);
				// 确认删除按钮
				_builder.setPositiveButton(R.string.confirm,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// The checked rows leave messageDtoList here, before the server
								// answers, and DeleteMessage puts them back if the delete fails.
								List<MessageDto> tempDtoList = getDeleteList();
								DeleteMessage deleteMessage = new DeleteMessage();
								deleteMessage.execute(tempDtoList);
							}
						});

				// 取消删除按钮
				_builder.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});

				// 按键事件不做拦截
				_builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						// Returning false leaves keys to the dialog's normal handling, so Back
						// still dismisses it.
						return false;
					}
				});
				// 将创建的对话框，放入AlertDialog中
				_deleteDialog = _builder.create();
				_deleteDialog.setCanceledOnTouchOutside(true);
				_deleteDialog.show();
			}
		});
	}

	private void initTask() {
		PageTask pageTask = new PageTask(_context);
		// The argument is not read; the task takes the user and phone numbers itself.
		pageTask.execute("");
	}

	// item项目点击事件
	class MyOnItemClickListener implements
			android.widget.AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			_index = position;
			MessageDto messageDto = (MessageDto) _messageListAdapter
					.getItem(position);
			// The row is marked as looked at locally before the server call, and stays marked even
			// if the update fails.
			messageDto.setLookChk(true);
			UpdateMessage updateMessageTask = new UpdateMessage(messageDto);
			updateMessageTask.execute("");
		}
	}

	// 加载MessageList
	class PageTask extends AsyncTask<String, android.R.integer, List<MessageDto>> {
		private ProgressDialog progressDialog;
		/**
		 * Set when the user dismisses the progress dialog, so a result that arrives later is
		 * dropped without touching the list.
		 */
		private boolean progressDialogIsCanceled = false;

		public PageTask(Context context) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage("加载中，请稍等...");
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(true);
			progressDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							progressDialogIsCanceled = true;
						}
					});
		}

		@Override
		protected void onProgressUpdate(android.R.integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
		}

		@Override
		protected List<MessageDto> doInBackground(String... params) {
			List<MessageDto> listMessageDto = null;
			try {
				// Any exception is swallowed and leaves null, which onPostExecute reports as a
				// network error.
				listMessageDto = Uitls.getMessageList(_context, _userNo,
						Uitls.getPhoneNo(_context));
			} catch (Exception e) {
			}
			return listMessageDto;
		}

		@Override
		protected void onPostExecute(List<MessageDto> resultList) {
			super.onPostExecute(resultList);
			if (!progressDialogIsCanceled) {
				if (resultList != null) {
					// 填充ListView
					messageDtoList = resultList;
					// Both fields point to the same list object until getDeleteList takes a
					// separate copy.
					_backupMessageDtoList = resultList;
					fillMessageList(messageDtoList);
				} else {
					Toast.makeText(MessageListActivity.this,
							R.string.network_error, Toast.LENGTH_LONG).show();
				}
			}
			// 注销进度条框
			if (progressDialog != null && progressDialog.isShowing()) {

				progressDialog.dismiss();
			}
		}
	}

	// 加载MessageListItem
	private void fillMessageList(List<MessageDto> listMessageDto) {
		// The adapter is built from the messageDtoList field, not the parameter, so callers set
		// the field to the same list first. A null or empty list leaves whatever adapter was set
		// before in place.
		if (listMessageDto != null && listMessageDto.size() > 0) {
			_messageListAdapter = new MessageListAdapter(_context,
					messageDtoList);
			_messageListView.setAdapter(_messageListAdapter);
		}
	}

	// 更新记录是否已读
	class UpdateMessage extends AsyncTask<String, android.R.integer, String> {
		private MessageDto dto = null;

		public UpdateMessage(MessageDto messageDto) {
			this.dto = messageDto;
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				long userNo = 0;
				// Picks whose number the read flag is sent for. For example, with _userNo 5, an
				// "M" message owned by user 7 with team user 3 is sent as 3, one owned by 5 is
				// sent as 5, and every other news type is sent as 5.
				if (dto.getNewsType().equals("M")) {
					if (_userNo == dto.getUserNo()) {
						userNo = _userNo;
					} else {
						userNo = dto.getTeamUserNo();
					}
				} else {
					userNo = _userNo;
				}
				result = Uitls.putUpdateMessage(_context, userNo,
						dto.getPhoneNo(), dto.getNewsNo());
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null reply (an exception) and any reply other than "Succes" both show a network
			// error and do not open a screen.
			if (result != null) {
				if (result.equals("Succes")) {
					skipToActivity(dto);
				} else {
					Toast.makeText(_context, R.string.network_error,
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(_context, R.string.network_error,
						Toast.LENGTH_LONG).show();
			}
		}
	}

	// 记录是否有删除项
	private Boolean hasDeleteItem() {
		_hasSelectIetm = false;
		if (_messageListAdapter != null && _messageListAdapter.getCount() > 0) {
			// The scan stops at the first checked row, and a null check flag counts as unchecked.
			for (int i = messageDtoList.size() - 1; i >= 0; i--) {
				MessageDto messageDto = messageDtoList.get(i);
				if (messageDto.getIsCheck() != null && messageDto.getIsCheck()) {
					_hasSelectIetm = true;
					break;
				}
			}
		}
		return _hasSelectIetm;
	}

	// 选中全选框
	public void setChekcAll(Boolean isChecked) {
		_chkSelectAll.setChecked(isChecked);
	}

	// 填充删除明细List
	private List<MessageDto> getDeleteList() {
		List<MessageDto> tempDtoList = new ArrayList<MessageDto>();
		if (messageDtoList != null && messageDtoList.size() > 0) {
			// A copy of the rows as shown, which a failed delete puts back.
			_backupMessageDtoList = new ArrayList<MessageDto>(messageDtoList);
			// Walking backwards means remove(i) only shifts rows already visited. For example, in
			// [a,b,c] with a and c checked, i=2 removes c, i=1 keeps b and i=0 removes a, leaving
			// [b]; a forward walk would skip the row that follows each removal.
			for (int i = messageDtoList.size() - 1; i >= 0; i--) {
				MessageDto messageDto = messageDtoList.get(i);
				// 判断checkBox选中行
				if (messageDto.getIsCheck()) {
					// 非自己添加的更新明细记录用户号
					if (_userNo != messageDto.getUserNo()) {
						// A row the current user did not add is sent with its team user number in
						// place of its owner.
						messageDto.setUserNo(messageDto.getTeamUserNo());
					}
					tempDtoList.add(messageDto);
					messageDtoList.remove(i);
				}
			}
		}
		return tempDtoList;
	}

	// 删除消息记录
	class DeleteMessage extends AsyncTask<List<MessageDto>, android.R.integer, String> {
		@Override
		protected String doInBackground(List<MessageDto>... messageDtoList) {
			String result = null;
			try {
				// Only the first list passed to execute is sent, and an exception leaves null.
				result = Uitls.putDeleteMessage(_context, messageDtoList[0]);
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				if (result.equals("Succes")) {
					// The deleted rows are already gone from the list, so success only clears the
					// remaining check flags and the select-all box before the refresh.
					_chkSelectAll.setChecked(false);
					Toast.makeText(_context, R.string.deletesuccess,Toast.LENGTH_LONG).show();
					if (messageDtoList != null && messageDtoList.size() > 0) {
						for (MessageDto messageDto : messageDtoList) {
							messageDto.setIsCheck(false);
						}
					}
					_messageListAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(_context, R.string.network_error, Toast.LENGTH_LONG).show();
					// 删除失败恢复删除项
					messageDtoList = _backupMessageDtoList;
					fillMessageList(_backupMessageDtoList);
				}
			} else {
				Toast.makeText(_context, R.string.network_error, Toast.LENGTH_LONG).show();
				messageDtoList = _backupMessageDtoList;
				fillMessageList(_backupMessageDtoList);
			}
		}
	}

	// 页面跳转
	private void skipToActivity(MessageDto messageDto) {
		// Clears the opened row's check flag so it is not still selected for deletion on return.
		messageDto.setIsCheck(false);
		Intent intent = new Intent();
		// 判断消息类型
		switch (messageDto.getNewsType()) {
		case "E":
		case "S": // 门店消息
			intent.setClass(_context, ShopShowActivity.class);
			// 品牌编号
			intent.putExtra("BrandCode", messageDto.getBrandCode());
			// 门店编号
			intent.putExtra("ShopCode", messageDto.getCode());
			// 国名城市编号
			intent.putExtra("CounryCityCode", Uitls.getCityCodeFromShare(_context)
					.getCode());
			// 事件类型
			intent.putExtra("EventType", 1);
			break;
		case "N": // 门店巡店
			intent.setClass(_context, ShopShowActivity.class);
			// 品牌编号
			intent.putExtra("BrandCode", messageDto.getBrandCode());
			// 门店编号
			intent.putExtra("ShopCode", messageDto.getCode());
			// 国名城市编号
			intent.putExtra("CounryCityCode", Uitls.getCityCodeFromShare(_context)
					.getCode());
			// 事件类型
			intent.putExtra("EventType", 2);
			break;
		case "M": // 门店信息收集
			// Takes the user number here after any change made for a past delete attempt, since
			// the dto may have been restored from the backup.
			intent.setClass(_context, StoreFeedbackActivity.class);
			// 门店编号
			intent.putExtra("ShopCode", messageDto.getCode());
			// 门店名
			intent.putExtra("ShopName", messageDto.getName());
			// 区域经理编号
			intent.putExtra("TeamUserNo", messageDto.getTeamUserNo());
			// 店长编号
			intent.putExtra("UserNo", messageDto.getUserNo());
			// 来自界面编号
			intent.putExtra("Id", R.layout.activity_message_list);
			break;
		case "B": // 品牌消息
			// The enterprise code comes from the same saved city-code object as the city code.
			intent.setClass(_context, ShoplistActivity.class);
			// 品牌编号
			intent.putExtra("BrandCode", messageDto.getBrandCode());
			// 国名城市编号
			intent.putExtra("CounryCityCode", Uitls.getCityCodeFromShare(_context)
					.getCode());
			// 企业编号
			intent.putExtra("EnterpriseCode", Uitls.getCityCodeFromShare(_context)
					.getEnterPriseCode());
			// 风格编号
			intent.putExtra("StyleCode", "");
			// 品牌名称
			intent.putExtra("BrandName",Uitls.getBrandNameByBrandCode(_context, messageDto.getBrandCode()));
			break;
		}

		startActivity(intent);
	}

	// 画面onResume后更新
	@Override
	protected void onResume() {
		super.onResume();
		// Finds the box again if it is not set, so resetting it cannot fail on a missing
		// reference.
		if (_chkSelectAll == null) {
			_chkSelectAll = (CheckBox) findViewById(R.id.messagelist_chkselectall);
		}
		_chkSelectAll.setChecked(false);
		// This is the only call to initTask, so the list first loads on the resume after onCreate
		// and reloads, dropping any selection, each time the activity comes back to the front.
		initTask();
	}
}
