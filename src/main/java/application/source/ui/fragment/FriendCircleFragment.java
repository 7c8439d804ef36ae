/*
 * Shows a paged feed of user posts in a RecyclerView, each with text, an image grid, likes and
 * comments, and lets the user like, comment, reply, delete, collect and publish posts through form
 * requests to the app server. initView wires the header, registers the upload receiver, resumes
 * any upload saved in shared preferences and builds the adapter; bodyMethod then resets the page
 * and loads the first page. Every network callback edits the shared dataList in place and then
 * calls notifyDataSetChanged, so the list on screen always mirrors that field. Upload progress
 * arrives as broadcasts that the receiver forwards to the main-thread handler, while EventBus tags
 * carry newly published posts, collect changes and keyboard show or hide events. The comment box
 * keeps its reply target in the EditText's tags, so showInputView must run before sendCommentClick
 * reads them.
 */
package application.source.ui.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import application.source.base.BaseFragment;
import application.source.bean.FriendCircle;
import application.source.bean.FriendCircleComment;
import application.source.bean.FriendCirclePraise;
import application.source.db.bean.AppUser;
import application.source.dialog.ShareDialog;
import application.source.http.old.INetMethod;
import application.source.http.old.NetworkEngine;
import application.source.manager.QiniuManager;
import application.source.manager.SwipeRefreshLayoutManager;
import application.source.manager.UserManager;
import application.source.module.photo.utils.FileUtils;
import application.source.ui.activity.FriendCircleIssuedActivity;
import application.source.ui.activity.UpLoadActivity;
import application.source.ui.activity.VRWebActivity;
import application.source.ui.activity.ViewPagerGalleryActivity;
import application.source.utils.ADKDisplayUtil;
import application.source.utils.ADKSystemUtils;
import application.source.utils.CommSubmitFileUtils;
import application.source.utils.CustomDialog;
import application.source.utils.LogUtil;
import application.source.utils.MD5Tools;
import application.source.utils.TimeUtil;
import application.source.utils.ToastUtil;
import application.view.hx.helper.SmileUtils;
import application.view.recycleview.RecyclerViewConfig;
import application.view.recycleview.RecyclerViewConfigAdapter;

import cn.fcz.jimi.R;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.socialize.UMShareAPI;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.xiaopan.android.widget.LinearLineWrapLayout;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 装修圈
 */
@SuppressLint("ResourceAsColor")
public class FriendCircleFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Log tag used by every Log and LogUtil call in this class.
     */
    private static final String TAG = "DecorationCircle";
    ShareDialog shareDialog;
    @ViewInject(R.id.swipe_container)
    private SwipeRefreshLayout mSwipeLayout;
    @ViewInject(R.id.lv_fdc_listView)
    private RecyclerView listView;
    @ViewInject(R.id.edit_pi_input)
    private EditText editInput;
    @ViewInject(R.id.rl_fdc_inputView)
    private RelativeLayout relativeInputView;
    /**
     * Local file paths of a pending upload, filled by initUpLoad from the "data_store"
     * preferences; MyAdapter declares its own fileList, which hides this one inside the adapter.
     */
    List<String> fileList=new ArrayList<>();

    /**
     * Last user parsed from a user-info response; both getDataFromServer(List, String) and
     * getUserInfoFromServer overwrite it.
     */
    private AppUser appUser;
    /**
     * Header button that opens the upload progress screen; the handler shows or hides it as
     * progress broadcasts arrive, so initHead must assign it before the first broadcast is
     * handled.
     */
    private Button btUploadProgress;
    @Override
    protected int setLayoutResource() {
        return R.layout.fm_decoration_circle;
    }
    View root;
    // 头部
    private void initHead() {
        // Caches the current user id in uid, which later decides whether the delete label is shown
        // on a row and is sent by delete. It also sets the header title, the camera icon and the
        // progress button, which must exist before the handler touches it.
        uid = UserManager.getUserID(mSetting);
        root.findViewById(R.id.img_head_back).setOnClickListener(headBackListener);
        ((TextView) root.findViewById(R.id.txt_head_middle)).setText("装修圈");
        ((ImageView) root.findViewById(R.id.img_head_right)).setImageResource(R.drawable.barbuttonicon_camera_cx);
        // The camera icon opens the publish screen; when publishing finishes, the new post comes
        // back through the upload broadcast and the "onSendFriendCircleSuccess" event.
        root.findViewById(R.id.img_head_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 发布
                Intent intent=new Intent(getActivity(), FriendCircleIssuedActivity.class);
                startActivity(intent);
            }
        });
         btUploadProgress = (Button) root.findViewById(R.id.button_upload_progress);
        btUploadProgress.setOnClickListener(this);
    }
    /**
     * Ids of posts whose long text the user has expanded; rows are recycled, so binding reads this
     * list to restore the expanded state instead of trusting the view.
     */
    List<Long> contentList=new ArrayList<>();
    @Override
    protected void initView() {

        // Order matters here: initHead creates the progress button the handler uses, and
        // initBroadCast registers the receiver before initUpLoad can send its own success
        // broadcast, so that status is not missed.
        root = mRootView;
        initHead();
        initBroadCast();
        initUpLoad();

        typefaceManager.setTextViewTypeface(editInput);
        typefaceManager.setTextViewTypeface((Button) root.findViewById(R.id.btn_pi_send));

        /**
         * 列表
         */
        RecyclerViewConfig config = new RecyclerViewConfig(getContext());
        // The config ties the swipe layout, the RecyclerView and dataList together; the adapter
        // reads dataList directly, so every later change to that field shows up on the next
        // notify.
        config
                .addLayoutManager(new LinearLayoutManager(getContext()))
                .addSwipeRefreshLayout(mSwipeLayout)
                .addRecyclerView(listView)
                .addDataList(dataList)
                .isShowDivider(false)
                .isShowFooterMore(true)
                .addRecyclerViewListener(new FriendCircleItemListener(this));
        // The adapter also computes the grid cell width from the screen width when constructed, so
        // it is created after the activity is attached.
        adapter = new MyAdapter(getContext());
        adapter.setConfig(config);
        // 刷新列表数据
        adapter.showList();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void bodyMethod() {
        // Shows the refresh spinner, restarts at page 0 and clears the list before the request;
        // the true flag makes the callback clear the list again before adding the response, so
        // rows loaded in between are not duplicated.
        SwipeRefreshLayoutManager.refresh(getContext(), mSwipeLayout);
        page = 0;
        dataList.clear();
        getDataFromServer(true);
    }

    /**
     * Status text from the latest upload broadcast, set by the handler; null while an upload is
     * still reporting progress.
     */
    private String uploadStatus;

    private void initUpLoad() {

        // Resumes an upload saved in preferences: it reads the stored file paths, uploads them to
        // cloud storage through QiniuManager, then sends the returned paths to the server as a new
        // post.
        LogUtil.v("DecorationCircle","接收到的uploadStatus-------"+uploadStatus);

            // The count is stored under "upload_files_size" and each path under "upload_files"
            // plus its index, e.g. size 2 reads "upload_files0" and "upload_files1"; a missing
            // entry is read as "".
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("data_store",getActivity().MODE_PRIVATE);
            int size = sharedPreferences.getInt("upload_files_size", 0);

            for (int i = 0; i < size; i++) {
                String file = sharedPreferences.getString("upload_files"+i, "");
                LogUtil.v("DecorationCircle","接收到的file-------"+file);
                fileList.add(file);

            }

        // Nothing is uploaded when the activity is gone, no paths were stored, or uploadStatus
        // compares equal to the publishing status text.
        if (getActivity()!=null&&uploadStatus!="发布中"&&fileList.size()>0&&fileList!=null){
            LogUtil.v("DecorationCircle","上传is running");
            Map<String, String> requestMap = new HashMap<String, String>();
            requestMap.put("uid", UserManager.getUserID(mSetting) + "");
            requestMap.put("local", "");
            // Each file gets the same "FriendCirclePic" type, so typeList always has one entry per
            // path.
            if (fileList != null && fileList.size() > 0) {
                List<String> typeList = new ArrayList<String>();
                for (int i = 0; i < fileList.size(); i++) {
                    typeList.add("FriendCirclePic");
                }
                // The last two arguments pass the activity's fragment manager and the number 1 to
                // QiniuManager; the listener is called once the files are in cloud storage.
                QiniuManager.getInstance().startSubmit(getActivity(), fileList, typeList, new QiniuManager.OnUpdateQiniuSuccessListener() {

                    @Override

                    public void onUpdateSuccess(List<String> qiniuPaths, List<String> qiniuPathsType) {
                        upload2ServerOnQiniuSuccess(qiniuPaths);

                        // Removes the saved upload keys after the cloud upload succeeds, before
                        // the server has answered, so a restart does not upload the same files
                        // again.
                        SharedPreferences sharedPreferences=getContext().getSharedPreferences("data_store",getActivity().MODE_PRIVATE);
                        SharedPreferences.Editor editor=sharedPreferences.edit();
                        editor.remove("upload_files_size");
                        editor.remove("upload_files");
                        editor.remove("upload_file_type_size");
                        editor.remove("upload_file_type");
                        editor.commit();

                    }

                    // Joins the cloud paths with commas and drops the final comma, e.g.
                    // ["a.jpg","b.jpg"] becomes "a,b"-style "a.jpg,b.jpg"; an empty path list
                    // would make substring throw because the end index is -1.
                    private void upload2ServerOnQiniuSuccess(List<String> qiniuPaths) {
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0, len = qiniuPaths.size(); i < len; i++) {
                            String path = qiniuPaths.get(i);
                            sb.append(path).append(",");
                        }
                        requestMap.put("images", sb.toString().substring(0, sb.toString().length() - 1));

                        // Sends uid, an empty local field and the joined images as a form post to
                        // create the post on the server.
                        CommSubmitFileUtils.submitFile(getActivity(), "http://appserver.example/api.php?method=saveDynamic", requestMap, null, new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                String jsonStr = responseInfo.result;
                                Log.e(TAG, "json >>> " + jsonStr);
                                int returnCode = getReturnCode(jsonStr);
                                switch (returnCode) {
                                    // A return code of 1 means the post was created; code 0 only
                                    // logs, and any other code is ignored.
                                    case 1:
                                        ToastUtil.showShort(getActivity(),"发布成功");

                                        // Broadcasts a finished status that this fragment's own
                                        // receiver turns into a non-null uploadStatus, which hides
                                        // the progress button.
                                        Intent intent = new Intent("upload.broadcast.action");
                                        intent.putExtra("upload_status","发布成功");
                                        getActivity().sendBroadcast(intent);


                                        // The created post is parsed from the "dynamic" field;
                                        // get(0) assumes the server returned at least one item
                                        // there.
                                        List<FriendCircle> parserList = parserList(jsonStr, FriendCircle.class, "dynamic");
                                        Log.v(TAG, "发布成功 >> " + parserList.toString());
                                        FileUtils.deleteDir();

                                        // Posting the new post under this tag reaches
                                        // onSendFriendCircleSuccess in this same fragment, which
                                        // inserts it at the top unless a local placeholder is
                                        // already there.
                                        EventBus.getDefault().post(parserList.get(0), "onSendFriendCircleSuccess");
                                        break;
                                    case 0:
                                        Log.e(TAG, "服务器返回失败！！！");
                                        break;
                                }
                            }

                            @Override
                            public void onFailure(HttpException e, String s) {
                                // A failed upload only logs; the saved preference keys were
                                // already removed, so it is not retried on the next start.
                                Log.e(TAG, "上传图片onFailure");
                                e.printStackTrace();
                            }
                        });
                    }
                }, getActivity().getSupportFragmentManager(), 1);
            }
        }

    }

    /**
     * Registers the receiver for upload progress broadcasts; onDestroy unregisters it, so each
     * registration is paired with exactly one removal.
     */
    private void initBroadCast() {
        //动态注册广播初始化
        IntentFilter intentFilter=new IntentFilter("upload.broadcast.action");
        getContext().registerReceiver(receiver,intentFilter);
    }
    /**
     * Local paths of the post being published, taken from the latest broadcast; null when the
     * broadcast carried no files.
     */
    private List<String> sendFilesList;
    /**
     * Copied from the broadcast's "press_send" extra and only logged.
     */
    private int pressSend;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the fragment; the receiver sends every broadcast through it so the UI is changed on that
     * thread.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case RECEIVER_SUCCESS:
                    Bundle data = msg.getData();
                    String sendContent = data.getString("sendContent");
                     // The list travels as the message object rather than in the bundle, because
                     // the receiver reads it as a Serializable extra.
                     sendFilesList = (List<String>) msg.obj;

                        // When files are present, a copy of the list is passed to the user-info
                        // request, which inserts a local placeholder post built from these paths.
                        if (sendFilesList!=null){
                            List<String> realSendFileList= new ArrayList<>();
                            for (int i = 0; i < sendFilesList.size(); i++) {
                                realSendFileList.add(sendFilesList.get(i));
                            }

                            getDataFromServer(realSendFileList,sendContent);
                        }

                 int progress = data.getInt("progress", 0);
                    pressSend = data.getInt("pressSend",0);

                    uploadStatus = data.getString("upload_status");
                    LogUtil.v(TAG,"progress-----"+progress+"---uploadStatus---"+uploadStatus+"----pressSend----"+pressSend+"---sendFilesList---"+sendFilesList);

                    // The progress button shows while progress is below 100 and no status text has
                    // arrived; e.g. progress 40 with a null status shows it.
                    if (progress!=100&&uploadStatus==null){
                        btUploadProgress.setVisibility(View.VISIBLE);
                    }

                    // Any status text hides the button, even if an earlier message with progress
                    // 100 left it visible.
                    if (uploadStatus!=null){
                        btUploadProgress.setVisibility(View.INVISIBLE);
                    }

                    break;
            }

        }
    };
    /**
     * Turns each upload broadcast into a single RECEIVER_SUCCESS message: progress, status, press
     * flag and post text go into the bundle, the file list into obj.
     */
    BroadcastReceiver receiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            //广播接受消息初始化
            int progress = intent.getIntExtra("progress", 0);
            String upLoadStatus = intent.getStringExtra("upload_status");

            Message message=Message.obtain();
            Bundle data=new Bundle();
            data.putInt("progress",progress);

            data.putString("upload_status", upLoadStatus);
            int pressSend = intent.getIntExtra("press_send", 0);
            String sendContent = intent.getStringExtra("send_content");
            // The sender must put the file list as a Serializable List<String>; any other type
            // fails at this cast.
            List<String> sendFilesList = (List<String>) intent.getSerializableExtra("send_files");

            data.putInt("pressSend",pressSend);
            data.putString("sendContent",sendContent);
            message.obj = sendFilesList;
            message.setData(data);
            message.what = RECEIVER_SUCCESS;


            // The handler does the UI work, so this method only copies the extras.
            handler.sendMessage(message);
        }
    };
    private MyAdapter adapter;
    /**
     * Position of the row whose comment button was pressed last; sendComment2Server falls back to
     * it when no post matches the sent post id.
     */
    private int listViewClickIndex;
    /**
     * Hides the comment box and keyboard as soon as the user starts dragging the list;
     * showInputView attaches it.
     */
    private RecyclerView.OnScrollListener listViewScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            switch (newState) {
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    relativeInputView.setVisibility(View.GONE);
                    ADKSystemUtils.hideKeyboard(getActivity());
                    break;
            }
        }
    };
    /**
     * Single source of rows for the adapter; all network callbacks and EventBus subscribers change
     * it in place.
     */
    List<FriendCircle> dataList = new ArrayList<>();
    /**
     * Page index sent as "Page"; bodyMethod resets it to 0.
     */
    int page = 0;                           // 列表 页数
    /**
     * Current user id as text, set in initHead; compared with each post's uid to show the delete
     * label.
     */
    private String uid = "";

    /**
     * Marks a post as collected: shows a progress dialog, posts uid and the post id, and on code 1
     * flips the local flag to "1"; the dialog is closed in finally even if parsing throws.
     */
    final void storeDynamic(int position) {
        CustomDialog.showProgressDialog(getContext(), "正在收藏中...");
        final FriendCircle friendCircle = dataList.get(position);
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getUserID(mSetting) + "");
        params.put("dynamicId", friendCircle.getId() + "");

        NetworkEngine instance = NetworkEngine.getInstance(getActivity(), NetworkEngine.NetMethodType.Volley);
        instance.getData4VolleyPost("http://appserver.example/api.php?method=collectDynamic", params, new INetMethod.ICallback() {
            @Override
            public void onSuccess(String jsonStr) {
                try {
                    int jsonCode = parserJsonCode(jsonStr);
                    switch (jsonCode) {
                        case 1:
                            parserJsonField(jsonStr, "collectId");
                            // Only the model is changed; the row shows the new flag once it is
                            // next bound, as no notify is called here.
                            friendCircle.setIsCollected("1");
                            ToastUtil.showShort(getContext(),"收藏成功");
                            break;
                        default:
                            ToastUtil.showShort(getContext(),"收藏失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    CustomDialog.closeProgressDialog();
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                CustomDialog.closeProgressDialog();
            }
        });
    }

    /**
     * Reverse of storeDynamic for the cancel request: on code 1 the local flag becomes "0"; this
     * one shows no progress dialog.
     */
    final void unstoreDynamic(int position) {
        final FriendCircle friendCircle = dataList.get(position);
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getUserID(mSetting) + "");
        params.put("dynamicId", friendCircle.getId() + "");

        NetworkEngine instance = NetworkEngine.getInstance(getActivity(), NetworkEngine.NetMethodType.Volley);
        instance.getData4VolleyPost("http://appserver.example/api.php?method=cancelCollectDynamic", params, new INetMethod.ICallback() {
            @Override
            public void onSuccess(String jsonStr) {
                try {
                    int jsonCode = parserJsonCode(jsonStr);
                    switch (jsonCode) {
                        case 1:
                            friendCircle.setIsCollected("0");
                            ToastUtil.showShort(getContext(),"取消收藏成功");
                            break;
                        default:
                            ToastUtil.showShort(getContext(),"取消收藏失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }


    /**
     * Binds each post row: avatar, name, VR link, text that folds at MAX_LINE_COUNT lines, time,
     * likes, comments, the image grid and the delete label.
     */
    class MyAdapter extends RecyclerViewConfigAdapter {
        int widthPixels;
        int baseImgViewWidth;
        private List<String> fileList;

        public MyAdapter(Context context) {
            super(context);
            final DisplayMetrics dm = ADKDisplayUtil.getDisplayMetrics(getActivity().getApplicationContext());
            widthPixels = dm.widthPixels;
            // Grid cells are a fifth of the screen width plus 10 pixels, e.g. a 1080-pixel screen
            // gives 1080 / 5 + 10 = 226.
            baseImgViewWidth = widthPixels / MAX_LINE_COUNT + 10;
        }

        /**
         * Every row uses the same item layout; the footer is handled by the base adapter.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolderItem(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_friend_circle, parent, false);
            return new ViewHolder(view);
        }

        /**
         * Rows are recycled, so every branch below sets each view's visibility and listeners again
         * rather than relying on the state left by a previous post.
         */
        @Override
        public RecyclerView.ViewHolder onBindViewHolderItem(RecyclerView.ViewHolder viewHolder, final int position) {
            final ViewHolder holder = (ViewHolder) viewHolder;
            final FriendCircle friendCircle = dataList.get(position);

            holder.txtUsername.setText(friendCircle.getNickname());

            imageLoader.displayImage(friendCircle.getAvatar(), holder.imgPortrait, optionsPortrait);

            //头像点击监听
            holder.imgPortrait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The user type decides which profile activity opens; the id and nickname go
                    // along as extras.
                    Class<?> jumpUserInfoClass = UserManager.jumpUserInfo(friendCircle.getUser_type());
                    Intent intent = new Intent(getActivity(), jumpUserInfoClass);
                    intent.putExtra("String_id", friendCircle.getUid() + "");
                    intent.putExtra("String_title", friendCircle.getNickname());
                    startActivity(intent);
                }
            });

            //VR链接
            if (TextUtils.isEmpty(friendCircle.getLink_url())||"0".equals(friendCircle.getLink_url())){
                // A link that is empty or the text "0" counts as absent and hides the VR label.
                holder.txtVRLink.setVisibility(View.GONE);
            }else {
                holder.txtVRLink.setVisibility(View.VISIBLE);
                // The URL is shown as the hint, not the text, and the tap handler opens it in the
                // web activity.
                holder.txtVRLink.setHint(friendCircle.getLink_url());
                holder.txtVRLink.setOnClickListener(v->{

                    Intent intent = new Intent(getContext(), VRWebActivity.class);

                    intent.putExtra("string_url", friendCircle.getLink_url());
                    startActivity(intent);
                });
            }

            holder.txtContent.setText(friendCircle.getContent());
            // The content is stored as the tag so the pre-draw check below can confirm the view
            // still shows this post when it measures the lines.
            holder.txtContent.setTag(friendCircle.getContent());

            /**
             * tvContent默认最多展示5行  超过5行就显示全文，收缩
             * 用tag来作为显示和隐藏的标记
             */
            holder.txtContent.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                // Line count is only known after layout, so folding is decided just before the
                // first draw of this text.
                @Override
                public boolean onPreDraw() {
                    // Removed on first call so this one-shot check does not run on every redraw.
                    holder.txtContent.getViewTreeObserver().removeOnPreDrawListener(this);
                    int lineCount = holder.txtContent.getLineCount();
                    LogUtil.v(TAG,"lineCount----------------"+lineCount+"id-------"+friendCircle.getId());
                    // Text longer than five lines starts folded with the "show all" label; e.g. 8
                    // lines is cut to 5 and tapping the label sets the view back to 8.
                    if (lineCount > MAX_LINE_COUNT&&holder.txtContent.getTag().equals(friendCircle.getContent())) {
                        holder.txtContent.setLines(MAX_LINE_COUNT);
                        holder.tvShowAll.setVisibility(View.VISIBLE);
                        holder.tvHideAll.setVisibility(View.GONE);
                        holder.tvShowAll.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                holder.txtContent.setLines(lineCount);
                                holder.tvShowAll.setVisibility(View.GONE);
                                holder.tvHideAll.setVisibility(View.VISIBLE);
                                // Remembers the expanded post so a rebind of the same post opens
                                // it expanded again.
                                contentList.add(friendCircle.getId());
                            }
                        });
                        holder.tvHideAll.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                holder.txtContent.setLines(MAX_LINE_COUNT);
                                holder.tvShowAll.setVisibility(View.VISIBLE);
                                holder.tvHideAll.setVisibility(View.GONE);
                                // Since the argument is a post id and not an int, this resolves to
                                // remove(Object) and removes one matching id, not an element at an
                                // index.
                                contentList.remove(friendCircle.getId());
                            }
                        });
                    }
                    // When this post's id is in contentList, the text is drawn at its full line
                    // count with the "hide" label; otherwise the next branch folds it.
                    if (contentList.size()>0&&lineCount > MAX_LINE_COUNT&&holder.txtContent.getTag().equals(friendCircle.getContent())){
                        LogUtil.v(TAG,"contentList.size>0------------");
                        for (int i=0;i<contentList.size();i++){
                            if (lineCount > MAX_LINE_COUNT&&contentList.get(i).equals(friendCircle.getId())) {
                                holder.txtContent.setLines(lineCount);
                                holder.tvShowAll.setVisibility(View.GONE);
                                holder.tvHideAll.setVisibility(View.VISIBLE);
                                holder.tvShowAll.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        holder.txtContent.setLines(lineCount);
                                        holder.tvShowAll.setVisibility(View.GONE);
                                        holder.tvHideAll.setVisibility(View.VISIBLE);
                                        contentList.add(friendCircle.getId());
                                    }
                                });
                                holder.tvHideAll.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        holder.txtContent.setLines(MAX_LINE_COUNT);
                                        holder.tvShowAll.setVisibility(View.VISIBLE);
                                        holder.tvHideAll.setVisibility(View.GONE);
                                        contentList.remove(friendCircle.getId());
                                    }
                                });
                            }

                        }
                    }else if (lineCount > MAX_LINE_COUNT&&holder.txtContent.getTag().equals(friendCircle.getContent())) {
                        // Long text that the user has not expanded is folded to MAX_LINE_COUNT
                        // lines.
                        holder.txtContent.setLines(MAX_LINE_COUNT);
                        holder.tvShowAll.setVisibility(View.VISIBLE);
                        holder.tvHideAll.setVisibility(View.GONE);
                        holder.tvShowAll.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                holder.txtContent.setLines(lineCount);
                                holder.tvShowAll.setVisibility(View.GONE);
                                holder.tvHideAll.setVisibility(View.VISIBLE);
                                contentList.add(friendCircle.getId());
                            }
                        });
                        holder.tvHideAll.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                holder.txtContent.setLines(MAX_LINE_COUNT);
                                holder.tvShowAll.setVisibility(View.VISIBLE);
                                holder.tvHideAll.setVisibility(View.GONE);
                                contentList.remove(friendCircle.getId());

                            }
                        });
                    } else {
                        // Short text keeps its own line count and both labels are hidden; e.g. 3
                        // lines stays at 3.
                        holder.txtContent.setLines(lineCount);
                        holder.tvShowAll.setVisibility(View.GONE);
                        holder.tvHideAll.setVisibility(View.GONE);
                    }
                    // Returning true lets this frame draw with the new line setting.
                    return true;
                }
            });

            // An effect time of exactly 1 is the value set on the local placeholder post, shown as
            // the fixed "one second ago" text.
            if (friendCircle.getEffectTime() == 1) {
                holder.txtTime.setText("1秒前");
            } else {
                long effectTime = friendCircle.getEffectTime();

                String friendlyTime;
                try {
                    // Scaled by 1000 before formatting, e.g. 60 becomes 60000.
                    effectTime = effectTime * 1000;

                    friendlyTime = TimeUtil.friendlyTime(effectTime);
                    LogUtil.v(TAG,"friendlyTime----"+friendlyTime);
                    holder.txtTime.setText(friendlyTime);



                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            // 赞和评论容器
            List<FriendCirclePraise> listPraise = friendCircle.getListPraise();

            // 赞
            if (listPraise != null && listPraise.size() > 0) {
                // Clears the names from a previous post before adding this post's like icon and
                // names.
                holder.linearPraiseContainer.removeAllViews();

                // A 12dp like icon always comes first, followed by one text view per liker.
                ImageView imageView = new ImageView(getActivity());
                int iconSize = ADKSystemUtils.dip2px(getActivity(), 12);
                final LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(iconSize, iconSize);
                imgParams.rightMargin=5;
                imageView.setLayoutParams(imgParams);
                imageView.setBackgroundResource(R.drawable.fc_nice_select);
                holder.linearPraiseContainer.addView(imageView);
                boolean myIsNice = false;
                TextView textView;
                // The stored user id must be numeric, or parseLong throws and the bind fails.
                long myUserID = Long.parseLong(UserManager.getUserID(mSetting));
                for (int i = 0; i < listPraise.size(); i++) {
                    final FriendCirclePraise friendCirclePraise = listPraise.get(i);
                    textView = new TextView(getActivity());
                    typefaceManager.setTextViewTypeface(textView);
                    // A comma follows every name except the last, so two likers read " Ann," "
                    // Bob".
                    if(i==listPraise.size()-1){
                        textView.setText(" "+friendCirclePraise.getNickname());
                    }else{
                        textView.setText(" "+friendCirclePraise.getNickname() + ",");
                    }

                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
                    holder.linearPraiseContainer.addView(textView);

                    // Finding the current user among the likers colours the like button as active
                    // below.
                    if (myUserID == friendCirclePraise.getUid()) {
                        myIsNice = true;
                    }
                    /**
                     * textView的点击监听
                     */
            textView.setOnClickListener(new View.OnClickListener() {
                // Tapping a liker's name loads that user's info and then opens the profile screen
                // that matches their type.
                @Override
                public void onClick(View v) {
                    LogUtil.v(TAG,"点击了textView------------"+friendCirclePraise.getNickname());
                    getUserInfoFromServer(friendCirclePraise.getUid());

                }
            });

                }
                // The like button shows green with the selected icon only when the current user is
                // among the likers.
                if (myIsNice) {
                    holder.txt01.setTextColor(getResources().getColor(R.color.app_green));
                    holder.imgNice.setBackgroundResource(R.drawable.fc_nice_select);
                    Log.e(TAG, "myIsNice == true");
                } else {
                    holder.txt01.setTextColor(getResources().getColor(R.color.app_txt_black_dark));
                    holder.imgNice.setBackgroundResource(R.drawable.fc_nice_nor);
                    Log.e(TAG, "myIsNice == false");
                }
                holder.linearPraiseContainer.setVisibility(View.VISIBLE);
            } else {
                // With no likes, the container is hidden and the like button is reset to its
                // inactive look.
                holder.linearPraiseContainer.setVisibility(View.GONE);
                    holder.txt01.setTextColor(ContextCompat.getColor(getContext(),R.color.app_txt_black_dark));
                    holder.imgNice.setBackgroundResource(R.drawable.fc_nice_nor);
            }

            // 评论
            final List<FriendCircleComment> listComment = friendCircle.getListComment();
            if (listComment != null) {
                Log.v(TAG, "getView() >>>  " + listComment.size());
            }
            // Comments are rebuilt for every bind; an empty or null list just leaves the container
            // empty.
            createCommentInLayout(listComment, holder.linearTalksContainer, friendCircle.getId());
            //点击评论调出输入框
            holder.rlTalk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 点击item
                    listViewClickIndex = position;
                    // A comment on the post itself uses target 0; the row position is kept as a
                    // fallback for the send callback.
                    editInput.setHint("评论");
                    showInputView(0, friendCircle.getId(), null);
                }
            });

            // 赞和评论的容器
            if (listPraise != null && listPraise.size() != 0 || listComment != null && listComment.size() != 0) {
                // Because && binds tighter than ||, this branch runs when either list has at least
                // one entry.
                holder.llZanAndTalkView.setVisibility(View.VISIBLE);

                // Likes only or comments only hide the divider and the other container; with both
                // present all three show.
                if (listPraise != null && listPraise.size() > 0 && (listComment == null || listComment.size() == 0)) {
                    holder.viewZanAndTalkDivider.setVisibility(View.GONE);
                    holder.linearPraiseContainer.setVisibility(View.VISIBLE);
                    holder.linearTalksContainer.setVisibility(View.GONE);
                } else if (listComment != null && listComment.size() > 0 && (listPraise == null || listPraise.size() == 0)) {
                    holder.viewZanAndTalkDivider.setVisibility(View.GONE);
                    holder.linearPraiseContainer.setVisibility(View.GONE);
                    holder.linearTalksContainer.setVisibility(View.VISIBLE);
                } else {
                    // 赞和评论
                    holder.viewZanAndTalkDivider.setVisibility(View.VISIBLE);
                    holder.linearPraiseContainer.setVisibility(View.VISIBLE);
                    holder.linearTalksContainer.setVisibility(View.VISIBLE);
                }

            } else {
                holder.llZanAndTalkView.setVisibility(View.GONE);
            }

            //图片gridview展开
            String imgSmall = friendCircle.getImgSmall();
            final String imgBig = friendCircle.getImgBig();
            // An empty small-image string clears the grid; otherwise both strings are split on
            // ";".
            if (imgSmall.equals("")) {
                holder.picContainer.removeAllViews();
            } else {
                createPicInLinearLayout(holder.picContainer, imgSmall.split(";"), imgBig.split(";"), friendCircle);

            }

            //赞的点击监听
            holder.rlNice.setOnClickListener(v -> {
                // Reads the likes from the model at tap time, not at bind time, so a like added
                // since the bind is counted.
                List<FriendCirclePraise> praiseList = friendCircle.getListPraise();
                boolean isNice = false;
                if (praiseList != null && praiseList.size() > 0) {
                    long userID = Long.parseLong(UserManager.getUserID(mSetting));
                    for (FriendCirclePraise fcp : praiseList) {
                        if (fcp.getUid() == userID) {
                            isNice = true;
                            break;
                        }
                    }
                }
                if (isNice) {
                    // 取消赞
                    Log.v(TAG, "取消赞");
                    nice2Server("http://appserver.example/api.php?method=cancelPraise", friendCircle.getId(), false);
                } else {
                    // 赞
                    Log.v(TAG, "点赞");
                    nice2Server("http://appserver.example/api.php?method=praise", friendCircle.getId(), true);
                }
            });

            // The delete label is shown only on the current user's own posts.
            if (uid.equals(friendCircle.getUid() + "")) {
                holder.txtDelete.setVisibility(View.VISIBLE);
            } else {
                holder.txtDelete.setVisibility(View.GONE);

            }

            holder.txtDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Asks for confirmation first; the delete request runs only on the positive
                    // button.
                    showNormalDialog(position);

                }
            });

            return holder;

        }

        /**
         * Every data row has the single item type.
         */
        @Override
        public int getVisibleItemType(int position) {
            return VIEW_ITEM;
        }

        /**
         * Opens the comment box and stores who is replied to in the EditText's tags: the plain tag
         * holds the target user id (0 for the post itself), tag_second the post id and tag_third a
         * nickname.
         */
        public void showInputView(long uidSend, long dynamicID, String targetUserNickname) {
            int[] location = new int[2];
            relativeInputView.getLocationInWindow(location);//获取在当前窗口内的绝对坐标
            Log.e(TAG, "输入框  >>> getLocationInWindow >> " + location[0] + ", " + location[1]);
            relativeInputView.getLocationOnScreen(location);//获取在整个屏幕内的绝对坐标
            Log.e(TAG, "输入框  >>> getLocationOnScreen >> " + location[0] + ", " + location[1]);

            relativeInputView.setVisibility(View.VISIBLE);
            editInput.requestFocus();
            // sendCommentClick casts these tags back to long, so they must be set here before the
            // send button is pressed.
            editInput.setTag(uidSend);
            editInput.setTag(R.id.tag_second, dynamicID);
            editInput.setTag(R.id.tag_third, targetUserNickname);
            Log.v(TAG, "editInput.setTag(uidSend);取出 >> " + editInput.getTag());

            // The drag listener is removed before being added so it is never attached twice, and
            // added after one second so a drag in that second does not close the box.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.removeOnScrollListener(listViewScrollListener);
                    listView.addOnScrollListener(listViewScrollListener);
                }
            }, 1000);
            ADKSystemUtils.showKeyboard(getContext());
        }

        /**
         * 评论
         *
         * @param listComment
         * @param parent
         */
        private void createCommentInLayout(List<FriendCircleComment> listComment, LinearLayout parent, long dynamicID) {

            // Clears old comment views first because the container belongs to a recycled row.
            parent.removeAllViews();

            if (listComment != null && listComment.size() != 0) {
                LinearLayout linearLayout;
                TextView txtComment;
                for (final FriendCircleComment comment : listComment) {
                    linearLayout = new LinearLayout(getActivity());
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    linearLayout.setLayoutParams(params);
                    txtComment = new TextView(getActivity());
                    typefaceManager.setTextViewTypeface(txtComment);
                    txtComment.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
                    // The comment is the view's tag; the message span reads it back from the
                    // clicked view to decide between delete and reply.
                    txtComment.setTag(comment);
                    String nicknameTarget = comment.getNicknameTarget();
                    txtComment.setText(getSmiledText(getActivity(), comment, txtComment.getTag(),dynamicID));
                    // LinkMovementMethod is needed for the clickable spans inside the text to
                    // receive taps.
                    txtComment.setMovementMethod(LinkMovementMethod.getInstance());


                    parent.addView(txtComment);
                }
            }
        }

        /**
         * 创建九宫格
         *
         * @param picContainer
         * @param pics
         * @param bigPics
         */
        private void createPicInLinearLayout(LinearLayout picContainer, final String[] pics, final String[] bigPics, FriendCircle friendCircle) {

            // Builds the image area: one image gets a larger free-sized view, two or more get a
            // grid of square cells with up to three per row.
            picContainer.removeAllViews();
            if (pics.length == 1) {
                LinearLayout linearLayout = new LinearLayout(getActivity());
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                linearLayout.setLayoutParams(params);
                final ImageView imageView = new ImageView(getActivity());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setBackgroundColor(Color.parseColor("#EEEEEE"));
                // Tag 0 is the index passed to the gallery, as there is only one image.
                imageView.setTag(0);
                linearLayout.addView(imageView);
                picContainer.addView(linearLayout);

                float bitmapWidth = friendCircle.getImage_w();
                float bitmapHeight = friendCircle.getImage_h();

                // When the server gives the image width, the view is sized before loading; a width
                // of 0 means the size is taken from the loaded bitmap instead.
                if (bitmapWidth != 0) {
                    float fangdaWidth = baseImgViewWidth * 2;
                    float fangdaheight = fangdaWidth * bitmapHeight / bitmapWidth;
                    float finalWidth, finalHeight;
                    // Landscape images get half by a third of the screen width, others a third by
                    // a half; on a 1080-pixel screen that is 540 by 360 or 360 by 540, and a
                    // square image counts as portrait.
                    if (bitmapWidth > bitmapHeight) {
                        finalWidth = widthPixels / 2;
                        finalHeight = widthPixels / 3;
                    } else {
                        finalWidth = widthPixels / 3;
                        finalHeight = widthPixels / 2;
                    }

                    LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams((int) finalWidth, (int) finalHeight);
                    imageView.setLayoutParams(imgParams);

                    imageLoader.displayImage(pics[0], imageView, optionsGray);
                } else {
                    // The listener sizes the view with the same rule once the bitmap arrives and
                    // then sets the bitmap itself.
                    imageLoader.displayImage(pics[0], imageView, optionsGray, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            int bitmapWidth = bitmap.getWidth();
                            int bitmapHeight = bitmap.getHeight();
                            float fangdaWidth = baseImgViewWidth * 2;

                            float fangdaheight = fangdaWidth * bitmapHeight / bitmapWidth;
                            float finalWidth, finalHeight;

                            if (bitmapWidth > bitmapHeight) {
                                finalWidth = widthPixels / 2;
                                finalHeight = widthPixels / 3;

                            } else {
                                finalWidth = widthPixels / 3;
                                finalHeight = widthPixels / 2;
                            }
                            ImageView imageView = (ImageView) view;
                            LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams((int) finalWidth, (int) finalHeight);
                            imageView.setLayoutParams(imgParams);

                            imageView.setImageBitmap(bitmap);
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });
                }
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // All big-image URLs are joined with commas, each followed by one, e.g.
                        // "a,b," for two, and sent with the tapped index to the gallery.
                        StringBuffer sb = new StringBuffer();
                        for (int i = 0; i < bigPics.length; i++) {
                            sb.append(bigPics[i]).append(",");
                        }
                        Integer tag = (Integer) imageView.getTag();
                        Intent intent = new Intent(getActivity(), ViewPagerGalleryActivity.class);
                        intent.putExtra("Domain_FriendCircle", friendCircle);
                        intent.putExtra("String_images", sb.toString());
                        intent.putExtra("int_index", tag);
                        intent.putExtra("int_viewPagerGalleryType", 3);
                        intent.putExtra("int_dateType", 2);
                        intent.putExtra("int_shareType", 2);
                        startActivity(intent);
                    }
                });

            } else {
                // Rows are the picture count divided by three, rounded up, capped at three; e.g. 7
                // pictures give 2 + 1 = 3 rows.
                int row = 0;
                int picNumber = pics.length;
                if (picNumber <= 9) {
                    row = picNumber / 3 + (picNumber % 3 > 0 ? 1 : 0);
                } else if (picNumber > 9) {
                    row = 3;
                }
                for (int i = 0; i < row; i++) {
                    LinearLayout linearLayout = new LinearLayout(getActivity());
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    linearLayout.setLayoutParams(params);
                    int column;
                    // Each row takes three pictures until fewer remain; 7 pictures give rows of 3,
                    // 3 and 1.
                    if (pics.length - i * 3 > 3) {
                        column = 3;
                    } else {
                        column = pics.length - i * 3;
                    }
                    for (int j = 0; j < column; j++) {
                        final ImageView imageView = new ImageView(getActivity());
                        final LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(baseImgViewWidth, baseImgViewWidth);
                        imgParams.setMargins(3, 6, 3, 0);
                        imageView.setLayoutParams(imgParams);
                        imageView.setBackgroundColor(Color.parseColor("#EEEEEE"));
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        // The tag is the picture's index in the full list, so the gallery opens at
                        // that picture.
                        imageView.setTag(i * 3 + j);
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                StringBuffer sb = new StringBuffer();
                                for (int k = 0; k < bigPics.length; k++) {
                                    sb.append(bigPics[k]).append(",");
                                }
                                Integer tag = (Integer) imageView.getTag();
                                Intent intent = new Intent(getActivity(), ViewPagerGalleryActivity.class);
                                intent.putExtra("Domain_FriendCircle", friendCircle);
                                intent.putExtra("String_images", sb.toString());
                                intent.putExtra("int_index", tag);
                                intent.putExtra("int_viewPagerGalleryType", 3);
                                intent.putExtra("int_dateType", 2);
                                intent.putExtra("int_shareType", 2);
                                startActivity(intent);
                            }
                        });
                        imageLoader.displayImage(pics[i * 3 + j], imageView, optionsGray);

                        // With more than nine pictures, the ninth cell (index 8) is dimmed and
                        // shows the hidden count; e.g. 12 pictures show "+3", as 12 - 8 - 1 = 3.
                        if (i * 3 + j == MAX_DISPLAY_PIC && pics.length > 9) {
                            RelativeLayout relativeLayout = new RelativeLayout(getActivity());
                            relativeLayout.setBackgroundColor(Color.BLACK);
                            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(baseImgViewWidth, baseImgViewWidth);
                            params2.setMargins(3, 6, 3, 0);
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                            TextView textView = new TextView(getActivity());
                            int disNum = pics.length - MAX_DISPLAY_PIC - 1;
                            textView.setText("+" + disNum);
                            textView.setTextSize(24);
                            textView.setTextColor(getResources().getColor(R.color.app_txt_white));
                            imageView.setAlpha(0.5f);
                            relativeLayout.addView(imageView);
                            relativeLayout.addView(textView, layoutParams);
                            linearLayout.addView(relativeLayout, params2);
                        } else {
                            linearLayout.addView(imageView);
                        }


                    }

                    picContainer.addView(linearLayout);
                }
            }
        }

        /**
         * Holds the row's views, looked up once per created row, and applies the app typeface to
         * its text views.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            View viewZanAndTalkDivider;
            ImageView imgNice;
            ImageView imgPortrait;
            TextView txtUsername;
            TextView txtContent;
            TextView txtTime;
            TextView txtDelete;
            TextView txtVRLink;
            LinearLayout picContainer;
            LinearLayout linearTalksContainer;
            LinearLineWrapLayout linearPraiseContainer;
            LinearLayout llZanAndTalkView;
            RelativeLayout rlTalk;
            RelativeLayout rlNice;
            TextView tvShowAll;
            TextView tvHideAll;
            TextView txt01;
            TextView txt02;

            public ViewHolder(View itemView) {
                super(itemView);
                viewZanAndTalkDivider = itemView.findViewById(R.id.view_ifc_zanAndTalkDivider);
                imgNice = (ImageView) itemView.findViewById(R.id.img_ifc_nice);
                imgPortrait = (ImageView) itemView.findViewById(R.id.img_ifc_portrait);
                txtUsername = (TextView) itemView.findViewById(R.id.txt_ifc_username);
                txtContent = (TextView) itemView.findViewById(R.id.txt_ifc_content);
                txtTime = (TextView) itemView.findViewById(R.id.txt_ifc_time);
                txtDelete = (TextView) itemView.findViewById(R.id.txt_ifc_delete);
                txtVRLink = (TextView) itemView.findViewById(R.id.txt_vrLink);
                picContainer = (LinearLayout) itemView.findViewById(R.id.ll_ifc_gridView);
                linearTalksContainer = (LinearLayout) itemView.findViewById(R.id.ll_ifc_talksContainer);
                linearPraiseContainer = (LinearLineWrapLayout) itemView.findViewById(R.id.ll_ifc_praiseContainer);
                llZanAndTalkView = (LinearLayout) itemView.findViewById(R.id.linear_ifc_zanAndTalkView);
                rlTalk = (RelativeLayout) itemView.findViewById(R.id.rl_ifc_talk);
                rlNice = (RelativeLayout) itemView.findViewById(R.id.rl_ifc_nice);
                tvShowAll = (TextView) itemView.findViewById(R.id.tv_show_all);
                tvHideAll = (TextView) itemView.findViewById(R.id.tv_hide_all);
                txt01 = (TextView) itemView.findViewById(R.id.txt_ifc_01);
                txt02 = (TextView) itemView.findViewById(R.id.txt_ifc_02);
                typefaceManager.setTextViewTypeface(tvShowAll);
                typefaceManager.setTextViewTypeface(tvHideAll);
                typefaceManager.setTextViewTypeface(txt01);
                typefaceManager.setTextViewTypeface(txt02);
                typefaceManager.setTextViewTypeface(txtContent);
                typefaceManager.setTextViewTypeface(txtTime);
                typefaceManager.setTextViewTypeface(txtDelete);
                typefaceManager.setTextViewTypeface(txtUsername);
                typefaceManager.setTextViewTypeface(txtVRLink);
            }
        }
    }

    /**
     * 有关点赞的处理操作
     *
     * @param url
     */
    private void nice2Server(String url, final long dynamicID, final boolean isNice) {
        // Likes or unlikes a post on the server and, on code 1, updates the post's like list
        // locally rather than reloading the page; other codes change nothing.
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getUserID(mSetting) + "");
        params.put("dynamicId", dynamicID + "");
        NetworkEngine instance = NetworkEngine.getInstance(getActivity(), NetworkEngine.NetMethodType.Volley);
        instance.getData4VolleyPost(url, params, new INetMethod.ICallback() {
            @Override
            public void onSuccess(String jsonStr) {
                try {
                    int jsonCode = parserJsonCode(jsonStr);
                    switch (jsonCode) {
                        case 1:
                            // 赞
                            if (isNice) {
                                // The new like uses the current user's nickname and id, so the
                                // list shows it at once and the next tap is read as an unlike.
                                FriendCirclePraise praise = new FriendCirclePraise();
                                praise.setNickname(UserManager.getUserNickname(mSetting));
                                praise.setUid(Long.parseLong(UserManager.getUserID(mSetting)));
                                for (FriendCircle friendCircle : dataList) {
                                    long id = friendCircle.getId();
                                    if (id == dynamicID) {
                                        List<FriendCirclePraise> listPraise = friendCircle.getListPraise();
                                        if (listPraise == null) {
                                            listPraise = new ArrayList<>();
                                        }
                                        listPraise.add(praise);
                                        friendCircle.setListPraise(listPraise);
                                        break;
                                    }
                                }
                            } else {
                                // 取消赞
                                for (int i = 0, len = dataList.size(); i < len; i++) {
                                    FriendCircle friendCircle = dataList.get(i);
                                    long id = friendCircle.getId();
                                    if (id == dynamicID) {
                                        // Removes only the first like with the current user's id;
                                        // del stays -1 and nothing is removed when none matches.
                                        int del = -1;
                                        List<FriendCirclePraise> listPraise = friendCircle.getListPraise();
                                        int len2 = listPraise.size();
                                        long userID = Long.parseLong(UserManager.getUserID(mSetting));
                                        for (int j = 0; j < len2; j++) {
                                            FriendCirclePraise fcp = listPraise.get(j);
                                            if (userID == fcp.getUid()) {
                                                del = j;
                                                break;
                                            }
                                        }
                                        if (del != -1)
                                            listPraise.remove(del);
                                        break;
                                    }
                                }
                            }
                            // One notify after either branch redraws the like names and the button
                            // colour.
                            adapter.notifyDataSetChanged();
                            break;
                        default:
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Index of the grid cell that gets the "+N" overlay when there are more than nine pictures.
     */
    private static final int MAX_DISPLAY_PIC = 8;
    /**
     * Fold limit for post text, and also the divisor for the grid cell width.
     */
    private static final int MAX_LINE_COUNT = 5;

    /**
     * 删除动态
     * @param position
     */
    private void delete(final int position) {
        // Deletes a post with a GET request carrying the post id and the cached uid, with a
        // progress dialog that both callbacks close.
        CustomDialog.showProgressDialog(getContext(), "正在删除");

        Map<String, String> params = new HashMap<>();
        // The post object is captured now, so the callback removes that object even if positions
        // have shifted meanwhile.
        final FriendCircle target = dataList.get(position);
        params.put("dynamicId", target.getId() + "");
        params.put("uid", uid);

        NetworkEngine instance = NetworkEngine.getInstance(getContext(), NetworkEngine.NetMethodType.Volley);
        instance.getData4VolleyGet("http://appserver.example/api.php?method=delDynamic", params, new INetMethod.ICallback() {
            @Override
            public void onSuccess(String jsonStr) {
                Log.e(TAG, "jsonStr >>> " + jsonStr);
                // Stays -1 when the response is not valid JSON, which falls into the failure
                // toast.
                int ReturnCode = -1;
                try {
                    ReturnCode = new JSONObject(jsonStr).getInt("ReturnCode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                switch (ReturnCode) {
                    case 1:
                        ToastUtil.showShort(getContext(),"删除成功");
                        // Removing by object rather than by the original position keeps the wrong
                        // row from being deleted after the list changed.
                        dataList.remove(target);
                        adapter.notifyDataSetChanged();
                        break;
                    default:
                        ToastUtil.showShort(getContext(),"删除失败");
                        Log.e(TAG, "!!!!!!..请求接口，返回异常..!!!!!!");
                }
                CustomDialog.closeProgressDialog();
            }
            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                CustomDialog.closeProgressDialog();
            }
        });

    }
    private void showNormalDialog(final int position) {
        // Confirmation dialog before deleting the post at position; cancelling only closes it.
        AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(getActivity());
        normalDialog.setTitle("删除提示");
        normalDialog.setMessage("定要删除吗?");
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        delete(position);
                    }
                });
        normalDialog.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // 显示
        normalDialog.show();
    }


    /**
     * Sets the collected flag on every post whose id matches the pair's id, using "1" for true and
     * "0" for false; the adapter is not notified here.
     */
    @Subscriber(tag = "friendCircleStoreUp")
    private void onStoreUp(Pair<Long, Boolean> pair) {
        Long id = pair.first;
        for (int i = 0; i < dataList.size(); i++) {
            FriendCircle friendCircle = dataList.get(i);
            if (friendCircle.getId() == id) {
                if (pair.second) {
                    friendCircle.setIsCollected("1");
                } else {
                    friendCircle.setIsCollected("0");
                }
            }
        }
    }

    /**
     * Loads one page of posts with uid and page; isRefresh clears the list inside the callback so
     * old rows are replaced, not appended to.
     */
    final void getDataFromServer(final boolean isRefresh) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getUserID(mSetting) + "");
        params.put("Page", page + "");
        NetworkEngine instance = NetworkEngine.getInstance(getActivity(), NetworkEngine.NetMethodType.Volley);
        instance.getData4VolleyPost("http://appserver.example/api.php?method=getDynamicList", params, new INetMethod.ICallback() {
            @Override
            public void onSuccess(String jsonStr) {
                Log.e(TAG,"json结果 ： " + jsonStr);
                try {
                    int jsonCode = parserJsonCode(jsonStr);
                    switch (jsonCode) {
                        case 1:
                            // Clearing happens after the response arrives, so the old list stays
                            // visible during the request.
                            if (isRefresh) {
                                dataList.clear();
                            }
                            List<FriendCircle> parserList = parserList(jsonStr, FriendCircle.class);
                            if ((parserList != null) && (parserList.size() > 0)) {

                                // json对象的解析
                                for (FriendCircle friendCircle : parserList) {
                                    String commentList = friendCircle.getCommentList();
                                    // Comment and like lists arrive as JSON text; "[]" leaves the
                                    // list field as it is, and anything else is parsed into model
                                    // objects.
                                    if (!commentList.equals("[]")) {
                                        List<FriendCircleComment> parseCommentArray = JSON.parseArray(commentList, FriendCircleComment.class);
                                        friendCircle.setListComment(parseCommentArray);
                                    }
                                    String praiseList = friendCircle.getPraiseList();
                                    if (!praiseList.equals("[]")) {
                                        List<FriendCirclePraise> parsePraiseArray = JSON.parseArray(praiseList, FriendCirclePraise.class);
                                        friendCircle.setListPraise(parsePraiseArray);
                                    }
                                }

                                for (FriendCircle friendCircle : parserList) {
                                    dataList.add(friendCircle);
                                }
                                adapter.notifyDataSetChanged();

                            } else {
                                // An empty page marks the footer as having no more items in both
                                // cases; only a load-more call shows the toast.
                                if (!isRefresh) {
                                    ToastUtil.showShort(getActivity(), "已无更多内容");
                                    adapter.changeFooterStatus(RecyclerViewConfigAdapter.FooterViewStatus.NO_MORE);
                                    adapter.notifyDataSetChanged();
                                }
                                else{
                                    adapter.changeFooterStatus(RecyclerViewConfigAdapter.FooterViewStatus.NO_MORE);
                                    adapter.notifyDataSetChanged();
                                }

                            }
                            break;
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // The spinner is stopped in finally so it also stops when parsing throws.
                    mSwipeLayout.setRefreshing(false);
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                mSwipeLayout.setRefreshing(false);
            }
        });
    }

    /**
     * 发布动态  (发布成功)
     *
     */
    @Subscriber(tag = "onSendFriendCircleSuccess")
    private void onSendFriendCircleSuccess(FriendCircle friendCircle) {
        // When the first row carries tag "1" (the local placeholder from getDataFromServer(List,
        // String)), the server copy is not inserted again and the list is only redrawn.
        if (!dataList.isEmpty()&&dataList.get(0).getTag()=="1"){
            LogUtil.v(TAG,"getTag======1");
            adapter.notifyDataSetChanged();
            return;
        }else{
            LogUtil.v(TAG,"getTag != 1");
            dataList.add(0, friendCircle);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Hides the comment box when the keyboard is reported hidden.
     */
    @Subscriber(tag = "keyBoardHide")
    private void keyBoardHide(int keyboardHeight) {
        Log.e(TAG, "接收到了通知，隐藏键盘keyBoardHide");
        relativeInputView.setVisibility(View.GONE);
    }

    /**
     * Shows and focuses the comment box when the keyboard is reported shown.
     */
    @Subscriber(tag = "keyBoardShow")
    private void keyBoardShow(int keyboardHeight) {
        Log.e(TAG, "接收到了通知，键盘显示了，移动布局");
        moveInputView(keyboardHeight);
    }

    /**
     * 显示输入框
     */
    private void moveInputView(int keyboardHeight) {
        // Makes the comment box visible and gives it focus.
        relativeInputView.setVisibility(View.VISIBLE);

        float dimension = getResources().getDimension(R.dimen.app_home_tab_height);

        // The offset is the keyboard height minus two tab heights, e.g. 800 - 2 × 100 = 600, and
        // is only written to the log.
        float move = keyboardHeight - 2 * dimension;

        Log.e(TAG, "键盘高度 keyboardHeight >> " + keyboardHeight);
        Log.e(TAG, "底部高度 dimension >> " + dimension);
        Log.e(TAG, "移动的距离 move >> " + move);

        Log.e(TAG, "评论目标id >> " + editInput.getTag());

        editInput.requestFocus();
    }

    /**
     * 发布评论
     */
    @OnClick(R.id.btn_pi_send)
    public void sendCommentClick(View view) {
        // Blank text after trimming is ignored; otherwise the reply target and post id are read
        // from the tags showInputView stored.
        final String content = editInput.getText().toString().trim();
        if (!TextUtils.isEmpty(content)) {
            // Unboxing the tag needs a Long there, so sending before showInputView has run throws.
            long targetId = (long) editInput.getTag();  // 评论目标 (0为主贴本人)
            final long dynamicID = (long) editInput.getTag(R.id.tag_second);
            final String targetUserNickname = (String) editInput.getTag(R.id.tag_third);
            Log.v(TAG, " 获得的targetId = " + targetId);

            if (targetId == 0)
                targetId = 0;

            Log.v(TAG, " 传入的参数targetId = " + targetId);
            sendComment2Server(content, targetId, dynamicID,targetUserNickname);
        }
    }

    /**
     * 向服务器 发送评论消息
     *
     * @param content
     * @param targetUserId
     * @param dynamicID
     */
    private void sendComment2Server(final String content, final long targetUserId, final long dynamicID, final String targetUserNickname) {
        // Hides the keyboard, shows a progress dialog and posts the comment; on code 1 the comment
        // is added to the local post so no reload is needed.
        ADKSystemUtils.hideKeyboard(getActivity());
        CustomDialog.showProgressDialog(getContext(), "评论发送中..");
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getUserID(mSetting) + "");
        params.put("dynamicId", dynamicID + "");
        params.put("targetId", targetUserId + "");      // 0为主贴本人
        params.put("content", content);                 // 内容
        NetworkEngine instance = NetworkEngine.getInstance(getActivity(), NetworkEngine.NetMethodType.Volley);
        instance.getData4VolleyPost("http://appserver.example/api.php?method=comment", params, new INetMethod.ICallback() {
            @Override
            public void onSuccess(String jsonStr) {
                try {
                    int jsonCode = parserJsonCode(jsonStr);
                    switch (jsonCode) {
                        case 1:
                            // 评论的成功
                            long commentId = parserJsonID(jsonStr, "commentId");
                            // 含有评论id
                            FriendCircleComment comment = new FriendCircleComment();
                            // The server's comment id is kept so this comment can be deleted later
                            // without reloading.
                            comment.setCommentId(commentId);
                            comment.setContent(content);
                            comment.setUidSend(Long.parseLong(UserManager.getUserID(mSetting)));
                            comment.setNicknameSend(UserManager.getUserNickname(mSetting));
                            comment.setUidTarget(targetUserId);
                            // The target name is the hint after its first two characters, e.g.
                            // "回复Tom" gives "Tom"; the plain "评论" hint gives "", which renders as
                            // a comment on the post itself.
                            String hint = editInput.getHint().toString();
                            String tarName = hint.substring(2, hint.length());
                            comment.setNicknameTarget(tarName);
                            // The post is found by id; if none matches, the last clicked row
                            // position is used instead.
                            FriendCircle friendCircle = dataList.get(listViewClickIndex);
                            for (FriendCircle fc : dataList) {
                                if (fc.getId() == dynamicID) {
                                    friendCircle = fc;
                                    break;
                                }
                            }
                            List<FriendCircleComment> listComment = friendCircle.getListComment();
                            if (listComment == null) {
                                listComment = new ArrayList<>();
                            }
                            listComment.add(comment);
                            friendCircle.setListComment(listComment);
                            adapter.notifyDataSetChanged();
                            // Clearing the text and resetting the hint readies the box for a new
                            // comment on a post.
                            editInput.setText("");
                            editInput.setHint("评论");
                            ToastUtil.showShort(getActivity(), "评论成功");
                            break;
                        // Code 0 shows a failure toast; other codes do nothing beyond closing the
                        // dialog.
                        case 0:
                            ToastUtil.showShort(getActivity(), "评论失败");
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    CustomDialog.closeProgressDialog();
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                CustomDialog.closeProgressDialog();
            }
        });
    }

    /**
     * 删除评论
     */
    private void deleteComment(final long commentId, final long dynamicID) {
        // Deletes a comment on the server and, on code 1, removes it from the matching post's
        // list.
        CustomDialog.showProgressDialog(getContext(),"正在删除");
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getUserID(mSetting) + "");
        params.put("commentId", commentId + "");
        NetworkEngine instance = NetworkEngine.getInstance(getActivity(), NetworkEngine.NetMethodType.Volley);
        instance.getData4VolleyPost("http://appserver.example/api.php?method=deleteComment", params, new INetMethod.ICallback() {
            @Override
            public void onSuccess(String jsonStr) {
                try {
                    int jsonCode = parserJsonCode(jsonStr);
                    switch (jsonCode) {
                        case 1:
                            int deleteCircleIndex = -1;
                            int deleteCommentIndex = -1;
                            // The labeled loop stops both loops at the first match; the indexes
                            // stay -1 when the post or comment is no longer present, and then
                            // nothing is removed.
                            search:
                            for (int i = 0, len = dataList.size(); i < len; i++) {
                                FriendCircle friendCircle = dataList.get(i);
                                if (friendCircle.getId() == dynamicID) {
                                    List<FriendCircleComment> listComment = friendCircle.getListComment();
                                    if (listComment != null) {
                                        for (int j = 0, len2 = listComment.size(); j < len2; j++) {
                                            FriendCircleComment friendCircleComment = listComment.get(j);
                                            if (friendCircleComment.getCommentId() == commentId) {
                                                deleteCircleIndex = i;
                                                deleteCommentIndex = j;
                                                break search;
                                            }
                                        }
                                    }
                                }
                            }
                            if (deleteCommentIndex != -1) {
                                dataList.get(deleteCircleIndex).getListComment().remove(deleteCommentIndex);
                                // 删除成功
                                adapter.notifyDataSetChanged();
                            }
                            break;
                        case 0:
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    CustomDialog.closeProgressDialog();
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                CustomDialog.closeProgressDialog();
            }
        });
    }

    /**
     * Message code the receiver sets and the handler switches on.
     */
    private static final int RECEIVER_SUCCESS=1;

    /**
     * Handles the header progress button by opening the upload screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_upload_progress:

                // 显示上传进度
                Intent intent=new Intent(getActivity(), UpLoadActivity.class);
                startActivity(intent);

                break;

        }

    }

    /**
     * Unregisters the receiver registered in initBroadCast.
     */
    @Override
    public void onDestroy() {

        super.onDestroy();
        getContext().unregisterReceiver(receiver);
    }

    private void getDataFromServer(final List<String> realSendFileList, final String sendContent) {
        //签名
        String subTimeStamp = MD5Tools.getSubTimeStamp(System.currentTimeMillis());
        // A timestamp and its signature go with the request; both come from MD5Tools.
        String sign = MD5Tools.getSign(subTimeStamp);
        //获取当前用户信息
        Map<String,String> params=new HashMap<>();
        String id= UserManager.getUserID(mSetting);
        params.put("uid",""+id);
        params.put("timestamp",subTimeStamp);
        params.put("apisign",sign);
        NetworkEngine instance=NetworkEngine.getInstance(getActivity(), NetworkEngine.NetMethodType.Volley);
        instance.getData4VolleyPost("http://appserver.example/api.php?method=getUserInfo",params,new INetMethod.ICallback() {
            @Override
            public void onSuccess(String jsonStr) {
                LogUtil.v(TAG,"签名返回的数据----"+jsonStr);
                int returnCode = getReturnCode(jsonStr);

                switch (returnCode) {
                    case 1:
                        try {
                            JSONObject jsonObject = new JSONObject(jsonStr);
                            StringBuilder sb = new StringBuilder();
                            String userStr = jsonObject.getString("user");
                            // The user from this response supplies the avatar and nickname of the
                            // placeholder post.
                            appUser = JSON.parseObject(userStr, AppUser.class);
                            FriendCircle friendCircle = new FriendCircle();
                            /**
                             * appUser 可能为NULL
                             */
                            for (int i = 0; i < realSendFileList.size(); i++) {
                                sb.append("file://" + realSendFileList.get(i) + ";");
                            }
                            String realSendFile = sb.toString();
                            friendCircle.setImgSmall(realSendFile);
                            friendCircle.setImgBig(realSendFile);
                            friendCircle.setContent(sendContent);
                            // Effect time 1 makes the row show the fixed "one second ago" text.
                            friendCircle.setEffectTime(1);
                            friendCircle.setAvatar(appUser.getAvatar());
                            friendCircle.setNickname(appUser.getNickname());
                            // Tag "1" marks this row as the local placeholder, which
                            // onSendFriendCircleSuccess checks to avoid adding the server copy
                            // twice.
                            friendCircle.setTag("1");
                            if ((getActivity()!=null)&&(friendCircle!=null)){
                                LogUtil.v(TAG,"----立即展示-------");
                                // The placeholder is shown at the top right away, before the
                                // server has confirmed the post.
                                dataList.add(0,friendCircle);
                                adapter.notifyDataSetChanged();

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        Log.e(TAG, "----请求接口，返回异常----");
                        break;
                }
                CustomDialog.closeProgressDialog();

            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                CustomDialog.closeProgressDialog();
            }
        });

    }

    /**
     * Forwards the result to UMShareAPI so the share library receives the callback of a share
     * started from this screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Fetches a user by id and opens the profile activity chosen by that user's type; failures
     * only log.
     */
    private void getUserInfoFromServer(long uid) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getUserID(mSetting) + "");
        params.put("friendId", String.valueOf(uid));
        NetworkEngine instance = NetworkEngine.getInstance(getActivity(), NetworkEngine.NetMethodType.Volley);
        instance.getData4VolleyPost("http://appserver.example/api.php?method=getFriendInfo", params, new INetMethod.ICallback() {
            @Override
            public void onSuccess(String jsonStr) {
                int returnCode = getReturnCode(jsonStr);
                switch (returnCode) {
                    case 1:
                        try {
                            JSONObject jsonObject = new JSONObject(jsonStr);
                            String userStr = jsonObject.getString("user");
                            appUser = JSON.parseObject(userStr, AppUser.class);
                            LogUtil.v(TAG,"type------"+appUser.getType());

                            Class<?> jumpUserInfo = UserManager.jumpUserInfo(appUser.getType());
                            Intent intent = new Intent(getActivity(), jumpUserInfo);
                            intent.putExtra("String_title", appUser.getNickname());
                            intent.putExtra("String_id", appUser.getUid() + "");
                            startActivity(intent);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        Log.e(TAG, "!!!!!!..请求接口，返回异常..Constant.NetURL.get_userinfo");
                        break;
                }

            }

            @Override
            public void onError(Exception e) {
                Log.e(TAG, "请求接口onError..Constant.NetURL.get_userinfo");
                e.printStackTrace();
                CustomDialog.closeProgressDialog();
            }
        });


    }
    /**
     * Builds a comment's clickable text in one of two forms, "A: text" or "A回复B: text", with spans
     * that open profiles or act on the comment.
     */
    public Spannable getSmiledText(final Context context, final FriendCircleComment comment, Object tag, final long dynamicID) {
        Spannable spannable;
        String nicknameTarget = comment.getNicknameTarget();
        if (TextUtils.isEmpty(nicknameTarget)) {


            String contentStr = String.format("%s: %s", comment.getNicknameSend(), comment.getContent());

            // The spannable copy lets emoticons and click spans be added over the formatted text.
            spannable = spannableFactory.newSpannable(contentStr);
            // Emoticons are swapped for images before the click spans are added.
            addSmiles(context, spannable);
            // The sender name, from 0 to its length, opens the sender's profile.
            spannable.setSpan(new Clickable(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    getUserInfoFromServer(comment.getUidSend());


                }
            }), 0, comment.getNicknameSend().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // The rest of the text, from the end of the name to the end, acts on the comment
            // itself.
            spannable.setSpan(new MsgClickable(new View.OnClickListener() {
                public void onClick(final View v) {
                    // The comment is read from the clicked view's tag, set in
                    // createCommentInLayout.
                    FriendCircleComment c = (FriendCircleComment) v.getTag();
                    final long uidSend = c.getUidSend();
                    long myId = Long.parseLong(UserManager.getUserID(mSetting));
                    // Tapping one's own comment offers only deletion.
                    if (myId == uidSend) {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        String[] items = new String[]{"删除"};
                        builder.setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                 deleteComment((comment.getCommentId()), dynamicID);
                                dialog.dismiss();
                            }
                        });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.setCanceledOnTouchOutside(true);
                        alertDialog.show();
                    } else {
                        // Tapping another user's comment sets the hint to "回复" plus their name and
                        // opens the box with that user as target; sendComment2Server later takes
                        // the name back out of this hint.
                        editInput.setHint(String.format("回复%s", c.getNicknameSend()));
                        Log.v(TAG, "textview中存的评论对象id : " + c.getUidSend());
                        adapter.showInputView(c.getUidSend(), dynamicID, c.getNicknameTarget());
                    }
                }
            }), comment.getNicknameSend().length(), contentStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        } else {
            //点击事件

            String contentStr = String.format("%s回复%s: %s", comment.getNicknameSend(), comment.getNicknameTarget(), comment.getContent());
            // In the reply form the sender and target names are both blue and open their own
            // profiles.
            spannable = spannableFactory.newSpannable(contentStr);
            addSmiles(context, spannable);
            spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.app_txt_blue_dark)), 0, comment.getNicknameSend().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new Clickable(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    getUserInfoFromServer(comment.getUidSend());

                }
            }), 0, comment.getNicknameSend().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // "回复" is two characters, so the target name starts after the sender name plus 2; e.g.
            // "Tom回复Amy: hi" gives start 5 and end 8.
            int start = (comment.getNicknameSend()).length() + 2;
            int end = start + (comment.getNicknameTarget()).length();
            spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.app_txt_blue_dark)), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new Clickable(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    getUserInfoFromServer(comment.getUidTarget());

                }
            }), (comment.getNicknameSend()).length() + 2, (comment.getNicknameSend()).length() + 2 + (comment.getNicknameTarget()).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            // The message span starts after the target name, so ": hi" in the example acts on the
            // comment.
            spannable.setSpan(new MsgClickable(new View.OnClickListener() {
                public void onClick(final View v) {
                    FriendCircleComment c = (FriendCircleComment) v.getTag();
                    final long uidSend = c.getUidSend();
                    long myId = Long.parseLong(UserManager.getUserID(mSetting));
                    if (myId == uidSend) {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        String[] items = new String[]{"删除"};
                        builder.setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                 deleteComment((comment.getCommentId()), dynamicID);
                                dialog.dismiss();
                            }
                        });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.setCanceledOnTouchOutside(true);
                        alertDialog.show();
                    } else {
                        editInput.setHint(String.format("回复%s", c.getNicknameSend()));
                        Log.v(TAG, "textview中存的评论对象id : " + c.getUidSend());
                        adapter.showInputView(c.getUidSend(), dynamicID, c.getNicknameTarget());
                    }
                }
            }), (end), contentStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        }
        return spannable;

    }
    /**
     * Replaces each emoticon match with its image, e.g. one match of a pattern gets one ImageSpan;
     * it returns true when at least one image was set.
     */
    public static boolean addSmiles(Context context, Spannable spannable) {
        boolean hasChanges = false;
        for (Map.Entry<Pattern, Integer> entry : SmileUtils.emoticons.entrySet()) {
            Matcher matcher = entry.getKey().matcher(spannable);
            while (matcher.find()) {
                boolean set = true;
                // Image spans fully inside the match are removed and replaced; one reaching
                // outside the match leaves this match without an image.
                for (ImageSpan span : spannable.getSpans(matcher.start(), matcher.end(),
                        ImageSpan.class))
                    if (spannable.getSpanStart(span) >= matcher.start()
                            && spannable.getSpanEnd(span) <= matcher.end())
                        spannable.removeSpan(span);
                    else {
                        set = false;
                        break;
                    }
                if (set) {
                    hasChanges = true;
                    // Exclusive bounds on both ends keep text typed at the edges out of the image.
                    spannable.setSpan(new ImageSpan(context, entry.getValue()),
                            matcher.start(), matcher.end(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return hasChanges;
    }

    /**
     * Shared factory used to wrap the formatted comment text.
     */
    private static final Spannable.Factory spannableFactory = Spannable.Factory.getInstance();
    private static final Map<Pattern, Integer> emoticons = new HashMap<Pattern, Integer>();

    /**
     * Click span for names: no underline and the dark blue text colour.
     */
    class Clickable extends ClickableSpan {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener l) {
            mListener = l;
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false); // 去除超链接的下划线
            ds.setColor(getResources().getColor(R.color.app_txt_blue_dark));
        }

    }

    /**
     * Click span for comment text: no underline and the default text colour, so only the names
     * look like links.
     */
    class MsgClickable extends ClickableSpan {
        private final View.OnClickListener mListener;

        public MsgClickable(View.OnClickListener l) {
            mListener = l;
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false); // 去除超链接的下划线
            ds.setColor(getResources().getColor(R.color.app_txt_default));
        }

    }


}
