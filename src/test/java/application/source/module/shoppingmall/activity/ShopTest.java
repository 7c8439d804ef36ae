/*
 * Drives the shopping mall screens end to end under Robolectric, starting each flow from a
 * logged-in HomeActivity and following each started intent to the next screen. tap clicks a view,
 * drains the main looper and returns the next started intent, and open asserts that intent targets
 * the expected class before building the activity. rows and tab poll until a list's adapter
 * reports an exact count. Some tests read the swipe layout's load or refresh listener by
 * reflection to page or refresh without gestures, and results are checked through toasts, log tags
 * and the order status held by ShopApi. One test swaps the Alipay PayTask for a shadow that always
 * reports the status 9000.
 */
package application.source.module.shoppingmall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import application.AppTestCase;
import application.source.module.home.activity.HomeActivity;
import application.view.swiperefreshandload.SwipeRefreshLayout;

import cn.fcz.jimi.R;

import com.alipay.sdk.app.PayTask;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import java.util.HashMap;
import java.util.Map;

import me.gujun.android.taggroup.TagGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.ShopApi;
import server.StubServer;

/**
 * 商城（发现页“商城”）：商品列表、标签与搜索、商品详情、填写订单、收银台、我的订单、订单详情。
 */
public class ShopTest extends AppTestCase {

    /** 只在测试里：支付宝答“支付成功” */
    @Implements(PayTask.class)
    public static class ShadowPaidTask {
        @Implementation
        protected Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
            Map<String, String> result = new HashMap<>();
            result.put("resultStatus", "9000");
            return result;
        }
    }

    /**
     * Builds HomeActivity with the intent that logIn returns, taps the fourth tab and then the
     * mall entry, and opens ShoppingMallActivity. The intent started by the first tap is
     * discarded; only the second tap's intent is handed to open.
     */
    private static ShoppingMallActivity mall() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, logIn("13800000000")).setup().get();
        tap(home, home.findViewById(R.id.ll_home_tabhost4));
        return open(ShoppingMallActivity.class, tap(home, home.findViewById(R.id.minetitle_shopping_mall)));
    }

    /**
     * Polls until the list has an adapter whose count equals count exactly, so more rows than
     * expected do not satisfy it. The null check comes first because the list has no adapter until
     * its data is bound.
     */
    private static ListView rows(Activity activity, int id, int count) {
        ListView list = activity.findViewById(id);
        waitFor(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list;
    }

    /**
     * Builds a fresh row view with a null convertView, so the row reflects the adapter's current
     * data rather than a view already on screen. It returns null when the row has no child with
     * that id.
     */
    private static View row(ListView list, int position, int id) {
        return list.getAdapter().getView(position, null, list).findViewById(id);
    }

    /**
     * Idling the main looper runs the work the click posted before the shadow is asked for a
     * started activity. getNextStartedActivity consumes the intent it returns and gives null when
     * nothing was started.
     */
    private static Intent tap(Activity activity, View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The assertion makes a tap that opened the wrong screen fail here by class name; an intent
     * that is null or has no component fails with a NullPointerException instead. setup takes the
     * new activity through create, start and resume.
     */
    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Clicks the item at position in the newest dialog's list, passing no view and using the
     * position as the id. Idling afterwards lets any dialog that the choice opens become the
     * latest one before the next pick.
     */
    private static void pick(int position) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Page 1 gives 10 rows and the first load appends page 2, giving 12. A second load goes past
     * the last page, which shows only as the toast "已无更多内容".
     */
    @Test
    public void mallPagesTheGoodsUntilNoMore() {
        ShoppingMallActivity mall = mall();
        ListView list = rows(mall, R.id.listview_shopping_mall, 10);
        // The listener is read from the private field mOnLoadListener so paging runs without a
        // swipe gesture, which makes the test depend on that field name at runtime.
        SwipeRefreshLayout.OnLoadListener more = ReflectionHelpers.getField(mall.findViewById(R.id.swipe_refresh_layout), "mOnLoadListener");
        more.onLoad();
        waitFor("page 2 appended", () -> list.getAdapter().getCount() == 12);
        more.onLoad();
        waitFor("the end", () -> "已无更多内容".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("¥ 399.00", ((TextView) row(list, 1, R.id.tv_goods_price_now)).getText().toString());
    }

    @Test
    public void mallAsksAgainForAPageThatFailedToLoad() throws Exception {
        ShoppingMallActivity mall = mall();
        ListView list = rows(mall, R.id.listview_shopping_mall, 10);
        SwipeRefreshLayout.OnLoadListener more = ReflectionHelpers.getField(mall.findViewById(R.id.swipe_refresh_layout), "mOnLoadListener");
        // 断网时上拉，第 2 页没取到；网络回来后再上拉，取的还是第 2 页
        StubServer.stop();
        more.onLoad();
        // A loading dialog that is no longer showing is taken as the sign the failed request has
        // finished; this assumes the load showed a dialog, since a null latest dialog would throw
        // here.
        waitFor("the failed page", () -> !ShadowDialog.getLatestDialog().isShowing());
        // The server is restarted on the port it returns for 0, and http.proxyPort is pointed at
        // that port so the app's next request reaches it.
        System.setProperty("http.proxyPort", String.valueOf(StubServer.start(0)));
        more.onLoad();
        // Either more rows or any toast ends the wait, so a wrong page is reported by the exact
        // count check below, 10 plus the 2 rows of page 2 giving 12, rather than by the wait
        // timing out.
        waitFor("the next answer", () -> list.getAdapter().getCount() > 10 || ShadowToast.getTextOfLatestToast() != null);
        assertEquals(12, list.getAdapter().getCount());
    }

    /**
     * The tag screen opens from the mall's search box. The third tag reads "厨卫(3)", and its list
     * shows the name without the count and has exactly 3 rows. A tag inside one of those rows
     * narrows the goods again, to 4 rows. The padded query " 地板 " still finds exactly one good.
     */
    @Test
    public void tagsAndSearchFilterTheGoods() {
        ShoppingMallActivity mall = mall();
        GoodsTagsActivity tags = open(GoodsTagsActivity.class, tap(mall, mall.findViewById(R.id.tv_search_public)));
        TagGroup group = tags.findViewById(R.id.tag_group);
        waitFor("the tags", () -> group.getChildCount() >= 4);
        assertEquals("厨卫(3)", group.getTags()[2]);
        // Child 2 of the group is the same tag as getTags()[2].
        SingleTagGoodsListActivity kitchen = open(SingleTagGoodsListActivity.class, tap(tags, group.getChildAt(2)));
        assertEquals("厨卫", text(kitchen, R.id.tv_search_goods_tag_single));
        ListView list = rows(kitchen, R.id.listview_shopping_mall, 3);
        // 行里的标签再筛一次：淋浴花洒套装的“智能家居”
        SingleTagGoodsListActivity smart = open(SingleTagGoodsListActivity.class, tap(kitchen, ((ViewGroup) row(list, 2, R.id.ll_gallery)).getChildAt(1)));
        rows(smart, R.id.listview_shopping_mall, 4);

        ((EditText) tags.findViewById(R.id.et_goods_tag)).setText(" 地板 ");
        // The tag screen is still usable here because the activities opened from it do not destroy
        // it.
        SingleTagGoodsListActivity search = open(SingleTagGoodsListActivity.class, tap(tags, tags.findViewById(R.id.tv_search_goods_tag)));
        ListView found = rows(search, R.id.listview_shopping_mall, 1);
        assertEquals("实木复合地板", ((TextView) row(found, 0, R.id.tv_goods_name)).getText().toString());
    }

    /**
     * Runs a purchase from the goods detail through the order form to the check stand. The first
     * good's detail shows 3 banner images and 4 grid items. The form rejects a 7-digit phone, and
     * its area is chosen by three pick calls. Paying by Alipay without the paid shadow leaves the
     * order unpaid.
     */
    @Test
    public void goodsDetailBuysNowAndTheOrderReachesTheUnpaidCheckStand() {
        ShoppingMallActivity mall = mall();
        ListView list = rows(mall, R.id.listview_shopping_mall, 10);
        ShoppingMallGoodsDetailActivity detail = open(ShoppingMallGoodsDetailActivity.class, tap(mall, row(list, 0, R.id.ll_lv_item_shopping_mall)));
        waitFor("the detail", () -> "实木复合地板".equals(text(detail, R.id.tv_goodsname_goods_detail)));
        assertEquals("3", text(detail, R.id.tv_banner_all_num));
        assertEquals(4, ((GridView) detail.findViewById(R.id.gridview_goodsdetail)).getAdapter().getCount());

        WritingOrderActivity order = open(WritingOrderActivity.class, tap(detail, detail.findViewById(R.id.button_buy_now)));
        order.findViewById(R.id.tv_count_plus).performClick();
        // One tap on plus brings the total to 256.0, shown as a plain float string and not in the
        // list's "¥ 399.00" format.
        assertEquals("256.0", text(order, R.id.tv_total_price));
        ((EditText) order.findViewById(R.id.et_member_name)).setText("王先生");
        ((EditText) order.findViewById(R.id.et_member_phone)).setText("1380000");
        order.findViewById(R.id.button_submit_order).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        ((EditText) order.findViewById(R.id.et_member_phone)).setText("13800000000");
        ((EditText) order.findViewById(R.id.et_member_address)).setText("建国路1号");
        order.findViewById(R.id.tv_member_area).performClick();
        // Each pick takes the first entry of the newest dialog, and the three choices in order
        // fill in province, city and district, giving "北京市 北京市 东城区".
        pick(0);
        pick(0);
        pick(0);
        assertEquals("北京市 北京市 东城区", text(order, R.id.tv_member_area));
        order.findViewById(R.id.button_submit_order).performClick();
        // The lambda cannot assign a local variable, so a one-element array keeps the intent the
        // poll consumed; it is needed again below for the check stand and the order id.
        Intent[] stand = new Intent[1];
        waitFor("the check stand", () -> (stand[0] = shadowOf(order).getNextStartedActivity()) != null);
        assertEquals(1, stand[0].getIntExtra("check_stand_from_type", 0));

        CheckStandActivity pay = open(CheckStandActivity.class, stand[0]);
        assertEquals("256.0", text(pay, R.id.tv_order_price));
        pay.findViewById(R.id.iv_confirm_pay).performClick();
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        // Clearing the toast here means the null check after payment sees only toasts shown after
        // the pay button was pressed.
        ShadowToast.reset();
        pay.findViewById(R.id.ll_alipay).performClick();
        pay.findViewById(R.id.iv_confirm_pay).performClick();
        // The unpaid outcome is visible only as a log line under the CheckStandActivity tag; with
        // no later screen and no toast, the assertions below show that nothing else reacted.
        waitFor("the unpaid answer", () -> ShadowLog.getLogsForTag("CheckStandActivity").toString().contains("resultStatus != 9000"));
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertNull(ShadowToast.getTextOfLatestToast());
        // The order id is read from the check stand intent, and ShopApi still holds status 10 for
        // that order.
        assertEquals(10, ShopApi.orderStatus(stand[0].getStringExtra("order_id")));
    }

    /**
     * Selects the page and waits until FragmentPagerItemAdapter.getPage has created the fragment,
     * its view exists, and its list has an adapter with exactly count rows. Every tab's list uses
     * the same id, listview_pending_payment. The array lets the lambda return the list it found.
     */
    private static ListView tab(MyOrderActivity orders, int index, int count) {
        ViewPager pager = orders.findViewById(R.id.viewpager);
        pager.setCurrentItem(index);
        FragmentPagerItemAdapter adapter = (FragmentPagerItemAdapter) pager.getAdapter();
        ListView[] list = new ListView[1];
        waitFor("tab " + index, () -> adapter.getPage(index) != null && adapter.getPage(index).getView() != null
                && (list[0] = adapter.getPage(index).getView().findViewById(R.id.listview_pending_payment)).getAdapter() != null
                && list[0].getAdapter().getCount() == count);
        return list[0];
    }

    /**
     * Each tab is visited from the last to the first, and each must reach its exact count. Then
     * the single pending order is cancelled through the confirm dialog.
     */
    @Test
    public void myOrdersListByStatusAndCancelAPendingOrder() {
        ShoppingMallActivity mall = mall();
        MyOrderActivity orders = open(MyOrderActivity.class, tap(mall, mall.findViewById(R.id.iv_my_order)));
        // The index is the tab: 6 orders on the all tab and 1 on each of the six status tabs.
        int[] counts = {6, 1, 1, 1, 1, 1, 1};
        for (int i = 6; i >= 0; i--) {
            tab(orders, i, counts[i]);
        }
        ListView pending = tab(orders, 1, 1);
        View row = pending.getAdapter().getView(0, null, pending);
        row.findViewById(R.id.iv_cancel_order).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the cancel", () -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        // The cancelled row is order 10001, and ShopApi now holds status 0 for it.
        assertEquals(0, ShopApi.orderStatus("10001"));
        // 行视图重新绑定（滚动、复用）后仍是已取消，不再有付款和取消按钮
        View rebound = pending.getAdapter().getView(0, row, pending);
        assertEquals("已取消", ((TextView) rebound.findViewById(R.id.tv_status_pending_payment)).getText().toString());
        assertEquals(View.GONE, rebound.findViewById(R.id.iv_cancel_order).getVisibility());
    }

    /**
     * A refresh is started on tab 5, and a row is touched before the new page arrives; the test
     * passes when nothing throws while the tab settles back to one row.
     */
    @Test
    public void anOrderRowTappedWhileTheTabRefreshesDoesNotCrash() {
        ShoppingMallActivity mall = mall();
        MyOrderActivity orders = open(MyOrderActivity.class, tap(mall, mall.findViewById(R.id.iv_my_order)));
        ListView closed = tab(orders, 5, 1);
        // The list's parent is the swipe layout, and its refresh listener is read from the private
        // field mListener.
        SwipeRefreshLayout.OnRefreshListener refresh = ReflectionHelpers.getField(closed.getParent(), "mListener");
        refresh.onRefresh();
        // 新的一页回来之前点一下订单行
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time, at (10,10), let the ListView run its own
        // click handling instead of performItemClick.
        closed.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        closed.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        tab(orders, 5, 1);
    }

    /**
     * The controller is kept so the activity can be destroyed while a page 2 request for tab 2 is
     * still in flight.
     */
    @Test
    public void leavingMyOrdersBeforeTheNextPageArrives() throws Exception {
        ShoppingMallActivity mall = mall();
        ActivityController<MyOrderActivity> orders = Robolectric.buildActivity(MyOrderActivity.class, tap(mall, mall.findViewById(R.id.iv_my_order))).setup();
        ListView shipping = tab(orders.get(), 2, 1);
        SwipeRefreshLayout.OnLoadListener more = ReflectionHelpers.getField(shipping.getParent(), "mOnLoadListener");
        // 上拉后、下一页的应答到达前离开“我的订单”
        more.onLoad();
        orders.pause().stop().destroy();
        // The LoggingInterceptor log shows that the request carrying status=2&page=2 got a 200
        // answer after the screen was gone.
        waitFor("the reply", () -> ShadowLog.getLogsForTag("LoggingInterceptor").stream().anyMatch(l -> l.msg.startsWith("200 ") && l.msg.contains("status=2&page=2")));
        // The pause gives the reply's handling time to post its work, and idling then runs that
        // work against the destroyed activity; the test passes when nothing throws.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Row 3 of the all tab is an order awaiting receipt, with a courier and a hidden continue-pay
     * button. Row 5 is pending, with "暂无" as courier. Its continue-pay intent carries source type
     * 2 and price 1299 and is only inspected, not opened.
     */
    @Test
    public void orderDetailShowsTheOrderAndContinuesPayingOnlyAPendingOne() {
        ShoppingMallActivity mall = mall();
        MyOrderActivity orders = open(MyOrderActivity.class, tap(mall, mall.findViewById(R.id.iv_my_order)));
        ListView all = tab(orders, 0, 6);
        OrderDetailActivity shipped = open(OrderDetailActivity.class, tap(orders, row(all, 3, R.id.iv_check_detail_pending_payment)));
        waitFor("the detail", () -> "待收货".equals(text(shipped, R.id.tv_order_status)));
        assertEquals("顺丰速运", text(shipped, R.id.tv_courier_name));
        assertEquals(View.GONE, shipped.findViewById(R.id.iv_continue_pay_order_detail).getVisibility());

        OrderDetailActivity pending = open(OrderDetailActivity.class, tap(orders, row(all, 5, R.id.iv_check_detail_pending_payment)));
        waitFor("the pending detail", () -> "待付款".equals(text(pending, R.id.tv_order_status)));
        assertEquals("暂无", text(pending, R.id.tv_courier_name));
        Intent stand = tap(pending, pending.findViewById(R.id.iv_continue_pay_order_detail));
        assertEquals(2, stand.getIntExtra("check_stand_from_type", 0));
        assertEquals(1299f, stand.getFloatExtra("order_price", 0), 0);
    }

    /**
     * Builds the check stand directly for order 10001 with source type 1. With the paid shadow in
     * place, paying shows "支付成功" and opens the order detail; pressing back there starts the mall
     * rather than just finishing.
     */
    @Test
    @Config(shadows = ShadowPaidTask.class)
    public void paidAnswerOpensTheOrderDetailAndBackReturnsToTheMall() {
        // The intent that logIn returns is not used here; only the login matters.
        logIn("13800000000");
        Intent intent = new Intent().putExtra("order_id", "10001").putExtra("check_stand_from_type", 1);
        CheckStandActivity pay = Robolectric.buildActivity(CheckStandActivity.class, intent).setup().get();
        pay.findViewById(R.id.ll_alipay).performClick();
        pay.findViewById(R.id.iv_confirm_pay).performClick();
        waitFor("the paid answer", () -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        OrderDetailActivity detail = open(OrderDetailActivity.class, shadowOf(pay).getNextStartedActivity());
        waitFor("the detail", () -> "智能马桶盖".equals(text(detail, R.id.tv_goods_name_order_detail)));
        detail.onBackPressed();
        assertEquals(ShoppingMallActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }
}
