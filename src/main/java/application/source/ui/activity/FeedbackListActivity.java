/*
 * Shows the user's feedback entries in a ListView backed by dataList. Initial entries come from
 * the Serializable "list" extra in bodyMethod. Entries submitted on FeedbackActivity arrive
 * through the EventBus tag "onSubmitFeedbackSuccess" and are inserted at the top.
 * getDataFromServer can append the server's list to the same dataList. Each row takes its avatar
 * and nickname from the current user, and its date and text from the entry.
 */
package application.source.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import application.source.base.BaseActivity;
import application.source.bean.FeedBack;
import application.source.db.bean.AppUser;
import application.source.http.old.INetMethod;
import application.source.http.old.NetworkEngine;
import application.source.manager.UserManager;
import application.source.utils.CustomDialog;

import cn.fcz.jimi.R;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.Subscriber;

public class FeedbackListActivity extends BaseActivity {

    /**
     * The adapter reads dataList directly. Every change to dataList is followed by
     * notifyDataSetChanged so the ListView stays in step.
     */
    private MyAdapter adapter;
    private List<FeedBack> dataList = new ArrayList<>();

    @ViewInject(R.id.lv_afl_feedback)
    private ListView listView;

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_feedback_list;
    }

    @Override
    protected void initHeadView() {
        ((TextView) findViewById(R.id.txt_head_middle)).setText("意见反馈");
        findViewById(R.id.img_head_back).setOnClickListener(headBackListener);
        ((TextView) findViewById(R.id.txt_head_right)).setText("添加");
        findViewById(R.id.txt_head_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, FeedbackActivity.class));
            }
        });
    }

    @Override
    protected void initView() {
        // bodyMethod and the subscriber both call adapter.notifyDataSetChanged, so the adapter
        // must exist before either runs.
        adapter = new MyAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void bodyMethod() {
        // The unchecked cast requires the caller to pass a List of FeedBack under "list". If the
        // extra is missing, it is null, and ArrayList.addAll throws NullPointerException.
        List<FeedBack> feedbackList = (List<FeedBack>) getIntent().getSerializableExtra("list");
        dataList.addAll(feedbackList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Receives the FeedBack that FeedbackActivity posts with this tag. Adding it at index 0 makes
     * the newest entry appear first.
     */
    @Subscriber(tag = "onSubmitFeedbackSuccess")
    private void onSubmitFeedbackSuccess(FeedBack feedback) {
        dataList.add(0, feedback);
        adapter.notifyDataSetChanged();
    }

    /**
     * Posts the uid to getSuggestList. On code 1, it parses the "dataList" array into FeedBack
     * objects and appends them after the existing entries rather than replacing them. A null or
     * empty result leaves the list unchanged, and the dialog is closed on every reply or error.
     */
    private void getDataFromServer() {
        CustomDialog.showProgressDialog(mContext);
        Map<String,String> mapParam = new HashMap<>();
        mapParam.put("uid",UserManager.getUserID(mSetting) + "");
        NetworkEngine engine = NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);
        engine.getData4VolleyPost("http://appserver.example/jimi.php?method=getSuggestList", mapParam, new INetMethod.ICallback() {
            @Override
            public void onSuccess(String jsonStr) {
                int returnCode = getReturnCode(jsonStr);
                switch (returnCode){
                    case 1:
                        List<FeedBack> parserList = parserList(jsonStr, FeedBack.class, "dataList");
                        if(parserList != null && parserList.size() > 0){
                            dataList.addAll(parserList);
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    default:
                        Log.e(TAG,"!!!!!!..请求接口，返回异常..!!!!!!");
                        break;
                }
                CustomDialog.closeProgressDialog();
            }

            @Override
            public void onError(Exception ex) {
                ex.printStackTrace();
                CustomDialog.closeProgressDialog();
            }
        });
    }

    /**
     * getView looks entries up in dataList by position itself, so it does not use getItem or
     * getItemId.
     */
    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View contentView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated and injected only when no recycled view is passed in. The typeface
            // is set once per inflated row, not on every bind.
            if (contentView == null) {
                contentView = View.inflate(mContext, R.layout.item_feedback_listview, null);
                holder = new ViewHolder();
                // The holder is stored as the view's tag so that recycled rows skip inflation and
                // injection.
                contentView.setTag(holder);
                ViewUtils.inject(holder, contentView);
                typefaceManager.setTextViewTypeface(holder.txtNickname);
                typefaceManager.setTextViewTypeface(holder.txtTime);
                typefaceManager.setTextViewTypeface(holder.txtContent);
            } else {
                holder = (ViewHolder) contentView.getTag();
            }

            FeedBack feed = dataList.get(i);
            // Avatar and nickname come from the logged-in user, not from the entry, so every row
            // shows the same person.
            AppUser user = UserManager.getUser(mSetting);

            imageLoader.displayImage(user.getAvatar(), holder.imgPortrait, optionsPortrait);
            holder.txtNickname.setText(user.getNickname());
            SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
            // createTime is in seconds. Multiplying by 1000L forces long arithmetic, so a value
            // like 1500000000 becomes 1500000000000 ms without int overflow. It is then shown as
            // month and day in the default time zone.
            String time = format.format(new Date(feed.getCreateTime() * 1000L));
            holder.txtTime.setText(time);
            holder.txtContent.setText(feed.getContent());
            return contentView;
        }

        /**
         * Fields are filled by ViewUtils.inject from the ids in item_feedback_listview.
         */
        class ViewHolder {
            @ViewInject(R.id.img_ifl_portrait)
            private ImageView imgPortrait;

            @ViewInject(R.id.txt_ifl_nickname)
            private TextView txtNickname;

            @ViewInject(R.id.txt_ifl_time)
            private TextView txtTime;

            @ViewInject(R.id.txt_ifl_content)
            private TextView txtContent;
        }
    }
}
