/*
 * Drives QiniuManager.startSubmit against the storage stub, with the upload zone cached beforehand
 * so that no HTTPS lookup is needed. A successful batch is checked by downloading each returned
 * key and comparing bytes, and by finding a progress broadcast. For the indexed batch with flag 1,
 * the stored upload-done value is checked as well. A batch with a missing file is checked by its
 * failure toast and by the listener never being called.
 */
package application.source.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import application.ProfileTestCase;

import com.qiniu.android.common.AutoZone;
import com.qiniu.android.common.ZoneInfo;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * 七牛上传：文件存到存储替身，进度以广播发出，全部结束后监听者得到存下的 key；有文件失败时提示上传失败，监听者得不到。
 */
public class QiniuManagerTest extends ProfileTestCase {

    /**
     * Set by the completion listener; null means the batch has not finished, and both waitFor and
     * the failure test rely on that.
     */
    private List<String> mKeys;
    private List<String> mTypes;

    @Before
    public void knownZone() throws Exception {
        fillQiniuZone();
    }

    private void upload(String... files) {
        // One type per file, both FriendCirclePic, passed in a mutable list.
        List<String> types = new ArrayList<>(Arrays.asList("FriendCirclePic", "FriendCirclePic"));
        QiniuManager.getInstance().startSubmit(RuntimeEnvironment.getApplication(), new ArrayList<>(Arrays.asList(files)), types,
                (keys, keyTypes) -> {
                    mKeys = keys;
                    mTypes = keyTypes;
                }, null);
        // Waits only for success, so a failed batch would time out here.
        waitFor("上传结束", () -> mKeys != null);
    }

    private File photo(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // The content includes the file name, so each file has distinct bytes to compare after the
        // upload.
        Files.write(f.toPath(), ("照片" + name).getBytes("UTF-8"));
        return f;
    }

    @Test
    public void filesArriveWithProgressBroadcast() throws Exception {
        File a = photo("a.jpg");
        File b = photo("b.png");
        upload(a.getPath(), b.getPath());
        assertEquals(Arrays.asList("FriendCirclePic", "FriendCirclePic"), mTypes);
        for (String key : mKeys) {
            try (InputStream in = new java.net.URL("http://upload.qiniup.com/" + key).openStream()) {
                // Keys are matched to files by extension, which works only because the two files
                // have different extensions.
                File sent = key.endsWith(".png") ? b : a;
                assertArrayEquals(Files.readAllBytes(sent.toPath()), in.readAllBytes());
            }
        }
        boolean progress = false;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            // Any broadcast with the upload action and a progress extra of 0 or more counts; -1 is
            // the default for a missing extra.
            progress |= "upload.broadcast.action".equals(i.getAction()) && i.getIntExtra("progress", -1) >= 0;
        }
        assertTrue(progress);
    }

    /** 发装修圈动态用的批次（flag 1，key 带 -index 序号）：监听者得到文件的类型，全部结束后记下上传完成 */
    @Test
    public void indexedBatchReportsFileTypesAndMarksTheUploadDone() throws Exception {
        List<String> types = new ArrayList<>(Arrays.asList("FriendCirclePic", "FriendCirclePic"));
        QiniuManager.getInstance().startSubmit(RuntimeEnvironment.getApplication(),
                new ArrayList<>(Arrays.asList(photo("a.jpg").getPath(), photo("b.jpg").getPath())), types,
                (keys, keyTypes) -> {
                    mKeys = keys;
                    mTypes = keyTypes;
                }, null, 1);
        waitFor("上传结束", () -> mKeys != null);
        assertEquals(Arrays.asList("FriendCirclePic", "FriendCirclePic"), mTypes);
        // The lookup defaults to 0, so a result of 1 means the manager wrote the value.
        assertEquals(1, RuntimeEnvironment.getApplication().getSharedPreferences("data_store", Context.MODE_PRIVATE).getInt("load_success", 0));
    }

    @Test
    public void aFailedFileEndsTheBatchAsFailed() throws Exception {
        List<String> types = new ArrayList<>(Arrays.asList("FriendCirclePic", "FriendCirclePic"));
        // The second path does not exist, so that file fails while the first one can still upload.
        QiniuManager.getInstance().startSubmit(RuntimeEnvironment.getApplication(),
                new ArrayList<>(Arrays.asList(photo("a.jpg").getPath(), "/no/such/photo.jpg")), types, (keys, keyTypes) -> mKeys = keys, null);
        waitFor("上传失败", () -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
        // Still null after the failure toast: the listener is not called for a batch with a failed
        // file.
        assertNull(mKeys);
    }
}
