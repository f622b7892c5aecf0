/*
 * Binds a linked list of chat message entities to list rows, with a left-side layout for received
 * messages and a right-side layout for sent ones. getItemViewType and getViewTypeCount report the
 * two row kinds, and getView inflates a row of the matching kind, fills a ViewHolder with its
 * widgets and shows either text or a bitmap. Sent image rows also show an upload-state indicator.
 * Each row gets a tap handler that opens the image screen with the image name, and a long-press
 * handler that copies the text to the clipboard. refreshData swaps the backing list and triggers a
 * redraw.
 */
package com.obdevik.jiequanr.shopmng;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdevik.jiequanr.R;

import java.util.LinkedList;

public class ChatMsgViewAdapter extends BaseAdapter {
	
	//用于存储聊天数据的可链表 
	private LinkedList<ChatMsgEntity> coll; 
	
	/**
	 * Used for inflating, starting the image screen, reaching the clipboard service and showing
	 * toasts.
	 */
	private Context context;
	//视图类型的数量
	private static final int ITEMCOUNT = 2;
	private String fileName = "thumbnail";
	
	//声明LayoutInflater
	private LayoutInflater mInflater;

   /**
    * 聊天控件适配器的构造函数
    * @param context
    * @param coll
    */
	public ChatMsgViewAdapter(Context context, LinkedList<ChatMsgEntity> coll) {
		//给类变量赋值
		this.coll = coll;
		this.context = context;
		// The inflater is taken once here and reused for every row getView builds.
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * 获取Item总个数
	 */
	public int getCount() {
		// The count comes straight from the current list, so a list swapped in by refreshData is
		// counted at once.
		return coll.size();
	}
    /**
     * 获取指定位置的值
     */
	public ChatMsgEntity getItem(int position) {
		return coll.get(position);
	}

	/**
	 * Row ids are just positions, so a row's id changes whenever items are inserted ahead of it.
	 */
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * 刷新加载聊天数据
	 * 
	 * @param coll 聊天列表数据
	 */
    public void refreshData(LinkedList<ChatMsgEntity> coll)
    {
    	// The adapter keeps the caller's list object itself; notifyDataSetChanged makes the list
    	// view call getCount and getView again.
    	this.coll = coll;
    	this.notifyDataSetChanged();
    }
	
	/**
	 * getViewTypeCount是一共显示的类型，结果是2，ITEMCOUNT定义是2 类型是0和1
	 * 当返回0或1的时候都会显示自己定义的Item
	 */
	public int getItemViewType(int position) {
		//获取指定位置的数据
		ChatMsgEntity entity = coll.get(position);
		//得到MsgType(true表示是接收的消息,false表示是发送的消息)
		return entity.getMsgType() ? IMsgViewType.IMVT_COM_MSG : IMsgViewType.IMVT_TO_MSG;
	}

	/**
	 * Must cover the two values getItemViewType can return, 0 for received and 1 for sent, since
	 * the list view expects each type to lie between 0 and this count minus one.
	 */
	public int getViewTypeCount() {
		return ITEMCOUNT;
	}

	/**
	 * The row kind comes from getMsgType. True gives the left layout with time, name, text and
	 * image widgets, and false gives the right layout with time, text, image and upload-state
	 * widgets.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		//获取指定位置的数据
		final ChatMsgEntity entity = coll.get(position);
		//得到MsgType(true表示是接收的消息,false表示是发送的消息)
		boolean isComMsg = entity.getMsgType();

		//每次都重新加载布局，不复用convertView
		ViewHolder viewHolder = new ViewHolder();
		if (isComMsg)
		//给convertView赋值,会调用不同的layout文件里面的控件
		{
			convertView = mInflater.inflate(R.layout.activity_shop_storefeedback_left, null);
			//找出控件对应的id（层）
			viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_lefttime);//时间
			viewHolder.tvUserName = (TextView) convertView.findViewById(R.id.tv_feedbackname);//用户名称
			viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_leftcontent);//内容
			viewHolder.imgContent = (ImageView) convertView.findViewById(R.id.img_leftcontent);//图片
			//根据消息内容判断是显示图片还是显示文字
			if (!entity.getMessage().equals(""))//是否是对话内容
				{
					// Text is shown when the message is non-empty and the image name is empty; an
					// empty message with a non-empty image name shows the bitmap instead.
					if(entity.getimage().equals(""))//是否是对话图片
						{
						   //显示文字
							viewHolder.tvContent.setVisibility(View.VISIBLE);
							viewHolder.imgContent.setVisibility(View.GONE);
							viewHolder.tvContent.setText(entity.getMessage()); 
						}
				}
			else if (!entity.getimage().equals(""))
				{
					//显示图片
					viewHolder.tvContent.setVisibility(View.GONE);
					viewHolder.imgContent.setVisibility(View.VISIBLE);
					viewHolder.imgContent.setImageBitmap(entity.getimgBitmap());
				    
				}
				//设置标记
				viewHolder.isComMsg = isComMsg;
				//初始化每一个控件
				viewHolder.tvSendTime.setText(entity.getDate());
				// Only received rows fill a user name; the right layout has no name widget, so
				// tvUserName stays null in holders for sent rows.
				viewHolder.tvUserName.setText(entity.getName());
		}
		else
		{
		    convertView = mInflater.inflate(R.layout.activity_shop_storefeedback_right, null); 
		    //找出控件对应的id（层） R代表里面的资源文件，findViewById是层的控件
		    viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_righttime);
		    viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_rightcontent);
		    viewHolder.imgContent = (ImageView) convertView.findViewById(R.id.img_rightcontent);
		    // These upload-state widgets exist only in the right layout, so they stay null in
		    // holders built for received rows.
		    viewHolder.rlright = (RelativeLayout)convertView.findViewById(R.id.rl_right);
		    viewHolder.barright = (ProgressBar)convertView.findViewById(R.id.bar_right);
		    viewHolder.tvright = (TextView)convertView.findViewById(R.id.tv_rightfailure);
		    viewHolder.rlimgright = (RelativeLayout)convertView.findViewById(R.id.rl_imgright);
		    //判断图片还是文字
		    if (!entity.getMessage().equals(""))//是否是对话内容
			{
				if(entity.getimage().equals(""))//是否是对话图片
					{
					   //显示文字
						viewHolder.tvContent.setVisibility(View.VISIBLE);
						viewHolder.tvContent.setText(entity.getMessage());
						viewHolder.rlimgright.setVisibility(View.GONE);
					}
			}
		else if (!entity.getimage().equals(""))
			{
				//显示图片
				viewHolder.tvContent.setVisibility(View.GONE);
		        viewHolder.rlimgright.setVisibility(View.VISIBLE);
		        
				//根据图片上传状态显示
				switch (entity.getimgState()) 
				{
					// Upload state 1 shows the waiting label without the progress bar, 2 shows
					// only the progress bar, 3 hides the whole indicator and 4 shows the failure
					// label. Any other value leaves the layout's default visibility.
					case 1:
						viewHolder.rlright.setVisibility(View.VISIBLE);
				        viewHolder.barright.setVisibility(View.GONE);
				        viewHolder.tvright.setVisibility(View.VISIBLE);
				        viewHolder.tvright.setText("等待上传");
				      break;
					case 2:
						viewHolder.rlright.setVisibility(View.VISIBLE);
				        viewHolder.barright.setVisibility(View.VISIBLE);
				        viewHolder.tvright.setVisibility(View.GONE);
				    break;
					case 3:
						viewHolder.rlright.setVisibility(View.GONE);
				        viewHolder.barright.setVisibility(View.GONE);
				        viewHolder.tvright.setVisibility(View.GONE);
				        break;
					case 4:
						viewHolder.rlright.setVisibility(View.VISIBLE);
				        viewHolder.barright.setVisibility(View.GONE);
				        viewHolder.tvright.setVisibility(View.VISIBLE);
				        viewHolder.tvright.setText("上传失败");
						break;
				}
			     // The image widget is made visible here whatever the upload state, inside
			     // rlimgright, which was shown above.
			     viewHolder.imgContent.setVisibility(View.VISIBLE);
			     viewHolder.imgContent.setImageBitmap(entity.getimgBitmap());
			}      
		    //设置标记
			viewHolder.isComMsg = isComMsg;
			//初始化每一个控件
			viewHolder.tvSendTime.setText(entity.getDate());
		}

		//点击图片时显示大图
		viewHolder.imgContent.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View arg0) {
				// Opens the image screen when the entity has an image name or has no text. With
				// both empty, imgName is passed on as an empty string.
				if (!entity.getimage().equals("") || entity.getMessage().equals("") )//是否是对话图片
				{
				   //显示图片
					String imgName = entity.getimage();
					Intent intent = new Intent(context, StoreFeedback_photoshow.class);
					//传递图片名称
	                intent.putExtra("imgName", imgName);
	                //启动
					context.startActivity(intent);
				}
			}
		});
		
		//长按文本复制到粘贴板
		viewHolder.tvContent.setOnLongClickListener(new View.OnLongClickListener() { 
			@Override
			public boolean onLongClick(View arg0) {
				boolean handled = false;
				// Copies when there is no image name or there is text, the reverse of the tap
				// rule, so a row with both text and an image name responds to both gestures.
				if (entity.getimage().equals("") || !entity.getMessage().equals(""))//是否是对话图片
				{
					PackageManager manager = context.getPackageManager();//创建了一个PackageManager对象  
					PackageInfo info;//初始化了一个info对象  
					try 
					{
						info = manager.getPackageInfo(context.getPackageName(), 0);//取得当前应用的包信息，从中读取版本号  
						// The clipboard class is picked by the versionCode of this app's own
						// package: below 11 the text clipboard manager is used, otherwise the
						// content one. Both receive the trimmed message.
						if (info.versionCode < 11) //当版本号小于11的时候  
						{ 
							//如果版本小于11的时候用这个复制和粘贴的管理器  
							android.text.ClipboardManager cmb1 = (android.text.ClipboardManager) context  
									.getSystemService(Context.CLIPBOARD_SERVICE);  
							if (cmb1 != null) {  
								// 将text中的内容复制到剪贴板  
								cmb1.setText(entity.getMessage().toString().trim());  
							}  
						} else {  
							// 获取剪贴板管理器  
							android.content.ClipboardManager cmb = (android.content.ClipboardManager) context  
									.getSystemService(Context.CLIPBOARD_SERVICE);  
							if (cmb != null) {  
								// 将text中的内容复制到剪贴板  
								cmb.setText(entity.getMessage().toString().trim());  
							}  
						}  
					} catch (Exception e) {  
						// A failed package lookup is only printed; the toast below still shows and
						// the press still counts as handled.
						e.printStackTrace();  
					}
					Toast.makeText(context, "已经复制到剪贴板", Toast.LENGTH_SHORT).show();
					handled = true;
				}	
				// Returning false when nothing was copied lets the list view treat the long press
				// as unhandled.
				return handled;
			}
		}); 

		return convertView;
	}
	/**
	 * 保存列表项控件的内部类
	 */
	static class ViewHolder 
	{
		public TextView tvSendTime;//时间
		public TextView tvUserName;//User名称
		public TextView tvContent;//文字内容
		public ImageView imgContent;//图片内容
		/**
		 * Set from getMsgType in both branches of getView; true marks a received row.
		 */
		public boolean isComMsg = true;//是否是对话信息

		/**
		 * Holds the progress bar and state label; its visibility follows the upload state.
		 */
		public RelativeLayout rlright;//右边显示layout
		public ProgressBar barright;//上传图片
		public TextView tvright;//上传状态
		
		/**
		 * Wraps the image and its upload indicator in sent rows and is hidden for text messages.
		 */
		public RelativeLayout rlimgright;//右边显示layout
		
	}
	/**ChatMajor程序的消息类型
	 * @Description: 消息类型的常量静态接口，类似定义int类型常量
	 */
	public static interface IMsgViewType
	{
		//和前面的数据进行比较
		// 对方发来的消息
		int IMVT_COM_MSG = 0;
		// 自己发出去的消息
		int IMVT_TO_MSG = 1;
	}

}
