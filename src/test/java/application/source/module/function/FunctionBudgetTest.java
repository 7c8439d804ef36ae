/*
 * Tests the function list and decoration budget screens for three accounts: a company account
 * (…07), an employee (…01) and one refused access (…00). functions() logs in and builds the list,
 * and tap() clicks a row and returns the intent it started. Other tests build the budget
 * activities straight from those intents. Report paging is checked as 10 rows, then 12, then a
 * no-more toast. The employee share count is checked across two page instances, with the share
 * also recorded in the "data_store" preferences.
 */
package application.source.module.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import application.AppTestCase;
import application.source.module.function.budget.activity.BudgetStatementActivity;
import application.source.module.function.budget.activity.BudgetTemplateActivity;
import application.source.module.function.budget.activity.DecorationBudgetActivity;
import application.source.module.function.budget.activity.DecorationBudgetForPersonActivity;
import application.source.module.function.budget.activity.DescriptionHtmlActivity;
import application.source.ui.activity.MicroWebsiteActivity;
import application.view.swiperefreshandload.SwipeRefreshLayout;

import cn.fcz.jimi.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * 功能列表（发现页“功能列表”）与装修预算：公司管理员、员工、报表分页、分享计数、预算模板。
 */
public class FunctionBudgetTest extends AppTestCase {

    /**
     * Logs in before building FunctionListActivity because the rows depend on the account, then
     * waits for the adapter, which is set asynchronously.
     */
    private static ListView functions(String account) {
        logIn(account);
        FunctionListActivity activity = Robolectric.buildActivity(FunctionListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_function_list);
        waitFor("the function rows", () -> list.getAdapter() != null);
        return list;
    }

    /**
     * Returns the next intent started by the list's activity, or null when the click started
     * nothing, in which case callers fail on getComponent().
     */
    private static Intent tap(ListView list, int position) {
        shadowOf(list).performItemClick(position);
        // The cast holds because the list was inflated by FunctionListActivity, so its context is
        // that activity.
        return shadowOf((Activity) list.getContext()).getNextStartedActivity();
    }

    @Test
    public void companyFunctionsKeepTheFourKnownCodesAndOpenTheirPages() {
        ListView list = functions("13800000007");
        // The company account gets exactly four function rows.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals(MicroWebsiteActivity.class.getName(), tap(list, 2).getComponent().getClassName());
        Intent budget = tap(list, 0);
        assertEquals(DecorationBudgetActivity.class.getName(), budget.getComponent().getClassName());
        // Opening the budget from the company list passes is_open_state "1".
        assertEquals("1", budget.getStringExtra("is_open_state"));
    }

    @Test
    public void employeeBudgetOpensThePersonalPageAndALockedFunctionItsDescription() {
        ListView list = functions("13800000001");
        assertEquals(DecorationBudgetForPersonActivity.class.getName(), tap(list, 0).getComponent().getClassName());
        // Row 1 is locked for the employee, so it opens a description page instead of the function
        // itself.
        Intent des = tap(list, 1);
        assertEquals(DescriptionHtmlActivity.class.getName(), des.getComponent().getClassName());
        // Building the page from the tapped intent gives it the same extras, from which its title
        // 工地案例 comes.
        DescriptionHtmlActivity page = Robolectric.buildActivity(DescriptionHtmlActivity.class, des).setup().get();
        assertEquals("工地案例", ((TextView) page.findViewById(R.id.tv_title_public)).getText().toString());
    }

    @Test
    public void companyHomeShowsItsBudgetsAndTheReportPagesUntilNoMore() {
        ListView list = functions("13800000007");
        // The intent from the list row is passed in so the budget home gets the same extras the
        // app would give it.
        ActivityController<DecorationBudgetActivity> controller = Robolectric.buildActivity(DecorationBudgetActivity.class, tap(list, 0)).setup();
        waitFor("the company header", () -> "黄氏装饰".equals(((TextView) controller.get().findViewById(R.id.tv_company_name)).getText().toString()));
        // 旋转屏幕：页面重建后重新取数据，预算列表再显示出来
        controller.recreate();
        // controller.get() after recreate() returns the new instance; the old reference would show
        // the destroyed activity.
        DecorationBudgetActivity home = controller.get();
        // The null check covers the moments before the recreated layout has the list.
        waitFor("five budget rows", () -> home.findViewById(R.id.lv_budget_statement) != null
                && ((ListView) home.findViewById(R.id.lv_budget_statement)).getAdapter().getCount() == 5);

        home.findViewById(R.id.ll_template_decoration_budget).performClick();
        assertEquals(BudgetTemplateActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        BudgetStatementActivity report = Robolectric.buildActivity(BudgetStatementActivity.class).setup().get();
        ListView rows = report.findViewById(R.id.lv_activity_budget_statement);
        waitFor("page 1", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 10);
        SwipeRefreshLayout refresh = report.findViewById(R.id.swipe_refresh_layout_budget);
        // The load-more listener is private, so it is read by reflection and called directly in
        // place of a pull-up gesture.
        SwipeRefreshLayout.OnLoadListener more = ReflectionHelpers.getField(refresh, "mOnLoadListener");
        more.onLoad();
        // The second page adds 2 rows to the first 10, making 12.
        waitFor("page 2 appended", () -> rows.getAdapter().getCount() == 12);
        more.onLoad();
        // A third load returns nothing new: the no-more toast appears and the count stays at 12.
        waitFor("the end of the report", () -> "已无更多内容".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(12, rows.getAdapter().getCount());
    }

    @Test
    public void refusedCompanyHomeLeavesShareAndReportTabsIdle() {
        logIn("13800000000");
        // Built directly with is_open_state "1" for an account the server refuses, so the page
        // only gets the 没有权限 toast.
        DecorationBudgetActivity home = Robolectric.buildActivity(DecorationBudgetActivity.class,
                new Intent().putExtra("is_open_state", "1")).setup().get();
        waitFor("the refusal", () -> "没有权限".equals(ShadowToast.getTextOfLatestToast()));
        home.findViewById(R.id.bt_share_decoration_budget).performClick();
        home.findViewById(R.id.ll_share_statement).performClick();
        // Idling the main looper runs any posted fragment transaction before the check that no
        // fragment was added by either click.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void employeeShareIsCountedOnTheBudgetPage() {
        ListView list = functions("13800000001");
        Intent intent = tap(list, 0);
        DecorationBudgetForPersonActivity page = Robolectric.buildActivity(DecorationBudgetForPersonActivity.class, intent).setup().get();
        TextView shares = page.findViewById(R.id.tv_share_count_num_person);
        waitFor("the counters", () -> "0".equals(shares.getText().toString()));
        // All non-digit characters are stripped, so only the number 8 is compared, whatever units
        // or formatting surround it.
        assertEquals("8", ((TextView) page.findViewById(R.id.tv_budget_price_person)).getText().toString().replaceAll("\\D", ""));

        page.findViewById(R.id.bt_share_decoration_budget_person).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_share_wechat).performClick();
        // Sharing to WeChat sets the is_decoration_budget preference to "0" in data_store, which
        // is polled as the sign the share was recorded.
        waitFor("the share counted", () -> "0".equals(page.getSharedPreferences("data_store", Context.MODE_PRIVATE).getString("is_decoration_budget", "")));

        // A fresh page from the same intent reloads the counters, so the share count now reads 1
        // and the view count text includes 9.
        DecorationBudgetForPersonActivity again = Robolectric.buildActivity(DecorationBudgetForPersonActivity.class, intent).setup().get();
        TextView count = again.findViewById(R.id.tv_share_count_num_person);
        waitFor("one share", () -> "1".equals(count.getText().toString()));
        assertTrue(((TextView) again.findViewById(R.id.tv_see_count_person)).getText().toString().contains("9"));
    }
}
