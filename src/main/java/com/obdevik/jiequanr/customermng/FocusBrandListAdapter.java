/*
 * Lists the brands the user follows, one row per FocusDto, with a logo, a tap target that opens
 * the brand's shop list, and a cancel control. The list passed to the constructor is held by
 * reference, and a successful cancel removes its row from that list in place, followed by
 * notifyDataSetChanged. Cancelling sends an unfollow request off the UI thread through
 * Uitls.updateFocusList and changes the list only after the result comes back.
 */
package com.obdevik.jiequanr.customermng;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdevik.jiequanr.R;
import com.obdevik.jiequanr.commonmng.Uitls;
import com.obdevik.jiequanr.core.customermng.domain.Focus;
import com.obdevik.jiequanr.core.customermng.dto.FocusDto;
import com.obdevik.jiequanr.referencemng.dao.CityDao;
import com.obdevik.jiequanr.referencemng.dao.ICityDao;
import com.obdevik.jiequanr.shopmng.ShoplistActivity;

import java.util.List;

public class FocusBrandListAdapter extends BaseAdapter {
	private List<FocusDto> _list = null;
	private Context _context = null;
	// 企业代码 写死
	private String _enterpriseCode = "0001";

	public FocusBrandListAdapter(Context context, List<FocusDto> list) {
		this._context = context;
		this._list = list;

		return;
	}

	@Override
	public int getCount() {
		return this._list.size();
	}

	@Override
	public Object getItem(int position) {
		return this._list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so they shift when a cancelled row is removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final FocusDto dto = this._list.get(position);
		LayoutInflater inflater = (LayoutInflater) _context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call; convertView is not reused.
		View viewItem = inflater.inflate(R.layout.custom_focuslist_branditem,
				null, false);
		// 品牌LOGO
		ImageView ivBrandLogo = (ImageView) viewItem
				.findViewById(R.id.iv_focuslist_brandimage);
		// The logo is the drawable whose name is the lower-cased dto.Code, looked up in the app
		// package; getIdentifier returns 0 when no such drawable exists.
		String fullImageName = dto.Code.toLowerCase();
		int id = _context.getResources().getIdentifier(fullImageName,
				"drawable", "com.obdevik.jiequanr");
		ivBrandLogo.setImageResource(id);
		TextView cancelView = (TextView) viewItem
				.findViewById(R.id.tv_focuslist_branditem_cancel);
		LinearLayout iv_focuslist_brand =(LinearLayout) viewItem
				.findViewById(R.id.iv_focuslist_brand);
		         iv_focuslist_brand.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ICityDao city = new CityDao(_context);
						Intent intent = new Intent (_context,
								ShoplistActivity.class);
						// The shop list opens for the city code stored in shared preferences, the
						// row's BrandCode, the brand name from the local CityDao, and the fixed
						// enterprise code.
						intent.putExtra("CounryCityCode",
								Uitls.getCityCodeFromShare(_context).getCode());
						intent.putExtra("BrandCode", dto.BrandCode);
						intent.putExtra("BrandName", city.getBrandName(dto.BrandCode));	
						intent.putExtra("EnterpriseCode", _enterpriseCode);
						_context.startActivity(intent);
					}
		});
		

		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			
				// The unfollow request names the brand by dto.Code, the same code used for the
				// logo, not dto.BrandCode, with FocusYN false.
				Focus focus = new Focus();
				focus.UserNo = Uitls.getUserNo(_context);
				focus.BrandCode = dto.Code;
				focus.FocusYN = false;
				// The row's dto, not its position: an earlier cancel may have shifted the rows.
				CancelFoucs cancelFoucs = new CancelFoucs(focus, dto);
				cancelFoucs.execute();
			}
		});

		return viewItem;
	}
	    /**
	     * 更新brandfocus
	     *
	     */
		class CancelFoucs extends AsyncTask<Focus, android.R.integer, String> {

			private Focus _focus = null;
			private FocusDto _dto = null;

			public CancelFoucs(Focus focus, FocusDto dto) {
				this._focus = focus;
				this._dto = dto;
			}

			@Override
			protected String doInBackground(Focus... focuses) {
				// The Focus given to the constructor is sent; execute() is called with no
				// arguments, so the varargs are empty and ignored.
				String result_flag = Uitls.updateFocusList(
						FocusBrandListAdapter.this._context, this._focus);

				return result_flag;
			}

			@Override
			protected void onPostExecute(String result_flag) {
				super.onPostExecute(result_flag);
				// 成功则移除该项，否则提示重试
				switch (result_flag) {
				// Only the exact result string "Succes" counts as success; every other value
				// leaves the row in place and shows the retry toast.
				case "Succes":

					_list.remove(_dto);
					notifyDataSetChanged();

					Toast.makeText(_context, R.string.yiquxiao,
							Toast.LENGTH_SHORT).show();
					break;
				default:
					Toast.makeText(_context, R.string.retry,
							Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}
}
