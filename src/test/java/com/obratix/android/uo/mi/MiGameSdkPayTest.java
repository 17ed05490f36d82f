package com.obratix.android.uo.mi;

import static com.obratix.uo.demo.xm.DemoPayTest.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.os.Bundle;

import com.obratix.android.uo.ObraTixError;
import com.obratix.android.uo.callback.CallbackListener;
import com.obratix.android.uo.callback.OrderListCallbackListener;
import com.obratix.android.uo.imp.GameSdkProxy;
import com.obratix.android.uo.model.HistoryOrderModel;
import com.obratix.android.uo.model.OrderInfo;
import com.obratix.android.uo.model.UserExtData;
import com.obratix.stub.SdkApiHandler;
import com.obratix.stub.StubServer;
import com.obratix.uo.demo.xm.MD5;
import com.xiaomi.gamecenter.sdk.PaidChannel;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The SDK's pay API over the "xm" channel stand-in, after a login through the demo. */
@RunWith(RobolectricTestRunner.class)
public class MiGameSdkPayTest {
    final GameSdkProxy p = GameSdkProxy.sharedInstance();

    @BeforeClass
    public static void server() {
        s = StubServer.start();
        // Product p1 is priced at 30; the single-pay test checks that amount on the order.
        s.sdk.settings.products.put("p1", new SdkApiHandler.Product("钻石", 30));
    }

    @After
    public void restore() {
        PaidChannel.paid(false);
    }

    /**
     * One listener for both pay and order list calls; whichever result arrives is kept.
     */
    static class L implements CallbackListener, OrderListCallbackListener {
        Bundle ok;
        ObraTixError err;
        List<HistoryOrderModel> list;
        boolean next;
        String token;

        public void onSuccess(Bundle b) { ok = b; }
        public void onFailed(ObraTixError e) { err = e; }
        public void onSuccess(List<HistoryOrderModel> l, boolean n, String t) { list = l; next = n; token = t; }
        /**
         * Any of the three results counts as done, which is what until polls.
         */
        boolean done() { return ok != null || err != null || list != null; }
    }

    L single(Activity a) {
        L l = new L();
        p.singleGamePay(a, "p1", l);
        until(l::done);
        return l;
    }

    L history(Activity a, String token) {
        L l = new L();
        p.queryHistoryOrders(a, 0, 1, token, l);
        until(l::done);
        return l;
    }

    SdkApiHandler.Order order(Activity a, String key, String value) {
        // Returns the first stub order whose field equals the value, or null.
        for (SdkApiHandler.Order o : orders(a)) if (value.equals(o.fields.get(key))) return o;
        return null;
    }

    @Test
    public void theEightArgumentPayAndSingleGamePayFailOnTheUnpaidStandIn() {
        Activity a = ready();
        L l = new L();
        // A unique trade number from nanoTime, and a sign made from the amount "6" and that
        // number.
        String t = "T" + System.nanoTime(), sign = MD5.sign("6" + t, "YOUR_SECRET_KEY");
        p.pay(a, 6, "金币", 600, t, "subject", sign, l);
        until(l::done);
        assertEquals(-203, l.err.getErrorCode());
        SdkApiHandler.Order o = order(a, "out_trade_no", t);
        // The order carries the amount, the game money and the sign as its remark.
        assertEquals("6/600/" + sign, o.fields.get("amount") + "/" + o.fields.get("game_money") + "/" + o.fields.get("remark"));
        tracked(a, "payFail", "trade_no", t, "code", "-203");
        assertEquals(-203, single(a).err.getErrorCode());
        o = order(a, "uo_product_id", "p1");
        // The single pay order takes its amount from product p1 and carries the role id of the
        // demo login.
        assertEquals("30 120042342", o.amount + " " + o.fields.get("role_id"));
        tracked(a, "singlePayFail", "product_id", "p1", "code", "-203");
    }

    @Test
    public void singleGamePayShowsTheDialogFor500015OnlyAndTheOldPayFor510002() {
        Activity a = ready();
        // With 510002, singleGamePay fails with that code and no dialog, while the eight-argument
        // pay shows the message and then fails with -202.
        user(a).payRefusal = new SdkApiHandler.Refusal(510002, "限额");
        assertEquals(510002, single(a).err.getErrorCode());
        L l = new L();
        p.pay(a, 6, "金币", 600, "T" + System.nanoTime(), "subject", "", l);
        assertEquals("限额", confirm(dialog()));
        assertEquals(-202, l.err.getErrorCode());
        // With 500015, singleGamePay shows the dialog too.
        user(a).payRefusal = new SdkApiHandler.Refusal(500015, "未成年");
        L m = new L();
        p.singleGamePay(a, "p1", m);
        assertEquals("未成年", confirm(dialog()));
        assertEquals(-202, m.err.getErrorCode());
    }

    @Test
    public void aPaidStandInGivesTheTradeNumbersAndASuccessReport() {
        PaidChannel.paid(true);
        Activity a = ready();
        Bundle b = single(a).ok;
        assertEquals(order(a, "uo_product_id", "p1").orderNo, b.getString("bs_out_trade_no"));
        tracked(a, "singlePaySuccess", "product_id", "p1");
    }

    @Test
    public void historyOrdersComeInPages() {
        Activity a = ready();
        L e = history(a, "");
        assertTrue(e.list.isEmpty());
        assertFalse(e.next);
        single(a);
        single(a);
        // Only paid orders are listed, so both are marked paid.
        for (SdkApiHandler.Order o : orders(a)) o.status = "paid";
        L one = history(a, "");
        // Two paid orders, one to a page: the first page says there is more and gives token "1";
        // the second has no more and an empty token.
        assertEquals("1 true 1", one.list.size() + " " + one.next + " " + one.token);
        L two = history(a, one.token);
        assertEquals("1 false ", two.list.size() + " " + two.next + " " + two.token);
        HistoryOrderModel h = two.list.get(0);
        assertNotEquals(one.list.get(0).order_no, h.order_no);
        assertEquals("p1 1", h.product_id + " " + h.quantity);
        tracked(a, "queryHistorySuccess", "page_token", "");
    }

    @Test
    public void antiAddictionAndRealNameAnswerAtOnce() {
        // A plain activity, without the demo login.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        L l = new L(), r = new L();
        p.antiAddictionQuery(a, l);
        p.realNameRegister(a, r);
        assertEquals("2", l.ok.getString("status"));
        assertTrue(r.ok.isEmpty());
    }

    @Test
    public void payingWithoutServerAndRoleThrows() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // The server is set but the role is null; each pay call throws at once and never calls the
        // listener.
        p.setUserExtData(a, new UserExtData(UserExtData.Type.EnterServer, null, new UserExtData.Server("1", "s", "c", "n")));
        L l = new L();
        assertThrows(IllegalStateException.class, () -> p.pay(a, new OrderInfo(), l));
        assertThrows(IllegalStateException.class, () -> p.pay(a, 6, "x", 1, "t", "s", "e", l));
        assertThrows(IllegalStateException.class, () -> p.singleGamePay(a, "p1", l));
        assertFalse(l.done());
    }
}
