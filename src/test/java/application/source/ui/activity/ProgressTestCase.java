/*
 * Shared steps for the decoration-progress tests, built on DeviceTestCase helpers such as home,
 * open, next, click, popup and pick. A test calls openList, openSite, stage and tapItem in that
 * order, and each step waits for its page or list to load. openList stores the home page in a
 * static field that green reads, so green needs openList to have run first. find and texts walk a
 * view tree recursively, either to locate one visible view or to join its visible texts. The
 * static block makes https URLs opened anywhere in the JVM connect over http instead.
 */
package application.source.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import application.source.module.building.BuildingManagerCategoryListFragment;
import application.source.ui.fragment.DecorateProgressDetailsFragment;

import cn.fcz.jimi.R;

import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * 工地进度测试的共用步骤：从首页进工地列表、工地、阶段清单，点子项，选图，上传。
 * https 的地址在测试里改走 http（D 页的保存用 https，替身服务只有 http，测试不连外网）。
 */
public abstract class ProgressTestCase extends DeviceTestCase {

    static {
        // URL.setURLStreamHandlerFactory may be called only once per JVM and throws an Error after
        // that. The catch lets this class load even when a factory is already installed.
        try {
            // Returning null for every other protocol keeps the default handlers, so only https
            // gets the custom handler.
            URL.setURLStreamHandlerFactory(p -> !"https".equals(p) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws java.io.IOException {
                    // The new URL keeps the host and the file (path plus query) but not the port,
                    // so the default http port is used.
                    return new URL("http", u.getHost(), u.getFile()).openConnection();
                }
            });
        } catch (Error alreadySet) {
            // 同一 JVM 里已设过
        }
    }

    /** 最近一次 openList 打开的首页 */
    protected static Activity home;

    /** 登录，在首页的“发现”里点“装修进度”，等工地列表载入 */
    protected static DecorateProgressListActivity openList(String account) {
        // The home page is saved in the static field before the list opens, so that green can read
        // it later.
        home = home(account, R.id.ll_home_tabhost4);
        DecorateProgressListActivity list = open(home, R.id.minetitle_decorateProgress, DecorateProgressListActivity.class);
        // A non-empty site list is the only sign that loading has finished.
        waitFor("site list", () -> listOf(list).getCount() > 0);
        return list;
    }

    /** 点工地列表的第 row 行，打开工地管理 */
    protected static DecorateProgressActivity openSite(DecorateProgressListActivity list, int row) {
        click(listOf(list), row);
        return next(list, DecorateProgressActivity.class);
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // Checks the captured intent targets cls before building it. The intent must be explicit,
        // because getComponent is dereferenced.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static ListView listOf(Activity a) {
        // Returns the first visible ListView found depth-first in the whole window, so on a page
        // with several lists it gets the earliest in tree order.
        return (ListView) find(a.getWindow().getDecorView(), ListView.class, null);
    }

    /** 工地详情里第 page 个阶段（点阶段标题），等它的清单载入 */
    protected static BuildingManagerCategoryListFragment stage(DecorateProgressActivity site, int page) throws Exception {
        // The details fragment is expected to be the first fragment of the site page.
        DecorateProgressDetailsFragment details = (DecorateProgressDetailsFragment) site.getSupportFragmentManager().getFragments().get(0);
        // page indexes this five-entry array, so it must be 0 to 4, or an
        // ArrayIndexOutOfBoundsException is thrown.
        int[] titles = {R.id.txt_adpd_txt1, R.id.txt_adpd_txt2, R.id.txt_adpd_txt3, R.id.txt_adpd_txt4, R.id.txt_adpd_txt5};
        site.findViewById(titles[page]).performClick();
        // fragmentIndex is private and is read by reflection to tell which stage each child
        // fragment shows.
        Field index = BuildingManagerCategoryListFragment.class.getDeclaredField("fragmentIndex");
        index.setAccessible(true);
        // A one-element array lets the lambda store its match, since captured locals must be
        // effectively final.
        BuildingManagerCategoryListFragment[] f = new BuildingManagerCategoryListFragment[1];
        waitFor("stage " + page, () -> {
            for (Object o : details.getChildFragmentManager().getFragments()) {
                try {
                    // Every child fragment is cast without a check. A fragment counts only once it
                    // has a view, the wanted index and a list adapter.
                    if (((BuildingManagerCategoryListFragment) o).getView() != null && index.getInt(o) == page
                            && listOf((BuildingManagerCategoryListFragment) o).getAdapter() != null) {
                        // When several fragments qualify, the last one in manager order is kept.
                        f[0] = (BuildingManagerCategoryListFragment) o;
                    }
                } catch (IllegalAccessException e) {
                    // Rewrapped because the lambda passed to waitFor cannot throw the checked
                    // exception.
                    throw new AssertionError(e);
                }
            }
            return f[0] != null;
        });
        return f[0];
    }

    protected static ListView listOf(BuildingManagerCategoryListFragment s) {
        return (ListView) s.getView().findViewById(R.id.lv_fdpd_listView);
    }

    /** 点阶段清单的第 row 行，在弹出的菜单里点 item；返回打开的页面 */
    protected static Intent tapItem(BuildingManagerCategoryListFragment s, int row, String item) {
        // Clearing the earlier starts makes the returned intent come from this tap alone. It is
        // null when the menu item opens no page.
        clearStartedActivities();
        listOf(s).performItemClick(null, row, 0);
        popup(item);
        return shadowOf(s.getActivity()).getNextStartedActivity();
    }

    /** 行视图（由列表的 adapter 生成） */
    protected static View row(ListView list, int position) {
        // Inflates a new row each call with no convertView, so it shows the adapter's data, not
        // the row on screen.
        return list.getAdapter().getView(position, null, list);
    }

    /** 子项的文字颜色（有记录的为绿色） */
    protected static int color(View row, String item) {
        // Throws NullPointerException when the row has no visible TextView with exactly this text.
        return ((TextView) find(row, TextView.class, item)).getCurrentTextColor();
    }

    protected static int green() {
        // Reads the static home set by openList, so it fails if openList has not run.
        return home.getResources().getColor(R.color.app_decorate_green_dark);
    }

    /** 在 root 下找类型为 cls（且文字为 text，text 为 null 时不看文字）的第一个可见视图 */
    protected static View find(View root, Class<?> cls, String text) {
        // When text is non-null, root is cast to TextView, so cls must be TextView or a subclass.
        if (cls.isInstance(root) && root.getVisibility() == View.VISIBLE
                && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return root;
        }
        // The instanceof check in the loop condition skips plain views. Children are searched in
        // order, and the first match found depth-first is returned.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = find(((ViewGroup) root).getChildAt(i), cls, text);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /** 所有可见文字，逐个以 | 分隔 */
    protected static String texts(View root) {
        // Unlike find, an invisible view hides its whole subtree here.
        if (root.getVisibility() != View.VISIBLE) {
            return "";
        }
        // A visible layout holding text views "B" and "C" yields "B|C|". Groups that are not
        // TextViews add no text of their own.
        StringBuilder sb = new StringBuilder(root instanceof TextView ? ((TextView) root).getText() + "|" : "");
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) root).getChildAt(i)));
        }
        return sb.toString();
    }

    /** 切到相册、点添加图片，在相册里选 positions 上的图片 */
    protected static void album(Activity a, View add, int... positions) {
        a.findViewById(R.id.txt_asu_rightFragment).performClick();
        add.performClick();
        pick(a, positions);
    }

    protected static void album(Activity a, int add, int... positions) {
        album(a, a.findViewById(add), positions);
    }

    /** 点“上传”，等页面关闭 */
    protected static void upload(Activity a) {
        a.findViewById(R.id.txt_head_right).performClick();
        // The page finishing is the success signal, and the toast is compared after it.
        waitFor("saved", a::isFinishing);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
    }
}
