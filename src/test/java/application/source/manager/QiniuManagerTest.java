package application.source.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

/**
 * 七牛上传：文件存到存储替身，进度以广播发出，全部结束后监听者得到存下的 key，有文件失败时也会得到（只含成功的）。
 */
public class QiniuManagerTest extends ProfileTestCase {

    private List<String> mKeys;
    private List<String> mTypes;

    /**
     * 仅测试用：SDK 的 AutoZone 先经 https 向 uc.qbox.me 查上传域名，http 代理管不到；
     * 这里把替身对同一查询的应答预先放进 AutoZone 的缓存。
     */
    @Before
    @SuppressWarnings("unchecked")
    public void knownZone() throws Exception {
        Constructor<?> index = Class.forName("com.qiniu.android.common.AutoZone$ZoneIndex").getDeclaredConstructor(String.class, String.class);
        index.setAccessible(true);
        Field zones = AutoZone.class.getDeclaredField("zones");
        zones.setAccessible(true);
        ((Map<Object, ZoneInfo>) zones.get(AutoZone.autoZone)).put(index.newInstance("stub-ak", "jimi"),
                ZoneInfo.buildFromJson(new JSONObject(post("http://uc.qbox.me/v2/query", "ak=stub-ak&bucket=jimi"))));
    }

    private void upload(String... files) {
        List<String> types = new ArrayList<>(Arrays.asList("FriendCirclePic", "FriendCirclePic"));
        QiniuManager.getInstance().startSubmit(RuntimeEnvironment.getApplication(), new ArrayList<>(Arrays.asList(files)), types,
                (keys, keyTypes) -> {
                    mKeys = keys;
                    mTypes = keyTypes;
                }, null);
        waitFor("上传结束", () -> mKeys != null);
    }

    private File photo(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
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
                File sent = key.endsWith(".png") ? b : a;
                assertArrayEquals(Files.readAllBytes(sent.toPath()), in.readAllBytes());
            }
        }
        boolean progress = false;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            progress |= "upload.broadcast.action".equals(i.getAction()) && i.getIntExtra("progress", -1) >= 0;
        }
        assertTrue(progress);
    }

    @Test
    public void aFailedFileStillEndsTheBatch() throws Exception {
        upload(photo("a.jpg").getPath(), "/no/such/photo.jpg");
        assertEquals(1, mKeys.size());
    }
}
