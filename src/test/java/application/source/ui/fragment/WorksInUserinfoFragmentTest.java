/*
 * Attaches the works-list fragment for user 10001 to a bare host activity. It checks that the grid
 * adapter is set as soon as the view exists, and that the user's works load into it afterwards.
 */
package application.source.ui.fragment;

import static org.junit.Assert.assertNotNull;

import android.support.v4.app.FragmentActivity;
import android.widget.GridView;

import application.ProfileTestCase;

import cn.fcz.jimi.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * 旧的作品列表页（没有页面用它）：作品网格取自布局，列出给定用户的作品。
 */
public class WorksInUserinfoFragmentTest extends ProfileTestCase {

    @Test
    public void worksGridComesFromTheLayout() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment at once, so its view tree can be searched on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new WorksInUserinfoFragment("10001")).commitNow();
        GridView works = host.findViewById(R.id.gridView_works);
        // The adapter exists right away. Its contents arrive later, which is why the count is
        // polled below.
        assertNotNull(works.getAdapter());
        // 列出的是给定用户（设计师小李）的作品
        waitFor("作品", () -> works.getAdapter().getCount() == 1);
    }
}
