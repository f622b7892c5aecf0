/*
 * Binds a list of MessageDto items to row views, showing an unread marker, the first line of the
 * title, a relative date label, the body text and a selection checkbox per row. Rows are recycled
 * through a ViewHolder kept in each view's tag. Ticking a row's checkbox writes the state into
 * that item's dto, recounts the whole list and tells the hosting MessageListActivity whether every
 * item is now selected. Dates go through checkDate, which compares the message day with today in
 * the Asia/Shanghai zone and picks "今天", "昨天", a weekday name or an MM-dd string.
 */
package com.obdevik.jiequanr.customermng;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevik.jiequanr.R;
import com.obdevik.jiequanr.core.customermng.dto.MessageDto;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class MessageListAdapter extends BaseAdapter {

	CheckBox chkBox;

	private int count = 0;

	private Context _context;
	private List<MessageDto> _list;

	/**
	 * Every dto starts unchecked: the constructor clears isCheck on the caller's objects
	 * themselves, so the list passed in is changed too.
	 */
	public MessageListAdapter(Context context, List<MessageDto> list) {
		this._context = context;
		for (MessageDto messageDto : list) {
			messageDto.setIsCheck(false);
		}
		this._list = list;
	}

	@Override
	public int getCount() {
		return _list.size();
	}

	@Override
	public Object getItem(int position) {
		return this._list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final MessageDto dto = (MessageDto) getItem(position);

		// A new row is inflated and its child views looked up once; a recycled convertView reuses
		// the holder stored in its tag, so the finds are skipped.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(this._context).inflate(R.layout.activity_messagelist_item, null);
			holder.ivIsRead = (ImageView) convertView.findViewById(R.id.messagelist_ivisread);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.messagelist_item_title);
			holder.tvDate = (TextView) convertView.findViewById(R.id.messagelist_item_date);
			holder.tvContent = (TextView) convertView.findViewById(R.id.messagelist_item_content);
			holder.chkSelect = (CheckBox) convertView.findViewById(R.id.messagelist_item_chkselect);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (dto != null) {
			// The unread icon shows only while getLookChk is false and is removed from the layout
			// (GONE) once the item has been looked at.
			if (!dto.getLookChk()) {
				holder.ivIsRead.setVisibility(View.VISIBLE);
			} else {
				holder.ivIsRead.setVisibility(View.GONE);
			}
			// Only the text before the first newline of the news name is shown as the title; a
			// name with no newline is shown whole.
			holder.tvTitle.setText(dto.getNewsName().split("\n")[0]);
			// If the date can't be parsed the exception is only printed, and a recycled row keeps
			// the date text it showed before.
			try {
				holder.tvDate.setText(checkDate(dto.getInDatetime()).toString());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			holder.tvContent.setText(dto.getName());
			holder.chkSelect.setChecked(dto.getIsCheck());
			// The listener is set again on every bind because it captures this position's dto; a
			// recycled checkbox would otherwise update the wrong item.
			holder.chkSelect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int num = 0;
					CheckBox sele = (CheckBox) v;
					dto.setIsCheck(sele.isChecked());

					// Each checked item adds one and each unchecked one subtracts one, so num
					// reaches the list size only when all items are checked; with 3 items and 2
					// checked, num is 1, not 3.
					for (MessageDto messageDto : _list) {
						if (messageDto.getIsCheck()) {
							num++;
						} else {
							num--;
						}
					}
					// The adapter's context must be a MessageListActivity, or this cast throws
					// when a checkbox is clicked.
					if (num == _list.size()) {
						((MessageListActivity) _context).setChekcAll(true);
					} else {
						((MessageListActivity) _context).setChekcAll(false);
					}
				}
			});
		}
		return convertView;
	}

	/**
	 * ViewHolder封装Item列表View组件
	 */
	private static class ViewHolder {
		ImageView ivIsRead;
		TextView tvTitle;
		TextView tvDate;
		TextView tvContent;
		CheckBox chkSelect;
	}

	/**
	 * 判断星期几和日期
	 * 
	 * @param StrDate
	 * @return Object
	 * @throws ParseException
	 */
	private Object checkDate(String StrDate) throws ParseException {
		// 调用Locale的setDefault方法
		Locale.setDefault(Locale.PRC);
		// 获取北京时区
		TimeZone tZone = TimeZone.getTimeZone("Asia/Shanghai");
		// 调用时区的setDefault方法
		TimeZone.setDefault(tZone);
		// Both formatters run in the default time zone, which the lines just above set to
		// Asia/Shanghai, so today's date and the message date are read in the same zone.
		SimpleDateFormat yyyyMMdd = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat MMdd = new SimpleDateFormat("MM-dd");
		// differDay counts whole days from the message date back to today, and dayNow and
		// dayResult are weekdays numbered 1 for Monday up to 7 for Sunday.
		long differDay = 0;
		// 获取当前系统时间
		String strDateNow = getDate();
		// 字符串转成成Date类型
		Date dateNow = yyyyMMdd.parse(strDateNow);
		// 获取时间差
		differDay = getQuot(StrDate, strDateNow);
		// 获取当前时间类型(int)类型
		int dayNow = getDayOfWeek(strDateNow);
		// 获取转成的Date类型(int)类型
		int dayResult = getDayOfWeek(StrDate);
		// 如果当前星期日，判断显示
		if (dayNow == 7) {
			// A weekday name is chosen only while differDay is below dayNow, which keeps the date
			// inside the current Monday-based week; a value that misses every branch falls through
			// to the MM-dd return at the end.
			if (differDay == 0) {
				return "今天";
			} else if (differDay == 1) {
				return "昨天";
			} else if (differDay < 7 && differDay != 1) {
				return getDayOfWeekOrDay(dayResult);
			}
		}
		// 如果当前星期六，判断显示
		if (dayNow == 6) {
			if (differDay == 0) {
				return "今天";
			} else if (differDay == 1) {
				return "昨天";
			} else if (differDay < 6 && differDay != 1) {
				// Example: today is Saturday (6) and the message is from Wednesday, so differDay
				// is 3, which is below 6, and the label is "星期三"; a message from the Sunday before
				// has differDay 6 and shows as MM-dd.
				return getDayOfWeekOrDay(dayResult);
			}
		}
		// 如果当前星期五，判断显示
		if (dayNow == 5) {
			if (differDay == 0) {
				return "今天";
			} else if (differDay == 1) {
				return "昨天";
			} else if (differDay < 5 && differDay != 1) {
				return getDayOfWeekOrDay(dayResult);
			}
		}
		// 如果当前星期四，判断显示
		if (dayNow == 4) {
			if (differDay == 0) {
				return "今天";
			} else if (differDay == 1) {
				return "昨天";
			} else if (differDay < 4 && differDay != 1) {
				return getDayOfWeekOrDay(dayResult);
			}
		}
		// 如果当前星期三，判断显示
		if (dayNow == 3) {
			if (differDay == 0) {
				return "今天";
			} else if (differDay == 1) {
				return "昨天";
			} else if (differDay < 3 && differDay != 1) {
				return getDayOfWeekOrDay(dayResult);
			}
		}
		// 如果当前星期二，判断显示
		if (dayNow == 2) {
			if (differDay == 0) {
				return "今天";
			} else if (differDay == 1) {
				return "昨天";
			} else if (differDay < 2 && differDay != 1) {
				return getDayOfWeekOrDay(dayResult);
			}
		}
		// 如果当前星期一，判断显示
		if (dayNow == 1) {
			if (differDay == 0) {
				return "今天";
			} else if (differDay == 1) {
				return "昨天";
			} else {
				// On a Monday the week holds only today, so anything older than yesterday is shown
				// as a month-day date.
				return MMdd.format(yyyyMMdd.parse(StrDate));
			}
		}
		// Any other date shows as MM-dd.
		return MMdd.format(yyyyMMdd.parse(StrDate));
	}

	/**
	 * 根据星期序号获取星期名称
	 * 
	 * @param i
	 * @return String
	 */
	private static String getDayOfWeekOrDay(int i) {
		// Values outside 1..7, such as the 0 that getDayOfWeek returns on a parse error, give an
		// empty string.
		String infoResult = "";
		switch (i) {
		case 7:
			infoResult += "星期日";
			break;
		case 6:
			infoResult += "星期六";
			break;
		case 5:
			infoResult += "星期五";
			break;
		case 4:
			infoResult += "星期四";
			break;
		case 3:
			infoResult += "星期三";
			break;
		case 2:
			infoResult += "星期二";
			break;
		case 1:
			infoResult += "星期一";
			break;
		default:
			break;
		}
		return infoResult;
	}

	/**
	 * 获取系统时间 格式为：“yyyy-MM-dd”
	 * 
	 * @return String 当前时间
	 */
	private static String getDate() {
		// Sets the process-wide default zone to Asia/Shanghai before formatting, so "today" is the
		// Shanghai calendar date.
		TimeZone tZone = TimeZone.getTimeZone("Asia/Shanghai");
		TimeZone.setDefault(tZone);
		SimpleDateFormat fm = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式
		Date dd = new Date();
		return fm.format(dd);// new Date()为获取当前系统时间

	}

	/**
	 * 获取两个日期之间的间隔天数
	 * 
	 * @return
	 */
	private static long getQuot(String time1, String time2) {
		// 调用Locale的setDefault方法
		Locale.setDefault(Locale.PRC);
		// 获取北京时区
		TimeZone tZone = TimeZone.getTimeZone("Asia/Shanghai");
		// 调用时区的setDefault方法
		TimeZone.setDefault(tZone);
		long quot = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date date1 = sdf.parse(time1);
			Date date2 = sdf.parse(time2);
			// Both strings are parsed to midnight, so the difference is whole days: a gap of
			// 172,800,000 ms divides down to 2. A date after time2 gives a negative count, and a
			// parse error leaves 0.
			quot = date2.getTime() - date1.getTime();
			quot = quot / 1000 / 60 / 60 / 24;

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return quot;
	}

	/**
	 * 获取指定日期是星期几（星期一为1，星期日为7）
	 * 
	 * @return
	 */
	private static int getDayOfWeek(String date) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal;
		try {
			cal = Calendar.getInstance();
			cal.setTime(formatter.parse(date));
			// Calendar numbers Sunday as 1 and Saturday as 7; Sunday is moved to 7 and every other
			// day is shifted down by one, so Monday becomes 1.
			int i = cal.get(Calendar.DAY_OF_WEEK);
			if (i == 1) {
				return 7;
			} else {
				return cal.get(Calendar.DAY_OF_WEEK) - 1;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Reached only when parsing fails; 0 matches no weekday in checkDate.
		return 0;
	}
}
