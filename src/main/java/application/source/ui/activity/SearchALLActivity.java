/*
 * Lets the user type a keyword and, on the keyboard's search action, opens the activity class
 * passed in through the "result_class" extra, handing it the trimmed keyword as "searchKey".
 * initView reads the target class once and initListener installs the search-action handler that
 * uses it, while bodyMethod does nothing.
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

public class SearchALLActivity extends BaseActivity {
    /**
     * Target activity for the results; it is null when the extra is absent, and then searches
     * start nothing.
     */
    private Class mClass;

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
        typefaceManager.setTextViewTypeface(((TextView) findViewById(R.id.txt_head_middle)));
        // The edit box is given the same typeface as the header title.
        typefaceManager.setTextViewTypeface((mClearEditText));
    }

    @Override
    protected void initView() {
        mClass = (Class) getIntent().getSerializableExtra("result_class");
    }

    @Override
    protected void initListener() {
        mClearEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        String searchKey = v.getText().toString().trim();
                        // Blank or whitespace-only input is ignored; for example "   " trims to ""
                        // and no activity is started.
                        if (TextUtils.isEmpty(searchKey) == false) {
                            if (mClass != null) {
                                // The keyboard is hidden only when an activity is actually about
                                // to be started.
                                ADKSystemUtils.hideKeyboard(thisActivity);
                                Intent intent = new Intent(SearchALLActivity.this, mClass);
                                intent.putExtra("searchKey", searchKey);
                                startActivity(intent);
                            }
                        }
                        break;

                    default:
                        break;
                }
                // Returns true for every action, so the editor never runs its own default handling
                // for search or any other key.
                return true;
            }

        });
    }

    @Override
    protected void bodyMethod() {
    }

}
