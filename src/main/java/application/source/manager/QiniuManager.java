/*
 * Uploads a batch of local files to Qiniu cloud storage and reports the resulting keys to a
 * listener. startSubmit stores the files, their types and the listener in shared fields.
 * getQiniuToken then fetches an upload token, saves it in the default preferences and starts a
 * worker thread that hands each file, compressed when its length exceeds 500, to MyHandler. When
 * MyHandler gets compressOver, it replaces the file lists and calls submitPic2Qiniu, which starts
 * one upload per file and tracks each in a status array. Once all uploads finish, it either
 * notifies the listener or broadcasts a failure, then clears the batch fields. The singleton holds
 * one batch at a time, so a new startSubmit overwrites the fields of a batch in progress.
 */
package application.source.manager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;

import application.source.bean.pd.UpLoadProgress;
import application.source.http.old.BaseAsyncTask;
import application.source.ui.fragment.UploadTipsDialogFragment;
import application.source.utils.ADKSystemUtils;
import application.source.utils.CompressUtil;
import application.source.utils.CustomDialog;
import application.source.utils.LogUtil;
import application.source.utils.ToastUtil;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class QiniuManager {

    private static QiniuManager instance;

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call, so all fields below are shared by every caller.
     */
    public static QiniuManager getInstance() {
        if (instance == null) {
            instance = new QiniuManager();
        }
        return instance;
    }

    private static final String TAG = "QiniuManager";
    Context mContext;
    List<String> mfiles;
    List<String> mfileTypeList;
    private String serverPath;
    private OnUpdateQiniuSuccessListener mlistener;
    private MyUpProgressHandler upProgressHandler;

    /**
     * Per-file status codes kept in the results array: 0 not started (also the default value of a
     * new int array), 1 uploading, 200 succeeded, 400 failed.
     */
    public int Update_Not_Yet = 0;
    public int Update_loading = 1;
    public int Update_Success = 200;
    public int Update_Failure = 400;
    public int allUpdateSuccess = 0;


    /**
     * Keys arrive in the order uploads complete, not the order files were submitted;
     * qiniuPathsType.get(i) is the type of qiniuPaths.get(i).
     */
    public interface OnUpdateQiniuSuccessListener {
        void onUpdateSuccess(List<String> qiniuPaths, List<String> qiniuPathsType);
    }

    /**
     * True only when every entry is Update_Success; an empty array returns true.
     */
    private boolean isAllUpdateSuccess(int[] results) {

        for (int i = 0; i < results.length; i++) {
            int resu = results[i];
            if (resu == this.Update_Failure || resu == this.Update_Not_Yet
                    || resu == this.Update_loading) {
                return false;
            }
        }
        return true;
    }

    /**
     * True once no entry is still Update_Not_Yet, meaning every file has at least started; for
     * example {1, 200, 0} returns false.
     */
    private boolean isAllUpdateLoading(int[] results) {

        for (int i = 0; i < results.length; i++) {
            int resu = results[i];
            if (resu == this.Update_Not_Yet) {
                return false;
            }
        }
        return true;
    }

    /**
     * True once every entry has finished, whether it succeeded or failed.
     */
    public boolean isAllUpdateOver(int[] results) {

        // For example {200, 1} returns false at index 1, while {200, 400} reaches the end and
        // returns true; an empty array is true.
        for (int i = 0; i < results.length; i++) {
            int resu = results[i];
            if (resu == this.Update_Not_Yet || resu == this.Update_loading) {
                return false;
            }
        }
        return true;
    }

    /**
     * True as soon as any entry has failed, even while others are still uploading.
     */
    private boolean isUpdateFailure(int[] results) {

        for (int i = 0; i < results.length; i++) {
            int resu = results[i];
            if (resu == this.Update_Failure) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts the succeeded entries; {200, 400, 200} gives 2.
     */
    private int getSuccessNumber(int[] results) {
        int successNumber = 0;

        for (int i = 0; i < results.length; i++) {
            int resu = results[i];
            if (resu == this.Update_Success) {
                successNumber++;
            }
        }
        return successNumber;
    }

    /**
     * Requests the token with empty parameters, and the reply is handled in onPostExecute. Only
     * ReturnCode 1 saves the token and starts compression. An empty result, another code or bad
     * JSON stops here, and the listener is not called for this batch.
     */
    private void getQiniuToken(final Context context) {
        Map<String, String> requestParams = new HashMap<>();
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(context, requestParams, "", true) {
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                try {
                    if (!TextUtils.isEmpty(result)) {
                        LogUtil.v(TAG, "getQiNiuToken-------------");
                        JSONObject jsonObject = new JSONObject(result);
                        int ReturnCode = jsonObject.getInt("ReturnCode");
                        if (ReturnCode == 1) {
                            final String token = jsonObject.getString("token");
                            Log.e(TAG, "token >> received");
                            // The token is persisted because submitPic2Qiniu reads it back from
                            // the default preferences instead of taking it as an argument.
                            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                            SpManager.saveQiniuToken(sharedPreferences, token);
                            // Created in onPostExecute, which AsyncTask runs on the main thread,
                            // so handleMessage and its cache lists run on that thread.
                            final MyHandler handler = new MyHandler();
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs off the main thread and pairs each file with its type
                                    // by index, so mfileTypeList must have at least as many
                                    // entries as mfiles.
                                    for (int i = 0; i < mfiles.size(); i++) {
                                        String filePath = mfiles.get(i);
                                        String fileType = mfileTypeList.get(i);
                                        float size = CompressUtil.getFileLength(filePath);
                                        // A file whose reported length is above 500 is replaced by
                                        // the path CompressUtil.compress returns; smaller files
                                        // keep their path.
                                        if (size > 500) {
                                            final String newFilePath = CompressUtil.compress(mContext, filePath);
                                            Message message = handler.obtainMessage(compressSuccess);
                                            message.obj = new String[]{newFilePath, fileType};
                                            // Both branches send compressSuccess with a {path,
                                            // type} pair, and messages are queued in loop order,
                                            // so the cache lists keep the input order.
                                            message.sendToTarget();
                                        } else {
                                            Message message = handler.obtainMessage(compressSuccess);
                                            message.obj = new String[]{filePath, fileType};
                                            message.sendToTarget();
                                        }
                                    }
                                    //所有文件处理完成了，开启上传
                                    handler.obtainMessage(compressOver, token).sendToTarget();
                                }
                            }).start();
                        }
                    }
                } catch (JSONException e) {
                    // A parse error is only printed, and the batch ends without any callback.
                    e.printStackTrace();
                }
            }
        };
        baseAsyncTask.execute("http://backend.example/jimi.php?method=getQiToken");
    }

    /**
     * Each token fetch gets its own handler, so its cache lists hold only the current batch.
     */
    class MyHandler extends Handler {
        private List<String> cacheCompressFile = new ArrayList<>();
        private List<String> cacheCompressTypeFile = new ArrayList<>();

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case compressSuccess:
                    String[] pathAndType = (String[]) msg.obj;
                    Log.e(TAG, "压缩后的路径：" + Arrays.toString(pathAndType));
                    cacheCompressFile.add(pathAndType[0]);
                    cacheCompressTypeFile.add(pathAndType[1]);
                    break;
                case compressOver:
                    Log.e(TAG, "开始上传");
                    // mfiles becomes a new list, but mfileTypeList is cleared and refilled in
                    // place, which changes the list object that was passed to startSubmit.
                    mfiles = new ArrayList<>();
                    mfiles.addAll(cacheCompressFile);
                    mfileTypeList.clear();
                    mfileTypeList.addAll(cacheCompressTypeFile);
                    // For a flagged batch, stores load_success 2 before uploading starts; a fully
                    // successful upload later changes it to 1.
                    if (flag == 1) {
                        mContext.getSharedPreferences("data_store", Context.MODE_PRIVATE).edit().putInt("load_success", 2).apply();
                    }
                    // Must run after both lists are replaced, because submitPic2Qiniu sizes its
                    // status array from mfiles.
                    submitPic2Qiniu();
                    break;
                case noCompress:
                    String[] fileAndType = (String[]) msg.obj;
                    cacheCompressFile.add(fileAndType[0]);
                    cacheCompressTypeFile.add(fileAndType[1]);
                    break;
            }

        }
    }

    /**
     * noCompress is handled but the worker thread sends compressSuccess for both compressed and
     * uncompressed files.
     */
    private final int noCompress = 5;
    /**
     * Message codes must be distinct constant values to serve as case labels in handleMessage.
     */
    private final int compressSuccess = 1;
    private final int compressOver = 2;

    /**
     * Builds "jimiApp/" + year + month + "/" + day + "/" with a 1-based month and no zero padding,
     * so year Y, month index 9 and day 7 give "jimiApp/Y10/7/".
     */
    public String getCurrentFolderPath() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("jimiApp/");
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int date = c.get(Calendar.DATE);
        stringBuffer.append(year).append(month + 1).append("/");
        stringBuffer.append(date).append("/");

        return stringBuffer.toString().trim();
    }

    /**
     * Returns the text after the last dot, with the dot: "a/b.jpg" gives ".jpg". A path with no
     * dot gives "." plus the whole path.
     */
    public String getPicSuffix(String filePath) {
        String[] split = filePath.split("\\.");
        return "." + split[split.length - 1];
    }

    /**
     * Does not set flag. The field keeps its last value, which submitPic2Qiniu resets to 0 only
     * after starting a non-empty batch.
     */
    public void startSubmit(Context context, List<String> files, List<String> fileTypeList, OnUpdateQiniuSuccessListener l, FragmentManager fm) {
        LogUtil.v(TAG, "flag--no---submit");
        mContext = context;
        mfiles = files;
        mfileTypeList = fileTypeList;
        mlistener = l;
        // The progress handler reads mfiles.size() when it is built, so mfiles must be assigned
        // first.
        upProgressHandler = new MyUpProgressHandler();
        getQiniuToken(context);

    }

    private UploadTipsDialogFragment dialogFragment;
    /**
     * Value 1 marks a batch that is saved to data_store, gets "-index" keys and writes
     * load_success markers.
     */
    private int flag;

    public void startSubmit(Context context, List<String> files, List<String> fileTypeList, OnUpdateQiniuSuccessListener l, FragmentManager fm, int flag) {
        LogUtil.v(TAG, "flag--submit");
        mContext = context;
        mfiles = files;
        mfileTypeList = fileTypeList;
        mlistener = l;
        upProgressHandler = new MyUpProgressHandler();
        this.flag = flag;

        // Saves paths as upload_files0..N-1 and types as upload_file_type0..N-1, with their
        // counts, so the batch can be rebuilt from data_store; commit writes synchronously.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("data_store", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putInt("upload_files_size", mfiles.size());
        for (int i = 0; i < mfiles.size(); i++) {
            edit.putString("upload_files" + i, mfiles.get(i));
        }
        edit.putInt("upload_file_type_size", mfileTypeList.size());
        for (int i = 0; i < mfileTypeList.size(); i++) {
            edit.putString("upload_file_type" + i, mfileTypeList.get(i));
        }
        edit.commit();

        //发送广播
        Intent intent = new Intent("upload.broadcast.action");
        // Tells receivers of upload.broadcast.action that the batch has started.
        intent.putExtra("upload_status", "发布中");
        if (mContext != null) {
            mContext.sendBroadcast(intent);
        } else {
            LogUtil.v(TAG, "mContext--null");
        }


        getQiniuToken(context);

    }

    /**
     * flag 为 1 时，上传七牛的路径加上后缀"-index" + 第几个图片
     */
    private void submitPic2Qiniu() {
        // One status per file, all starting at Update_Not_Yet.
        final int[] results = new int[mfiles.size()];
        final List<String> qiniuPaths = new ArrayList<String>();
        final List<String> qiniuPathsType = new ArrayList<String>();
        // Captures flag before it is reset to 0 at the end of this method, so callbacks that
        // finish later still see this batch's value.
        final int batchFlag = flag;

        // An empty batch makes no network calls; the listener gets two empty lists at once.
        if (mfiles.size() == 0) {
            mlistener.onUpdateSuccess(qiniuPaths, qiniuPathsType);
            cleanData();
        } else {

            // Computed once, so every file in the batch shares one date folder.
            String folderPath = getCurrentFolderPath();

            for (int i = 0; i < mfiles.size(); i++) {
                final String fileType = mfileTypeList.get(i);
                final int index = i;
                final UUID uuid = UUID.randomUUID();
                int versionCode = ADKSystemUtils.getVersionCode(mContext);
                String picSuffix = getPicSuffix(mfiles.get(i));

                // Key layout: folder, uuid, "-v", version, "-", type, optionally "-index" plus
                // position, then suffix. Version 12, type "img", position 2 and ".png" give folder
                // + uuid + "-v12-img-index2.png".
                if (flag == 1) {
                    serverPath = folderPath + uuid + "-v" + versionCode + "-" + fileType + "-index" + i + picSuffix;
                    LogUtil.v(TAG, "flag-----1");
                } else {
                    serverPath = folderPath + uuid + "-v" + versionCode + "-" + fileType + picSuffix;
                    LogUtil.v(TAG, "flag-----!= 1");
                }
                // Files not yet started stay Update_Not_Yet, so a callback that fires before this
                // loop ends cannot treat the batch as over.
                results[index] = Update_loading;

                UploadManager uploadManager = new UploadManager();
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
                //使用保存的七牛token上传
                uploadManager.put(mfiles.get(i), serverPath, SpManager.getQiniuToken(sharedPreferences), new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {

                        // Adds the key and its type together so the two result lists stay paired.
                        if (info.isOK()) {
                            results[index] = Update_Success;
                            qiniuPaths.add(key);
                            // Uses the type this key was built with.
                            qiniuPathsType.add(fileType);

                        } else {
                            results[index] = Update_Failure;
                            Log.e(TAG, "七牛上传失败 > " + info.error);
                        }

                        // Only the callback that finishes last gets past this check, so the
                        // outcome is decided exactly once per batch.
                        if (isAllUpdateOver(results)) {
                            // A failed file ends the batch as failed: the partial lists are not
                            // handed on as a success, and the saved batch stays for a later retry.
                            if (isUpdateFailure(results)) {
                                ToastUtil.showShort(mContext, "上传失败");
                                CustomDialog.closeProgressDialog();
                                mContext.sendBroadcast(new Intent("upload.broadcast.action").putExtra("upload_status", "上传失败"));
                                cleanData();
                                return;
                            }
                            if (mContext != null) {
                                if (batchFlag == 1) {
                                    // load_success 1 marks a flagged batch that fully succeeded.
                                    mContext.getSharedPreferences("data_store", Context.MODE_PRIVATE).edit().putInt("load_success", 1).commit();
                                    LogUtil.v(TAG, "七牛上传完成-----");
                                }
                            }
                            // cleanData runs after the listener, and because it nulls mContext,
                            // later progress callbacks only log.
                            mlistener.onUpdateSuccess(qiniuPaths, qiniuPathsType);
                            cleanData();
                        }
                    }

                }, new UploadOptions(null, null, false, upProgressHandler, null));
            }
            // Reset so a later startSubmit without a flag is not treated as flagged.
            flag = 0;
        }
    }

    /**
     * Clears only the batch inputs; flag, serverPath and upProgressHandler keep their values.
     */
    private void cleanData() {
        mContext = null;
        mfiles = null;
        mfileTypeList = null;
        mlistener = null;
    }

    /**
     * One instance per batch is shared by every upload in it, so finishNumber counts across files.
     */
    private class MyUpProgressHandler implements UpProgressHandler {

        private int count;
        private int finishNumber = 0;
        List<UpLoadProgress> pbList;

        {
            pbList = new ArrayList<UpLoadProgress>();
            // Takes the batch size from mfiles when the handler is constructed.
            count = mfiles.size();
        }

        @Override
        public void progress(final String key, double percent) {

            // Increments each time any upload reports exactly 1.0.
            if (percent == 1) {
                finishNumber++;
            }

            // Truncates toward zero: 0.456 gives 45.
            int progress = (int) (percent * 100);

            //发送广播
            Intent intent = new Intent("upload.broadcast.action");
            intent.putExtra("progress", progress);
            intent.putExtra("finishNumber", finishNumber);
            // The cast works because mfiles is an ArrayList once compressOver has replaced it.
            intent.putExtra("files_path", (Serializable) mfiles);
            if (mContext != null) {
                mContext.sendBroadcast(intent);
            } else {
                LogUtil.v(TAG, "mContext--null");
            }
        }
    }
}
