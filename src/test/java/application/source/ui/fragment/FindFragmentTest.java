/*
 * Opens the discovery tab as a designer and waits for the feed's new-posts flag in shared
 * preferences to read "1". It taps each entry in turn and checks the screen it starts, then checks
 * the flag was reset to "0" by visiting the decoration circle and that the share entry shows a
 * dialog.
 */
package application.source.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import application.source.module.function.FunctionListActivity;
import application.source.module.shoppingmall.activity.ShoppingMallActivity;
import application.source.ui.activity.DecorateProgressListActivity;
import application.source.ui.activity.DesignerMeasureHouseListActivity;
import application.source.ui.activity.FriendCircleActivity;
import application.source.ui.activity.HouseInfoListActivity;
import application.source.ui.activity.DeviceTestCase;
import application.ui.NearbyListActivity;

import cn.fcz.jimi.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * 发现标签：装修圈有别人的新动态时记下提示（看过装修圈即清除），各入口打开各自的页面，分享下载。
 */
public class FindFragmentTest extends DeviceTestCase {

    @Test
    public void newPostsBadgeAndEntries() {
        Activity home = home("13800000001", R.id.ll_home_tabhost4);
        SharedPreferences store = home.getSharedPreferences("data_store", Context.MODE_PRIVATE);
        // The flag is written asynchronously once the feed has posts by other users.
        waitFor("new posts", () -> "1".equals(store.getString("has_new", "")));

        int[] entries = {R.id.mimetitle_goDecorationCircle, R.id.mimetitle_nearbyPeople, R.id.minetitle_decorateProgress,
                R.id.minetitle_measureHouse, R.id.minetitle_houseInfo, R.id.minetitle_shopping_mall, R.id.minetitle_function};
        Class<?>[] screens = {FriendCircleActivity.class, NearbyListActivity.class, DecorateProgressListActivity.class,
                DesignerMeasureHouseListActivity.class, HouseInfoListActivity.class, ShoppingMallActivity.class, FunctionListActivity.class};
        // entries and screens are paired by index; getNextStartedActivity removes each intent, so
        // every round sees only the screen its own tap started.
        for (int i = 0; i < entries.length; i++) {
            home.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        // The decoration circle was opened by the first entry, which clears the flag.
        assertEquals("0", store.getString("has_new", ""));
        home.findViewById(R.id.minetitle_share).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
