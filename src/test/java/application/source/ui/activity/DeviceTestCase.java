/*
 * Shared base for the device-backed page checks. Before each case, prepareDevice backs MediaStore
 * with the in-memory MediaProvider and writes three JPEGs into target/Camera, registering each
 * one. It refreshes AlbumHelper and calls fillQiniuZone for the uploads. The static helpers drive
 * the UI: open and next build the activity a click started, click and popup press things and drain
 * the main looper, pick walks the album pages, and runTokenService runs the Qiniu token service
 * until a token is stored. ALBUM holds the absolute file paths and is filled again for every case.
 */
package application.source.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import application.AppTestCase;
import application.source.manager.SpManager;
import application.source.module.home.activity.HomeActivity;
import application.source.module.photo.activity.ImageFolderActivity;
import application.source.module.photo.activity.ImageGridActivity;
import application.source.module.photo.utils.AlbumHelper;
import application.source.ui.service.QiniuTokenService;

import cn.fcz.jimi.R;
import cn.forward.androids.utils.ImageUtils;

import com.qiniu.android.common.AutoZone;
import com.qiniu.android.common.ZoneInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.simple.eventbus.EventBus;

/**
 * 户型、量房、作品、记事本、相册、分享列表的测试共用：从首页的入口打开页面、手机相册里的图片、
 * 从相册选图、七牛上传前的准备。
 */
public abstract class DeviceTestCase extends AppTestCase {

    /** 相册 Camera 里的三张图片，新的在前 */
    protected static final String[] ALBUM = new String[3];

    /** 手机的 MediaStore：insert 记下一行，query 新的在前，相册名取所在文件夹名 */
    public static class MediaProvider extends ContentProvider {
        /**
         * Rows are kept in insertion order. Each row's _ID is its 1-based position.
         */
        private final List<ContentValues> mRows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            // Walking backwards puts the latest insert first. IMG_0 is inserted last, so it is
            // listed first, which gives "newest first".
            for (int i = mRows.size() - 1; i >= 0; i--) {
                MatrixCursor.RowBuilder row = cursor.newRow();
                for (String column : columns) {
                    // The bucket name is the parent folder of the DATA path, for example
                    // target/Camera/IMG_0.jpg gives "Camera". Every other column is copied from
                    // the stored values, and a column that was never set comes back null.
                    row.add(column.equals(Media.BUCKET_DISPLAY_NAME)
                            ? new File(mRows.get(i).getAsString(Media.DATA)).getParentFile().getName() : mRows.get(i).get(column));
                }
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            mRows.add(values);
            // The _ID goes into the same ContentValues that was stored, so later queries see it.
            // The first insert gets 1 and returns a URI ending in /1.
            values.put(Media._ID, mRows.size());
            return ContentUris.withAppendedId(uri, mRows.size());
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * 手机相册：target/Camera 下的 jpg 文件记在 MediaStore 里（AlbumHelper 只读一次，这里重读）。
     * 七牛：AutoZone 向 https 的 uc.qbox.me 查询上传区域，代理设置管不到，这里把替身服务的应答放进它的缓存。
     */
    @Before
    public void prepareDevice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // MediaStore URIs resolved through the content resolver now reach MediaProvider, which
        // starts empty for each case.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        File dir = new File("target/Camera");
        dir.mkdirs();
        // The loop goes from index 2 down to 0. Widths are 40 + i pixels (42, 41, 40), so the
        // three files differ.
        for (int i = ALBUM.length - 1; i >= 0; i--) {
            File file = new File(dir, "IMG_" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(40 + i, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            ALBUM[i] = file.getAbsolutePath();
            // Each file is registered with the provider right after it is written, so its DATA
            // path exists when the bucket name is derived.
            ImageUtils.addImage(app.getContentResolver(), ALBUM[i]);
        }
        AlbumHelper.getHelper().init(app);
        AlbumHelper.getHelper().getImagesBucketList(true);

        fillQiniuZone();
    }

    /** 登录后在首页点第几个标签 */
    protected static Activity home(String account, int tab) {
        // logIn returns the intent HomeActivity is built with. tab is the view id of the tab to
        // click, and idle lets the switch finish.
        Activity home = Robolectric.buildActivity(HomeActivity.class, logIn(account)).setup().get();
        home.findViewById(tab).performClick();
        idle();
        return home;
    }

    protected static void idle() {
        // Runs tasks already due on the main looper without moving its clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 点页面上的 view，返回它打开的页面 */
    protected static <T extends Activity> T open(Activity from, int view, Class<T> cls) {
        from.findViewById(view).performClick();
        return next(from, cls);
    }

    /** from 打开的下一个页面（须是 cls），照它的 Intent 建起来 */
    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent[] next = new Intent[1];
        // A lambda cannot assign a local variable, so the intent goes into a one-element array.
        // Each poll takes one started intent, so an older intent still queued would be taken first
        // and fail the class check below.
        waitFor(cls.getSimpleName(), () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        // Fails when the next started activity is of a different class than cls.
        assertEquals(cls.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(cls, next[0]).setup().get();
    }

    protected static void click(AdapterView<?> list, int position) {
        // The click passes a null view and id 0, so only the position matters to the listener.
        // idle then runs what the click posted.
        list.performItemClick(null, position, 0);
        idle();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * setText changes the field directly, without key events, so the field takes exactly this text
     * even when it had other content.
     */
    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** 最近弹出的 PopupWindow 里写着 text 的按钮 */
    protected static void popup(String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText with FIND_VIEWS_WITH_TEXT matches any view whose text contains the
        // given string, ignoring case.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // The first match is clicked. If nothing matches, get(0) throws.
        found.get(0).performClick();
        idle();
    }

    /** opener 打开相册后：进第一个相册，依次点 positions 上的图片，点完成 */
    protected static void pick(Activity opener, int... positions) {
        // Opens the first album folder, position 0. positions are grid indexes in that folder, and
        // bt_ok confirms the selection.
        ImageFolderActivity folder = next(opener, ImageFolderActivity.class);
        click(folder.findViewById(R.id.gridview), 0);
        ImageGridActivity grid = next(folder, ImageGridActivity.class);
        for (int position : positions) {
            click(grid.findViewById(R.id.gridview), position);
        }
        grid.findViewById(R.id.bt_ok).performClick();
        idle();
    }

    /** 运行页面启动的取七牛 token 的服务 */
    protected static void runTokenService() {
        Intent service;
        // Takes every queued service intent. Only QiniuTokenService intents are run; the rest are
        // dropped. startCommand gets flags 0 and start id 1.
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (service.getComponent().getClassName().equals(QiniuTokenService.class.getName())) {
                Robolectric.buildService(QiniuTokenService.class, service).create().startCommand(0, 1);
            }
        }
        // The service is done once the token stored through SpManager in the default preferences
        // is non-empty.
        waitFor("qiniu token", () -> !SpManager.getQiniuToken(
                PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())).isEmpty());
    }
}
