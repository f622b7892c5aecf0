/*
 * Shows the user's followed shops as list rows and lets each row either open the shop or stop
 * following it. Each row is bound to its own FocusDto. Tapping the row starts ShopShowActivity
 * with that shop's code, its brand code and the saved city code. Tapping cancel runs a CancelFoucs
 * task that sends a Focus with FocusYN false for the current user and shop. On a "Succes" reply
 * the task removes the row and refreshes the list; any other reply shows a retry toast and keeps
 * the row.
 */
package com.obdevik.jiequanr.customermng;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdevik.jiequanr.R;
import com.obdevik.jiequanr.commonmng.Uitls;
import com.obdevik.jiequanr.core.customermng.domain.Focus;
import com.obdevik.jiequanr.core.customermng.dto.FocusDto;
import com.obdevik.jiequanr.shopmng.ShopShowActivity;

import java.util.List;

public class FocusShopListAdapter extends BaseAdapter {

	private Context _context;
	private List<FocusDto> _list;

	public FocusShopListAdapter(Context context, List<FocusDto> list) {
		this._context = context;
		this._list = list;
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
		// The id is just the position, so it does not follow a row after an earlier row is
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final FocusDto dto = _list.get(position);
		LayoutInflater layoutInflater = (LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call instead of reusing convertView, so each row's
		// listeners are always bound to the dto at this position.
		View view = layoutInflater.inflate(R.layout.custom_focuslist_shopitem, null, false);

		TextView shopNameTv = (TextView) view.findViewById(R.id.tv_focuslist_shopitem_shopname);
		shopNameTv.setText(dto.Name);

		TextView shopAddressTv = (TextView) view.findViewById(R.id.tv_focuslist_shopitem_shopaddress);
		shopAddressTv.setText(dto.Address);

		LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.ll_focuslist_shopitem_view);
		TextView cancelTv = (TextView) view.findViewById(R.id.tv_focuslist_shopitem_cancel);
		
		linearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(_context, ShopShowActivity.class);
				// 门店编号
				intent.putExtra("ShopCode", dto.Code);
				// 国名城市编号
				intent.putExtra("CounryCityCode", Uitls.getCityCodeFromShare(_context).getCode());
				// 品牌编号
				intent.putExtra("BrandCode", dto.BrandCode);
				_context.startActivity(intent);
			}
		});
		
		cancelTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Focus focus = new Focus();
				focus.UserNo = Uitls.getUserNo(_context);
				focus.ShopCode = dto.Code;
				focus.FocusYN = false;
				// The row's dto, not its position: an earlier cancel may have shifted the rows.
				CancelFoucs cancelFoucs = new CancelFoucs(focus, dto);
				cancelFoucs.execute();
				
			}
		});
		
		return view;
	}
	
	class CancelFoucs extends AsyncTask<Focus, android.R.integer, String> {
		
		private Focus _focus;
		private FocusDto _dto;
		
		public CancelFoucs(Focus focus, FocusDto dto) {
			this._focus = focus;
			this._dto = dto;
		}
		
		@Override
		protected String doInBackground(Focus... params) {
			// The varargs are ignored, since execute() is called with none; the request is the
			// _focus given to the constructor.
			return Uitls.updateFocusList(_context, _focus);
		}
		
		@Override  
        protected void onPostExecute(String result) {  
            super.onPostExecute(result);  
            // Only the exact reply "Succes" counts as success; every other reply leaves the row in
            // place and asks the user to retry.
            switch(result) {
            case "Succes":
            	// This removes this row's dto, wherever it now is. _list is the same object the
            	// caller passed in, so the caller's list shrinks too.
            	_list.remove(_dto);
            	FocusShopListAdapter.this.notifyDataSetChanged();
            	Toast.makeText(_context, R.string.yiquxiao, Toast.LENGTH_SHORT).show();
                break;
            default:
            	Toast.makeText(_context, R.string.retry, Toast.LENGTH_SHORT).show();
            }
        }  
	}
}
