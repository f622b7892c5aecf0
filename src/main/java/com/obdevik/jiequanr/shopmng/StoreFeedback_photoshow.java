/*
 * Shows a title-less, swipeable gallery of the files in DisposeImage's "normal" folder, opened on
 * the picture named by the "imgName" intent extra, and lets the user delete pictures. onCreate
 * builds the views and starts GetImageAsyncTask. Off the UI thread, that task fills the parallel
 * lists uriList, nameList and drr through getAllImage. Its onPostExecute then calls showImages,
 * which builds MyPageAdapter over uriList and jumps to the matching page. If the full-size picture
 * is missing, its thumbnail is appended as an extra page.
 */
package com.obdevik.jiequanr.shopmng;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obdevik.jiequanr.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB) public class StoreFeedback_photoshow extends Activity {
	private ProgressBar bar_photoshow;
	private MyPageAdapter adapter;
	private RelativeLayout photo_relativeLayout;
	private Context context;
	private List<String> drr = new ArrayList<String>();		//全部照片路径
	/**
	 * nameList, drr and uriList are filled together in getAllImage, so index i in each refers to
	 * the same picture; every removal must touch all three at the same index.
	 */
	private List<String> nameList = new ArrayList<String>();
	private ViewPager pager;
	private ArrayList<Uri> uriList = new ArrayList<Uri>();
	private int currentPosition;						//当前选择的位置
	private int max;						//照片总数
	private String imgName;

	
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB) protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call has to stay ahead
		// of it.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);			//定义标题栏
		setContentView(R.layout.activity_shop_storefeedback_photoshow);
		context = this;
		initView();
		this.initData();
	}
	
	/**
	 * Initialize the button on click activity
	 */
	private void initView(){
		bar_photoshow = (ProgressBar)this.findViewById(R.id.bar_photoshow);
        pager = (ViewPager) findViewById(R.id.viewpager);	
        // pageChangeListener is a field initializer, so it already exists when onCreate runs even
        // though it is declared further down.
        pager.setOnPageChangeListener(pageChangeListener);
        // The extra is a bare name; showImages and getAllImage append ".jpg" to it before
        // comparing or building paths.
        imgName = this.getIntent().getStringExtra("imgName");
    	Button photo_bt_del = (Button)this.findViewById(R.id.photo_bt_del);
		photo_bt_del.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Nothing is shown while the images load or when none was found: nothing to delete.
				if (adapter == null || uriList.isEmpty()) {
					return;
				}
				if((uriList.size()==1)){
					uriList.clear();
					nameList.clear();
					drr.clear();
					
					max = 0;
					
					// With one picture left the whole folder is removed instead of the single
					// file, and the screen closes.
					DisposeImage.deleteDir("normal");
					
					//若不存在图片，则返回
					StoreFeedback_photoshow.this.finish();
				}else{
	    			// currentPosition is the page last reported by onPageSelected, and it is used to remove
	    			// the same entry from all three lists.
	    			DisposeImage.deleteFileByPath(drr.get(currentPosition));	//删除当前图片
	    			uriList.remove(currentPosition);			//更新图片
	    			nameList.remove(currentPosition);
	    			drr.remove(currentPosition);
	    			//更新适配器
	    			max--;
	    			// The adapter holds the same uriList object, but its cached size only changes
	    			// through setListViews. Old page views are cleared here, and POSITION_NONE
	    			// then makes the pager rebuild every page from the shortened list.
	    			pager.removeAllViews();
					adapter.setListViews(uriList);
					adapter.notifyDataSetChanged();
				}
			}
		});
        
	}
	
	 /**
	  * 初始化数据
	  */
	 private void initData() 
	 {
		    imgName = this.getIntent().getStringExtra("imgName");
			GetImageAsyncTask asyncOperation = new GetImageAsyncTask(context);
			//加载大图片并加载滑动节点
			bar_photoshow.setVisibility(View.VISIBLE);
            // Loading runs off the UI thread. The bar is hidden again in showImages, or in
            // onPostExecute on failure.
            asyncOperation.execute(imgName);
	 }
	 
	 
	 /**
	  * 加载数据
	  */
	private void showImages() 
	{		    
		    int imageIndex = 0;

			// max starts equal to the number of pages and is kept in step by the delete button.
			max = uriList.size();
			//从Uri中找到资源节点
			for (int i = 0; i < uriList.size(); i++) {
				// The last match wins, and with no match the gallery opens on page 0. For example,
				// with imgName "a" and nameList [b.jpg, a.jpg], imageIndex becomes 1.
				if(nameList.get(i).equals(imgName+".jpg"))
				{
					imageIndex = i;
				}
			}
			//显示图片
			adapter = new MyPageAdapter(uriList);
	        pager.setAdapter(adapter);
	        pager.setCurrentItem(imageIndex);				//设置当前选中
			
	        bar_photoshow.setVisibility(View.GONE);
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB) ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		//滑动中    
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		//滑动后  
		public void onPageSelected(int position) 
		{
			currentPosition = position;					//获得当前指向位置
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

	};
	
	/**
	 * 异步加载图片
	 */
	class GetImageAsyncTask extends AsyncTask<String, Integer, HashMap<String, Object>>{
		/**
		 * The activity itself, used for the DisposeImage lookup and for the toasts.
		 */
		private Context context;
		
		public GetImageAsyncTask(Context ctx){
			context = ctx;
		}

		@Override
		protected HashMap<String, Object> doInBackground(String... params) {
			HashMap<String, Object> map = new HashMap<String,Object>();
			try
			{
				//先查找原图
                if(DisposeImage.getImage(context, "normal",params[0].toString() + ".jpg")!=null){
					map.put("getbmpState",true);
					// The original exists, so only the folder is listed; its own "imgName.jpg"
					// entry is what showImages later selects.
					map.put("getallbmpState", getAllImage(""));
				}else{
					// The original is missing, so the thumbnail is appended as a last entry named
					// "imgName.jpg". With files b.jpg and c.jpg, the lists become [b.jpg, c.jpg,
					// a.jpg] and showImages opens page 2.
					getAllImage(imgName);		//值取得当前图片
                    map.put("getbmpState",false);
                }
			}catch(Exception ex){
				map = null;
			}
			return map;
		}

		/**
		 * 显示信息
		 */
		@Override
		protected void onPostExecute(HashMap<String, Object> results) 
		{
			super.onPostExecute(results);
			if(results!=null){
				// This branch shows whatever getAllImage collected, since its return value was not
				// stored, and also warns that the original failed to load.
				if(!(boolean)results.get("getbmpState")) //如果原始图片为空，则加载当前
				{
					StoreFeedback_photoshow.this.showImages();
					Toast.makeText(this.context, "原图加载失败", Toast.LENGTH_SHORT).show();	
				}
				else
				{
					// A false value means the "normal" folder did not exist or listing it threw.
					if((boolean)results.get("getallbmpState")){  //如果原始图片加载完毕，则均加载主线程
						StoreFeedback_photoshow.this.showImages();
					}else{
						StoreFeedback_photoshow.this.bar_photoshow.setVisibility(View.GONE);
						Toast.makeText(this.context, "加载全部图片出错", Toast.LENGTH_SHORT).show();	
					}
				}
			}else{
				StoreFeedback_photoshow.this.bar_photoshow.setVisibility(View.GONE);
				Toast.makeText(this.context, R.string.network_error, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	
	/**
	 * ViewPage适配器
	 */
	class MyPageAdapter extends PagerAdapter{
		private int size;
		private ArrayList<Uri> uriList;
		
		public MyPageAdapter(ArrayList<Uri> list){
			uriList = list;
			// size is cached, so getCount reflects the list only as of the constructor or the last
			// setListViews call.
			size = list == null ? 0 : list.size();
		}
		
		public void setListViews(ArrayList<Uri> list){
			uriList = list;
			size = list == null ? 0 : list.size();
		}
		
		@Override
		public int getCount() {
			return size;
		}
		
		// Forces every page to be rebuilt on notifyDataSetChanged
		@Override
		public int getItemPosition(Object object) {
			return PagerAdapter.POSITION_NONE;
		}
		
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView((View) arg2);
		}

		@Override
		public void finishUpdate(View arg0) {}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			ImageView imgview = new ImageView(context);
			
			try{
				imgview.setBackgroundColor(Color.BLACK);										//设置背景
				imgview.setLayoutParams(new ActionBar.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
				imgview.setId(arg1);
				// Positions run from 0 to size-1, so the modulo leaves the index unchanged; for
				// example, position 2 of 3 gives 2.
				imgview.setImageURI(uriList.get(arg1 % size));
				
				imgview.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
				((ViewPager) arg0).addView(imgview, 0);
			}catch(Exception ex){}
			
			return imgview;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page's key object is its ImageView, as returned by instantiateItem.
			return arg0 == (arg1);
		}
	}
	
    /**
     * Returns the Uri of the given image in the given folder, or null if it does not exist
     */
    private Uri getUriByName(Context context,String foldername,String imgName) {  
        // DisposeImage.path is used as a prefix with the folder name appended directly, so it must
        // end with a separator.
        String filename = DisposeImage.path + foldername; 
        Uri url = null;
     
        try {  
            File file = new File(filename, imgName);  
            file.isFile();
            if (!file.exists()) {  
            	url = null;
            } else
            	url = Uri.fromFile(file);
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
        // Null when the file is absent or the lookup threw; such a null Uri still ends up in
        // uriList.
        return url;  
    } 

    
    /**
     * Collects all images of the "normal" folder, plus the thumbnail of the current image when timgName is not empty
     */
    @SuppressWarnings("deprecation")
	private boolean getAllImage(String timgName)
    {
 	   String filepath = DisposeImage.path + "normal";

 	   // Clearing first makes each call replace the lists instead of appending to an earlier
 	   // result.
 	   uriList.clear();
 	   nameList.clear();
 	   drr.clear();
 	   
 	   String pathStr = null;
       try {  
            File file = new File(filepath);  
            file.isFile();
            if (file.exists()) {  
              // listFiles returns null if the path is not a directory, which throws below and
              // makes the method return false. Entries come in whatever order listFiles returns
              // them.
              File[] files = file.listFiles();  
              
              for (int i = 0; i < files.length; i++) {  
     	        pathStr=files[i].getPath();
     	        String imgName = files[i].getName();
     	        nameList.add(imgName);
               drr.add(pathStr);
               Uri uri = Uri.fromFile(files[i]);
               uriList.add(uri);
             }
              
             // timgName must not be null. The extra entry uses the field imgName, not timgName,
             // and its path is that of the thumbnail it shows.
             if(!timgName.equals("")){
                nameList.add(imgName+".jpg");
                drr.add(DisposeImage.path+"thumbnail/"+imgName+"_thumbnail"+".jpg");

                Uri uri = getUriByName(StoreFeedback_photoshow.this,"thumbnail",imgName+"_thumbnail"+".jpg"); 
                uriList.add(uri);
              }
              
             // True once the folder exists and was listed, even if it held no files.
             return true;
            }  
       } catch (Exception e) {  
            e.printStackTrace();  
       }  
       return false;
    }
}
