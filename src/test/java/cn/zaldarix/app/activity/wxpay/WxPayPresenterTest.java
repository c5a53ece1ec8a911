/*
 * Runs WxPayPresenter against the stub server with a view that records toasts, the requested app
 * id and the finished flag in the seen map. The test pays first, which ends in a toast, then
 * queries the result before any payment exists. Finally it adds a paid payment row and retries the
 * query until setPayFinished(true) arrives.
 */
package cn.zaldarix.app.activity.wxpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import cn.zaldarix.app.TestEnv;

/** WeChat pay against the server: the pay parameters come back, WeChat isn't there, and the order stays unpaid. */
@RunWith(RobolectricTestRunner.class)
public class WxPayPresenterTest {

    /**
     * Shared by the view callbacks and the test. Each waitUntil waits for a key to appear, and the
     * test removes the toast after reading it so that the next wait needs a new toast.
     */
    private final Map<String, Object> seen = new HashMap<>();

    private final WxPayContract.View view = new WxPayContract.View() {
        @Override
        public void setPresenter(WxPayContract.Presenter presenter) {
        }

        @Override
        public void showToast(String message) {
            seen.put("toast", message);
        }

        @Override
        public void showLoading(String message) {
        }

        @Override
        public void hideLoading() {
        }

        @Override
        public IWXAPI getWxApi(String appId) {
            seen.put("appId", appId);
            // A real SDK api object on the Robolectric application. The presenter gets it only
            // through this method, so the app id it asks for has already been recorded here.
            IWXAPI api = WXAPIFactory.createWXAPI(RuntimeEnvironment.getApplication(), appId, true);
            api.registerApp(appId);
            return api;
        }

        @Override
        public void setPayFinished(boolean finished) {
            seen.put("finished", finished);
        }

        @Override
        public Map<String, String> getPayParams() {
            // The parameters the presenter pays with. orderId is the same one the test stores in
            // the orders table and later in the payments row.
            Map<String, String> p = new HashMap<>();
            p.put("accountType", "12");
            p.put("consumType", "5");
            p.put("orderId", "UC-WX-1");
            return p;
        }
    };

    @Test
    public void wechatPaymentStaysUnpaidUntilThePaymentIsThere() {
        TestEnv.useStubServer();
        TestEnv.login("13800000001", "abc12345");
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("orderId", "UC-WX-1");
        order.put("userId", "1");
        TestEnv.server().store.table("orders").add(order);
        WxPayPresenter presenter = new WxPayPresenter(RuntimeEnvironment.getApplication(), view);

        presenter.pay();
        TestEnv.waitUntil(() -> seen.containsKey("toast"));
        assertEquals("您还未安装微信客户端！", seen.remove("toast"));
        assertEquals("wx0000000000000000", seen.get("appId"));

        presenter.queryPayResult();
        TestEnv.waitUntil(() -> seen.containsKey("toast"));
        assertEquals("未查询到支付结果，请稍后再试", seen.remove("toast"));
        // No finished key yet: a query that finds no payment reports only by toast and never calls
        // setPayFinished.
        assertNull(seen.get("finished"));

        // the payment finished in WeChat (the test's own record)
        Map<String, Object> paid = new LinkedHashMap<>();
        paid.put("orderId", "UC-WX-1");
        paid.put("paid", true);
        TestEnv.server().store.table("payments").add(paid);
        presenter.queryPayResultRetry();
        TestEnv.waitUntil(() -> seen.containsKey("finished"));
        assertEquals(true, seen.get("finished"));
    }
}
