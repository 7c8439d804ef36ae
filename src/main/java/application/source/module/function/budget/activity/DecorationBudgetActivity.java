/*
 * Loads the current user's company data from the network, fills a company header with it, and
 * hosts two statement fragments behind a pair of tabs. bodyMethod discards any fragments the
 * system restored and then starts the request. A successful response is kept in companyHomeRes and
 * drawn by fillData, after which select(0) creates the budget statement fragment. The tab and
 * share handlers all read that shared field and do nothing while it lacks data. Sharing opens
 * ShareDialog with the response's share fields, and onActivityResult forwards results to the Umeng
 * share API.
 */
package application.source.module.function.budget.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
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
import application.source.module.function.budget.bean.CompanyHomeRes;
import application.source.module.function.budget.fragment.BudgetStatementFragment;
import application.source.module.function.budget.fragment.ShareStatementFragment;
import application.source.utils.CheckUtil;
import application.source.utils.CustomDialog;

import cn.fcz.jimi.R;
import cn.forward.androids.utils.LogUtil;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.UMShareAPI;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class DecorationBudgetActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvTitle;
    private ImageView ivBack;
    private TextView tvBudget;
    private TextView tvShare;
    private View viewBudget;
    private View viewShare;
    private LinearLayout llBudget;
    private LinearLayout llShare;
    private BudgetStatementFragment budgetStatementFragment;
    private ShareStatementFragment shareStatementFragment;
    private LinearLayout llTemplate;
    private Button btShare;
    private TextView mTvDes;
    private TextView mTvCompanyName;
    private TextView mTvAddress;
    private ImageView mIvCompanyIcon;
    private TextView mTvBudgetTemplate;
    private static final String TAG = "DecorationBudgetActivity";
    /**
     * Set only from the network response, and shared by the tab handlers, the share button and
     * both fragments' constructors; it stays null until the first parsed reply arrives.
     */
    private CompanyHomeRes companyHomeRes;
    private LinearLayout mLlBudgetDes;
    private View mViewLine;

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.layout_activity_decoration_budget;
    }

    @Override
    protected void initHeadView() {
        tvTitle = (TextView) findViewById(R.id.tv_title_public);
        ivBack = (ImageView) findViewById(R.id.iv_back_public);
    }

    @Override
    protected void initView() {

        llBudget = (LinearLayout) findViewById(R.id.ll_budget_statement);
        tvBudget = (TextView) findViewById(R.id.tv_budget_statement);
        mLlBudgetDes = (LinearLayout) findViewById(R.id.ll_budget_des);
        mViewLine = findViewById(R.id.des_view);

        viewBudget = findViewById(R.id.view_budget_statement);

        llShare = (LinearLayout) findViewById(R.id.ll_share_statement);
        tvShare = (TextView) findViewById(R.id.tv_share_statement);
        viewShare = findViewById(R.id.view_share_statement);

        llTemplate = (LinearLayout) findViewById(R.id.ll_template_decoration_budget);


        btShare = (Button) findViewById(R.id.bt_share_decoration_budget);

        mTvDes = (TextView) findViewById(R.id.tv_des_decoration_budget);
        mTvCompanyName = (TextView) findViewById(R.id.tv_company_name);
        mTvAddress = (TextView) findViewById(R.id.tv_address_decoration_budget);
        mTvBudgetTemplate = (TextView) findViewById(R.id.tv_budget_template);
        mIvCompanyIcon = (ImageView) findViewById(R.id.iv_company_icon);

        // Button extends TextView, so btShare can sit in this array and gets the same typeface.
        TextView[] tvArr = {tvBudget, tvShare, mTvDes, mTvCompanyName, mTvAddress, mTvBudgetTemplate,btShare};
        initTypeFace(tvArr);
    }


    private void initTypeFace(TextView[] tvArr) {
        typefaceManager.setTextViewTypeface(tvArr);
    }

    @Override
    protected void bodyMethod() {
        tvTitle.setText("装修预算");
        // Only the exact values "0" (show the description block and its divider) and "1" (hide
        // both) change anything. A missing extra or any other value keeps the visibility set in
        // the layout.
        String state = getIntent().getStringExtra("is_open_state");
        if (!TextUtils.isEmpty(state) && state.equals("0")){
            mLlBudgetDes.setVisibility(View.VISIBLE);
            mViewLine.setVisibility(View.VISIBLE);
        }else if (!TextUtils.isEmpty(state) && state.equals("1")){
            mLlBudgetDes.setVisibility(View.GONE);
            mViewLine.setVisibility(View.GONE);
        }

        // 重建时恢复的Fragment没有数据，先移除，数据回来后 select 新建
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            // commitNow applies each removal at once, so the container is empty before any later
            // select adds to it. The fragment fields are null after recreation, so without this
            // loop select would add a second fragment on top of the restored one.
            getSupportFragmentManager().beginTransaction().remove(restored).commitNow();
        }
        getDataFromNet();
    }

    private void getDataFromNet() {
        // The dialog opened here is closed on every path: in onFailure, and in the finally block
        // of onResponse, which also runs after the early return for an empty body.
        CustomDialog.showProgressDialog(mContext);
        //获取当前用户ID

        String userID = UserManager.getUserID(mSetting);
        //获取service
        Retrofit retrofit = Api.getShopiingRetrofitInstance();
        BudgetService service = retrofit.create(BudgetService.class);
        Call<ResponseBody> call = service.getCompanyHome(String.valueOf(userID));
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Retrofit gives a null body for non-2xx replies; that case ends here with
                    // only a log line and no message to the user.
                    if (response.body() == null) {
                        LogUtil.v(TAG,"request---error-----");
                        return;
                    }
                    String result = response.body().string();
                    // If CheckUtil.checkJson rejects the text, nothing is parsed and nothing is
                    // shown.
                    if (CheckUtil.checkJson(result)){
                        // The field is assigned before the error code is checked. After an error
                        // reply, companyHomeRes is therefore non-null, and the tab and share
                        // guards then test only getData().
                        companyHomeRes = new Gson().fromJson(result,CompanyHomeRes.class);
                        // "01" is the code this branch treats as success. Any other code shows the
                        // server's message as a toast and leaves the header and fragment area
                        // unfilled.
                        if (companyHomeRes.getErrorCode().equals("01")){
                            fillData(companyHomeRes);
                        }else {
                            Toast.makeText(DecorationBudgetActivity.this, companyHomeRes.getErrorMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    LogUtil.v(TAG,"request---error-----");
                } finally {
                    CustomDialog.closeProgressDialog();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                CustomDialog.closeProgressDialog();
                LogUtil.v(TAG,"request---error-----");
            }
        });

    }

    private void fillData(CompanyHomeRes companyHomeRes) {
        // An empty name or address leaves whatever text the layout already had.
        if (!TextUtils.isEmpty(companyHomeRes.getData().getCompanyName())){
            mTvCompanyName.setText(companyHomeRes.getData().getCompanyName());
        }

        if (!TextUtils.isEmpty(companyHomeRes.getData().getCompanyAddress())){
            mTvAddress.setText(companyHomeRes.getData().getCompanyAddress());
        }
        ImageLoader.getInstance().displayImage(companyHomeRes.getData().getCompanyIcon(),mIvCompanyIcon);

        // This is the first point where a fragment is created, so fragments are built only once
        // data exists.
        select(0);
    }


    @Override
    public void initListener() {
        ivBack.setOnClickListener(this);
        llBudget.setOnClickListener(this);
        llShare.setOnClickListener(this);
        llTemplate.setOnClickListener(this);
        btShare.setOnClickListener(this);
    }

    /**
     * Hides every fragment already created, then adds the chosen one on first use or shows it
     * again, all in one transaction. Each fragment is constructed once, with the companyHomeRes
     * current at that moment, and keeps that object. An index other than 0 or 1 just hides both.
     * commit is asynchronous, so the change appears after the transaction runs, not within this
     * call.
     */
    private void select(int index) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        hideFragment(transaction);

        switch (index) {

            case 0:
                if (budgetStatementFragment == null) {
                    budgetStatementFragment = new BudgetStatementFragment(companyHomeRes);
                    transaction.add(R.id.fl_decoration_budget, budgetStatementFragment);
                } else {
                    transaction.show(budgetStatementFragment);
                }
                break;

            case 1:
                if (shareStatementFragment == null) {
                    shareStatementFragment = new ShareStatementFragment(companyHomeRes);
                    transaction.add(R.id.fl_decoration_budget, shareStatementFragment);
                } else {
                    transaction.show(shareStatementFragment);
                }
                break;
            default:
                break;

        }
        transaction.commit();
    }

    private void hideFragment(FragmentTransaction transaction) {
        if (budgetStatementFragment != null) {
            transaction.hide(budgetStatementFragment);
        }
        if (shareStatementFragment != null) {
            transaction.hide(shareStatementFragment);
        }
    }


    @SuppressLint("ApplySharedPref")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_back_public:
                finish();
                break;

            case R.id.ll_budget_statement:
                // 预算报表
                if (companyHomeRes == null || companyHomeRes.getData() == null) {
                    break;
                }
                // The tabs' look is swapped by hand. The active tab gets budget_yellow_color text
                // and a visible underline, and the other tab gets budget_black_color text and an
                // INVISIBLE underline, which still keeps its space in the row.
                tvBudget.setTextColor(getResources().getColor(R.color.budget_yellow_color));
                viewBudget.setVisibility(View.VISIBLE);

                tvShare.setTextColor(getResources().getColor(R.color.budget_black_color));
                viewShare.setVisibility(View.INVISIBLE);

                select(0);
                break;

            case R.id.ll_share_statement:
                // 分享报表
                if (companyHomeRes == null || companyHomeRes.getData() == null) {
                    break;
                }
                tvBudget.setTextColor(getResources().getColor(R.color.budget_black_color));
                viewBudget.setVisibility(View.INVISIBLE);

                tvShare.setTextColor(getResources().getColor(R.color.budget_yellow_color));
                viewShare.setVisibility(View.VISIBLE);

                select(1);
                break;



            case R.id.ll_template_decoration_budget:
                // Opens the template list with no extras and without waiting for the company data.
                startActivity(new Intent(this, BudgetTemplateActivity.class));
                break;

            case R.id.bt_share_decoration_budget:
                //分享预算单
                if (companyHomeRes == null || companyHomeRes.getData() == null) {
                    break;
                }
                // All four share values come from the loaded response, which is why the handler
                // returns early while getData() is null.
                ShareDialog shareDialog = new ShareDialog(DecorationBudgetActivity.this,companyHomeRes.getData().getShareURL(), companyHomeRes.getData().getShareTitle(),
                        companyHomeRes.getData().getShareDec(), companyHomeRes.getData().getShareImg(),2);
                shareDialog.getWindow().setGravity(Gravity.BOTTOM);
                //在sharedPreferences中将is_decoration_budget置为1
                getSharedPreferences("data_store", Context.MODE_PRIVATE).edit().putString("is_decoration_budget","1").commit();
                shareDialog.show();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the Umeng share SDK receives the results of the activities it starts for
        // sharing, which it needs to finish its share flows.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


}
