/*
 * Drives the app's order screens end to end under Robolectric against a local airline server. Each
 * test logs in as the seed member or looks an order up as a non-member. It then waits for
 * asynchronous loads with until, which polls for up to 5000 ms, follows each started activity with
 * Screens.follow and checks the screen's rendered text. The helpers do shared work: logIn requires
 * the login screen to finish with RESULT_OK, row scans a list from its end so the oldest matching
 * order wins, and number takes the first eleven-digit run from a text. The payment test posts the
 * server's pay notice itself over HTTP, because the pay screens leave the order unpaid.
 */
package com.zalnelix.phone.shouhang.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screens.dialogText;
import static testing.Screens.tabContent;
import static testing.Screens.text;
import static testing.Screens.toast;
import static testing.Screens.until;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.zalnelix.phone.shouhang.R;
import com.zalnelix.phone.shouhang.activity.Home;
import com.zalnelix.phone.shouhang.activity.MainTabActivity;
import com.zalnelix.phone.shouhang.order.activity.OrderDetail;
import com.zalnelix.phone.shouhang.order.activity.OrderList;
import com.zalnelix.phone.shouhang.order.activity.OrderPayMode;
import com.zalnelix.phone.shouhang.order.activity.OrderPayWebView;
import com.zalnelix.phone.shouhang.order.activity.OrderReturnTicketDetail;
import com.zalnelix.phone.shouhang.order.activity.OrderReturnTicketList;
import com.zalnelix.phone.shouhang.user.activity.NoMemberLookOrder;
import com.zalnelix.phone.shouhang.user.activity.UserLogin;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.airline.Outbox;
import testing.Screens;

/**
 * The order jobs: a member's orders and their detail, paying an unpaid one, refunding
 * issued tickets, and a non-member's order by number and phone, each from the program's start
 * against the replacement airline server (seed member 100001 and the seed orders).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1280dp") // tall enough to show every row of the lists
public class OrderJobsTest {

    /**
     * Runs once before any test in the class, so every test talks to the same running servers and
     * shares their order state.
     */
    @BeforeClass
    public static void servers() {
        Screens.servers();
    }

    @Test
    public void aMembersOrdersAndTheDetailOfOne() throws Exception {
        Home home = Screens.launch(Home.class);
        home.findViewById(R.id.orderRl).performClick();
        // Tapping the order entry while logged out starts UserLogin, with the showOthers flag
        // asserted next.
        UserLogin login = (UserLogin) Screens.follow(home);
        assertTrue(login.getIntent().getBooleanExtra("showOthers", false));
        logIn(login);
        // Robolectric does not hand a finished activity's result back to its caller, so the test
        // passes the login's result code to Home; only then does Home go on to start the tab
        // screen.
        shadowOf(home).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), null);
        MainTabActivity tab = (MainTabActivity) Screens.follow(home);
        assertEquals("1", tab.getIntent().getStringExtra("type"));

        // The order list is the content of the tab at index 1, which matches the type "1" extra
        // checked above.
        OrderList orders = (OrderList) tabContent(tab, 1);
        ListView list = (ListView) orders.findViewById(R.id.order_listView);
        // The list fills asynchronously; until's boolean is asserted so that a timeout, with fewer
        // than the three seed orders, fails the test.
        assertTrue(until(() -> list.getCount() >= 3, 5000));
        System.out.println("== orders\n" + Screens.text(orders));
        String roundTrip = rowText(list, "往返");
        // Screens.text joins a row's texts with newlines: origin, arrow, destination, trip kind,
        // then the order-number label.
        assertTrue(roundTrip, roundTrip.startsWith("北京\n → \n上海\n往返\n订单编号："));
        assertTrue(Screens.text(orders).contains("北京\n → \n成都\n单程\n订单编号："));

        // Opens the oldest round-trip order; OrderDetail receives it as the orderNum extra read
        // below.
        row(list, "往返").findViewById(R.id.order_detail_layout).performClick();
        OrderDetail detail = (OrderDetail) Screens.follow(orders);
        // The scroll view is shown only after the detail reply arrives, so waiting on it waits for
        // the load.
        assertTrue(until(() -> detail.findViewById(R.id.scrollView1).isShown(), 5000));
        String shown = Screens.text(detail);
        System.out.println("== order detail\n" + shown);
        assertTrue(shown.contains("订单编号：" + detail.getIntent().getStringExtra("orderNum")));
        assertTrue(shown.contains("JD5171"));
        assertTrue(shown.contains("HU7604"));
        assertTrue(shown.contains("张伟"));
        assertEquals("申请退票", text(detail, R.id.pay_textView));
    }

    @Test
    public void payAnUnpaidOrderFromTheList() throws Exception {
        logIn(Screens.launch(UserLogin.class));
        // Built with a controller instead of Screens.launch so that the test can pause and resume
        // it later, which makes the list load again.
        ActivityController<OrderList> controller = Robolectric.buildActivity(OrderList.class, new Intent()).setup();
        OrderList orders = controller.get();
        ListView list = (ListView) orders.findViewById(R.id.order_listView);
        assertTrue(until(() -> list.getCount() >= 3, 5000));
        // The row that offers payment must still be in the booked state, and its eleven-digit
        // order number tracks it through the rest of the test.
        View unpaid = row(list, "去支付");
        assertTrue(text(unpaid).contains("订座成功"));
        String orderNo = number(text(unpaid));
        unpaid.findViewById(R.id.go_state_button).performClick();

        OrderPayMode pay = (OrderPayMode) Screens.follow(orders);
        assertEquals(orderNo, pay.getIntent().getStringExtra("mtripNum"));
        // The loading layout hides once the pay types arrive; only then are the options'
        // visibilities meaningful.
        assertTrue(until(() -> !pay.findViewById(R.id.loading_layout).isShown(), 5000));
        System.out.println("== pay mode\n" + Screens.text(pay));
        assertEquals("订单编号：" + orderNo, text(pay, R.id.num_textView));
        assertTrue(pay.findViewById(R.id.zhifubao_layout).isShown());
        assertFalse(pay.findViewById(R.id.zhifubao_app_layout).isShown()); // the server allows a, u, w, l
        pay.findViewById(R.id.zhifubao_layout).performClick();
        // Clicking the web option starts OrderPayWebView; getNextStartedActivity reads that intent
        // without running the web page.
        Intent web = shadowOf(pay).getNextStartedActivity();
        assertEquals(OrderPayWebView.class.getName(), web.getComponent().getClassName());
        assertEquals("web", web.getStringExtra("payPath"));
        assertEquals(orderNo, web.getStringExtra("mtripNum"));

        // the payment stand-ins leave it unpaid; the payment service's notice pays it
        controller.pause().resume();
        // The && short-circuit keeps row from running while the reloaded adapter has fewer than
        // three rows, where it would throw AssertionError out of the lambda instead of letting
        // until retry.
        assertTrue(until(() -> list.getAdapter().getCount() >= 3 && text(row(list, orderNo)).contains("订座成功"), 5000));
        // After the notice and another resume, the same row must show the issued state and the
        // check-in action.
        notifyPaid(orderNo);
        controller.pause().resume();
        assertTrue(until(() -> list.getAdapter().getCount() >= 3 && text(row(list, orderNo)).contains("出票成功"), 5000));
        assertTrue(text(row(list, orderNo)).contains("去值机"));
    }

    @Test
    public void refundTheTicketsOfAPaidOrder() throws Exception {
        logIn(Screens.launch(UserLogin.class));
        OrderList orders = Screens.launch(OrderList.class);
        ListView list = (ListView) orders.findViewById(R.id.order_listView);
        assertTrue(until(() -> list.getCount() >= 3, 5000));
        row(list, "往返").findViewById(R.id.order_detail_layout).performClick();
        OrderDetail detail = (OrderDetail) Screens.follow(orders);
        // The bottom label turns to the refund request text only once the detail has loaded.
        assertTrue(until(() -> text(detail, R.id.pay_textView).equals("申请退票"), 5000));
        String orderNo = detail.getIntent().getStringExtra("orderNum");
        detail.findViewById(R.id.detail_bottom_button).performClick();

        OrderReturnTicketList segments = (OrderReturnTicketList) Screens.follow(detail);
        ViewGroup rows = (ViewGroup) segments.findViewById(R.id.content_layout);
        // Segment rows are added to content_layout only after the segment reply, so an empty
        // layout means it has not loaded yet.
        assertTrue(until(() -> rows.getChildCount() > 0, 5000));
        System.out.println("== refund segments\n" + Screens.text(segments));
        assertTrue(Screens.text(segments).contains("JD5171"));
        segments.findViewById(R.id.submit_Button).performClick();
        // Submitting with nothing selected only toasts and starts no screen.
        assertEquals("请选择退票航段", toast());
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Only tagged children are selectable segment rows; clicking one toggles its checkbox,
            // which is asserted.
            if (rows.getChildAt(i).getTag() != null) {
                rows.getChildAt(i).performClick();
                assertTrue(((CheckBox) rows.getChildAt(i).findViewById(R.id.checkbox_imageView)).isChecked());
            }
        }
        segments.findViewById(R.id.submit_Button).performClick();

        OrderReturnTicketDetail apply = (OrderReturnTicketDetail) Screens.follow(segments);
        assertEquals(orderNo, apply.getIntent().getStringExtra("orderNum"));
        // The pay-state label gets its prefix only after the apply screen's reply is shown.
        assertTrue(until(() -> text(apply, R.id.pay_state_textView).startsWith("支付状态："), 5000));
        System.out.println("== refund apply\n" + Screens.text(apply));
        assertEquals("支付状态：支付给出票接口成功", text(apply, R.id.pay_state_textView));
        assertEquals("支付类型：银联", text(apply, R.id.pay_type_textView));
        assertTrue(Screens.text(apply).contains("HU7604"));
        apply.findViewById(R.id.submit_button).performClick();
        // Submitting first without ticking the notes checkbox checks that the box is required; the
        // reason text is filled before the real submit.
        assertEquals("请阅读退改签说明注意事项", toast());
        ((CheckBox) apply.findViewById(R.id.checkBox1)).setChecked(true);
        ((EditText) apply.findViewById(R.id.reason_autoCompleteTextView)).setText("行程取消");
        apply.findViewById(R.id.submit_button).performClick();
        assertTrue(until(() -> dialogText().contains("退票费率"), 5000));
        // The confirmation dialog lists each segment with its fee rate, joined by a full-width
        // semicolon, so both flight numbers must appear.
        assertTrue(dialogText(), dialogText().contains("JD5171 北京-上海 退票费率") && dialogText().contains("；HU7604"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(until(() -> dialogText().equals("操作成功"), 5000));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // Confirming twice, once for the fees and once for the success dialog, sends the user to
        // Home.
        assertEquals(Home.class.getName(), shadowOf(apply).getNextStartedActivity().getComponent().getClassName());

        // the order now waits for its refund, and no segment of it is left to refund
        OrderDetail after = Screens.launch(OrderDetail.class, new Intent().putExtra("orderNum", orderNo));
        assertTrue(until(() -> text(after, R.id.ticket_state_textView).equals("退票申请中"), 5000));
        after.findViewById(R.id.detail_bottom_button).performClick();
        OrderReturnTicketList again = (OrderReturnTicketList) Screens.follow(after);
        // With the refund pending, the segment list shows its error layout and a toast instead of
        // any rows.
        assertTrue(until(() -> again.findViewById(R.id.net_error_layout).isShown(), 5000));
        assertEquals("订单“退票申请中”，不能申请退票", toast());
    }

    @Test
    public void aNonMembersOrderByNumberAndPhone() throws Exception {
        // the contact's phone got the order number in the text message sent when it was paid
        String orderNo = number(Outbox.last("13600000006"));
        NoMemberLookOrder look = Screens.launch(NoMemberLookOrder.class);
        look.findViewById(R.id.buttonSubmit).performClick();
        // The checks run in a fixed order: the order number first, then that a phone is present,
        // then its format, so a ten-digit phone is rejected.
        assertEquals("请输入订单编号", toast());
        ((EditText) look.findViewById(R.id.card_num_edit)).setText(orderNo);
        look.findViewById(R.id.buttonSubmit).performClick();
        assertEquals("请输入手机号", toast());
        ((EditText) look.findViewById(R.id.phone_edit)).setText("1360000000");
        look.findViewById(R.id.buttonSubmit).performClick();
        assertEquals("请输入正确的手机号", toast());

        ((EditText) look.findViewById(R.id.phone_edit)).setText("13600000007");
        look.findViewById(R.id.buttonSubmit).performClick();
        // A well-formed but wrong phone still opens OrderDetail; the server's mismatch shows as a
        // toast and the body stays hidden.
        OrderDetail wrong = (OrderDetail) Screens.follow(look);
        assertTrue(until(() -> "订单号与手机号不匹配".equals(toast()), 5000));
        assertFalse(wrong.findViewById(R.id.scrollView1).isShown());

        ((EditText) look.findViewById(R.id.phone_edit)).setText("13600000006");
        look.findViewById(R.id.buttonSubmit).performClick();
        OrderDetail detail = (OrderDetail) Screens.follow(look);
        // The phone travels to the detail as an extra, which the non-member lookup needs.
        assertEquals("13600000006", detail.getIntent().getStringExtra("phone"));
        assertTrue(until(() -> detail.findViewById(R.id.scrollView1).isShown(), 5000));
        String shown = Screens.text(detail);
        System.out.println("== non-member order\n" + shown);
        assertTrue(shown.contains("订单编号：" + orderNo));
        assertTrue(shown.contains("赵敏"));
        assertTrue(shown.contains("JD5583"));
    }

    // ---- helpers ------------------------------------------------------------------------------

    private static void logIn(UserLogin login) {
        ((EditText) login.findViewById(R.id.card_num_edit)).setText("13800000001");
        ((EditText) login.findViewById(R.id.password_edit)).setText("abc123");
        login.findViewById(R.id.button_submit).performClick();
        // Login works asynchronously; the screen finishing is the signal that the reply came back.
        assertTrue(until(login::isFinishing, 5000));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    /** The payment service's notice that the order was paid (what only a test may send). */
    private static void notifyPaid(String orderNo) throws Exception {
        // Posts the notice form straight to the local server, outside the app's screens.
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:8080/cai/rest/pay/notify").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("orderNum=" + orderNo + "&result=SUCCESS&payChannel=alipay").getBytes(StandardCharsets.UTF_8));
        }
        // A non-200 reply fails the test; reading and closing the input stream completes the
        // exchange.
        assertEquals(200, c.getResponseCode());
        c.getInputStream().close();
    }

    private static String number(String text) {
        // Finds the first run of eleven digits, so "abc12345678901xyz" gives "12345678901"; a
        // longer run of digits yields its first eleven.
        Matcher m = Pattern.compile("[0-9]{11}").matcher(text);
        // Fails with the searched text as the message when no such run exists.
        assertTrue(text, m.find());
        return m.group();
    }

    /** The last row showing the text: the oldest order (the list puts the newest first). */
    private static View row(ListView list, String shown) {
        // Each view is built fresh with a null convertView, so rows scrolled off screen are
        // matched too.
        for (int i = list.getAdapter().getCount() - 1; i >= 0; i--) {
            View v = list.getAdapter().getView(i, null, list);
            if (text(v).contains(shown)) {
                return v;
            }
        }
        // No match fails the test; inside an until lambda the error escapes instead of being
        // retried.
        throw new AssertionError(shown + " not in the list");
    }

    private static String rowText(ListView list, String shown) {
        // Gives the joined text of the oldest row that contains the given text.
        return text(row(list, shown));
    }
}
