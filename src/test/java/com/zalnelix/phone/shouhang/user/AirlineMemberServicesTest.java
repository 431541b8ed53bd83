/*
 * Tests the airline server's member, member-list and order endpoints by building each request the
 * way the app does and reading each answer with the app's own parsers. Requests are form bodies,
 * MessageFormat-filled URLs, or a query string wrapped by DESPlus into a single regx parameter,
 * and all of them go through testing.Http.send. Each test chains its calls: registration gives a
 * mobile, log-in gives the member's cid, and later calls save, list, count or delete under that
 * cid. The servers must be started once, in servers, before any call.
 */
package com.zalnelix.phone.shouhang.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testing.Http.send;

import android.util.Base64;

import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.http.client.RequestParams;
import com.zalnelix.phone.shouhang.bean.BaseRequestParams;
import com.zalnelix.phone.shouhang.bean.MemeberCount;
import com.zalnelix.phone.shouhang.order.bean.ReturnTripOrder;
import com.zalnelix.phone.shouhang.order.bean.TripOrderDetail;
import com.zalnelix.phone.shouhang.order.util.OrderRequest;
import com.zalnelix.phone.shouhang.user.bean.ContactorBean;
import com.zalnelix.phone.shouhang.user.bean.CreditCardBean;
import com.zalnelix.phone.shouhang.user.bean.MIleagerBean;
import com.zalnelix.phone.shouhang.user.bean.PassengerBean;
import com.zalnelix.phone.shouhang.user.util.UserCenterJSONRequest;
import com.zalnelix.phone.shouhang.util.DESPlus;
import com.zalnelix.phone.shouhang.util.IndexJSONRequest;
import com.zalnelix.phone.shouhang.util.UrlString;

import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testing.Screens;

/**
 * The member, member-list and order/refund endpoints of the replacement airline server,
 * called with the app's own request code (its URLs, DESPlus, form bodies, xUtils) and read with
 * the app's parsers; what one call stores, a later one reads.
 */
@RunWith(RobolectricTestRunner.class)
public class AirlineMemberServicesTest {

    /**
     * Starts the servers once for the class, so every test can reach its endpoints.
     */
    @BeforeClass
    public static void servers() {
        Screens.servers();
    }

    @Test
    public void membersRegisterLogInCountAndChangeTheirPassword() throws Exception {
        // Builds a number from "137", the current second modulo 10000 and a fixed suffix 1. The
        // second test uses suffix 2, so the two tests get different numbers even within the same
        // second.
        String mobile = String.format("137%04d%04d", (System.currentTimeMillis() / 1000) % 10000, 1);
        RequestParams reg = new RequestParams("UTF-8");
        reg.addBodyParameter("dTOQuickRegister.mobileNumber", mobile);
        reg.addBodyParameter("dTOQuickRegister.familyName", "周");
        reg.addBodyParameter("dTOQuickRegister.secondName", "八");
        reg.addBodyParameter("dTOQuickRegister.idetifyType", "ID");
        reg.addBodyParameter("dTOQuickRegister.identifyNo", "110105199001019999");
        // The password travels Base64-encoded, and isEncry "1" marks it as encoded.
        reg.addBodyParameter("dTOQuickRegister.pin", pin("zhou_88"));
        reg.addBodyParameter("dTOQuickRegister.email", "zhou" + mobile + "@example.com");
        reg.addBodyParameter("isEncry", "1");
        // Code "1000" means the server accepted the call; the tests check it after each call that
        // changes data.
        assertEquals("1000", json(send(HttpMethod.POST, UrlString.REGISTER_URL, reg)).getString("code"));

        // The member's cid is read from this log-in answer and keys every later call in this test.
        JSONObject member = logIn(mobile, "zhou_88").getJSONObject("member");
        String cid = member.getString("cid");
        assertEquals("周八", member.getString("name"));
        assertEquals("STANDARD", member.getString("grade"));
        // MEMBERINFOCOUNT_URL takes the cid and a second argument, "0"; a newly registered member
        // has no passengers or orders yet.
        MemeberCount counts = IndexJSONRequest.getMemberCount(send(HttpMethod.GET,
                MessageFormat.format(UrlString.MEMBERINFOCOUNT_URL, cid, "0"), null));
        assertEquals("0", counts.allCountBean.passengerCount);
        assertEquals("0", counts.allCountBean.orderCount);

        // The password change is sent as a plain query string with isEncry=0 and both passwords in
        // clear. It is then DES-encrypted and passed as the single regx parameter.
        String regx = UrlString.AUTH_INFO + "&dTOChangePassword.cardNo=" + cid + "&dTOChangePassword.oldPassword=zhou_88"
                + "&dTOChangePassword.newPassword=zhou_99&dTOChangePassword.confirmPassword=zhou_99&isEncry=0";
        String changed = send(HttpMethod.GET, UrlString.CHANGE_URL + "?regx=" + new DESPlus("YOUR_KEY").encrypt(regx), null);
        assertEquals("1000", json(changed).getString("code"));
        // Logging in with the old password must now fail; logIn returns the whole answer, so the
        // refusal code can be read.
        assertEquals("3002", logIn(mobile, "zhou_88").getString("code"));
        // The mileage URL carries the password, so this call succeeds only with the new one.
        MIleagerBean mileage = UserCenterJSONRequest.getMileagerFromJson(send(HttpMethod.GET,
                MessageFormat.format(UrlString.MEMBERMILEAGE_URL, cid, "zhou_99", "0"), null));
        assertEquals(cid, mileage.cardNo);
        assertEquals("0", mileage.balance);

        // the old account logs in with its plain password inside the DES-wrapped regx
        RequestParams old = new RequestParams("UTF-8");
        // The old-account way wraps the special user name and pin in regx. Unlike the phone way,
        // the pin is not Base64-encoded here.
        old.addBodyParameter("regx", new DESPlus("cai$cai_").encrypt(UrlString.AUTH_INFO
                + "&dTOFtpMember.specialUser=wangfang01&dTOFtpMember.pin=wf2024&isEncry=1"));
        // The old account is a seeded member whose cid is known in advance.
        assertEquals("100002", json(send(HttpMethod.POST, UrlString.LOGIN_OLD_MEMBER_URL, old)).getJSONObject("member").getString("cid"));
    }

    @Test
    public void memberListsKeepWhatIsSavedUntilItIsDeleted() throws Exception {
        String mobile = String.format("137%04d%04d", (System.currentTimeMillis() / 1000) % 10000, 2);
        RequestParams reg = new RequestParams("UTF-8");
        reg.addBodyParameter("dTOQuickRegister.mobileNumber", mobile);
        reg.addBodyParameter("dTOQuickRegister.familyName", "吴");
        reg.addBodyParameter("dTOQuickRegister.secondName", "九");
        reg.addBodyParameter("dTOQuickRegister.pin", pin("wu_9999"));
        reg.addBodyParameter("dTOQuickRegister.email", "wu" + mobile + "@example.com");
        reg.addBodyParameter("isEncry", "1");
        send(HttpMethod.POST, UrlString.REGISTER_URL, reg);
        String cid = logIn(mobile, "wu_9999").getJSONObject("member").getString("cid");

        // Values that hold a slash or Chinese text go through enc so they survive in the query.
        // Plain digits and codes are inserted as they are, and the cid fills two of the
        // placeholders.
        String saved = send(HttpMethod.GET, MessageFormat.format(UrlString.ADD_PASSENGER_URL, cid, "", enc("WU/JIU"), "WU", "JIU",
                enc("护照"), "G99887766", "ADT", "1990-01-01", cid, "1", "20300101", "M", "CN", "CN", enc("护照")), null);
        assertEquals("1000", json(saved).getString("code"));
        // The search runs through regx with serviceType=SEARCH and the member's id, and the app's
        // parser turns the answer into beans.
        ArrayList<PassengerBean> passengers = UserCenterJSONRequest.getPassengerInfoFromJSON(send(HttpMethod.GET,
                UrlString.PASSENGERLIST_URL + "?regx=" + new DESPlus("DES_KEY_PLACEHOLDER").encrypt(UrlString.AUTH_INFO
                        + "&serviceType=SEARCH&passenger.memberId=" + cid), null));
        // Exactly one passenger is expected, because the member was created in this test.
        assertEquals(1, passengers.size());
        assertEquals("WU", passengers.get(0).surname); // sent as Passenger.surname
        assertEquals("20300101", passengers.get(0).certExpiredate);
        // The delete is by the id the search returned, so it removes the row saved above.
        String deleted = send(HttpMethod.GET, UrlString.DELETE__PASSENGER_URL + "?regx=" + new DESPlus("CHANGEME")
                .encrypt(UrlString.AUTH_INFO + "&serviceType=DELETE&ids=" + passengers.get(0).id), null);
        assertEquals("1000", json(deleted).getString("code"));
        // After the delete, the member's passenger count returns to "0".
        assertEquals("0", IndexJSONRequest.getMemberCount(send(HttpMethod.GET,
                MessageFormat.format(UrlString.MEMBERINFOCOUNT_URL, cid, "0"), null)).allCountBean.passengerCount);

        // contacts are saved in clear and searched inside a regx
        send(HttpMethod.GET, UrlString.ADD_CONTACT_URL + "?" + MessageFormat.format(UrlString.ADD_CONTACT_URL_REGX, cid,
                enc("WU/JIU"), "", "13712345678", "", "", "", enc("+86"), cid, ""), null);
        // Unlike the add call above, the contact search is wrapped in regx.
        ArrayList<ContactorBean> contacts = UserCenterJSONRequest.getContactorInfoFromJSON(send(HttpMethod.GET,
                UrlString.CONTACTLIST_URL + "?regx=" + new DESPlus("CHANGEME").encrypt(UrlString.AUTH_INFO
                        + "&serviceType=SEARCH&contactor.memberId=" + cid), null));
        assertEquals("+86", contacts.get(0).areaCode);
        assertEquals("13712345678", contacts.get(0).mobile);

        // Card holder, bank and expiry are URL-encoded, and the card number is sent as digits.
        send(HttpMethod.GET, MessageFormat.format(UrlString.ADD_CAREDITCARD_URL, cid, enc("吴九"), cid, "6222000011112222",
                enc("中国银行"), enc("01/30")), null);
        ArrayList<CreditCardBean> cards = UserCenterJSONRequest.getCardInfoFromJSON(send(HttpMethod.GET,
                MessageFormat.format(UrlString.CAREDITCARD_URL, cid), null));
        assertEquals("中国银行", cards.get(0).bank);
        // The saved card appears as a count of "1" on the same count endpoint used above.
        assertEquals("1", IndexJSONRequest.getMemberCount(send(HttpMethod.GET,
                MessageFormat.format(UrlString.MEMBERINFOCOUNT_URL, cid, "0"), null)).allCountBean.creditcardCount);
    }

    @Test
    public void ordersTheirDetailPaymentAndRefundableSegments() throws Exception {
        // The seeded member 100002 is listed with a page size of 1000, so a single page holds all
        // of that member's orders.
        String list = send(HttpMethod.GET, UrlString.ORDER_UID_LIST + "?regx=" + new DESPlus("PLACEHOLDER_KEY").encrypt(
                UrlString.AUTH_INFO + "&languagee=CN&pageInfo.toPage=1&pageInfo.pageSize=1000&memberId=100002"), null);
        // OrderRequest is the app's parser for the order answers and is built from the Robolectric
        // application context.
        OrderRequest parse = OrderRequest.getAgency(RuntimeEnvironment.getApplication());
        ArrayList<HashMap<String, Object>> orders = parse.OrderListByUid(json(list));
        assertTrue(orders.size() >= 1);
        // The last listed order is the one whose flight, passengers and payment are checked next.
        String orderNo = orders.get(orders.size() - 1).get("mtripNum").toString();

        TripOrderDetail detail = parse.getOrderDetail(json(send(HttpMethod.GET, UrlString.ORDER_DETAIL + "?regx="
                + new DESPlus("YOUR_KEY").encrypt(UrlString.AUTH_INFO + "&languagee=CN&orderNum=" + orderNo), null)));
        // The return-trip flight and two passengers are what the server holds for this order.
        assertEquals("HU7182", detail.returnTripFlight[0].mflightNum);
        assertEquals(2, detail.returnTripPassenger.length);
        JSONObject pay = json(send(HttpMethod.GET, MessageFormat.format(UrlString.PAY_INFO, orderNo), null));
        assertEquals("微信支付", pay.getString("payTypeName"));

        // the first passenger is checked in on the flight: only the second one's ticket can go back
        JSONObject refund = json(send(HttpMethod.GET, MessageFormat.format(UrlString.ORDER_RETURN_LIST, orderNo), null));
        ReturnTripOrder[] passengers = parse.getOrderReturnList(refund);
        assertEquals(2, passengers.length);
        // isRefund "0" marks a segment that cannot be refunded, and "1" marks one that can.
        assertEquals("0", passengers[0].segs[0].isRefund);
        assertEquals("1", passengers[1].segs[0].isRefund);

        // BaseRequestParams is built from the application context, like the app's own refund
        // request.
        BaseRequestParams pct = new BaseRequestParams(RuntimeEnvironment.getApplication());
        pct.addBodyParameter("orderNum", orderNo);
        pct.addBodyParameter("refundApplyType", "1");
        // Only index 1 is filled, the passenger whose segment can be refunded, with the code and
        // segment index the refund list returned.
        pct.addBodyParameter("passengers[1].mTripPassengerCode", passengers[1].mTripPassengerCode);
        pct.addBodyParameter("passengers[1].segs[0].segIndex", passengers[1].segs[0].segIndex);
        JSONObject rates = json(send(HttpMethod.POST, UrlString.RETURN_TICKET_PCT, pct));
        // One segment was asked about, so exactly one rate line comes back, starting with the
        // flight and its route.
        assertEquals(1, rates.getJSONArray("refundPct").length());
        assertTrue(rates.getJSONArray("refundPct").getString(0).startsWith("HU7182 海口-北京 退票费率"));
    }

    // ---- helpers ------------------------------------------------------------------------------

    private static JSONObject logIn(String mobile, String password) throws Exception {
        // Logs in the phone way and returns the full JSON, so callers can read either the member
        // or a refusal code.
        RequestParams p = new RequestParams("UTF-8");
        p.addBodyParameter("dTOFtpMember.mobileNumber", mobile);
        p.addBodyParameter("dTOFtpMember.pin", pin(password));
        p.addBodyParameter("isEncry", "1");
        return json(send(HttpMethod.POST, UrlString.LOGIN_PHONE_URL, p));
    }

    private static String pin(String password) {
        // Android's Base64.DEFAULT ends its output with a line break, which trim removes before
        // the pin is sent.
        return Base64.encodeToString(password.getBytes(), Base64.DEFAULT).trim();
    }

    private static String enc(String value) throws Exception {
        // Encodes in UTF-8, so Chinese text and a slash become %-escapes a URL can carry.
        return URLEncoder.encode(value, "UTF-8");
    }

    private static JSONObject json(String text) throws Exception {
        // Throws if the answer is not a JSON object, which fails the test at the call that
        // produced it.
        return new JSONObject(text);
    }
}
