/*
 * Entry screen for searching articles. It only collects a keyword. On the keyboard's search action
 * it hides the keyboard and opens SearchArticleActivity, passing the trimmed key in the
 * "searchKey" extra. No request or result list lives here.
 */
package application.source.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import application.source.base.BaseActivity;
import application.source.utils.ADKSystemUtils;
import application.view.sortlist.ClearEditText;

import cn.fcz.jimi.R;

import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 搜索图文Activity
 */
public class SearchImageArticleActivity extends BaseActivity {

    @ViewInject(R.id.filter_edit)
    protected ClearEditText mClearEditText;

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.activity_search_image_article;
    }

    @Override
    protected void initHeadView() {
        findViewById(R.id.img_head_back).setOnClickListener(headBackListener);
        ((TextView) findViewById(R.id.txt_head_middle)).setText("搜索");
        // The title view is looked up again by id because the cast reference above is not kept.
        typefaceManager.setTextViewTypeface((TextView) findViewById(R.id.txt_head_middle));

        // The edit box font is set here in initHeadView, since initView is left empty.
        typefaceManager.setTextViewTypeface(mClearEditText);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initListener() {
        mClearEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        String searchKey = v.getText().toString().trim();
                        // Input that is blank after trimming opens nothing and keeps the keyboard
                        // up.
                        if (!TextUtils.isEmpty(searchKey)) {
                            ADKSystemUtils.hideKeyboard(thisActivity);
                            Intent intent = new Intent(SearchImageArticleActivity.this, SearchArticleActivity.class);
                            intent.putExtra("searchKey", searchKey);
                            startActivity(intent);
                        }
                        break;
                }
                // Returning true consumes every editor action, not only the search action.
                return true;
            }
        });
    }

    @Override
    protected void bodyMethod() {

    }


}
