/*
 * Base for Robolectric app tests. Before each test it starts the stub server on a free port,
 * routes the JVM's HTTP proxy to it, and empties the EventBus subscriber list and the IM stub's
 * stored conversations and messages. After each test it stops the server. The static helpers drive
 * the app as a user would: logIn fills the login page and waits for the next page's intent.
 * waitFor pumps the main looper until a condition holds, and every network-driven assertion relies
 * on it.
 */
package application;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import application.source.ui.activity.LoginActivity;

import cn.fcz.jimi.R;

import com.qiniu.android.common.AutoZone;
import com.qiniu.android.common.ZoneInfo;

import io.rong.imlib.RongIMClient;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.simple.eventbus.EventBus;

import server.StubServer;

/**
 * 测试基类：每个测试前启动后台替身服务（重新载入种子数据），并用 JVM 的代理设置把代码里的地址指向它。
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    static {
        // Retrofit chooses its platform by the VM name: on a device ("Dalvik") callbacks come back on
        // the main thread, as the app's code expects; Robolectric runs on a desktop VM.
        System.setProperty("java.vm.name", "Dalvik");
    }

    @Before
    public void startServer() throws Exception {
        // The returned port, not the 0 passed in, goes into the proxy settings so that plain HTTP
        // URLs in the app reach this server.
        int port = StubServer.start(0);
        // Only plain HTTP goes through this proxy; HTTPS uses separate proxy properties, which are
        // left unset.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /** EventBus 是进程内的单例：丢掉前面测试留下的订阅者 */
    @Before
    public void clearSubscribers() throws Exception {
        // If the field is absent, getDeclaredField throws NoSuchFieldException and this setup
        // fails.
        Field subscribers = EventBus.class.getDeclaredField("mSubscribers");
        subscribers.setAccessible(true);
        ((List<?>) subscribers.get(EventBus.getDefault())).clear();
    }

    /** IM 替身像 IM 服务器那样在本 JVM 里一直保存各用户的会话和消息：丢掉前面测试留下的 */
    @Before
    public void clearMessages() throws Exception {
        // Both stores are static maps on RongIMClient, which is why they are read with a null
        // instance.
        for (String name : new String[]{"mConversations", "mMessages"}) {
            Field store = RongIMClient.class.getDeclaredField(name);
            store.setAccessible(true);
            ((Map<?, ?>) store.get(null)).clear();
        }
    }

    /**
     * 仅测试用：七牛 SDK 的 AutoZone 先经 https 向 uc.qbox.me 查上传区域，http 代理管不到；
     * 这里把替身服务对同一查询的应答放进 AutoZone 的缓存。
     */
    @SuppressWarnings("unchecked")
    protected static void fillQiniuZone() throws Exception {
        Field zones = AutoZone.class.getDeclaredField("zones");
        zones.setAccessible(true);
        // The map key is the nested ZoneIndex built from two strings; a later lookup only hits
        // this entry if it builds an equal index.
        Constructor<?> index = Class.forName(AutoZone.class.getName() + "$ZoneIndex").getDeclaredConstructor(String.class, String.class);
        index.setAccessible(true);
        // Fetched over plain HTTP so the proxy sends it to the stub; the \A delimiter makes next()
        // return the whole body.
        String zone = new Scanner(new URL("http://uc.qbox.me/v2/query").openStream(), "UTF-8").useDelimiter("\\A").next();
        ((Map<Object, Object>) zones.get(AutoZone.autoZone)).put(index.newInstance("stub-ak", "jimi"), ZoneInfo.buildFromJson(new JSONObject(zone)));
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    /** 用种子账号（密码 123456）经登录页登录，返回登录后打开首页的 Intent */
    protected static Intent logIn(String account) {
        // Without this, the wait below could pick up an intent left over from an earlier step
        // instead of the one the login starts.
        clearStartedActivities();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_al_account)).setText(account);
        ((EditText) login.findViewById(R.id.edit_al_password)).setText("123456");
        login.findViewById(R.id.btn_al_login).performClick();
        Intent[] next = new Intent[1];
        // Unlike next in AccountTestCase, any started intent ends this wait, including one without
        // a component.
        waitFor("home after login", () -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        return next[0];
    }

    /** 丢弃此前记下的已启动页面（Robolectric 把所有页面启动的 Intent 记在同一个队列里） */
    protected static void clearStartedActivities() {
        // Each call removes one intent, so the empty loop body drains the queue until it returns
        // null.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
    }

    /** 让主线程处理消息（时钟随之前进），直到条件成立（网络回调在后台完成后才投递到主线程） */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Each round advances the looper's clock by 50 ms and checks the condition, then
            // sleeps 20 ms of real time so background threads can finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and keeps polling until the deadline.
                Thread.currentThread().interrupt();
            }
        }
        // The label names what was awaited, so a timeout message says which step hung.
        fail("timed out waiting for " + what);
    }
}
