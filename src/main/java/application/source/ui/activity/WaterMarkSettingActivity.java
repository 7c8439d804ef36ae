/*
 * Shows a preview of a post and lets the user pick which watermark items (a time, a location and a
 * line of text) go back to the calling screen. bodyMethod fills in defaults (the current time and
 * any address saved in default shared preferences) and ticks their checkboxes by calling
 * performClick, so it relies on the click listeners from initListener already being registered.
 * The time picker and the two text dialogs store what the user picks in fields, and timeFlag and
 * locationFlag record whether a pick replaced the default. The confirm handler in onClick reads
 * those fields together with the checkbox states to build the result intent.
 */
package application.source.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import application.source.base.BaseActivity;
import application.source.dialog.LocationDialog;
import application.source.dialog.ShowContentDialog;
import application.source.manager.UserManager;
import application.source.utils.LogUtil;
import application.source.utils.ToastUtil;

import cn.fcz.jimi.R;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Lets the user pick which watermark items (time, location, text) to send back to
 * FriendCircleIssuedActivity. Confirming returns RESULT_OK with extras only for the checked items.
 * Back or the back icon returns result 2 with is_cancel "1".
 */
public class WaterMarkSettingActivity extends BaseActivity implements OnDateSetListener, View.OnClickListener {

    private static final String TAG = "WaterMarkSettingActivity";
    private ImageView mIvBack, mIvTimeShow, mIvLocationShow, mIvTalkShow;
    private ImageView mIvPic;
    private CheckBox mCbTimeSelect, mCbLocationSelect, mCbTalkSelect;
    private TextView mTvTitle;
    private TextView mTvSearch, mTvTimeShow, mTvLocation, mTvContent;
    private TextView mTvNickName;
    /**
     * timeText is only set by onDateSet; currentTime holds the time formatted when bodyMethod ran
     * and is the fallback for the "time" extra.
     */
    private String timeText, currentTime;
    private String address;
    private String showContent, locationContent;
    /**
     * Epoch milliseconds sent as "submit_time": it starts as the time of bodyMethod and is
     * replaced by any time picked in the dialog.
     */
    private Long submitTime;
    /**
     * Each flag becomes true once its picker or dialog is confirmed and never goes back to false;
     * the confirm branch uses them to choose between the picked value and the default.
     */
    private boolean locationFlag, timeFlag;
    Boolean flag = false;
    /**
     * Minute precision with no seconds; the same pattern is used for the label, the default time
     * and the picked time, so all three strings look alike.
     */
    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.layout_activity_watermarket;
    }

    @Override
    protected void initHeadView() {
        mIvBack = (ImageView) findViewById(R.id.iv_back_public);
        mTvTitle = (TextView) findViewById(R.id.tv_title_public);
        mTvSearch = (TextView) findViewById(R.id.tv_search_public);
        mTvTimeShow = (TextView) findViewById(R.id.tv_time_show);
        mIvTimeShow = (ImageView) findViewById(R.id.iv_time_show);
        mCbTimeSelect = (CheckBox) findViewById(R.id.cb_time_select);

        mIvLocationShow = (ImageView) findViewById(R.id.iv_location_show);
        mCbLocationSelect = (CheckBox) findViewById(R.id.cb_location_select);

        mIvTalkShow = (ImageView) findViewById(R.id.iv_talk_show);
        mCbTalkSelect = (CheckBox) findViewById(R.id.cb_talk_select);

        mIvPic = (ImageView) findViewById(R.id.iv_goods_pic);
        mTvNickName = (TextView) findViewById(R.id.tv_nickname);
        mTvLocation = (TextView) findViewById(R.id.tv_location);
        mTvContent = (TextView) findViewById(R.id.tv_say_content);

        mTvSearch.setVisibility(View.VISIBLE);
        mTvTitle.setText("设置水印");
        mTvSearch.setText("确定");
        initTypeFace();
    }

    private void initTypeFace() {
        typefaceManager.setTextViewTypeface(mTvTimeShow);
        typefaceManager.setTextViewTypeface(mTvNickName);
        typefaceManager.setTextViewTypeface(mTvLocation);
        typefaceManager.setTextViewTypeface(mTvContent);
    }

    @Override
    protected void initView() {
        // The picker calls back into onDateSet through setCallBack(this). Its range is fixed when
        // it is built: 315360000000 ms is 3650 days, so about ten years either side of now with
        // leap days ignored.
        mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(this)
                .setCancelStringId("取消")
                .setSureStringId("确认")
                .setTitleStringId("请选择时间")
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")
                .setHourText("时").setMinuteText("分")
                .setCyclic(false)
                .setMinMillseconds(System.currentTimeMillis() - 315360000000L)//10*365*24*3600*1000
                .setMaxMillseconds(System.currentTimeMillis() + 315360000000L)
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(getResources().getColor(R.color.timepicker_dialog_bg))
                .setType(Type.ALL)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg))
                .setWheelItemTextSize(12)
                .build();
    }

    @Override
    protected void initListener() {
        mIvBack.setOnClickListener(this);
        mTvTimeShow.setOnClickListener(this);
        mTvLocation.setOnClickListener(this);
        mTvContent.setOnClickListener(this);
        mTvSearch.setOnClickListener(this);
        mCbTimeSelect.setOnClickListener(this);
        mCbLocationSelect.setOnClickListener(this);
        mCbTalkSelect.setOnClickListener(this);
    }

    @Override
    protected void bodyMethod() {
        // Both values fall back to an empty string when nothing is stored under the key.
        String nickName = mSetting.getString(UserManager.NICKNAME, "");
        String avatar = mSetting.getString(UserManager.AVATAR, "");

        currentTime = sf.format(System.currentTimeMillis());
        submitTime = System.currentTimeMillis();
        // An empty string means no address has been saved, and the location label keeps its layout
        // text.
        address = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("address", "");
        if (!address.equals("")) {
            mTvLocation.setText(address);
            // The label now holds the address rather than the prompt text, so this simulated click
            // takes the second branch of the location case and shows the focus drawables.
            mCbLocationSelect.performClick();
        }
        mTvNickName.setText(nickName);
        imageLoader.displayImage(avatar, mIvPic, optionsPortrait);
        mTvTimeShow.setText(sf.format(System.currentTimeMillis()));
        // The label was set on the line above, so the text is not empty and the time case shows
        // the focus drawables.
        mCbTimeSelect.performClick();
    }

    private TimePickerDialog mDialogAll;

    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        LogUtil.v(TAG, "millseconds---not--null");
        // Formatting the picked millis gives the label text; setting timeFlag makes the confirm
        // handler send this text instead of currentTime.
        timeText = getDateToString(millseconds);
        submitTime = millseconds;
        mTvTimeShow.setText(timeText);
        timeFlag = true;
    }

    public String getDateToString(long time) {
        Date d = new Date(time);
        return sf.format(d);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_time_show:
                // Opens the picker; the chosen date arrives later through onDateSet.
                mDialogAll.show(getSupportFragmentManager(), "all");
                break;
            case R.id.cb_time_select://时间勾选

                // A CheckBox flips its checked state before the click listener runs, so
                // isChecked() here is the state after the tap and only the drawables need
                // updating.
                if (mCbTimeSelect.isChecked() && !TextUtils.isEmpty(mTvTimeShow.getText().toString())) {
                    mCbTimeSelect.setBackgroundResource(R.drawable.select_focus);
                    mIvTimeShow.setImageResource(R.drawable.time_focus);
                } else {
                    mCbTimeSelect.setBackgroundResource(R.drawable.select_default);
                    mIvTimeShow.setImageResource(R.drawable.time_default);
                }
                break;
            case R.id.tv_location:
                // A new dialog is created on each tap. Cancel only dismisses it, so the previous
                // label, locationContent and locationFlag stay as they were.
                final LocationDialog locationDialog = new LocationDialog(this);
                locationDialog.show();
                locationDialog.setClicklistener(new LocationDialog.ClickListenerInterface() {
                    @Override
                    public void doConfirm(String locationContent1) {
                        locationContent = locationContent1;
                        LogUtil.v(TAG, "接收到的location----" + locationContent1);
                        mTvLocation.setText(locationContent1);
                        locationDialog.dismiss();
                        locationFlag = true;
                    }

                    @Override
                    public void cancel() {
                        locationDialog.dismiss();
                    }
                });
                break;
            case R.id.cb_location_select://地址勾选
                // Ticking while the label still shows the prompt text is undone: the box is
                // unchecked again and the default drawables are restored, so confirm will not send
                // a location.
                if (mCbLocationSelect.isChecked() && mTvLocation.getText().toString().equals("请输入您的地址")) {
                    ToastUtil.showShort(this, "请输入地址之后再进行勾选");
                    mCbLocationSelect.setBackgroundResource(R.drawable.select_default);
                    mIvLocationShow.setImageResource(R.drawable.location_default);
                    mCbLocationSelect.setChecked(false);
                } else if (mCbLocationSelect.isChecked() && !TextUtils.isEmpty(mTvLocation.getText().toString()) && !mTvLocation.getText().toString().equals("请输入您的地址")) {

                    mCbLocationSelect.setBackgroundResource(R.drawable.select_focus);
                    mIvLocationShow.setImageResource(R.drawable.location_focus);
                } else {
                    mCbLocationSelect.setBackgroundResource(R.drawable.select_default);
                    mIvLocationShow.setImageResource(R.drawable.location_default);
                }
                break;
            case R.id.tv_say_content:
                // Unlike location, no flag is kept here; showContent is only assigned when the
                // dialog is confirmed.
                final ShowContentDialog contentDialog = new ShowContentDialog(this);
                contentDialog.show();
                contentDialog.setClicklistener(new ShowContentDialog.ClickListenerInterface() {
                    @Override
                    public void doConfirm(String content) {
                        showContent = content;
                        LogUtil.v(TAG, "接收到的content----" + content);
                        mTvContent.setText(content);
                        contentDialog.dismiss();

                    }

                    @Override
                    public void cancel() {
                        contentDialog.dismiss();
                    }
                });
                break;
            case R.id.cb_talk_select://内容勾选
                // Same rule as location: while the label still shows the prompt text, the tick is
                // undone and a toast asks for content first.
                if (mCbTalkSelect.isChecked() && mTvContent.getText().toString().equals("说点什么吧")) {
                    ToastUtil.showShort(this, "请输入内容之后再进行勾选");
                    mCbTalkSelect.setBackgroundResource(R.drawable.select_default);
                    mIvTalkShow.setImageResource(R.drawable.talk_default);
                    mCbTalkSelect.setChecked(false);
                } else if (mCbTalkSelect.isChecked() && !TextUtils.isEmpty(mTvContent.getText().toString()) && !mTvContent.getText().toString().equals("说点什么吧")) {

                    mCbTalkSelect.setBackgroundResource(R.drawable.select_focus);
                    mIvTalkShow.setImageResource(R.drawable.talk_focus);
                } else {
                    mCbTalkSelect.setBackgroundResource(R.drawable.select_default);
                    mIvTalkShow.setImageResource(R.drawable.talk_default);
                }
                break;
            case R.id.iv_back_public:
                // Result code 2 with is_cancel "1" tells the caller nothing was chosen.
                // onBackPressed sends the same result.
                Intent backIntent = new Intent(this, FriendCircleIssuedActivity.class);
                backIntent.putExtra("is_cancel", "1");
                setResult(2, backIntent);
                finish();
                break;
            case R.id.tv_search_public:

                Intent intent = new Intent(this, FriendCircleIssuedActivity.class);
                // With time ticked, "time" is the picked text if one was chosen, otherwise the
                // time from bodyMethod; "submit_time" is sent in both cases. For example, with no
                // pick, both describe the moment the screen loaded.
                if (mCbTimeSelect.isChecked()) {
                    if (timeFlag) {
                        if (!timeText.equals("") && timeText != null) {
                            intent.putExtra("time", timeText);
                        }
                    } else {
                        intent.putExtra("time", currentTime);
                    }
                    intent.putExtra("submit_time", submitTime);
                }
                // A location confirmed in the dialog wins; if the confirmed text is empty, the
                // saved address is sent instead. Without a dialog pick, the saved address is sent
                // only when it is not empty.
                if (mCbLocationSelect.isChecked()) {
                    if (locationFlag) {
                        if (!locationContent.equals("") && locationContent != null) {
                            intent.putExtra("location", locationContent);
                        } else {
                            intent.putExtra("location", address);
                        }
                    } else {
                        if (!address.equals("") && address != null) {
                            intent.putExtra("location", address);
                        }
                    }
                }
                if (mCbTalkSelect.isChecked()) {
                    // The content box can only stay ticked after the label has moved off the
                    // prompt text, which happens when the dialog stores showContent.
                    intent.putExtra("show_content", showContent);
                }
                intent.putExtra("confirm_next", "yes");
                // confirm_next "yes" is always added on confirm, even when no item is checked.
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Builds an AlertDialog with one EditText; both buttons only dismiss it, and no field of the
     * activity is changed.
     */
    private void locationInput() {
        final EditText etInput = new EditText(this);
        etInput.setFocusable(true);

        new AlertDialog.Builder(this).setTitle("请输入您的地址").setView(etInput).
                setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String  str = etInput.getText().toString();

                        dialog.dismiss();//关闭对话框

                    }

                }).
                setNegativeButton("取消", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();//点取消，关闭对话框

            }


        }).
                show();
    }
    /**
     * Hardware back sends the same cancel result as the back icon before the activity closes.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, FriendCircleIssuedActivity.class);
        intent.putExtra("is_cancel", "1");
        setResult(2, intent);
        finish();
        super.onBackPressed();
    }
}
