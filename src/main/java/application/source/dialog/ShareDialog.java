/*
 * Shows a full-width share sheet and sends each tapped target to the Umeng social SDK, the
 * clipboard or ShareSelectFromActivity, depending on the type and style values fixed at
 * construction. The constructor only stores content. onCreate inflates the layout, finds the six
 * icons, attaches a click handler to each and widens the window, so the icon fields stay null
 * until the dialog is first shown. Type 1 shares a fixed url with a drawable thumbnail, type 2
 * shares a fixed url with a network thumbnail and reports the share through BudgetService, and
 * type 3 first asks ShareService for a url and shares it inside the async callback. Every click
 * dismisses the dialog at once, so callbacks and the background image thread run after it closes
 * and use only the stored fields and activity. Each SDK share gets its own CustomShareListener,
 * which shows toasts and reads the flag that the type 2 callbacks write into the data_store
 * preferences.
 */
package application.source.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import application.constant.ConstantValue;
import application.source.bean.SharedialogBean;
import application.source.http.BudgetService;
import application.source.http.ShareService;
import application.source.manager.UserManager;
import application.source.model.Api;
import application.source.module.function.budget.bean.ShareCountRes;
import application.source.module.share.bean.GetShareUrlRes;
import application.source.ui.activity.ShareSelectFromActivity;
import application.source.utils.LogUtil;
import application.source.utils.ToolUtil;

import cn.fcz.jimi.R;
import cn.forward.androids.utils.ImageUtils;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShareDialog extends Dialog {
    private static final String TAG = "ShareDialog";

    /**
     * Host activity used for inflating, SDK share actions, preferences, system services and
     * starting ShareSelectFromActivity; the async callbacks keep using it after the dialog is
     * dismissed.
     */
    private Activity activity;
    /**
     * url is set only by the first two constructors and stays null for the uid/kindId/targetId
     * ones; shareImgForNet is the thumbnail address used by types 2 and 3.
     */
    private String url, title, description, shareImgForNet;
    /**
     * shareImgForLocal is a drawable resource id read only when type is 1; type picks the branch
     * in every share case (1, 2 or 3) and also decides whether llApkDownload is shown.
     */
    private int shareImgForLocal, type;
    /**
     * Filled by initView from the inflated layout, so these are null until onCreate has run.
     */
    private ImageView ivShareWeChat, ivFriendCircle, ivShareQQ, ivShareZone, ivShareCopy, ivShareSend;
    private LinearLayout llApkDownload;
    private ClickListenerInterface clickListenerInterface;
    /**
     * Nonzero only through the last constructor; a nonzero style makes the send icon save imageUrl
     * as a local JPEG before opening ShareSelectFromActivity, whatever type holds.
     */
    private int style;
    private String imageUrl;

    /**
     * uid, kindId and targetId are passed unchanged to ShareService.getShareUrl in the type 3
     * branches; the first two constructors leave them at 0.
     */
    private long uid;
    private int kindId;
    private long targetId;

    /**
     * Type 1 form with a drawable thumbnail; uid, kindId, targetId and style stay 0 and
     * shareImgForNet stays null.
     */
    public ShareDialog(Activity activity, String url, String title, String description, int shareImgForLocal, int type) {
        super(activity, R.style.my_dialog_share);
        this.activity = activity;
        this.url = url;
        this.title = title;
        this.description = description;
        this.shareImgForLocal = shareImgForLocal;
        this.type = type;
    }

    /**
     * Type 2 form, the same as above but with the thumbnail given as an address; shareImgForLocal
     * stays 0.
     */
    public ShareDialog(Activity activity, String url, String title, String description, String shareImgForNet, int type) {
        super(activity, R.style.my_dialog_share);
        this.activity = activity;
        this.url = url;
        this.title = title;
        this.description = description;
        this.shareImgForNet = shareImgForNet;
        this.type = type;
    }

    /**
     * Type 3 form: no url is passed because the share link is fetched per platform from
     * ShareService at click time; style stays 0, so the send icon also fetches a url when type is
     * 3.
     */
    public ShareDialog(Activity activity, long uid, int kindId, long targetId,
                       String title, String description, String shareImgForNet, int type) {
        super(activity, R.style.my_dialog_share);
        this.activity = activity;
        this.title = title;
        this.description = description;
        this.shareImgForNet = shareImgForNet;
        this.type = type;
        this.uid = uid;
        this.kindId = kindId;
        this.targetId = targetId;
    }

    /**
     * Same as the type 3 form plus style and imageUrl; any nonzero style sends the send icon down
     * the save-image path ahead of the type check.
     */
    public ShareDialog(Activity activity, long uid, int kindId, long targetId,
                       String title, String description, String shareImgForNet, int type, int style, String imageUrl) {
        super(activity, R.style.my_dialog_share);
        this.activity = activity;
        this.title = title;
        this.description = description;
        this.shareImgForNet = shareImgForNet;
        this.type = type;
        this.uid = uid;
        this.kindId = kindId;
        this.targetId = targetId;
        this.style = style;
        this.imageUrl = imageUrl;
    }

    /**
     * The view is built here rather than in a constructor so the dialog window exists for
     * setContentView and initConfig.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * Order matters: initView must follow setContentView because findViewById searches the content
     * set here, and initListener needs the icon fields that initView fills; initConfig touches
     * only the window and can come last.
     */
    public void init() {
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_umeng_share, null);
        setContentView(view);
        initView();

        //绑定监听器
        initListener();
        //初始化window和布局的大小比例（0-1）
        initConfig();
    }


    /**
     * Sets the window width to the full display width in pixels, for example 1080 on a
     * 1080-pixel-wide screen; the 1.0 is the width ratio, so 0.8 would give 864. Height is left as
     * the style and layout set it.
     */
    private void initConfig() {
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = activity.getResources().getDisplayMetrics();
        lp.width = (int) (d.widthPixels * 1.0);
        dialogWindow.setAttributes(lp);
    }

    private void initListener() {
        // Each icon gets its own clickListener instance; the class holds no state of its own, and
        // the view id alone picks the branch in onClick.
        ivShareWeChat.setOnClickListener(new clickListener());
        ivFriendCircle.setOnClickListener(new clickListener());
        ivShareQQ.setOnClickListener(new clickListener());
        ivShareZone.setOnClickListener(new clickListener());
        ivShareCopy.setOnClickListener(new clickListener());
        ivShareSend.setOnClickListener(new clickListener());
    }

    /**
     * Looks up the six icons and the download row in the inflated layout; the row is shown only
     * for type 1 and set to GONE, taking no space, for every other type.
     */
    private void initView() {
        ivShareWeChat = (ImageView) findViewById(R.id.iv_share_wechat);
        ivFriendCircle = (ImageView) findViewById(R.id.iv_share_friend_circle);
        ivShareQQ = (ImageView) findViewById(R.id.iv_share_qq);
        ivShareZone = (ImageView) findViewById(R.id.iv_qq_zone);
        ivShareCopy = (ImageView) findViewById(R.id.iv_share_copy);
        ivShareSend = (ImageView) findViewById(R.id.iv_share_send);
        llApkDownload = (LinearLayout) findViewById(R.id.ll_apk_download);
        if (type == 1) {
            llApkDownload.setVisibility(View.VISIBLE);
        } else {
            llApkDownload.setVisibility(View.GONE);
        }

    }

    public void setClickListener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    public interface ClickListenerInterface {

                   }


    /**
     * Handles every icon through one switch on the view id. The ApplySharedPref lint warning is
     * suppressed because the type 2 callbacks save the preference with commit(), which blocks
     * until the write finishes.
     */
    @SuppressLint("ApplySharedPref")
    private class clickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            int id = view.getId();
            // Built on every click, although only the type 2 branches use it.
            BudgetService budgetService = Api.getShopiingRetrofitInstance().create(BudgetService.class);
            // The user id is turned into a string by concatenation and sent as the first argument
            // of toShareCount.
            final String shareUserId = "" + UserManager.getUserID(PreferenceManager.getDefaultSharedPreferences(activity));

            switch (id) {
                // Each platform case follows the same pattern: types 1 and 2 share at once with
                // the stored url, type 3 waits for a server url, and any other type shares nothing
                // but still dismisses.
                case R.id.iv_share_wechat:
                    if (type == 1) {
                        // The int argument selects the drawable overload of setUMWeb.
                        setUMWeb(ConstantValue.WECHAT_SHARE, url, title, description, shareImgForLocal);
                    } else if (type == 2) {
                        // The String argument selects the network-image overload; the share starts
                        // before the count request below, and the two are not linked.
                        setUMWeb(ConstantValue.WECHAT_SHARE, url, title, description, shareImgForNet);

                        // Reports the share with channel code "1" as soon as the icon is tapped,
                        // before the SDK reports any result.
                        budgetService.toShareCount(shareUserId, "1")
                            .enqueue(new Callback<ResponseBody>() {
                                @Override
                                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                    try {
                                        // Retrofit gives a null body for non-2xx responses, which
                                        // ends the callback without logging or changing the
                                        // preference.
                                        if (response.body() == null) {
                                            return;
                                        }
                                        // string() reads and consumes the whole body, so it can be
                                        // read only once.
                                        String result = response.body().string();
                                        ShareCountRes shareCountRes = new Gson().fromJson(result, ShareCountRes.class);
                                        // Only errorCode "01" counts as success; then
                                        // is_decoration_budget in data_store is set to "0", which
                                        // CustomShareListener.onResult reads on a later result.
                                        if (shareCountRes.getErrorCode().equals("01")) {
                                            LogUtil.v(TAG, "微信---success------");
                                            activity.getSharedPreferences("data_store",
                                                    Context.MODE_PRIVATE).edit().putString("is_decoration_budget", "0").commit();
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(Call<ResponseBody> call, Throwable t) {
                                    // A network failure only logs; the preference keeps its
                                    // previous value.
                                    LogUtil.v(TAG, "failed-------");
                                }
                            });

                    } else if (type == 3) {
                        // Type 3 requests a share url for channel 1 with the stored uid, kindId,
                        // targetId and title; the SDK share starts only inside the response.
                        final ShareService shareService = Api.getShopiingRetrofitInstance().create(ShareService.class);
                        Call<ResponseBody> call = shareService.getShareUrl(uid, kindId, targetId, 1, title);
                        call.enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                try {
                                    if (response.body() == null) {
                                        return;
                                    }
                                    String result = response.body().string();
                                    LogUtil.v(TAG, "返回的URL----" + result);
                                    GetShareUrlRes shareUrlRes = new Gson().fromJson(result, GetShareUrlRes.class);
                                    // returnCode "01" is the only success value; any other code or
                                    // a failed call means no share starts, and the dialog is
                                    // already closed.
                                    if (shareUrlRes.getReturnCode().equals("01")) {
                                        // Runs in the response callback after dismiss() below has
                                        // closed the dialog, so it relies only on fields and the
                                        // activity.
                                        setUMWeb(ConstantValue.WECHAT_SHARE, shareUrlRes.getShareUrl(), title, description, shareImgForNet);
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                LogUtil.v(TAG, "服务器请求失败");
                            }
                        });
                    }
                    // Dismisses right after the share or request starts; pending callbacks still
                    // run because they hold the outer instance, not the views.
                    dismiss();
                    break;
                // Same three type branches as the previous case, using FRIEND_CIRCLE_SHARE and
                // channel code 2 for both services.
                case R.id.iv_share_friend_circle:
                    if (type == 1) {
                        setUMWeb(ConstantValue.FRIEND_CIRCLE_SHARE, url, title, description, shareImgForLocal);
                    } else if (type == 2) {
                        setUMWeb(ConstantValue.FRIEND_CIRCLE_SHARE, url, title, description, shareImgForNet);

                        // Channel code "2" for this platform's share count.
                        budgetService.toShareCount(shareUserId, "2")
                            .enqueue(new Callback<ResponseBody>() {
                                @Override
                                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                    try {
                                        if (response.body() == null) {
                                            return;
                                        }
                                        String result = response.body().string();
                                        ShareCountRes shareCountRes = new Gson().fromJson(result, ShareCountRes.class);

                                        if (shareCountRes.getErrorCode().equals("01")) {
                                            LogUtil.v(TAG, "朋友圈--success------");
                                            activity.getSharedPreferences("data_store",
                                                    Context.MODE_PRIVATE).edit().putString("is_decoration_budget", "0").commit();
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(Call<ResponseBody> call, Throwable t) {
                                    LogUtil.v(TAG, "failed-------");
                                }
                            });
                    } else if (type == 3) {
                        final ShareService shareService = Api.getShopiingRetrofitInstance().create(ShareService.class);
                        // Channel 2 in the url request, matching the count code used by type 2.
                        Call<ResponseBody> call = shareService.getShareUrl(uid, kindId, targetId, 2, title);
                        call.enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                try {
                                    if (response.body() == null) {
                                        return;
                                    }
                                    String result = response.body().string();
                                    LogUtil.v(TAG, "返回的URL----" + result);
                                    GetShareUrlRes shareUrlRes = new Gson().fromJson(result, GetShareUrlRes.class);
                                    if (shareUrlRes.getReturnCode().equals("01")) {
                                        setUMWeb(ConstantValue.FRIEND_CIRCLE_SHARE, shareUrlRes.getShareUrl(), title, description, shareImgForNet);
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                LogUtil.v(TAG, "服务器请求失败");
                            }
                        });
                    }
                    dismiss();
                    break;
                // Same pattern again with QQ_SHARE and channel code 3.
                case R.id.iv_share_qq:
                    if (type == 1) {
                        setUMWeb(ConstantValue.QQ_SHARE, url, title, description, shareImgForLocal);
                    } else if (type == 2) {
                        setUMWeb(ConstantValue.QQ_SHARE, url, title, description, shareImgForNet);

                        // Channel code "3" for this platform's share count.
                        budgetService.toShareCount(shareUserId, "3")
                            .enqueue(new Callback<ResponseBody>() {
                                @Override
                                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                    try {
                                        if (response.body() == null) {
                                            return;
                                        }
                                        String result = response.body().string();
                                        ShareCountRes shareCountRes = new Gson().fromJson(result, ShareCountRes.class);

                                        if (shareCountRes.getErrorCode().equals("01")) {
                                            LogUtil.v(TAG, "QQ---success------");
                                            activity.getSharedPreferences("data_store",
                                                    Context.MODE_PRIVATE).edit().putString("is_decoration_budget", "0").commit();
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(Call<ResponseBody> call, Throwable t) {
                                    LogUtil.v(TAG, "failed-------");
                                }
                            });
                    } else if (type == 3) {
                        final ShareService shareService = Api.getShopiingRetrofitInstance().create(ShareService.class);
                        // Channel 3 in the url request.
                        Call<ResponseBody> call = shareService.getShareUrl(uid, kindId, targetId, 3, title);
                        call.enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                try {
                                    if (response.body() == null) {
                                        return;
                                    }
                                    String result = response.body().string();
                                    LogUtil.v(TAG, "返回的URL----" + result);
                                    GetShareUrlRes shareUrlRes = new Gson().fromJson(result, GetShareUrlRes.class);
                                    if (shareUrlRes.getReturnCode().equals("01")) {
                                        setUMWeb(ConstantValue.QQ_SHARE, shareUrlRes.getShareUrl(), title, description, shareImgForNet);
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                LogUtil.v(TAG, "服务器请求失败");
                            }
                        });
                    }
                    dismiss();
                    break;
                // Same pattern with QQ_ZONE_SHARE and channel code 4.
                case R.id.iv_qq_zone:
                    if (type == 1) {
                        setUMWeb(ConstantValue.QQ_ZONE_SHARE, url, title, description, shareImgForLocal);
                    } else if (type == 2) {
                        setUMWeb(ConstantValue.QQ_ZONE_SHARE, url, title, description, shareImgForNet);

                        // Channel code "4" for this platform's share count.
                        budgetService.toShareCount(shareUserId, "4")
                            .enqueue(new Callback<ResponseBody>() {
                                @Override
                                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                    try {
                                        if (response.body() == null) {
                                            return;
                                        }
                                        String result = response.body().string();
                                        ShareCountRes shareCountRes = new Gson().fromJson(result, ShareCountRes.class);

                                        if (shareCountRes.getErrorCode().equals("01")) {
                                            LogUtil.v(TAG, "QQ空间---success------");
                                            activity.getSharedPreferences("data_store",
                                                    Context.MODE_PRIVATE).edit().putString("is_decoration_budget", "0").commit();
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(Call<ResponseBody> call, Throwable t) {
                                    LogUtil.v(TAG, "failed-------");
                                }
                            });
                    } else if (type == 3) {
                        final ShareService shareService = Api.getShopiingRetrofitInstance().create(ShareService.class);
                        // Channel 4 in the url request.
                        Call<ResponseBody> call = shareService.getShareUrl(uid, kindId, targetId, 4, title);
                        call.enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                try {
                                    if (response.body() == null) {
                                        return;
                                    }
                                    String result = response.body().string();
                                    LogUtil.v(TAG, "返回的URL----" + result);
                                    GetShareUrlRes shareUrlRes = new Gson().fromJson(result, GetShareUrlRes.class);
                                    if (shareUrlRes.getReturnCode().equals("01")) {
                                        setUMWeb(ConstantValue.QQ_ZONE_SHARE, shareUrlRes.getShareUrl(), title, description, shareImgForNet);
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                LogUtil.v(TAG, "服务器请求失败");
                            }
                        });
                    }
                    dismiss();
                    break;
                // Copies the stored url as plain text; with the type 3 constructors url is null,
                // TextUtils.isEmpty returns true, and the tap only closes the dialog without a
                // toast.
                case R.id.iv_share_copy:
                    ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    if (!TextUtils.isEmpty(url)) {
                        cm.setText(url);
                        Toast.makeText(activity, "复制成功", Toast.LENGTH_SHORT).show();
                    }
                    dismiss();
                    break;
                // Checks run in this order: a nonzero style wins over type, then type 3 fetches a
                // url with channel code 5, and every other case passes the stored url straight to
                // ShareSelectFromActivity.
                case R.id.iv_share_send:
                    if (style != 0) {
                        //style不为0时，先把图片保存到本地，再以图片方式分享
                        new Thread(new Runnable() {
                            @Override
                            public void run() {

                                // An empty or null imageUrl ends the thread without doing
                                // anything, so the tap only closes the dialog.
                                if (!TextUtils.isEmpty(imageUrl)) {
                                    String temp[] = imageUrl.replaceAll("\\\\", "/").split("/");
                                    int length = temp.length;
                                    final String newFileName;
                                    //获取文件名
                                    if (length > 0) {
                                        String fileName[] = temp[length - 1].split("\\.");
                                        //再根据.进行分隔.获取名字
                                        if (fileName.length > 0) {
                                            newFileName = fileName[0];
                                        } else {
                                            newFileName = System.currentTimeMillis() + "";
                                        }
                                    } else {
                                        newFileName =System.currentTimeMillis() + "";
                                    }

                                    // The target is DCIM/app_jimi/<name>.jpg under external
                                    // storage; mkdirs creates any missing folders and just returns
                                    // false when they already exist.
                                    File dcimFile = new File(Environment.getExternalStorageDirectory(), "DCIM");
                                    File saveImgFile = new File(dcimFile, "app_jimi");
                                    final File file = new File(saveImgFile, newFileName + ".jpg");
                                    saveImgFile.mkdirs();

                                    // An existing file with the same name is used as is, without
                                    // downloading, so two addresses with the same base name share
                                    // one saved image.
                                    if (!file.exists()) {
                                        Log.e("path", "exists:    " + file.getPath());
                                        try {
                                            // Fetches the bitmap from imageUrl here on the
                                            // background thread.
                                            Bitmap mBitmap = ToolUtil.returnBitmap(imageUrl);
                                            FileOutputStream outputStream = new FileOutputStream(file);
                                            try {
                                                // Always writes JPEG at quality 95 whatever the
                                                // source format; the finally block closes the stream
                                                // even if compress throws.
                                                mBitmap.compress(Bitmap.CompressFormat.JPEG, 95, outputStream);
                                            } finally {
                                                outputStream.close();
                                            }
                                            //把文件插入到系统图库
                                            ImageUtils.addImage(activity.getContentResolver(), file.getAbsolutePath());
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            // On an IOException the partial file is deleted, so a
                                            // later tap does not find it and skip the download,
                                            // and no activity is started.
                                            file.delete();
                                            return;
                                        }
                                    }
                                    // Returns to the UI thread to build the intent and start the
                                    // selector activity.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Log.e("path", "path:    " + file.getPath());
                                            SharedialogBean bean = new SharedialogBean();
                                            bean.setTitle(title);
                                            bean.setDescription(description);
                                            bean.setStyle(style);
                                            String imageURL = ImageDownloader.Scheme.FILE.wrap(file.getPath());
                                            bean.setShareImg(imageURL);
                                            Intent intent = new Intent(activity, ShareSelectFromActivity.class);
                                            // The bean travels as the "shareDialog" extra, so
                                            // SharedialogBean must be Parcelable or Serializable
                                            // for this putExtra to compile.
                                            intent.putExtra("shareDialog", bean);
                                            activity.startActivity(intent);
                                        }
                                    });
                                }
                            }
                        }).start();
                    } else if (type == 3) {
                        // Type 3 with style 0 uses channel code 5, and the returned url goes to
                        // the selector activity instead of the SDK.
                        final ShareService shareService = Api.getShopiingRetrofitInstance().create(ShareService.class);
                        Call<ResponseBody> call = shareService.getShareUrl(uid, kindId, targetId, 5, title);
                        call.enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                try {
                                    if (response.body() == null) {
                                        return;
                                    }
                                    String result = response.body().string();
                                    LogUtil.v(TAG, "返回的URL----" + result);
                                    GetShareUrlRes shareUrlRes = new Gson().fromJson(result, GetShareUrlRes.class);
                                    // On "01" the activity starts from the response callback after
                                    // the dialog is gone; any other code ends with only the logged
                                    // body.
                                    if (shareUrlRes.getReturnCode().equals("01")) {
                                        SharedialogBean bean = new SharedialogBean();
                                        bean.setTitle(title);
                                        bean.setDescription(description);
                                        bean.setStyle(style);
                                        bean.setUrl(shareUrlRes.getShareUrl());
                                        Intent intent = new Intent(activity, ShareSelectFromActivity.class);
                                        intent.putExtra("shareDialog", bean);
                                        activity.startActivity(intent);
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                LogUtil.v(TAG, "服务器请求失败");
                            }
                        });
                    } else {
                        // Any type other than 3 with style 0 passes the stored url on unchanged,
                        // without a request.
                        SharedialogBean bean = new SharedialogBean();
                        bean.setTitle(title);
                        bean.setDescription(description);
                        bean.setStyle(style);
                        bean.setUrl(url);
                        Intent intent = new Intent(activity, ShareSelectFromActivity.class);
                        intent.putExtra("shareDialog", bean);
                        activity.startActivity(intent);
                    }
                    // Runs at once for all three send paths, before the thread or the request
                    // finishes.
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds a web link with title, description and a thumbnail from a drawable resource id, then
     * starts the SDK share on the given platform. A new CustomShareListener receives the outcome
     * of each call, and ShareAction is bound to the activity, which stays valid after the dialog
     * is dismissed.
     */
    public void setUMWeb(SHARE_MEDIA type, String url, String title, String des, int imgId) {
        CustomShareListener customShareListener = new CustomShareListener(activity);
        UMWeb web = new UMWeb(url);
        web.setTitle(title);//标题
        web.setDescription(des);//描述
        UMImage image = new UMImage(activity, imgId);
        web.setThumb(image);  //本地缩略图
        ShareAction shareAction = new ShareAction(activity)
                .withMedia(web)
                .setPlatform(type)//传入平台
                .setCallback(customShareListener);

        shareAction.share();
    }

    /**
     * Same as the other overload, but the thumbnail is loaded from an address; Java picks this one
     * when the last argument is a String.
     */
    public void setUMWeb(SHARE_MEDIA type, String url, String title, String des, String urlImg) {
        CustomShareListener customShareListener = new CustomShareListener(activity);
        UMWeb web = new UMWeb(url);
        web.setTitle(title);//标题
        web.setDescription(des);//描述
        UMImage image = new UMImage(activity, urlImg);//网络图片
        web.setThumb(image);  //网络缩略图
        ShareAction shareAction = new ShareAction(activity)
                .withMedia(web)
                .setPlatform(type)//传入平台
                .setCallback(customShareListener);
        shareAction.share();
    }

    /**
     * Receives the SDK's start, result, error and cancel events for one share and reports them
     * with toasts. As a static class it holds no reference to the dialog; toasts go through the
     * weak reference, while preference reads use the activity field.
     */
    private static class CustomShareListener implements UMShareListener {

        private final Activity activity;
        // 按照弱引用持有
        private WeakReference<Activity> mActivity;
        /**
         * Set in onResult for platforms outside the excluded list, and only logged.
         */
        private String shareUserId;


        private CustomShareListener(Activity activity) {
            mActivity = new WeakReference(activity);
            this.activity = activity;
        }

        /**
         * Nothing happens when the share begins.
         */
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        /**
         * Reads is_decoration_budget again on each result, getting "" when the key was never
         * written; the type 2 count callbacks set it to "0", and only "1" triggers the platform
         * log lines below.
         */
        @SuppressLint("ApplySharedPref")
        @Override
        public void onResult(SHARE_MEDIA platform) {
            BudgetService budgetService = Api.getShopiingRetrofitInstance().create(BudgetService.class);
            String isDecorationBudget = activity.getSharedPreferences("data_store",
                    Context.MODE_PRIVATE).getString("is_decoration_budget", "");
            LogUtil.v(TAG, "isDecorationBudget------" + isDecorationBudget);

            // Compares by enum name; WEIXIN_FAVORITE gets its own toast and skips the rest of the
            // method.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(mActivity.get(), platform + " 收藏成功", Toast.LENGTH_SHORT).show();
            } else {
                // The user id is looked up only for platforms outside this list of twelve.
                if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                        && platform != SHARE_MEDIA.EMAIL
                        && platform != SHARE_MEDIA.FLICKR
                        && platform != SHARE_MEDIA.FOURSQUARE
                        && platform != SHARE_MEDIA.TUMBLR
                        && platform != SHARE_MEDIA.POCKET
                        && platform != SHARE_MEDIA.PINTEREST
                        && platform != SHARE_MEDIA.INSTAGRAM
                        && platform != SHARE_MEDIA.GOOGLEPLUS
                        && platform != SHARE_MEDIA.YNOTE
                        && platform != SHARE_MEDIA.EVERNOTE) {
                    shareUserId = "" + UserManager.getUserID(PreferenceManager.getDefaultSharedPreferences(activity));
                    LogUtil.v(TAG, "shareUserId-------" + shareUserId);
                }

                // These four checks only log; with the flag at "0" or "" none of them fires.
                if (platform.name().equals("WEIXIN") && isDecorationBudget.equals("1")) {
                    LogUtil.v(TAG, "weixin------1");
                }
                if (platform.name().equals("WEIXIN_CIRCLE") && isDecorationBudget.equals("1")) {
                    LogUtil.v(TAG, "WEIXIN_CIRCLE------1");
                }
                if (platform.name().equals("QQ") && isDecorationBudget.equals("1")) {
                    LogUtil.v(TAG, "QQ------1");
                }
                if (platform.name().equals("QZONE") && isDecorationBudget.equals("1")) {
                    LogUtil.v(TAG, "QZONE------1");
                }
            }
        }

        /**
         * Shows a failure toast and logs the cause only for platforms outside the same
         * twelve-platform list; for platforms in the list an error produces no message.
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                    && platform != SHARE_MEDIA.EMAIL
                    && platform != SHARE_MEDIA.FLICKR
                    && platform != SHARE_MEDIA.FOURSQUARE
                    && platform != SHARE_MEDIA.TUMBLR
                    && platform != SHARE_MEDIA.POCKET
                    && platform != SHARE_MEDIA.PINTEREST
                    && platform != SHARE_MEDIA.INSTAGRAM
                    && platform != SHARE_MEDIA.GOOGLEPLUS
                    && platform != SHARE_MEDIA.YNOTE
                    && platform != SHARE_MEDIA.EVERNOTE) {
                Toast.makeText(mActivity.get(), platform + " 分享失败", Toast.LENGTH_SHORT).show();
                // The cause is logged only when one is given.
                if (t != null) {
                    com.umeng.socialize.utils.Log.d("throw", "throw:" + t.getMessage());
                }
            }
        }

        /**
         * Shows a cancel toast for every platform, with no list check, unlike onError.
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(mActivity.get(), platform + " 分享取消", Toast.LENGTH_SHORT).show();
        }
    }

}
