/*
 * Gives the emulator a fixed GPS fix and runs the location service started by the discovery tab
 * until it saves a latitude. It then opens the nearby list from two places. The discovery tab
 * shows a single match, and the new-friends page shows three entries in a fixed order. `names`
 * reads the displayed name of each row from whichever nearby page the given activity opened.
 */
package application.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import application.source.ui.activity.DeviceTestCase;
import application.source.ui.activity.MailNewFriendActivity;
import application.source.ui.service.LocationService;

import cn.fcz.jimi.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * 附近的人：位置来自设备（发现页启动的定位服务），发现页只看装友，新的好友页的"附近的装修人脉"看全部，由近到远。
 */
public class NearbyListActivityTest extends DeviceTestCase {

    /**
     * Waits for rows because the list is filled asynchronously after the page opens.
     */
    static List<String> names(Activity from) {
        NearbyListActivity page = next(from, NearbyListActivity.class);
        ListView list = page.findViewById(R.id.lv_anl);
        waitFor("nearby", () -> list.getAdapter().getCount() > 0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Reads names from the views the adapter builds, so the check covers what is
            // displayed, not just the data.
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.txt_am_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void nearbyPeopleFromTheDeviceLocationByType() {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.92);
        here.setLongitude(116.46);
        here.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The provider must be enabled and given a last known location, or the service would have
        // no fix to save.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        Activity home = home("13800000001", R.id.ll_home_tabhost4);
        Intent service;
        // The home page starts several services; this loop skips the others until it reaches the
        // location service.
        do {
            service = shadowOf(home).getNextStartedService();
        } while (!service.getComponent().getClassName().equals(LocationService.class.getName()));
        // Robolectric records started services without running them, so the service is created and
        // given one start command by hand.
        Robolectric.buildService(LocationService.class, service).create().startCommand(0, 1);
        // The nearby request reads the saved position, so the test waits until "lat" is in the
        // default preferences.
        waitFor("the saved location", () -> PreferenceManager.getDefaultSharedPreferences(home).contains("lat"));

        home.findViewById(R.id.mimetitle_nearbyPeople).performClick();
        assertEquals("[装友小王]", names(home).toString());

        // The new-friends page is built directly; it does not need the home page.
        MailNewFriendActivity newFriends = Robolectric.buildActivity(MailNewFriendActivity.class).setup().get();
        newFriends.findViewById(R.id.ll_fml_goCompanyContacts).performClick();
        assertEquals("[装友小王, 工长小陈, 装饰公司小黄]", names(newFriends).toString());
    }
}
