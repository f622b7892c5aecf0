/*
 * Shows the photos of the album picked on the album screen and lets the user select them through
 * PhotoEntityAdapter. On send, a background task compresses each selected photo twice: first a
 * thumbnail at size 100, then a full image at size 1000. CompressImage builds the file names and
 * the matching path list on the thumbnail pass only. CompressAndSaveImage writes the files and
 * records their paths in the static drr and thumbnailDrr lists. When both passes save every photo,
 * the three lists go back to the caller with result code 1; otherwise the screen stays open.
 */
package com.obdevik.jiequanr.shopmng;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.obdevik.jiequanr.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class StoreFeedbackMenu_photo extends Activity{
    public final String TAG = this.getClass().getSimpleName();

    private AlbumHelper helper;
    private GridView gv_photo;
    private PhotoEntityAdapter adapter;
    private List<PhotoEntity> dataList;
    private Button btn_photocancel;
    private Context context;


    // 压缩后的原图路径集合
    public static ArrayList<String> drr = new ArrayList<String>();
    // 压缩后的缩略图路径集合
    public static ArrayList<String> thumbnailDrr = new ArrayList<String>();
    // 已选择的图片名称集合
    public static ArrayList<String> imgnameDrr = new ArrayList<String>();

    /**
     * Source paths of the selected photos, index-aligned with imgnameDrr; filled only by the
     * size-100 pass and reused by the size-1000 pass.
     */
    private ArrayList<String> tempDrr = new ArrayList<String>();
    private Button btn_send;
    public static final String PHOTOLIST = "photolist";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_shop_storefeedback_menu_photo);
        context = StoreFeedbackMenu_photo.this;
        helper = AlbumHelper.getHelper();
        helper.init(getApplicationContext());

        //取相册页选中的相册图片，并清除之前的选中状态
        dataList = StoreFeedbackMenu_album.selectAlbum;
        // The list holds the album's own entities, so flags from an earlier visit would otherwise
        // still be set.
        for (int i = 0; i < dataList.size(); i++) {
            dataList.get(i).isSelected = false;
        }

        initView();
        // Registered after initView because btn_send is null until initView looks it up.
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 压缩保存图片
                CompressAndSaveImageAsyncTask asyncTask = new CompressAndSaveImageAsyncTask(context);
                asyncTask.execute();
            }
        });

    }

    private void initView() {
        btn_send = (Button) findViewById(R.id.btn_send);
        btn_photocancel = (Button) findViewById(R.id.btn_photocancel);
        gv_photo = (GridView) findViewById(R.id.gv_photo);
        gv_photo.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new PhotoEntityAdapter(context, dataList,mHandler);
        gv_photo.setAdapter(adapter);
        //选中数量变化时更新发送按钮的文字
        adapter.setTextCallback(new PhotoEntityAdapter.TextCallback() {
            @Override
            public void onListen(int count) {
                btn_send.setText("发送" + "(" + count + ")");
            }

        });
        gv_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // A click only redraws the grid from the adapter's current data.
                adapter.notifyDataSetChanged();
            }
        });
        btn_photocancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Result code 1 with no extras, so the album screen then finishes without passing
                // data.
                setResult(1, intent);
                finish();
            }
        });
    }

    /**
     * 对所有已选择的图片进行压缩
     * @param revitionImageSize
     *            定义所需图片的大小
     * @return 是否全部保存成功
     * @throws IOException
     */
    private boolean CompressImage(int revitionImageSize) throws IOException {

        // Only the thumbnail pass rebuilds the name and path lists, and the size-1000 pass reuses
        // them. Thumbnails must therefore be made first, or the full images would use whatever the
        // lists last held.
        if (revitionImageSize == 100) {
            ArrayList<String> list = new ArrayList<String>();
            // Paths come from the values of the adapter's selection map, in that map's iteration
            // order.
            Collection<String> c = adapter.map.values();
            Iterator<String> it = c.iterator();
            tempDrr.clear();
            imgnameDrr.clear();

            int i = 1;
            while (it.hasNext()) {
                // 获取日期:年 月 日 时 分 秒 毫秒
                Calendar CD = Calendar.getInstance();
                int YY = CD.get(Calendar.YEAR);
                int MM = CD.get(Calendar.MONTH) + 1;
                int DD = CD.get(Calendar.DATE);
                int HH = CD.get(Calendar.HOUR_OF_DAY);
                int NN = CD.get(Calendar.MINUTE);
                int SS = CD.get(Calendar.SECOND);
                int MI = CD.get(Calendar.MILLISECOND);
                // Fields are appended without zero padding, then the counter i: hour 9, minute 5,
                // second 30, millisecond 7 and i = 2 give the tail 953072.
                String timeString = new StringBuilder().append(YY).append(MM).append(DD).append(HH).append(NN).append(SS).append(MI).append(i).toString();
                String ShopCode = StoreFeedbackActivity.ShopCode;
                String UserNo = StoreFeedbackActivity.UserNo + "";
                String imgName;
                // 图片名称由门店编号、员工号和时间加序号组成，前两者的顺序取决于teamSide
                if(StoreFeedbackActivity.teamSide){
                    imgName = ShopCode+"_"+UserNo+"_"+timeString;
                }else{
                    imgName = UserNo+"_"+ShopCode+"_"+timeString;
                }
                imgnameDrr.add(imgName);
                // The path is added in the same iteration as its name, which keeps the two lists
                // index-aligned.
                tempDrr.add(it.next());
                i = i + 1;
            }
        }
        // With any size other than 100, the lists are passed on unchanged.
        return CompressAndSaveImage(tempDrr,imgnameDrr, revitionImageSize);
    }

    /**
     * 压缩并保存图片
     *
     * @param revitionImageSize
     *            定义所需图片的大小
     * @return 是否全部保存成功
     * @throws IOException
     */
    private boolean CompressAndSaveImage(List<String> path,List<String> img, int revitionImageSize) throws IOException {

        String fileSuffix;// 保存图片的文件名后缀
        long startTime = System.currentTimeMillis();
        int count = 0;
        //压缩后的图像
        Bitmap bm;
        //压缩后缓存的地址
        String temppath;
        // The size picks the output. 1000 writes name plus ".jpg" with the "normal" argument into
        // drr, and 100 writes name plus "_thumbnail.jpg" with "thumbnail" into thumbnailDrr. Each
        // list is cleared first, so it holds only this send's files.
        if (revitionImageSize == 1000) {
            fileSuffix = ".jpg";
            drr.clear();
            // 保存多张图片
            for (int i = 0; i < path.size(); i++) {
                bm = DisposeImage.revitionImageSize(path.get(i),revitionImageSize);
                temppath = DisposeImage.downloadToSDCard(context,"normal",img.get(i)+fileSuffix,bm);
                // A null path from DisposeImage.downloadToSDCard is not recorded and leaves count
                // short.
                if(temppath != null){
                    drr.add(temppath);
                    count++;
                }

            }
        } else if (revitionImageSize == 100) {

            fileSuffix = "_thumbnail.jpg";
            thumbnailDrr.clear();
            // 保存多张图片
            for (int i = 0; i < path.size(); i++) {
                bm = DisposeImage.revitionImageSize(path.get(i),revitionImageSize);
                temppath = DisposeImage.downloadToSDCard(context,"thumbnail",img.get(i)+fileSuffix,bm);
                if(temppath != null){
                    thumbnailDrr.add(temppath);
                    count++;
                }
            }
        }

        // True only when every photo was saved: 3 selected with one null path gives count 2 and
        // false. With no selection, count 0 equals size 0 and it returns true; any size other than
        // 100 or 1000 saves nothing and is true only for an empty list.
        if (count == path.size()) {
            // 记录操作终止时间
            long endTime = System.currentTimeMillis();
            Log.d(TAG, "保存图片到本地文件夹: " + (endTime - startTime) + " ms");
            return true;
        }
        long endTime = System.currentTimeMillis();
        Log.d(TAG, "保存图片到本地文件夹: " + (endTime - startTime) + " ms");
        return false;
    }

    /**
     * Runs both compression passes off the UI thread, with a progress dialog shown from before the
     * work until the result arrives.
     */
    class CompressAndSaveImageAsyncTask extends
            AsyncTask<String, Integer, Boolean> {

        private ProgressDialog progressDialog = null;

        private Context context;

        public CompressAndSaveImageAsyncTask(Context context) {
            this.context = context;
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("正在发送图片...");
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // An IOException or a photo that could not be saved makes the task result false.
            try {
                // 先生成缩略图，再生成原图
                if (!CompressImage(100) || !CompressImage(1000)) {
                    // Reached when either pass fails; the || skips the full-size pass once the
                    // thumbnails have failed.
                    return false;
                }
            } catch (IOException e) {
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            // Runs on the UI thread, so it can set the result and finish.
            if (result) {
                Log.i(TAG, "压缩保存图片成功");

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("drr", drr);
                bundle.putStringArrayList("thumbnailDrr", thumbnailDrr);
                bundle.putStringArrayList("imgnameDrr", imgnameDrr);
                // selectCount is the number of full images saved, which on success equals the
                // number selected.
                bundle.putInt("selectCount", drr.size());
                intent.putExtras(bundle);
                setResult(1, intent);

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                //退出页面的操作
                finish();
            } else {
                // On failure the dialog closes but the screen stays open, so the user can send
                // again.
                Log.i(TAG, "压缩保存图片失败");
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
    }


    /**
     * Message 0 shows limitText. limitText is read only when a message arrives, after
     * construction, so its place below the handler doesn't matter.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Toast.makeText(StoreFeedbackMenu_photo.this, limitText, 400)
                            .show();
                    break;
            }
        }
    };

    String limitText = "最多选择9张图片";

}
