/*
 * Checks the two transports of NetworkEngine against the stub server. The Volley test saves a
 * suggestion by POST and, from its success callback, fetches the suggestion list by GET, expecting
 * return code 1 and the saved text. The xUtils test GETs an IM token and expects it to be built
 * from the uid. Both tests write their outcome into a shared one-slot array that waitFor polls.
 */
package application.source.http.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import application.AppTestCase;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * 两种联网方式（Volley、xUtils）都把参数送到后台替身，并把应答交回。
 */
public class NetworkEngineTest extends AppTestCase {

    /**
     * A one-element array so the anonymous callbacks can set it; null means still pending, and
     * "error" marks a failed call.
     */
    private final String[] mResult = new String[1];

    private Map<String, String> params(String uid) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("content", "门窗漏风");
        return params;
    }

    @Test
    public void volleyPostsItsParametersAndHandsBackTheAnswer() throws Exception {
        NetworkEngine engine = NetworkEngine.getInstance(RuntimeEnvironment.getApplication(), NetworkEngine.NetMethodType.Volley);
        engine.getData4VolleyPost("http://appserver.example/?method=saveSuggest", params("10000"), new INetMethod.ICallback() {
            @Override
            public void onSuccess(String json) {
                // Chained inside onSuccess so the list is read only after the save has finished.
                engine.getData4VolleyGet("http://appserver.example/?method=getSuggestList", params("10000"), new INetMethod.ICallback() {
                    @Override
                    public void onSuccess(String list) {
                        mResult[0] = list;
                    }

                    @Override
                    public void onError(Exception e) {
                        mResult[0] = "error";
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                mResult[0] = "error";
            }
        });
        // An "error" value also ends the wait, and parsing it as JSON then fails the test.
        waitFor("the feedback list", () -> mResult[0] != null);
        JSONObject list = new JSONObject(mResult[0]);
        assertEquals(1, list.getInt("ReturnCode"));
        // Only the first entry is checked, so the saved suggestion must come first in the list.
        assertTrue(list.getJSONArray("dataList").getJSONObject(0).toString().contains("门窗漏风"));
    }

    @Test
    public void xutilsGetsWithItsParametersAndHandsBackTheAnswer() throws Exception {
        NetworkEngine engine = NetworkEngine.getInstance(RuntimeEnvironment.getApplication(), NetworkEngine.NetMethodType.Xutils);
        engine.getData4XutilGet("http://backend.example/jimi.php?method=getRongToken", params("10001"), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                mResult[0] = responseInfo.result;
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                mResult[0] = "error";
            }
        });
        waitFor("the IM token", () -> mResult[0] != null);
        // Expects token-10001 for uid 10001.
        assertEquals("token-10001", new JSONObject(mResult[0]).getString("rongToken"));
    }
}
