/*
 * Logs in as 13800000001 and fills name and phone. The project-type popup is confirmed without
 * changing its choice, and the submitted record is stored with type "1". Submitting finishes the
 * page with the toast "提交成功!". The stored record must contain the uid, type, name and tel fields
 * in exactly this order and quoting.
 */
package application.source.ui.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import application.AccountTestCase;

import cn.fcz.jimi.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import server.SocialApi;

/**
 * 商务合作：填好称呼、手机、合作项目和介绍后提交，后台记下申请，页面提示后关闭。
 */
public class BusinessActivityTest extends AccountTestCase {

    @Test
    public void applicationIsStoredAndAnswered() {
        logIn("13800000001");
        BusinessActivity business = Robolectric.buildActivity(BusinessActivity.class).setup().get();
        type(business, R.id.edit_business_name, "李先生");
        type(business, R.id.edit_business_phone, "13912345678");
        business.findViewById(R.id.edit_business_type).performClick();
        shadowOf(business.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_lp_confirm).performClick();
        type(business, R.id.edit_business_content, "想在装修圈投放全屋定制广告");
        // Idling first lets the earlier clicks' queued work run so the submit click is not
        // dropped.
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife 的点击防抖在主线程处理后才放开
        business.findViewById(R.id.btn_business_submit).performClick();
        waitFor("answered", business::isFinishing);
        assertTrue(ShadowToast.showedToast("提交成功!"));
        assertTrue(SocialApi.records("businesses").contains("\"uid\":\"10001\",\"type\":\"1\",\"name\":\"李先生\",\"tel\":\"13912345678\""));
    }
}
