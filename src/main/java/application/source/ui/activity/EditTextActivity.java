/*
 * Lets the user edit a short text of up to maxNumber characters, counted after trimming, and hands
 * the result back through EventBus. initView fills the field from the "String_content" extra and
 * attaches a watcher that truncates over-long input and updates the remaining-count label. The
 * header's done button posts the trimmed text with the tag "onEditSignFinish" and finishes the
 * activity.
 */
package application.source.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import application.source.base.BaseActivity;

import cn.fcz.jimi.R;

import com.lidroid.xutils.view.annotation.ViewInject;

import org.simple.eventbus.EventBus;

public class EditTextActivity extends BaseActivity {

    @ViewInject(R.id.edit_aet_content)
    private EditText editContent;
    @ViewInject(R.id.txt_aet_maxNumber)
    private TextView txtMaxNumber;

    /**
     * Character limit shared by the initial counter, the watcher's truncation and its remaining
     * count.
     */
    private int maxNumber = 50;

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_edit_text;
    }

    @Override
    protected void initHeadView() {
        findViewById(R.id.img_head_back).setOnClickListener(headBackListener);
        ((TextView) findViewById(R.id.txt_head_middle)).setText("个人简介");
        ((TextView) findViewById(R.id.txt_head_right)).setText("完成");
        findViewById(R.id.txt_head_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text is posted whether or not it is empty, and the activity closes
                // right after.
                String content = editContent.getText().toString().trim();
                EventBus.getDefault().post(content,"onEditSignFinish");
                finish();
            }
        });
    }

    @Override
    protected void initView() {
        String content = getIntent().getStringExtra("String_content");
        if (!TextUtils.isEmpty(content)){
            editContent.setText(content);
            editContent.setSelection(content.length());
            // The counter is set here only when an initial text exists, e.g. 12 characters after
            // trimming shows 38; otherwise the label keeps its layout value until the first edit.
            txtMaxNumber.setText("" + (maxNumber - content.trim().length()));
        }
        editContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString().trim();
                // Length is measured on the trimmed text, so leading and trailing spaces do not
                // count. Over the limit, the text is cut to maxNumber and written back, which also
                // drops those spaces and fires this watcher again. That second pass takes the else
                // branch and shows 0, e.g. 51 characters become 50 and the counter reads 0, with
                // the cursor moved to the end.
                if (content.length() > maxNumber){
                    content = content.substring(0,maxNumber);
                    editContent.setText(content);
                    editContent.setSelection(content.length());
                }else{
                    txtMaxNumber.setText(""+(maxNumber - content.length()));
                }
            }
        });
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void bodyMethod() {

    }
}
