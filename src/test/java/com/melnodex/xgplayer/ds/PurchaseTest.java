/*
 * Exercises the VIP purchase flow against a local pay server and a payment client whose answer is
 * set per test. Accounts are registered fresh, then logged in either through the login screen or
 * directly. The shop must list three products with the first one checked. Paying creates an order
 * on the server. The tests then move that order to paid, refunded or closed through PayApi and
 * check the message the shop's status polling shows. They also check that a failed status request
 * waits before retrying and that features can be restored by order number. A ranking screen is
 * checked against the server's fixed data.
 */
package com.melnodex.xgplayer.ds;

import android.app.*;
import android.content.Intent;
import android.widget.*;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.activity.LoginActivity;
import com.melnodex.xgplayer.eventbus.PayEvent;
import com.melnodex.xgplayer.pay.*;
import com.melnodex.xgplayer.pay.common.CommonApiService;
import com.melnodex.xgplayer.pay.common.dto.*;
import com.melnodex.xgplayer.pay.constants.*;
import com.melnodex.xgplayer.pay.interfaces.LoginInterfaces;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.math.BigDecimal;
import java.util.*;
import java.util.function.Consumer;

import billing.AppPayClient;
import stubserver.PayApi;

import static com.melnodex.xgplayer.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    private final CommonApiService api = HttpUtils.getService(CommonApiService.class);
    private final List<ActivityController<?>> started = new ArrayList<>();

    @After
    public void tearDown() {
        // Resets the payment client to cancelled, so a success answer cannot leak into the next
        // test, then destroys every activity started here.
        AppPayClient.answerForTests(AppPayClient.RESULT_CANCELLED);
        started.forEach(ActivityController::destroy);
    }

    /**
     * Every controller is kept so tearDown can destroy it.
     */
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        started.add(c);
        return c.get();
    }

    private String account() {
        // The name is "p" plus the low ten decimal digits of nanoTime: 12345678901234 gives
        // p5678901234, so names differ between runs.
        String u = String.format("p%010d", System.nanoTime() % 10000000000L);
        assertTrue(api.register(new RegisterUserDto(u, "abc123")).success());
        return u;
    }

    private SearchPayVipActivity loggedInShop() {
        LoginInterfaces.login(new RegisterUserDto(account(), "abc123"));
        // Login completes later, so the shop opens only once the cache reports a user, and the
        // product list is then awaited.
        waitFor(CacheUtils::isLogin);
        SearchPayVipActivity shop = start(SearchPayVipActivity.class, null);
        waitFor(() -> adapter(shop) != null);
        return shop;
    }

    private static ListAdapter adapter(Activity shop) {
        return ((ListView) shop.findViewById(R.id.recycler)).getAdapter();
    }

    private static boolean checked(Activity shop, int row) {
        return ((CheckBox) adapter(shop).getView(row, null, null).findViewById(R.id.checkbox)).isChecked();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String dialogMessage() {
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // Returns null when the latest dialog has no standard message view, so waits on a message
        // keep polling.
        return message == null ? null : message.getText().toString();
    }

    /**
     * Reads the first feature granted to the cached user.
     */
    private static String feature() {
        return CacheUtils.getLoginData().getUserFeatures().get(0).getFeature();
    }

    /**
     * The stub server's last order number changes only when the pay button creates a new order,
     * which confirms the request went through; the new number is returned.
     */
    private static String payAndWaitForOrder(Activity shop) {
        String before = PayApi.lastOrderNo();
        shop.findViewById(R.id.pay_btn).performClick();
        waitFor(() -> !Objects.equals(before, PayApi.lastOrderNo()));
        return PayApi.lastOrderNo();
    }

    /**
     * Ends the new order on the server in the given way, then waits for the shop's polling to show
     * the given message.
     */
    private static void endPayment(Activity shop, Consumer<String> end, String shown) {
        end.accept(payAndWaitForOrder(shop));
        waitFor(() -> shown.equals(dialogMessage()));
    }

    @Test
    public void purchase() {
        String u = account();
        SearchPayVipActivity shop = start(SearchPayVipActivity.class, null);
        // Without a login, the shop asks the user to log in; its positive button records an
        // intent, and the login screen is started from that intent.
        assertEquals("当前页面需要登录才能操作，请您先登录", dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        LoginActivity login = start(LoginActivity.class, shadowOf(shop).getNextStartedActivity());
        ((TextView) login.findViewById(R.id.etUserName)).setText(u);
        ((TextView) login.findViewById(R.id.etPassword)).setText("abc123");
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(() -> adapter(shop) != null);
        // Three products with the first checked at 6.00; choosing row 1 moves the check and
        // updates the button to 30.00.
        assertEquals(3, adapter(shop).getCount());
        assertTrue(checked(shop, 0));
        assertEquals("开通权限 ￥6.00", text(shop, R.id.pay_btn));
        adapter(shop).getView(1, null, null).findViewById(R.id.itemView).performClick();
        assertTrue(checked(shop, 1) && !checked(shop, 0));
        assertEquals("开通授权 ￥30.00", text(shop, R.id.pay_btn));

        // Resetting the toasts means only the cancellation toast from this payment can match.
        ShadowToast.reset();
        String order = payAndWaitForOrder(shop);
        waitFor(() -> "支付已取消".equals(ShadowToast.getTextOfLatestToast()));
        // With the client answering cancelled, the order stays pending on the server and no
        // feature is granted.
        assertEquals(PayStatusEnum.PENDING, api.orderStatus(new OrderStatusDto(order)).getData().getPayStatus());
        assertTrue(CacheUtils.getLoginData().getUserFeatures().isEmpty());
    }

    @Test
    public void pollingEndStates() {
        SearchPayVipActivity shop = loggedInShop();
        AppPayClient.answerForTests(AppPayClient.RESULT_SUCCESS);
        // The same shop pays three times. Paid grants SEARCH, and refund and close each produce
        // their own message; confirming the last dialog finishes the shop.
        endPayment(shop, PayApi::markPaid, "开通成功");
        assertEquals("SEARCH", feature());
        endPayment(shop, PayApi::refund, "已退款");
        endPayment(shop, PayApi::close, "交易已关闭");
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        waitFor(shop::isFinishing);
    }

    @Test
    public void pollingWaitsAfterFailedRequest() throws Exception {
        SearchPayVipActivity shop = loggedInShop();
        // Sends a pay event for an order number the server does not know. Half a second later, the
        // thread polling the order status is expected to be sleeping between attempts.
        shop.payEvent(new PayEvent(true, "0", null));
        Thread.sleep(500);
        String poll = Thread.getAllStackTraces().values().stream().map(Arrays::toString).filter(t -> t.contains("getOrderStatus")).findFirst().orElse("");
        assertTrue(poll, poll.contains("Thread.sleep"));
    }

    @Test
    public void restoreByOrder() {
        SearchPayVipActivity shop = loggedInShop();
        // Creates an unpaid order directly through the API. Restoring it must fail with a toast
        // and keep the dialog open; once the order is marked paid, the same input must grant
        // SEARCH and close the dialog.
        String order = api.createOrder(new CreateOrderDto("SEARCH_MONTH", new BigDecimal("6"), PayTypeEnum.ALIPAY_APP, null, "")).getData().getOrderNo();
        shop.findViewById(R.id.btnRegainVip).performClick();
        Dialog restore = ShadowDialog.getLatestDialog();
        ((TextView) restore.findViewById(R.id.etName)).setText(order);
        restore.findViewById(R.id.tvConfirm).performClick();
        waitFor(() -> "该订单未支付，无法恢复".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(restore.isShowing() && CacheUtils.getLoginData().getUserFeatures().isEmpty());
        PayApi.markPaid(order);
        restore.findViewById(R.id.tvConfirm).performClick();
        waitFor(() -> "开通成功".equals(dialogMessage()));
        assertFalse(restore.isShowing());
        assertEquals("SEARCH", feature());
    }

    @Test
    public void ranking() {
        ListView list = start(DsRankingActivity.class, null).findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            for (int id : new int[]{R.id.tvRank, R.id.tvName, R.id.tvAmount}) {
                rows.append(((TextView) row.findViewById(id)).getText()).append(' ');
            }
        }
        // Rows must start at rank 1 and list the three users with their amounts, from highest to
        // lowest.
        assertTrue(rows.toString(), rows.toString().matches("1 .*lin2024 ￥68.00元 .*xiaoyu ￥36.00元 .*movie_fan ￥6.00元 .*"));
    }
}
