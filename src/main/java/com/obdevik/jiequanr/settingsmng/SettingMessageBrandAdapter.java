/*
 * List adapter that shows one row per brand push setting, with the brand logo and a toggle for its
 * push flag. Rows reuse their views through ViewHolder. Each toggle carries the row's
 * PushSettingsDto as its tag, so the one listener made when the row is inflated acts on whichever
 * item the view shows at the time. A user change updates the dto at once, then
 * ChangeBrandPushSetting sends a Focus to the server. If that fails, the dto is flipped back and
 * the list is redrawn, and the listener ignores the setChecked that follows because the state
 * already matches the data.
 */
package com.obdevik.jiequanr.settingsmng;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.obdevik.jiequanr.R;
import com.obdevik.jiequanr.commonmng.Uitls;
import com.obdevik.jiequanr.core.customermng.domain.Focus;
import com.obdevik.jiequanr.core.settingsmng.dto.PushSettingsDto;

import java.util.List;

/**
 * 品牌消息提醒适配器
 */
public class SettingMessageBrandAdapter extends BaseAdapter {
	private List<PushSettingsDto> _list;
	private Class drable = R.drawable.class;
	private Context _context;
 
	/**
	 * User number copied into every Focus this adapter sends.
	 */
	private long _userNo;

	public SettingMessageBrandAdapter(Context context,
			List<PushSettingsDto> list, long userNo) {
		_context = context;
		_list = list;
		_userNo = userNo;
	}

	@Override
	public int getCount() {
		return _list.size();
	}

	@Override
	public Object getItem(int position) {
		return _list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids move when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final PushSettingsDto dto = _list.get(position);
		ViewHolder viewHolder;

		if (null == convertView) {
			viewHolder = new ViewHolder();
			convertView = ((LayoutInflater) _context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.activity_setting_message_reminder_branditem,
							null, false);
			viewHolder.ivBrandLogo = (ImageView) convertView
					.findViewById(R.id.settingmessagereminder_ivbrandlogo);

			viewHolder.btnChangePushYn = ((ToggleButton) convertView
					.findViewById(R.id.settingmessagereminder_btnchangepushyn));
			// 品牌消息提醒启用禁用监听事件
			viewHolder.btnChangePushYn
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// Reads the tag, not the dto captured at inflation, because the
							// recycled view may since show a different row.
							PushSettingsDto itemDto = (PushSettingsDto) buttonView.getTag();
							// 绑定行或恢复失败的修改时，状态与数据相同，不提交
							if (itemDto.getPushYN() == isChecked) return;
							// 记录修改后状态（修改失败时恢复为相反状态）
							itemDto.setPushYN(isChecked);
							// 创建要提交服务器的Focus
							Focus focus = new Focus();
							focus.UserNo = _userNo;
							focus.BrandCode = itemDto.getCode();
							focus.PushYN = isChecked;
							// 启动更改服务器上品牌提醒启用/禁用任务
							ChangeBrandPushSetting task = new ChangeBrandPushSetting(
									focus, itemDto);
							task.execute(focus);
						}
					});

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (null != dto) {
			try {
				// The logo is found by a drawable named after the lowercased brand code, e.g. code
				// "ABC" looks up drawable "abc"; getIdentifier gives 0 when no such drawable
				// exists.
				viewHolder.ivBrandLogo.setImageResource(_context
						.getResources().getIdentifier(
								dto.getCode().toLowerCase(), "drawable",
								"com.obdevik.jiequanr"));
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The tag is set before setChecked so that, if setChecked fires the listener, it sees
			// this row's dto; the flag already matches, so the listener returns without sending
			// anything.
			viewHolder.btnChangePushYn.setTag(dto);
			viewHolder.btnChangePushYn.setChecked(dto.getPushYN());
		}

		return convertView;
	}

	/**
	 * 更改服务器上品牌提醒启用/禁用任务
	 */
	class ChangeBrandPushSetting extends AsyncTask<Focus, android.R.integer, String> {
		private Focus _focus;
		private PushSettingsDto _dto;

		public ChangeBrandPushSetting(Focus focus, PushSettingsDto dto) {
			_focus = focus;
			_dto = dto;
		}

		@Override
		protected String doInBackground(Focus... params) {
			// Uses the Focus given to the constructor and ignores params.
			String result = Uitls.changePushSetting(
					_context, _focus);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Only the exact reply "Succes" counts as success; null or any other reply triggers
			// the rollback.
			if (result == null || !result.equals("Succes")) {
				Toast.makeText(_context, R.string.network_error,
						Toast.LENGTH_LONG).show();
				// 服务器上修改失败，恢复该行的状态并重绘
				_dto.setPushYN(!_focus.PushYN);
				notifyDataSetChanged();
			}
		}
	}

	private static class ViewHolder {
		ImageView ivBrandLogo;
		ToggleButton btnChangePushYn;
	}

}
