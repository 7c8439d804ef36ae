/*
 * Shows the signed-in user's budget home: company details, share and view counts, and a list of
 * budget entries fetched from the budget service. bodyMethod sets the state row's visibility from
 * an intent extra, then starts one asynchronous request. Its callback parses the JSON into
 * personHomeRes and, on success, fillData fills the header views and attaches an adapter over that
 * same response. The stored response is also read by the share button, so sharing does nothing
 * until a request has returned a parsed response. Share results come back through onActivityResult
 * and are passed on to the share library.
 */
package application.source.module.function.budget.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import application.source.base.BaseActivity;
import application.source.dialog.ShareDialog;
import application.source.http.BudgetService;
import application.source.manager.UserManager;
import application.source.model.Api;
import application.source.module.function.budget.bean.PersonHomeRes;
import application.source.utils.CheckUtil;
import application.source.utils.CustomDialog;
import application.view.MyListView;

import cn.fcz.jimi.R;
import cn.forward.androids.utils.LogUtil;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.UMShareAPI;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class DecorationBudgetForPersonActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "DecorationBudgetForPersonActivity";
    private TextView tvTitle;
    private TextView mTvSeeMore;

    private ImageView mIvCompanyIcon;
    private TextView mTvShareCount;
    private TextView mTvCompanyName;
    private TextView mTvCompanyAddress;

    private ImageView ivBack;
    private TextView mTvSeeCount;
    private TextView mTvBudgetPrice;
    private Button mBtShare;
    /**
     * Holds the most recently parsed response, whether it reported success or an error; it stays
     * null until a request returns valid JSON, and the share handler checks for that.
     */
    private PersonHomeRes personHomeRes;
    private LinearLayout mLlBudgetState;
    private TextView tvDes, tvShareCount, tvChaKan, tvHuoDeJia, tvJiSuan, tvHuoDeBaoJia;
    private View mViewLine;
    private View mView;
    private MyListView listView;
    private View mViewBottom;
    private LinearLayout mLlEmptyView;

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.layout_activity_decoration_budget_person;
    }

    @Override
    protected void initHeadView() {
        tvTitle = (TextView) findViewById(R.id.tv_title_public);
        ivBack = (ImageView) findViewById(R.id.iv_back_public);
    }

    @Override
    protected void initView() {
        listView = (MyListView) findViewById(R.id.lv_activity_budget_person);
        mTvSeeMore = (TextView) findViewById(R.id.tv_see_more_person);
        mIvCompanyIcon = (ImageView) findViewById(R.id.iv_company_icon_person);
        mTvShareCount = (TextView) findViewById(R.id.tv_share_count_num_person);
        mTvCompanyName = (TextView) findViewById(R.id.tv_company_name_person);
        mTvCompanyAddress = (TextView) findViewById(R.id.tv_company_address_person);
        mTvSeeCount = (TextView) findViewById(R.id.tv_see_count_person);
        mTvBudgetPrice = (TextView) findViewById(R.id.tv_budget_price_person);
        mBtShare = (Button) findViewById(R.id.bt_share_decoration_budget_person);
        mLlBudgetState = (LinearLayout) findViewById(R.id.ll_budget_person_state);
        tvDes = (TextView) findViewById(R.id.tv_des);
        tvShareCount = (TextView) findViewById(R.id.tv_share_count);
        tvChaKan = (TextView) findViewById(R.id.chakanshu);
        tvHuoDeJia = (TextView) findViewById(R.id.huodejia);
        tvJiSuan = (TextView) findViewById(R.id.tv_jisuanqi);
        tvHuoDeBaoJia = (TextView) findViewById(R.id.tv_huodebaojia);
        mViewLine = findViewById(R.id.view_budget_person);
        mView = findViewById(R.id.view_decoration_budget_person);
        mViewBottom = findViewById(R.id.view_bottom_budget_person);
        mLlEmptyView =  (LinearLayout) findViewById(R.id.ll_empty_view);
        initTypeFace();
    }

    /**
     * Applies the shared typeface to the header and label text views in one call; list rows get
     * the same treatment in the adapter's getView.
     */
    private void initTypeFace() {
        TextView[] tvArr = {mTvSeeMore, mTvShareCount, mTvCompanyName, mTvCompanyAddress, mTvSeeCount, mTvBudgetPrice, tvDes, tvShareCount, tvChaKan, tvHuoDeJia, tvHuoDeBaoJia, tvJiSuan};
        typefaceManager.setTextViewTypeface(tvArr);
    }

    @Override
    protected void bodyMethod() {
        tvTitle.setText("装修预算");
        // "0" shows the state row and its divider, and "1" hides both; a missing or any other
        // value leaves them as the layout declares.
        String state = getIntent().getStringExtra("is_open_state");
        if (!TextUtils.isEmpty(state) && state.equals("0")) {
            mLlBudgetState.setVisibility(View.VISIBLE);
            mViewLine.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(state) && state.equals("1")) {
            mLlBudgetState.setVisibility(View.GONE);
            mViewLine.setVisibility(View.GONE);
        }
        // Runs after the title and state row are set, so the screen is already laid out while the
        // request is in flight.
        getDataFromNet();
    }

    private void getDataFromNet() {
        // The progress dialog opened here is closed on every callback path below, including
        // invalid JSON, a read error and a network failure.
        CustomDialog.showProgressDialog(mContext);
        // The user ID is read from the settings held by the base activity and is the only request
        // argument.
        String userID = UserManager.getUserID(mSetting);
        Retrofit retrofit = Api.getShopiingRetrofitInstance();
        BudgetService service = retrofit.create(BudgetService.class);
        Call<ResponseBody> call = service.getPersonBudgetHome(userID);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // A missing body becomes an empty string, which is then given to the JSON
                    // check instead of being read.
                    String result = response.body() != null ? response.body().string() : "";
                    if (CheckUtil.checkJson(result)) {
                        personHomeRes = new Gson().fromJson(result, PersonHomeRes.class);
                        // Only the code "01" counts as success; any other code shows the server's
                        // message as a toast and leaves the views unfilled.
                        if (personHomeRes.getErrorCode().equals("01")) {
                            fillData(personHomeRes);
                        } else {
                            Toast.makeText(DecorationBudgetForPersonActivity.this, personHomeRes.getErrorMsg(), Toast.LENGTH_SHORT).show();
                        }
                        CustomDialog.closeProgressDialog();

                    } else {
                        CustomDialog.closeProgressDialog();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    CustomDialog.closeProgressDialog();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure is only logged; no message is shown and the views keep their
                // initial content.
                LogUtil.v(TAG, "request_error");
                CustomDialog.closeProgressDialog();
            }
        });
    }

    /**
     * Copies the response fields into the header views, then picks between the list and the empty
     * view from the size of the budget list. When that list is null, no visibility branch runs, so
     * the list frame, the dividers and the see-more link keep the visibility set in the layout.
     */
    private void fillData(PersonHomeRes personHomeRes) {
        mTvCompanyName.setText(personHomeRes.getData().getCompanyName());
        mTvCompanyAddress.setText(personHomeRes.getData().getCompanyAddress());
        ImageLoader.getInstance().displayImage(personHomeRes.getData().getCompanyIcon(), mIvCompanyIcon);
        mTvShareCount.setText(personHomeRes.getData().getShareCount());
        mTvSeeCount.setText(personHomeRes.getData().getLookCount());
        mTvBudgetPrice.setText(personHomeRes.getData().getBudgetCount());
        // An empty list hides the list frame and the bottom divider and shows the empty
        // placeholder; a non-empty list does the reverse and gets a new adapter.
        if (personHomeRes.getData().getBudgets() != null && personHomeRes.getData().getBudgets().size() <= 0) {
            mView.setVisibility(View.GONE);
            mViewBottom.setVisibility(View.GONE);
            mLlEmptyView.setVisibility(View.VISIBLE);
        } else if (personHomeRes.getData().getBudgets() != null && personHomeRes.getData().getBudgets().size() > 0) {
            MyAdapter myAdapter = new MyAdapter(personHomeRes);
            listView.setAdapter(myAdapter);
            mView.setVisibility(View.VISIBLE);
            mViewBottom.setVisibility(View.VISIBLE);
            mLlEmptyView.setVisibility(View.GONE);
        }
        // The see-more link appears only from five entries up: 4 entries hide it, while 5 or more
        // show it.
        if (personHomeRes.getData().getBudgets() != null && personHomeRes.getData().getBudgets().size() < 5) {
            mTvSeeMore.setVisibility(View.GONE);
        } else if (personHomeRes.getData().getBudgets() != null && personHomeRes.getData().getBudgets().size() >= 5) {
            mTvSeeMore.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initListener() {
        ivBack.setOnClickListener(this);
        mTvSeeMore.setOnClickListener(this);
        mBtShare.setOnClickListener(this);
    }

    @SuppressLint("ApplySharedPref")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_share_decoration_budget_person:
                // The share dialog needs the share fields from a loaded response, so the click is
                // ignored until one exists.
                if (personHomeRes == null || personHomeRes.getData() == null) {
                    break;
                }
                ShareDialog shareDialog = new ShareDialog(DecorationBudgetForPersonActivity.this, personHomeRes.getData().getShareURL(), personHomeRes.getData().getShareTitle(), personHomeRes.getData().getShareDec(), personHomeRes.getData().getShareImg(), 2);
                // The dialog is anchored to the bottom of the window before it is shown.
                shareDialog.getWindow().setGravity(Gravity.BOTTOM);
                SharedPreferences sharedPreferences = getSharedPreferences("data_store", MODE_PRIVATE);
                // commit writes synchronously, so the flag is stored before the dialog appears;
                // the lint warning that prefers apply is suppressed on this method for this call.
                sharedPreferences.edit().putString("is_decoration_budget", "1").commit();
                shareDialog.show();
                break;
            case R.id.tv_see_more_person:
                // Opens the full budget statement screen with no extras, so that screen has to
                // load its own data.
                Intent intent = new Intent(DecorationBudgetForPersonActivity.this, BudgetStatementForPersonActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_back_public:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Adapter over the budget entries of one response; it keeps the response it is given and reads
     * the budget list on every call, so that list must be non-null, which fillData checks before
     * creating the adapter.
     */
    class MyAdapter extends BaseAdapter {
        private final PersonHomeRes personHomeRes;

        public MyAdapter(PersonHomeRes personHomeRes) {
            this.personHomeRes = personHomeRes;
        }


        @Override
        public int getCount() {
            // The count is read from the response's list each time, so it always matches that
            // list's current size.
            return personHomeRes.getData().getBudgets().size();
        }

        @Override
        public Object getItem(int position) {
            return personHomeRes.getData().getBudgets().get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the item ID.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated once and then reused; the holder stored in the view's tag avoids
            // repeated view lookups on recycled rows.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(DecorationBudgetForPersonActivity.this, R.layout.lv_item_budget_statement, null);
                viewHolder.tvPhoneNumber = (TextView) convertView.findViewById(R.id.tv_phone_number_budget);
                viewHolder.tvDate = (TextView) convertView.findViewById(R.id.tv_date_budget);
                viewHolder.tvAllArea = (TextView) convertView.findViewById(R.id.tv_acreage_budget);
                viewHolder.tvTotalPrice = (TextView) convertView.findViewById(R.id.tv_total_price_budget);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The typeface is set on every bind, recycled rows included.
            TextView[] tvArr = {viewHolder.tvPhoneNumber, viewHolder.tvDate, viewHolder.tvAllArea, viewHolder.tvTotalPrice};
            typefaceManager.setTextViewTypeface(tvArr);
            viewHolder.tvDate.setText(personHomeRes.getData().getBudgets().get(position).getDate());
            viewHolder.tvPhoneNumber.setText(personHomeRes.getData().getBudgets().get(position).getMobile());
            // Area and price are wrapped in fixed labels and units; for example, an area of 90
            // shows as the area label, then 90, then the square-metre sign.
            viewHolder.tvAllArea.setText("总面积: " + personHomeRes.getData().getBudgets().get(position).getArea() + "㎡");
            viewHolder.tvTotalPrice.setText("总价格: " + personHomeRes.getData().getBudgets().get(position).getPrice() + "元");
            return convertView;
        }

        class ViewHolder {
            TextView tvPhoneNumber;
            TextView tvDate;
            TextView tvAllArea;
            TextView tvTotalPrice;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the result to the share library so it can complete a share that went through
        // another app.
        super.onActivityResult(requestCode, resultCode, data);
        /** 如果要回调到第三方处理,则自行调用回调方法。  */
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

}
