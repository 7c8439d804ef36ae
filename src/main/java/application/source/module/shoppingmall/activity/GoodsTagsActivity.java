/*
 * Loads the shopping mall's goods tags from the server and shows each one as a clickable label of
 * the form name(count); for example, a tag "Tea" with 5 goods appears as "Tea(5)". Clicking a
 * label opens SingleTagGoodsListActivity for that tag with type_jump "2", while the search button
 * opens the same screen for the typed text with type_jump "1". The back arrow and the system back
 * key both start ShoppingMallActivity and close this screen.
 */
package application.source.module.shoppingmall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import application.http.ShoppingMallService;
import application.source.base.BaseActivity;
import application.source.model.Api;
import application.source.module.shoppingmall.bean.GoodsTagsRes;
import application.source.utils.CheckUtil;
import application.source.utils.LogUtil;

import cn.fcz.jimi.R;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.gujun.android.taggroup.TagGroup;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

//商品标签Activity
public class GoodsTagsActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG = "GoodsTagsActivity";
    private EditText etGoodsTAg;
    private TextView tvSearch;
    private TextView tvTags;
    private TagGroup mTagGroup;
    private ImageView ivBack;

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.layout_activity_goods_tags;
    }

    @Override
    protected void initHeadView() {
        ivBack = (ImageView) findViewById(R.id.iv_back_goods_tag);
    }

    @Override
    protected void initView() {
        etGoodsTAg = (EditText) findViewById(R.id.et_goods_tag);
        tvSearch = (TextView) findViewById(R.id.tv_search_goods_tag);
        tvTags = (TextView) findViewById(R.id.tv_tags);

        mTagGroup = (TagGroup) findViewById(R.id.tag_group);

        typefaceManager.setTextViewTypeface(etGoodsTAg);
        typefaceManager.setTextViewTypeface(tvSearch);
        typefaceManager.setTextViewTypeface(tvTags);
    }

    @Override
    protected void bodyMethod() {
//        商品标签数据
        Retrofit retrofit = Api.getShopiingRetrofitInstance();
        ShoppingMallService shoppingMallService = retrofit.create(ShoppingMallService.class);
        Call<ResponseBody> call = shoppingMallService.getTagsList(2, CheckUtil.getVersion(), 2);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // A missing body only logs; no tags are shown and no click listener is set.
                    if (response.body() == null) {
                        LogUtil.v(TAG, "服务器返回失败");
                        return;
                    }
                    String result = response.body().string();

                    // Bodies that fail checkJson are skipped without a message, though the raw
                    // result is still logged below.
                    if (CheckUtil.checkJson(result)){
                        GoodsTagsRes goodsTagsRes = new Gson().fromJson(result, GoodsTagsRes.class);
                        if (goodsTagsRes.getError_code() == 0){
                            final List<GoodsTagsRes.DataBeanX.DataBean> tagsBean = goodsTagsRes.getData().getData();
                            List<String> tagsList = new ArrayList<String>();
                            for (int i = 0; i < tagsBean.size(); i++){
                                // Labels are built as name(count); initTagsListener must rebuild
                                // exactly this format to map a clicked label back to its tag.
                                tagsList.add(tagsBean.get(i).getName() + "(" + tagsBean.get(i).getGood_count() +")");
                            }
                            // The list replaces the group's labels; the click listener is attached
                            // only after data arrives, so until then the labels do nothing.
                            mTagGroup.setTags(tagsList);
//                            动态点击标签跳转到商品列表
                            initTagsListener(tagsBean);

                        } else {
                            // A non-zero error_code shows the server's own error_msg as a toast.
                            Toast.makeText(GoodsTagsActivity.this, goodsTagsRes.getError_msg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    LogUtil.v(TAG, "服务器返回的结果----" + result);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtil.v(TAG, "服务器返回失败");
            }
        });
    }

    /**
     * Maps a clicked label back to its tag by comparing it with each rebuilt name(count) string;
     * the loop does not stop at the first match, so two tags with the same name and count would
     * each start an activity.
     */
    private void initTagsListener(final List<GoodsTagsRes.DataBeanX.DataBean> tagsBean) {
        mTagGroup.setOnTagClickListener(new TagGroup.OnTagClickListener() {
            @Override
            public void onTagClick(String tag) {
                for (int i = 0; i < tagsBean.size(); i++){
                    if (tag.equals(tagsBean.get(i).getName() + "(" + tagsBean.get(i).getGood_count() + ")")){
                        String id = tagsBean.get(i).getId();
                        Intent intent = new Intent(GoodsTagsActivity.this, SingleTagGoodsListActivity.class);
                        intent.putExtra("tag_id", id);
                        intent.putExtra("tag_name", tagsBean.get(i).getName());
                        // Sends type_jump "2" here and "1" from the search button, which is how
                        // the two entry points differ for the receiving screen.
                        intent.putExtra("type_jump", "2");
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public void initListener() {
        tvSearch.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_goods_tag:
                startActivity(new Intent(GoodsTagsActivity.this, ShoppingMallActivity.class));
                finish();
                break;
            case R.id.tv_search_goods_tag:
                // The trimmed text is sent even when it is empty.
                String inputText = etGoodsTAg.getText().toString().trim();
                Intent intent = new Intent(GoodsTagsActivity.this, SingleTagGoodsListActivity.class);
                intent.putExtra("search_name", inputText);
                intent.putExtra("type_jump", "1");
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Goes to ShoppingMallActivity just as the back arrow does, rather than returning to
        // whichever screen came before.
        startActivity(new Intent(GoodsTagsActivity.this, ShoppingMallActivity.class));
        finish();
        super.onBackPressed();
    }
}
