/*
 * Shows the live progress of an upload: a preview of the next file, a progress bar, a percentage
 * and a status text. A receiver registered in bodyMethod for "upload.broadcast.action" packs each
 * broadcast into a Message. The Handler stores the values in fields and updates the views.
 * onDestroy unregisters the receiver.
 */
package application.source.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import application.source.base.BaseActivity;
import application.source.utils.LogUtil;

import cn.fcz.jimi.R;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 此类接收上传进展状态广播
 */
public class UpLoadProgressActivity extends BaseActivity {
    private TextView tvCurrentProgress;
    /**
     * progress and number hold the latest percentage and finished count, and each message
     * overwrites them.
     */
    private int progress;
    private int number;

    private ProgressBar probressBar;
    private SimpleDraweeView ivUpLoadPic;
    private int loadSuccess;
    private LinearLayout llUploadProgress;
    private TextView tvCurrentPbNum;
    private String upload_status;
    private List<String> fileList;

    private static final int RECEIVER_PROGRESS_SUCCESS = 1;
    private static final String TAG = "UpLoadProgressActivity";

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.lv_item_upload_progress;
    }

    @Override
    protected void initHeadView() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title_public);
        tvTitle.setText("发布中");
    }

    @Override
    protected void initView() {
        ivUpLoadPic = (SimpleDraweeView) findViewById(R.id.iv_upload_progress);
        tvCurrentProgress = (TextView) findViewById(R.id.tv_current_progress);//上传状态
        probressBar = (ProgressBar) findViewById(R.id.progress_bar_upload);
        tvCurrentPbNum = (TextView) findViewById(R.id.tv_current_progress_num);//上传百分比
    }

    @Override
    protected void initListener() {

    }

    /**
     * This Handler is created as a field with the no-argument constructor, so its messages run on
     * the thread that constructs the activity.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what){
                case RECEIVER_PROGRESS_SUCCESS:
                    Bundle bundle = msg.getData();
                    fileList = (List<String>) msg.obj;
                    progress = bundle.getInt("progress");
                    number = bundle.getInt("number");
                    // A message with progress 0, number 0 and no list changes nothing, so the bar
                    // keeps its earlier visibility and value.
                    if (progress!=0 || number!=0 || fileList!=null){
                        // number is the index of the next file. Once it reaches the list size, the
                        // preview keeps the last image shown.
                        if (fileList!=null && number<fileList.size()){
                            Bitmap bitmap = BitmapFactory.decodeFile(fileList.get(number));
                            ivUpLoadPic.setImageBitmap(bitmap);
                        }
                        probressBar.setVisibility(View.VISIBLE);
                        // ProgressBar clamps the value to its own range. The percentage text below
                        // shows the raw number, for example "40%".
                        probressBar.setProgress(progress);
                        tvCurrentPbNum.setText(progress + "%");
                        // A progress above 100 sets neither status text, so the previous status
                        // stays.
                        if (progress<100){
                            tvCurrentProgress.setText("正在上传");
                        }
                        if (progress==100){
                            tvCurrentProgress.setText("已上传 ");
                        }
                    }
                    break;
            }
        }
    };



    //接收上传进度广播
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing extras read as 0, which the handler's zero check then ignores when no list
            // is sent.
            int progress = intent.getIntExtra("progress", 0);
            int number = intent.getIntExtra("finishNumber", 0);
            List<String> files_path = (List<String>) intent.getSerializableExtra("files_path");
            String upLoadStatus = intent.getStringExtra("upload_status");
            LogUtil.v(TAG,"获取到的progress--------"+progress+"-----------number----------"+number+
                    "---------upLoadStatus--------"+upLoadStatus);

            //转交handler在主线程更新界面
            Message message = Message.obtain();
            Bundle bundle= new Bundle();
            bundle.putInt("progress",progress);
            bundle.putInt("number",number);
            bundle.putString("upload_status",upLoadStatus);
            message.setData(bundle);
            message.obj=files_path;
            message.what=RECEIVER_PROGRESS_SUCCESS;
            handler.sendMessage(message);
        }
    };


    @Override
    protected void bodyMethod() {
        IntentFilter filter = new IntentFilter("upload.broadcast.action");
        // onDestroy always calls unregisterReceiver, which throws for a receiver that is not
        // registered. bodyMethod must therefore have run before the activity is destroyed.
        registerReceiver(receiver, filter);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterReceiver(receiver);
    }
}
