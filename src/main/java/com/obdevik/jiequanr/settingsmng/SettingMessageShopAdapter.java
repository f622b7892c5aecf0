package com.obdevik.jiequanr.settingsmng;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.obdevik.jiequanr.R;
import com.obdevik.jiequanr.commonmng.Uitls;
import com.obdevik.jiequanr.core.customermng.domain.Focus;
import com.obdevik.jiequanr.core.settingsmng.dto.PushSettingsDto;

import java.util.List;

/**
 * 网点推送设置适配器
 */

public class SettingMessageShopAdapter extends BaseAdapter {

	/** 网点推送实体 **/
	private List<PushSettingsDto> _list;
	/** 当前程序的context **/
	private Context _context;
	/** 用户编号 **/
	private long _userNo;
	
	public SettingMessageShopAdapter(Context context,List<PushSettingsDto> list,long userNo) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final PushSettingsDto dto = _list.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.activity_setting_message_reminder_shopitem, null, false);
			
			//初始化控件
			holder.tvShopName = (TextView) convertView.findViewById(R.id.settingmessagereminder_tvshopname);
			holder.btnChangePushYn = (ToggleButton) convertView.findViewById(R.id.settingmessagereminder_btnchangepushyn);
			//事件绑定(开店提醒按钮)
			holder.btnChangePushYn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// 当前行绑定的数据(视图复用时会变化)
					PushSettingsDto itemDto = (PushSettingsDto) buttonView.getTag();
					// Binding a row, or putting back a failed change, sets the state the dto already
					// holds: nothing to send.
					if (itemDto.getPushYN() == isChecked) return;
					// The row's dto keeps the new state, so binding the row again shows it.
					itemDto.setPushYN(isChecked);
					Focus focus = new Focus();
					focus.UserNo = _userNo;
					focus.ShopCode = itemDto.getCode();
					focus.PushYN =  isChecked;
					ChangeShopPushSetting changeShopPushSetting = new ChangeShopPushSetting(focus, itemDto);
					changeShopPushSetting.execute(focus);
				}
			});
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The tag is set before setChecked, so a listener call triggered by setChecked reads this
		// row's dto (and sends nothing).
		holder.btnChangePushYn.setTag(dto);
		if(dto != null){
			holder.tvShopName.setText(dto.getName());
			holder.btnChangePushYn.setChecked(dto.getPushYN());
		}
		return convertView;
	}
	
	private static class ViewHolder {
		// 店铺名称
		TextView tvShopName;
		// 修改店铺开店提醒状态
		ToggleButton btnChangePushYn;
	}
	
	/**
	 * 开店推送设置异步请求
	 * */
	class ChangeShopPushSetting extends AsyncTask<Focus,android.R.integer,String>{
		private Focus _focus;
		private PushSettingsDto _dto;
		
		public ChangeShopPushSetting(Focus focus, PushSettingsDto dto){
			this._focus = focus;
			this._dto = dto;
		}
		
		@Override
		protected String doInBackground(Focus... params) {
			String result = Uitls.changePushSetting(_context, _focus);
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Only the exact reply "Succes" counts as success. A null or any other reply puts this
			// row's state back, redraws the rows and shows an error.
			if (result == null || !result.equals("Succes")) {
				_dto.setPushYN(!_focus.PushYN);
				notifyDataSetChanged();
				Toast.makeText(_context, R.string.network_error, Toast.LENGTH_LONG).show();
			}
		}
		
	}
}
