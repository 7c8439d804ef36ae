/*
 * Shows a user's introduction text passed in the intent under "String_content", under the heading
 * 简介, with a back button.
 */
package application.source.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import application.source.base.BaseActivity;

import cn.fcz.jimi.R;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.MessageFormat;

public class UserSignShowActivity extends BaseActivity {
    @ViewInject(R.id.txt_sign)
    private TextView txtSign;

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_user_sign_show;
    }

    @Override
    protected void initHeadView() {
        findViewById(R.id.img_head_back).setOnClickListener(headBackListener);
        ((TextView) findViewById(R.id.txt_head_middle)).setText("简介");
    }

    @Override
    protected void initView() {
        typefaceManager.setTextViewTypeface(txtSign);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void bodyMethod() {
        String content = getIntent().getStringExtra("String_content");
        // MessageFormat puts the content in place of {0}. If the extra is missing, the text reads
        // "简介:null". Braces or quotes in the content print as they are, because only the pattern
        // is parsed.
        txtSign.setText(MessageFormat.format("简介:{0}", content));
    }

}
