package application.source.ui.fragment;

import static org.junit.Assert.assertNotNull;

import android.support.v4.app.FragmentActivity;
import android.widget.GridView;

import application.ProfileTestCase;

import cn.fcz.jimi.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * 旧的作品列表页（没有页面用它）：作品网格取自布局，页面能建立起来。
 */
public class WorksInUserinfoFragmentTest extends ProfileTestCase {

    @Test
    public void worksGridComesFromTheLayout() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new WorksInUserinfoFragment("10001")).commitNow();
        assertNotNull(((GridView) host.findViewById(R.id.gridView_works)).getAdapter());
    }
}
