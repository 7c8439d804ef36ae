/*
 * Shows a publishing-center summary of an upload that is reported through broadcasts. bodyMethod
 * registers a receiver for "upload.broadcast.action". Each broadcast's progress, finished count,
 * status text and file path list are packed into a Message for the Handler. The Handler updates
 * the status text, the finished and total counters, and the preview image. Tapping the upload row
 * opens UpLoadProgressActivity, the back image finishes the activity, and onDestroy unregisters
 * the receiver.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import application.source.base.BaseActivity;
import application.source.utils.LogUtil;

import cn.fcz.jimi.R;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class UpLoadActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout llUpLoad;
    private SimpleDraweeView ivUpLoadPic;
    private TextView tvStart;
    private TextView tvAllCount;
    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvUpLoadStatus;
    /**
     * The receiver sends messages with this what value, and the handler acts only on this value.
     */
    private static final int RECEIVER_SUCCESS = 1;



    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.activity_upload;
    }

    @Override
    protected void initHeadView() {
        tvTitle = (TextView) findViewById(R.id.tv_title_public);//头
        ivBack = (ImageView) findViewById(R.id.iv_back_public);
        tvTitle.setText("发布中心");

    }

    @Override
    protected void initView() {
        llUpLoad = (LinearLayout) findViewById(R.id.ll_upload);
        ivUpLoadPic = (SimpleDraweeView) findViewById(R.id.iv_upload_pic);
        tvStart = (TextView) findViewById(R.id.tv_start_of_upload_num);  //已上传数量
        tvAllCount = (TextView) findViewById(R.id.tv_all_count_of_upload_num);//全部
        tvUpLoadStatus = (TextView) findViewById(R.id.tv_upload_status);
    }


    /**
     * This Handler is built with the no-argument constructor during field initialization. It is
     * therefore tied to the looper of the thread constructing the activity, and handleMessage runs
     * there.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case RECEIVER_SUCCESS:
                    Bundle bundle = msg.getData();
                    String uploadStatus = bundle.getString("upload_status");
                    // When the broadcast carries no status, the status text keeps its previous
                    // value.
                    if (uploadStatus!=null){
                        LogUtil.v(TAG, "--uploadStatus--" + uploadStatus);
                        tvUpLoadStatus.setText(uploadStatus);
                    }
                    int progress = bundle.getInt("progress");
                    int number = bundle.getInt("number");
                    List<String> filesList = (List<String>) msg.obj;
                    LogUtil.v(TAG, "handler接收到的----" + "progress----" + progress + "---number----" +
                            number + "---fileslist---" + filesList);

                    // When a broadcast has no "files_path" list, both the preview and the counters
                    // keep their previous values.
                    if (filesList!=null){
                        int i=number-1;
                        LogUtil.v(TAG, "fileList.get(number-1)" + i);
                        // number counts finished files, so it is also the index of the next file.
                        // For example, with 3 paths and number 1, the preview shows the second
                        // path. Once number reaches 3, the preview keeps the last image decoded.
                        if (number<filesList.size()){
                            String filePath = filesList.get(number);
                            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                            ivUpLoadPic.setImageBitmap(bitmap);
                        }
                        // The counters read finished over total, for example 1 and 3 when one of
                        // three files is done.
                        tvStart.setText(String.valueOf(number));
                        tvAllCount.setText(filesList.size() + "");
                    }
                    break;
            }

        }
    };


    //接收上传进度广播
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing extras read as 0.
            int progress = intent.getIntExtra("progress", 0);
            int number = intent.getIntExtra("finishNumber", 0);
            // This is an unchecked cast. The extra must be a Serializable List of path strings, or
            // absent, which gives null.
            List<String> files_path = (List<String>) intent.getSerializableExtra("files_path");
            String upLoadStatus = intent.getStringExtra("upload_status");
            LogUtil.v(TAG,"获取到的progress--------"+progress+"-----------number----------"+number+
                    "---------upLoadStatus--------"+upLoadStatus+"---filespath-----"+files_path);

            //转交handler在主线程更新界面
            Message message = Message.obtain();
            // Only int and String values go into the Bundle; the list travels in message.obj
            // instead.
            Bundle bundle= new Bundle();
            bundle.putInt("progress",progress);
            bundle.putInt("number",number);
            bundle.putString("upload_status",upLoadStatus);
            message.setData(bundle);
            message.obj=files_path;
            message.what=RECEIVER_SUCCESS;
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
    public void initListener() {
        ivBack.setOnClickListener(this);
        llUpLoad.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // UpLoadProgressActivity registers its own receiver for the same action, so both
            // screens update from the same broadcasts.
            case R.id.ll_upload:
                Intent intent = new Intent(this,UpLoadProgressActivity.class);
                startActivity(intent);
                break;

            case R.id.iv_back_public:
                finish();
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }



}
