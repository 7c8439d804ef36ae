/*
 * Shows the current user's feature list. bodyMethod sets the title and starts an asynchronous
 * Retrofit request for the user's function permissions, keyed by user ID. The JSON body is parsed
 * with Gson, and only entries whose code is budget, siteCase, website or promote are kept before
 * fillData receives the result. fillData binds MyAdapter, which shows an icon per code, the name
 * and a lock when state is "0". It also adds an item listener that picks a screen from the entry's
 * code and linkType. tvTitle and ivBack must be looked up before bodyMethod and initListener use
 * them.
 */
package application.source.module.function;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import application.source.base.BaseActivity;
import application.source.http.FunctionListService;
import application.source.manager.UserManager;
import application.source.model.Api;
import application.source.module.function.bean.FunctionListRes;
import application.source.module.function.budget.activity.DecorationBudgetActivity;
import application.source.module.function.budget.activity.DecorationBudgetForPersonActivity;
import application.source.module.function.budget.activity.DescriptionHtmlActivity;
import application.source.ui.activity.DecorateListShareActivity;
import application.source.ui.activity.MicroWebsiteActivity;
import application.source.ui.activity.PromoteListShareActivity;
import application.source.utils.CheckUtil;
import application.source.utils.CustomDialog;

import cn.fcz.jimi.R;
import cn.forward.androids.utils.LogUtil;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 功能配列表
 */
public class FunctionListActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG="FunctionListActivity";

    private TextView tvTitle;
    private ImageView ivBack;
    private ListView listView;
    /**
     * The last parsed response; its function list is replaced by the filtered list before fillData
     * gets the same object.
     */
    private FunctionListRes functionListRes;

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.layout_activity_function_list;
    }

    @Override
    protected void initHeadView() {
        // These views are used later without null checks, so both lookups must succeed before
        // bodyMethod and initListener run.
        tvTitle = (TextView) findViewById(R.id.tv_title_public);
        ivBack = (ImageView) findViewById(R.id.iv_back_public);
    }

    @Override
    protected void initView() {
        listView = (ListView) findViewById(R.id.lv_function_list);
    }

    @Override
    protected void bodyMethod() {
        tvTitle.setText("功能酷");
        // Each call shows a new progress dialog and sends a new request; nothing stops two
        // requests from overlapping.
        getDataFromNet();
    }

    /**
     * The request runs asynchronously. The progress dialog shown here is closed by fillData on
     * success, by onResponse when there is nothing to show, and by onFailure on a network error.
     */
    private void getDataFromNet() {
        //进度条
        CustomDialog.showProgressDialog(mContext);

        //当前登陆的用户id
        String useID = UserManager.getUserID(mSetting);
        //得到Retrofit的实例，再去得到Service
        Retrofit retrofit = Api.getShopiingRetrofitInstance();
        // A new service is created per request; String.valueOf turns a null user ID into the text
        // "null" instead of throwing.
        FunctionListService service = retrofit.create(FunctionListService.class);
        //使用service中的方法请求网络
        Call<ResponseBody> call = service.getFunctionPower(String.valueOf(useID));
        //请求数据
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    // Retrofit gives a null body for unsuccessful HTTP responses, so these end
                    // with only the dialog closed and no message.
                    if (response.body() == null) {
                        CustomDialog.closeProgressDialog();
                        return;
                    }
                    // string() reads and consumes the body, so it can be read only once; its
                    // IOException goes to the catch below.
                    String result = response.body().string();




                    // Logs the whole raw body at error level under the tag "result".
                    Log.e("result","result==="+result);
                    //判断是否是json数据，为了不出现异常问题。
                    if (CheckUtil.checkJson(result)) {
                        //启动gson解析
                        Gson gson = new Gson();
                        //把json结果解析成FunctionListRes
                        functionListRes = gson
                                .fromJson(result, FunctionListRes.class);

                        // Error code 0 means success; any other code closes the dialog and shows
                        // the response's errorMsg as a toast.
                        if (functionListRes.getErrorCode() == 0) {
                            //拿到结果，填充

                            //设置集合，撇除其他功能数据
                            List<FunctionListRes.DataBean.FunctionsBean> tempList=new ArrayList<FunctionListRes.DataBean.FunctionsBean>();
                            List<FunctionListRes.DataBean.FunctionsBean> functions = functionListRes.getData().getFunctions();
                            // An absent or empty list closes the dialog without setting an
                            // adapter, so the list view stays blank.
                            if (functions != null&&functions.size()>0) {

                                //循环遍历，把以上四个功能加入集合中，去除其他功能数据
                                for (int i = 0; i < functions.size(); i++) {
                                    //功能code
                                    String code = functions.get(i).getCode();
                                    // Whitelist in server order: codes [budget, chat, promote]
                                    // leave [budget, promote], and everything later in this class
                                    // indexes that filtered list.
                                    if ("budget".equals(code)){
                                        tempList.add(functions.get(i));
                                    }else if("siteCase".equals(code)){
                                        tempList.add(functions.get(i));
                                    }else if("website".equals(code)){
                                        tempList.add(functions.get(i));
                                    }else if("promote".equals(code)){
                                        tempList.add(functions.get(i));
                                    }
                                }

                                //给功能表赋值，传回功能表进行页面展示
                                functionListRes.getData().setFunctions(tempList);
                                // Retrofit delivers enqueue callbacks on the Android main thread,
                                // which is why fillData may touch the ListView directly.
                                fillData(functionListRes);
                            } else {
                                CustomDialog.closeProgressDialog();
                            }

                        } else {
                            CustomDialog.closeProgressDialog();
                            Toast.makeText(FunctionListActivity.this, functionListRes.getErrorMsg(), Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        CustomDialog.closeProgressDialog();
                    }
                } catch (IOException e) {
                    // Read errors on the body are printed and the dialog is closed; nothing else is shown to the user.
                    CustomDialog.closeProgressDialog();
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                // A network failure or cancelled call is only logged at verbose level and the
                // dialog closed; the user gets no message.
                LogUtil.v("FunctionListActivity", "request---error");
                //关闭进度条
                CustomDialog.closeProgressDialog();
            }
        });
    }

    /**
     * The same response object backs both the adapter and the click listener, so a row's position
     * maps to the same entry in both.
     */
    private void fillData(final FunctionListRes functionListRes) {

        CustomDialog.closeProgressDialog();

        MyAdapter myAdapter = new MyAdapter(functionListRes);
        listView.setAdapter(myAdapter);

        // Dispatch goes by code, then by linkType. "0" always opens DescriptionHtmlActivity with
        // the name and stateURL. "1" opens the function's own screen, and "2" is handled only for
        // budget. Any other linkType does nothing. For example, a budget entry with linkType "2"
        // and state "0" starts DecorationBudgetForPersonActivity with is_open_state "0".
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if ("budget".equals(functionListRes.getData().getFunctions().get(position).getCode())) {

                    //如果是linkType为0，跳描述页面
                    if (functionListRes.getData().getFunctions().get(position).getLinkType().equals("0")) {
                        //跳描述页面
                        Intent intent = new Intent(FunctionListActivity.this, DescriptionHtmlActivity.class);
                        intent.putExtra("des_title", functionListRes.getData().getFunctions().get(position).getName());
                        intent.putExtra("des_html",functionListRes.getData().getFunctions().get(position).getStateURL());
                        startActivity(intent);
                    }
                    //link为1，跳对应功能页面
                    else if (functionListRes.getData().getFunctions().get(position).getLinkType().equals("1")) {

                        Intent intent = new Intent(FunctionListActivity.this, DecorationBudgetActivity.class);
                        // is_open_state carries the same state value that decides whether the row
                        // shows a lock.
                        intent.putExtra("is_open_state", functionListRes.getData().getFunctions().get(position).getState());
                        startActivity(intent);
                    } else if (functionListRes.getData().getFunctions().get(position).getLinkType().equals("2")) {
                        //跳个人权限改价页面


                        Intent intent = new Intent(FunctionListActivity.this, DecorationBudgetForPersonActivity.class);
                        intent.putExtra("is_open_state", functionListRes.getData().getFunctions().get(position).getState());
                        startActivity(intent);
                    }
                }


                // The four checks are separate ifs, but a code can equal only one of the literals,
                // so at most one branch runs per click.
                if ("siteCase".equals(functionListRes.getData().getFunctions().get(position).getCode())){
                    //如果是linkType为0，跳描述页面
                    if (functionListRes.getData().getFunctions().get(position).getLinkType().equals("0")) {
                        //跳描述页面
                        Intent intent = new Intent(FunctionListActivity.this, DescriptionHtmlActivity.class);
                        intent.putExtra("des_title", functionListRes.getData().getFunctions().get(position).getName());
                        intent.putExtra("des_html",functionListRes.getData().getFunctions().get(position).getStateURL());
                        startActivity(intent);
                    }
                    //link为1，跳对应功能页面
                    else if (functionListRes.getData().getFunctions().get(position).getLinkType().equals("1")) {

                        // The siteCase, website and promote function screens are started without
                        // any extras.
                        Intent intent = new Intent(FunctionListActivity.this, DecorateListShareActivity.class);
                        startActivity(intent);
                    }
                }
                if ("website".equals(functionListRes.getData().getFunctions().get(position).getCode())){
                    //如果是linkType为0，跳描述页面
                    if (functionListRes.getData().getFunctions().get(position).getLinkType().equals("0")) {
                        //跳描述页面
                        Intent intent = new Intent(FunctionListActivity.this, DescriptionHtmlActivity.class);
                        intent.putExtra("des_title", functionListRes.getData().getFunctions().get(position).getName());
                        intent.putExtra("des_html",functionListRes.getData().getFunctions().get(position).getStateURL());
                        startActivity(intent);
                    }
                    //link为1，跳对应功能页面
                    else if (functionListRes.getData().getFunctions().get(position).getLinkType().equals("1")) {

                        Intent intent = new Intent(FunctionListActivity.this, MicroWebsiteActivity.class);
                        startActivity(intent);
                    }

                }
                if ("promote".equals(functionListRes.getData().getFunctions().get(position).getCode())){
                    //如果是linkType为0，跳描述页面
                    if (functionListRes.getData().getFunctions().get(position).getLinkType().equals("0")) {
                        //跳描述页面
                        Intent intent = new Intent(FunctionListActivity.this, DescriptionHtmlActivity.class);
                        intent.putExtra("des_title", functionListRes.getData().getFunctions().get(position).getName());
                        intent.putExtra("des_html",functionListRes.getData().getFunctions().get(position).getStateURL());
                        startActivity(intent);
                    }
                    //link为1，跳对应功能页面
                    else if (functionListRes.getData().getFunctions().get(position).getLinkType().equals("1")) {

                        Intent intent = new Intent(FunctionListActivity.this, PromoteListShareActivity.class);
                        startActivity(intent);
                    }
                }

            }
        });
    }

    @Override
    public void initListener() {
        // Only the back button is wired here; rows are handled by the item listener set in
        // fillData.
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back button's id is handled; clicks from any other view are ignored.
        switch (v.getId()) {
            case R.id.iv_back_public:
                finish();
                break;
        }
    }

    /**
     * Reads the list from the response on every call, so the count and the rows follow whatever
     * list the response holds at that moment.
     */
    class MyAdapter extends BaseAdapter {
        private final FunctionListRes functionListRes;

        public MyAdapter(FunctionListRes functionListRes) {

            this.functionListRes = functionListRes;
        }

        @Override
        public int getCount() {
            // The count is the size of the filtered list, so only the whitelisted entries become
            // rows.
            return functionListRes.getData().getFunctions().size();
        }

        @Override
        public Object getItem(int position) {
            return functionListRes.getData().getFunctions().get(position);
        }

        @Override
        public long getItemId(int position) {
            // The item id is the position; nothing uses it to look up entries.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A null convertView means a new row is inflated and its holder stored in the tag.
            // Otherwise the recycled row's holder is reused, so every view below must be set on
            // each call, or the old row's values would remain.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                //拿到view
                convertView = View.inflate(FunctionListActivity.this, R.layout.layout_lv_item_function_list, null);
                //初始化holder	&findViewById
                viewHolder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
                viewHolder.tvFunctionName = (TextView) convertView.findViewById(R.id.txt_titleName);
                viewHolder.ivLock = (ImageView) convertView.findViewById(R.id.iv_the_lock);
                //设置标记
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            //加字体
            typefaceManager.setTextViewTypeface(viewHolder.tvFunctionName);

            //根据功能code,设置图标
            if ("budget".equals(functionListRes.getData().getFunctions().get(position).getCode())) {
                // Icon chosen by code; because the list holds only these four codes, each row gets
                // one of them and a recycled row's old icon is always replaced.
                viewHolder.ivIcon.setImageResource(R.drawable.budget);
            }
            if ("siteCase".equals(functionListRes.getData().getFunctions().get(position).getCode())) {
                viewHolder.ivIcon.setImageResource(R.drawable.site_case);
            }
            if ("website".equals(functionListRes.getData().getFunctions().get(position).getCode())) {
                viewHolder.ivIcon.setImageResource(R.drawable.website);
            }
            if ("promote".equals(functionListRes.getData().getFunctions().get(position).getCode())) {
                viewHolder.ivIcon.setImageResource(R.drawable.extension);
            }
            //加功能名字
            viewHolder.tvFunctionName.setText(functionListRes.getData().getFunctions().get(position).getName());

            //加锁头
            if ("0".equals(functionListRes.getData().getFunctions().get(position).getState())) {
                // The lock shows only when state equals "0"; any other value, null included, hides
                // it with GONE.
                viewHolder.ivLock.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ivLock.setVisibility(View.GONE);
            }

            return convertView;
        }
    }
    /**
     * Holds the three row views so a recycled row does not need findViewById again.
     */
    class ViewHolder {
        ImageView ivIcon;
        TextView tvFunctionName;
        ImageView ivLock;
    }
}
