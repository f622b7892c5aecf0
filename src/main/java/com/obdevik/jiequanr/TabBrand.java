/*
 * Shows a brand picker, with categories in the left list and brands in the right list.
 * onCreateView starts a thread that restores a stored QQ login, inflates the layout, wires the
 * views and starts the data loads. Each load runs a BrandChooseAsyncTask, whose flag selects the
 * service query. Its onPostExecute passes the results to the matching fill method on the UI
 * thread. The right list switches between a grouped all-brands adapter and a single-category
 * adapter, and alladpter records which one is shown so that clicks read from it. Choosing a brand
 * opens ShoplistActivity, and the search box opens SearchActivity.
 */
package com.obdevik.jiequanr;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.obdevik.jiequanr.brandmng.ImgAdapter;
import com.obdevik.jiequanr.brandmng.LeftListAdapter;
import com.obdevik.jiequanr.brandmng.RightListAdapter;
import com.obdevik.jiequanr.brandmng.service.BrandMngService;
import com.obdevik.jiequanr.commonmng.ProjectEnvironment;
import com.obdevik.jiequanr.commonmng.SearchActivity;
import com.obdevik.jiequanr.commonmng.Uitls;
import com.obdevik.jiequanr.core.commonmng.CodeNameDto;
import com.obdevik.jiequanr.core.customermng.dto.UserInfoDto;
import com.obdevik.jiequanr.core.referencemng.dto.ItemDto;
import com.obdevik.jiequanr.shopmng.ShoplistActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 品牌选择页面
 *
 */
public class TabBrand extends Fragment {
    private View parentView = null;
    private ListView leftlv;
    private ListView rightlv;
    private EditText searchview;

    private LeftListAdapter leftAdapter;
    private RightListAdapter rightAllAdapter;
    private ImgAdapter rightAdapter;
    private Context context;

    /**
     * Backs leftAdapter. fillLeftDate1 refills it with the "all" entry first.
     */
    private List<ItemDto> leftlist = new ArrayList<ItemDto>();
    /**
     * Backs rightAllAdapter: each category header row followed by that category's brands.
     */
    private List<CodeNameDto> rightAlllist = new ArrayList<CodeNameDto>();//右侧品牌list
    /**
     * Category header rows, handed to RightListAdapter together with rightAlllist.
     */
    private List<CodeNameDto> rightTaglist = new ArrayList<CodeNameDto>();//右侧品牌分类list
    /**
     * Backs rightAdapter while one category is selected.
     */
    private List<CodeNameDto> rightlist = new ArrayList<CodeNameDto>();//右侧品牌list
    private Bundle bundle;
    /**
     * Holds "all" while rightlv shows rightAllAdapter and an empty string while it shows
     * rightAdapter. The right-list click handler uses it to choose which adapter to read the item
     * from.
     */
    private String alladpter ="all";//全部品牌标志
    private ArrayList<String> itemlist = new ArrayList<String>();//品牌分类
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs at the same time as the rest of this method, so the view is inflated without
        // waiting for it. It writes the shared ProjectEnvironment login fields only when
        // GetUserInfo returns a user.
        new Thread(new Runnable(){
            @Override
            public void run() {
                //判断是否登录
                if (ProjectEnvironment.LOGIN_USERINFO == null){
                    SharedPreferences msp = TabBrand.this.getActivity().getSharedPreferences("UserInfo", TabBrand.this.getActivity().MODE_PRIVATE);
                    String _openid = msp.getString("openid", "");
                    String _accessToken = msp.getString("access_token","");
                    String _expiresIn = msp.getString("expires_in","");
                    // Any one non-empty stored value is enough to try. Only the openid is passed
                    // on, and the other three string arguments are empty.
                    if (!_openid.equals("") || !_accessToken.equals("") || !_expiresIn.equals("")){
                        //获取QQ用户信息
                        UserInfoDto userInfoDto = Uitls.GetUserInfo(TabBrand.this.getActivity(),"", "", "", _openid,ProjectEnvironment.LOGIN_TYPE_QQ);
                        if (userInfoDto != null){
                            ProjectEnvironment.LOGIN_USERINFO = userInfoDto;
                            ProjectEnvironment.LOGIN_TYPEINFO = true;
                        }
                    }
                }
            }}).start();
        // attachToRoot is false because the fragment's container adds the returned view itself.
        parentView =inflater.inflate(R.layout.tab_pinpai,container,false);

        // Must run before initDate, because the tasks' onPostExecute fills the adapters and
        // rightlv that are set up here.
        initViews();
        initDate();

        return parentView;
    }

    private void initViews() {
        context =this.getActivity();
        alladpter = "all";
        searchview = (EditText)parentView.findViewById(R.id.sv_pinpai_search);

        leftlv = (ListView)parentView.findViewById(R.id.lv_pinpai_left);
        rightlv = (ListView)parentView.findViewById(R.id.lv_pinpai_right);

        // Each adapter holds one of the field lists. Later code changes those lists and calls
        // notifyDataSetChanged instead of creating new adapters. rightlv gets its adapter only
        // when data arrives.
        leftAdapter = new LeftListAdapter(context,leftlist);
        rightAllAdapter = new RightListAdapter(context,rightAlllist,rightTaglist);
        rightAdapter = new ImgAdapter(context,rightlist);

        leftlv.setAdapter(leftAdapter);

        //连接LEFTLIST
        leftlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ItemDto dto = (ItemDto) leftAdapter.getItem(position);

                // The "all" entry that fillLeftDate1 puts at position 0 reloads the grouped
                // listing. Any other entry loads only the brands of its category.
                if(dto.getItemCode()=="all"){
                    alladpter ="all";
                    fillAllRightDate();
                }else {
                    alladpter ="";
                    //根据分类查询品牌
                    fillRightDate(dto.getItemCode());
                }

                // Marks the tapped category as selected and redraws the left list.
                leftAdapter.setSelectedPosition(position);
                leftAdapter.notifyDataSetChanged();
            }

        });
        //右侧listview link
        rightlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is looked up in the adapter rightlv currently shows, so it
                // matches the row the user tapped.
                if(alladpter == "all") {
                    CodeNameDto dto = (CodeNameDto) rightAllAdapter.getItem(position);
                    //获取品牌代码 业户代码
                    //根据品牌代码使用品牌页面展示
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ShoplistActivity.class);
                    Bundle bundle = new Bundle();
                    // Every brand is opened with the same fixed enterprise code, plus its own code
                    // and name.
                    bundle.putString("EnterpriseCode","0001");
                    bundle.putString("BrandCode", dto.getCode());
                    bundle.putString("BrandName", dto.getName());
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                CodeNameDto dto = (CodeNameDto) rightAdapter.getItem(position);
                    //根据品牌代码使用品牌页面展示
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ShoplistActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("EnterpriseCode","0001");
                    bundle.putString("BrandCode", dto.getCode());
                    bundle.putString("BrandName", dto.getName());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

            }
        });

//搜索界面跳转
        searchview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(context, SearchActivity.class);
                Bundle bundle = new Bundle();
                // Tells SearchActivity to run a brand search, with brand_flag 0.
                bundle.putString("type","Brand");
                bundle.putInt("brand_flag",0);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        }
    /**
     * 根据选择的品牌分类获取所有品牌
     */
    private void fillRightDate(String item) {
        // Creates a new task on every call, because an AsyncTask instance can run only once. The
        // category code goes in as params[0].
        BrandChooseAsyncTask asynctask =new BrandChooseAsyncTask(context,"getRightDate");
        asynctask.execute(item);
    }
    /**
     * 填充右侧品牌listview
     */
    private void fillRightDate1(List<CodeNameDto> arg) {
        // Clears the list and puts rightAdapter on rightlv. A null or empty result leaves the list
        // empty.
        rightlist.clear();
        rightlv.setAdapter(rightAdapter);
        if (arg == null || arg.size() == 0){}else {
            rightlist.addAll(arg);
        }
        rightAdapter.notifyDataSetChanged();
    }

    /**
     * 页面初始化加载事件
     */
    private void initDate() {
        //品牌分区的获取
        fillLeftDate();
        //所有品牌的获取
        fillAllRightDate();
    }

    /**
     * 获取品牌类型list
     */
    private void fillLeftDate() {
        BrandChooseAsyncTask asynctask =new BrandChooseAsyncTask(context,"getLeftDate");
        // The getLeftDate query ignores the parameter, so an empty string is passed.
        asynctask.execute("");
    }

    /**
     * 填充品牌类型list
     */
    private void fillLeftDate1(List<ItemDto> arg) {
        //加入全部品牌
        leftlist.clear();
        // The "all" entry always sits at position 0, before the service's categories, if any
        // (the service returns null for none).
        ItemDto dto = new ItemDto();
        dto.setItemCode("all");
        dto.setItemName("全部品牌");
        dto.setItemImageName("icon_quanbupinpai");
        leftlist.add(dto);
        if (arg != null) {
            for (ItemDto item : arg ){
                leftlist.add(item);
            }
        }

        leftAdapter.notifyDataSetChanged();
    }
    /**
     * 获取所有品牌listview
     */
    private void fillAllRightDate() {
        BrandChooseAsyncTask asynctask =new BrandChooseAsyncTask(context,"getAllRightDate");
        asynctask.execute("");
    }

    /**
     * 填充所有品牌listview
     */
    private void fillAllRightDate1(List<CodeNameDto> arg) {
        // Puts rightAllAdapter back on rightlv. onPostExecute has already added the header rows to
        // rightTaglist before calling this.
        rightAlllist.clear();
        rightlv.setAdapter(rightAllAdapter);
        if (arg == null || arg == null){}else {
            rightAlllist.addAll(arg);
        }

        rightAllAdapter.notifyDataSetChanged();
    }

    /**
     * 品牌选择异步事件
     */
    private class BrandChooseAsyncTask extends AsyncTask<String, Integer, Map<String, Object>> {
        private Context context;
        private String flag;
        private BrandMngService service;
        private ProgressDialog progressDialog = null;
        public BrandChooseAsyncTask(Context context, String flag) {
            this.context = context;
            this.flag = flag;
            // Each task builds its own service from the context it was given.
            service = new BrandMngService(context);
            progressDialog = new ProgressDialog(context);
            progressDialog.setTitle("请稍等...");
            progressDialog.setMessage("页面初始化中...");
            progressDialog.setCancelable(false);
        }

        // 更新进度
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        // 任务执行前
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        // 异步执行方法
        @Override
        protected Map<String, Object> doInBackground(String... params) {
            // Keys: result1 holds the category list and result2 holds the brand rows. The key used
            // depends on the flag.
            Map<String, Object> result = new HashMap<String, Object>();
            List<CodeNameDto> result1 = new  ArrayList<CodeNameDto>();
            List<CodeNameDto> result2 = new  ArrayList<CodeNameDto>();
            try {
                switch (this.flag) {
                    case "getLeftDate":   //分区数据查询
                        List<ItemDto> result3 = service.searchItem();
                        result.put("result1",result3);
                        break;
                    case "getRightDate":  //根据分区查询品牌
                        // params[0] is the category code that fillRightDate passed in.
                        result2 = service.searchBrandByItem(params[0].toString());
                        result.put("result2",result2);
                        break;
                    case "getAllRightDate": //默认之查询全部品牌
                        // Builds the grouped list: for each category, a header row with its code
                        // and name, then its brands. A category whose brand query returns null
                        // gets no header. For example, category A with brands x and y, and
                        // category B returning null, give the rows A, x, y.
                        List<ItemDto> result4 = service.searchItem();

                        if(result4 != null){
                            for (int i = 0; i< result4.size();i++ ) {
                                List<CodeNameDto> brands = new ArrayList<CodeNameDto>();
                                brands = service.searchBrandByItem(result4.get(i).getItemCode());
                                if(brands != null){
                                    CodeNameDto header = new CodeNameDto();
                                    header.setCode(result4.get(i).getItemCode());
                                    header.setName(result4.get(i).getItemName());
                                    result2.add(header);
                                    for(int j = 0; j<brands.size();j++){
                                        result2.add(brands.get(j));
                                    }
                                }
                            }
                        }
                        // result1 is returned as well, because onPostExecute builds rightTaglist
                        // from it.
                        result.put("result1", result4);
                        result.put("result2", result2);
                        break;
                }
            }catch (Exception e){
                // Any exception from the service turns into a null result, which onPostExecute
                // reports with a toast.
                result = null;
            }
            return result;
        }


        // 更新
        @Override
        protected void onPostExecute(Map<String, Object> result) {
            // onPostExecute runs on the UI thread, so the adapters and lists are only touched
            // here. A failed query (null result) fills nothing and tells the user.
            if(result == null){
                Toast.makeText(context, "本地数据异常", Toast.LENGTH_LONG).show();
            }else if(flag == "getLeftDate"){
                //填充分区数据
                fillLeftDate1((List<ItemDto>)result.get("result1"));
            }else if (flag == "getAllRightDate"){
                // rightTaglist is the same list given to RightListAdapter in initViews. Adding category
                // rows here updates what that adapter holds. There are none when the category query
                // returns null.
                if(result.get("result1") != null) {
                    for(ItemDto item:(List<ItemDto>)result.get("result1")) {
                        CodeNameDto header = new CodeNameDto();
                        header.setCode(item.getItemCode());
                        header.setName(item.getItemName());
                        rightTaglist.add(header);
                    }
                }
                //填充所有品牌数据
                fillAllRightDate1((List<CodeNameDto>)result.get("result2"));
            }else if (flag == "getRightDate"){
                // Shows the brands of the selected category in rightAdapter.
                fillRightDate1((List<CodeNameDto>)result.get("result2"));
            }
        }
    }
}
