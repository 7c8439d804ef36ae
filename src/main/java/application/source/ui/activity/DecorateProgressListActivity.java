/*
 * Shows the user's progress entries as a sectioned list. Each time the screen starts, it clears
 * the list and posts the user id to the progressList endpoint. It then splits the returned
 * DecorateProgress entries into those the user owns and the rest, and puts both groups into one
 * dataList, each group preceded by a String header row. The inner adapter tells headers from
 * entries by type and draws headers as pinned section titles. Tapping an entry caches its progress
 * id in App and opens DecorateProgressActivity with that entry; onStart uses the adapter made in
 * initView, so initView has to run first.
 */
package application.source.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import application.source.app.App;
import application.source.base.BaseActivity;
import application.source.bean.DecorateProgress;
import application.source.http.old.INetMethod;
import application.source.http.old.NetworkEngine;
import application.source.manager.UserManager;
import application.source.ui.service.QiniuTokenService;
import application.source.utils.ADKDisplayUtil;
import application.source.utils.CustomDialog;
import application.view.PinnedSectionListView;

import cn.fcz.jimi.R;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DecorateProgressListActivity extends BaseActivity {


    /**
     * Mixed rows in display order: String section headers and DecorateProgress entries. The
     * adapter and the click listener branch on instanceof String and cast everything else to
     * DecorateProgress, so nothing else may be stored here.
     */
    private List dataList = new ArrayList();



    @ViewInject(R.id.lv_adpl_listView)
    private ListView            listView;


    /**
     * Created in initView; onStart and the request callback call notifyDataSetChanged on it after
     * changing dataList.
     */
    private MyAdapter                   adapter;


    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_decorate_progress_list;
    }

    @Override
    protected void initHeadView() {
        findViewById(R.id.img_head_back).setOnClickListener(headBackListener);
        ((TextView)findViewById(R.id.txt_head_middle)).setText("工地列表");

    }

    @Override
    protected void initView() {

        adapter = new MyAdapter();
        listView.setAdapter(adapter);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position is used directly as a dataList index, matching how MyAdapter counts
                // its rows.
                Object object = dataList.get(position);

                // A tap on a header row does nothing.
                if (object instanceof String){

                }else{
                    DecorateProgress dp = (DecorateProgress)object;

                    App app = App.getInstance();

                    // The progress id goes into the application-wide cache under "progressID"
                    // before the next screen starts, in addition to travelling with the entry
                    // itself.
                    app.setCache("progressID",dp.getProgressId());

                    Intent intent = new Intent(mContext, DecorateProgressActivity.class);
                    // The whole entry travels as an extra, so DecorateProgress has to be
                    // Serializable or Parcelable. The name and owner id go as separate String
                    // extras, with the id turned into text by concatenation (owner 42 becomes
                    // "42").
                    intent.putExtra("DecorateProgress",dp);
                    intent.putExtra("String_name",dp.getNickname());
                    intent.putExtra("String_ower_uid",dp.getOwerUid()+"");
                    startActivity(intent);
                }

            }
        });



    }

    @Override
    protected void initListener() {


    }

    @Override
    protected void bodyMethod() {
        // Runs each time bodyMethod does; if QiniuTokenService is already running, Android just
        // delivers another start request to it.
        startService(new Intent(getApplicationContext(), QiniuTokenService.class));
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every return to the foreground, for example after coming back from
        // DecorateProgressActivity, so old rows vanish at once and the list is reloaded from the
        // server.
        dataList.clear();
        adapter.notifyDataSetChanged();
        getDataFromServer();
    }


    private void getDataFromServer() {
        CustomDialog.showProgressDialog(mContext);

        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", "" + UserManager.getUserID(mSetting));

        NetworkEngine engine = NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);
        engine.getData4VolleyPost("http://appserver.example/api.php?method=progressList", params,new INetMethod.ICallback() {

            @Override
            public void onSuccess(String jsonStr) {
                // Cleared again so that each response rebuilds the list from scratch instead of
                // appending to rows left by an earlier request.
                dataList.clear();
                adapter.notifyDataSetChanged();
                // Only return code 1 is treated as data; any other code just logs an error and
                // leaves the list empty.
                int returnCode = getReturnCode(jsonStr);
                switch (returnCode) {
                    case 1://有数据返回
                        // Entries come from the JSON array under the "dataList" key; a null or
                        // empty result leaves the list empty, with no headers.
                        List<DecorateProgress> parserList = parserList(jsonStr, DecorateProgress.class, "dataList");
                        if(parserList != null && parserList.size() > 0){

                            List<DecorateProgress> dataListMine = new ArrayList<DecorateProgress>() ;
                            List<DecorateProgress> dataListOther = new ArrayList<DecorateProgress>() ;

                            String userID = UserManager.getUserID(mSetting);

                            for(int i=0 ; i<parserList.size(); i++){

                                DecorateProgress dp = parserList.get(i);

                                // Owner ids are compared as text: an owner of 42 matches a user id
                                // of "42". A null user id matches nothing, so every entry then
                                // lands in the second group.
                                String owerUid = dp.getOwerUid()+"";

                                if(owerUid.equals(userID)){
                                    dataListMine.add(dp);
                                }else{
                                    dataListOther.add(dp);
                                }

                            }

                            // A header is added only for a non-empty group. With two owned entries
                            // and one other, dataList becomes header, own, own, header, other:
                            // five rows, with headers at positions 0 and 3.
                            if(dataListMine.size()>0){
                                dataList.add("我的工地");
                                dataList.addAll(dataListMine);
                            }
                            if(dataListOther.size()>0){
                                dataList.add("授权给我的工地");
                                dataList.addAll(dataListOther);
                            }

                            adapter.notifyDataSetChanged();
                        }
                        break;
                    default:
                        Log.e(TAG, "!!!!!!..请求接口，返回异常..!!!!!!");
                        break;
                }
                // Reached for every return code, so the dialog closes whether or not data arrived.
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
     * Two row types: type 0 for String headers, built in code as plain TextViews, and type 1 for
     * entries, inflated from item_decorate_progress_list with a holder. Only type 0 is reported as
     * pinned.
     */
    private class MyAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {


        class ViewHolder{
            @ViewInject(R.id.txt_idpl_name)
            TextView                txtName;
            @ViewInject(R.id.txt_idpl_address)
            TextView                txtAddress;
            @ViewInject(R.id.txt_idpl_time)
            TextView                txtTime;
            @ViewInject(R.id.img_idpl_pic)
            ImageView               imgPic;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        /**
         * Row objects are not exposed through getItem; code that needs one reads dataList by
         * position, as the click listener does.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View v = null;

            int type = getItemViewType(position);

            switch (type){
                case 0:

                    TextView tv_part;

                    if(convertView == null){

                        tv_part = new TextView(mContext);

                        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                                ADKDisplayUtil.dip2px(mContext,28));
                        tv_part.setLayoutParams(params);
                        tv_part.setGravity(Gravity.CENTER_VERTICAL);
                        tv_part.setPadding(10, 0, 0, 0);
                        tv_part.setTextColor(getResources().getColor(R.color.app_txt_blue_dark));
                        tv_part.setBackgroundColor(getResources().getColor(R.color.app_bg));
                        typefaceManager.setTextViewTypeface(tv_part);

                    }else{
                        tv_part = (TextView) convertView;
                    }

                    String str = (String) dataList.get(position);

                    tv_part.setText(str);

                    v = tv_part;

                    break;
                case 1:


                    ViewHolder vh;
                    if(convertView == null){
                        convertView = View.inflate(mContext, R.layout.item_decorate_progress_list, null);

                        vh = new ViewHolder();
                        ViewUtils.inject(vh,convertView);
                        convertView.setTag(vh);

                        typefaceManager.setTextViewTypeface(vh.txtName);
                        typefaceManager.setTextViewTypeface(vh.txtAddress);
                        typefaceManager.setTextViewTypeface(vh.txtTime);

                    }else{
                        vh = (ViewHolder)convertView.getTag();
                    }


                    final DecorateProgress pro = (DecorateProgress)dataList.get(position);

                    vh.txtName.setText(pro.getNickname());
                    vh.txtAddress.setText(pro.getArea());

                    // Zero means no time, and the time field is then cleared.
                    if(pro.getPowerTime() != 0){
                        // getPowerTime is treated as seconds and multiplied by the long literal
                        // 1000l, so the product is computed in long. For example, 1,500,000,000 s
                        // becomes 1,500,000,000,000 ms, which would overflow an int. The month-day
                        // pattern is formatted in the device's default time zone.
                        vh.txtTime.setText(new SimpleDateFormat("MM月dd日").format(new Date(pro.getPowerTime()*1000l)));
                    }else{
                        vh.txtTime.setText("");
                    }


                    imageLoader.displayImage(pro.getImage(), vh.imgPic, optionsPortrait);

                    v = convertView;

                    break;
            }

            return v;
        }

        @Override
        public boolean isItemViewTypePinned(int viewType) {
            return viewType == 0;
        }

        @Override
        public int getItemViewType(int position) {

            // The returned values must stay between 0 and getViewTypeCount() - 1, which
            // BaseAdapter needs for recycling views by type.
            Object object = dataList.get(position);
            if (object instanceof String)
                return 0;// 标题头
            else
                return 1;// 显示项目
        }

        @Override
        public int getViewTypeCount() {
            return 2;// 有两种view
        }
    }


}
