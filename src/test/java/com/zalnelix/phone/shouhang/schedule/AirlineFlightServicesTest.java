/*
 * Calls the airline server's HTTP endpoints directly, with no screen, using the app's own URL
 * constants, request parameter classes, DES encryption and reply parsers. Each test checks a chain
 * of replies where later calls use values from earlier ones, such as unique codes, the order
 * number and the total. The flight test goes from airports through search, price compare, quote,
 * coupons and booking to the pay calls, and ends with the payment notice. The shake test depends
 * on call order: completing a share changes what a shake returns, and the shakes after it
 * alternate their results. send takes a method, a URL and optional parameters, and returns the
 * reply body as a string.
 */
package com.zalnelix.phone.shouhang.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static testing.Http.send;
import static testing.Screens.day;

import android.graphics.BitmapFactory;

import com.google.gson.Gson;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.http.client.RequestParams;
import com.zalnelix.phone.shouhang.bean.BaseRequestParams;
import com.zalnelix.phone.shouhang.bean.IndexProductResponse;
import com.zalnelix.phone.shouhang.bean.LoadImgBean;
import com.zalnelix.phone.shouhang.bean.TripProductRes;
import com.zalnelix.phone.shouhang.schedule.bean.AirItem;
import com.zalnelix.phone.shouhang.schedule.bean.AirportResponse;
import com.zalnelix.phone.shouhang.schedule.bean.Constants;
import com.zalnelix.phone.shouhang.schedule.bean.FlightDtlResponse;
import com.zalnelix.phone.shouhang.schedule.bean.FlightListResponse;
import com.zalnelix.phone.shouhang.schedule.util.JsonUtils;
import com.zalnelix.phone.shouhang.util.DESPlus;
import com.zalnelix.phone.shouhang.util.URLConfig;
import com.zalnelix.phone.shouhang.util.UrlString;

import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.text.MessageFormat;

import testing.Screens;

/**
 * The airline server's flights/booking/pay, content and activity endpoints, called the way
 * the app's screens call them (their URLs, DES regx, form fields and reply parsers).
 */
@RunWith(RobolectricTestRunner.class)
public class AirlineFlightServicesTest {

    @BeforeClass
    public static void servers() {
        // Starts the servers once for every test in the class.
        Screens.servers();
    }

    @Test
    public void flightsAreSearchedPricedBookedAndPaidOnlyByANotice() throws Exception {
        AirportResponse airports = JsonUtils.parseAirportResponse(
                send(HttpMethod.GET, Constants.FLIGHT_URL + "searchAirport?" + UrlString.AUTH_INFO + "&scopeFlag=0", null));
        // "1000" is the success code these endpoints use throughout.
        assertEquals("1000", airports.code);
        assertFalse(airports.airportBeans.isEmpty());
        assertEquals("PEK", airports.hotAirportBeans.get(0).airportCode);

        // FlightListPage: the form entity, DES-encrypted
        BaseRequestParams form = new BaseRequestParams(RuntimeEnvironment.getApplication());
        String[] fields = { "orgCity", "PEK", "dstCity", "CAN", "tripType", "OW", "takeoffDate", day(12), "childNum", "1",
                "adultNum", "1", "isInter", "false", "cabinType", "Y" };
        // The array holds name and value pairs, so stepping by two adds eight parameters from
        // sixteen strings.
        for (int i = 0; i < fields.length; i += 2) {
            form.addBodyParameter(fields[i], fields[i + 1]);
        }
        // The URL-encoded form body is turned into a string, DES-encrypted and sent as the regx
        // query value.
        String regx = new DESPlus("CHANGEME").encrypt(EntityUtils.toString(form.getEntity()));
        FlightListResponse list = JsonUtils.parseFlightListResponse(send(HttpMethod.GET, Constants.FLIGHT_URL + "searchFlight?regx=" + regx, null));
        assertEquals("1000", list.code);
        AirItem item = list.airItems.get(0);
        assertEquals("5301", item.airSegments.get(0).fltNo);
        // The sale price of the first cabin of the first segment must equal the compare endpoint's
        // lower price for the same route and date.
        String cheapest = item.airSegments.get(0).cabins.get(0).salePrice;
        String lower = new JSONObject(send(HttpMethod.GET, Constants.FLIGHT_URL + "comparePrice?regx=" + new DESPlus("CHANGEME").encrypt(
                UrlString.AUTH_INFO + "&orgCity=PEK&dstCity=CAN&takeoffDate=" + day(12) + "&childNum=1&adultNum=1&isInter=false&cabinType=Y"), null))
                .getString("lowerPrice");
        assertEquals(cheapest, lower);

        // FlightDetailPage: the quote, priced for an adult and a child
        String detail = UrlString.AUTH_INFO + "&uniqueCode=" + list.uniqueCode + "&selectedCabin=" + item.airSegments.get(0).cabins.get(0).uniqueCode
                + "&selectedSeg=" + item.airSegments.get(0).uniqueCode + "&adultNum=1&childNum=1&childAsAdult=1&seatClass=Y&memeberId=100002&isInter=false&language=CN";
        FlightDtlResponse quote = JsonUtils.parseFlightDtlResponsee(
                send(HttpMethod.GET, Constants.FLIGHT_URL + "searchFlightDtl?regx=" + new DESPlus("<DES_KEY>").encrypt(detail), null));
        assertEquals("1000", quote.code);
        // Each passenger's total is sale price plus airport tax plus fuel tax; for example
        // 1000+50+20 for the adult and 500+0+10 for the child must give a totalMoney of 1580.
        int adult = Integer.parseInt(quote.price.salePrice) + Integer.parseInt(quote.price.airportTax) + Integer.parseInt(quote.price.fuelTax);
        int child = Integer.parseInt(quote.childPrice.salePrice) + Integer.parseInt(quote.childPrice.airportTax) + Integer.parseInt(quote.childPrice.fuelTax);
        assertEquals(adult + child, Integer.parseInt(quote.totalMoney));
        assertEquals("false", quote.isAddResidence);
        BaseRequestParams coupons = new BaseRequestParams(RuntimeEnvironment.getApplication());
        coupons.addBodyParameter("memeberId", "100002");
        // The coupon query is a POST with the member id as a body field.
        assertEquals("30", new JSONObject(send(HttpMethod.POST, Constants.GET_COUPONS, coupons)).getString("coupon"));

        // OrderPayMode: the booking, then the pay types and the UnionPay serial
        String passengers = "[{\"passengerName\":\"王芳\",\"passengerType\":\"ADT\",\"certType\":\"I\",\"certNo\":\"460100199008152343\",\"birthday\":\"1990-08-15\",\"isCoupon\":\"false\"},"
                + "{\"passengerName\":\"王小明\",\"passengerType\":\"CHD\",\"certType\":\"I\",\"certNo\":\"460100201801012345\",\"birthday\":\"2018-01-01\",\"isCoupon\":\"false\"}]";
        // The passengers JSON is placed raw into the query string, which is then encrypted whole.
        String book = UrlString.AUTH_INFO + "&uniqueCode=" + quote.uniqueCode + "&contactName=王芳&contactMobile=13900000002&contactAddress=&contactPhone=&phoneAreaCode=86&contactEmail="
                + "&memberId=100002&device=robolectric&passengersJson=" + passengers + "&delivery.deliveryType=0&org=PEK&dst=CAN&language=CN&childAsAdult=1&isInter=false&seatClass=Y&useCoupon=false&insuresJson=[]";
        JSONObject order = new JSONObject(send(HttpMethod.GET, Constants.FLIGHT_URL + "bookFlight?regx=" + new DESPlus("YOUR_DES_KEY").encrypt(book), null));
        assertEquals("1000", order.getString("code"));
        assertEquals(quote.totalMoney, order.getString("totalMoney"));
        // A new booking starts with status "00", and its orderNo feeds every pay call after it.
        assertEquals("00", order.getString("status"));
        String no = order.getString("orderNo");
        // The first pay-type constant is named by the same four letters that the order screens'
        // pay test expects.
        assertEquals("auwl", new JSONObject(send(HttpMethod.GET, UrlString.PAY_TYPE_URL, null)).getJSONArray("constants").getJSONObject(0).getString("name"));
        // MessageFormat fills the order number into {0} and the member id into {1}; the reply
        // points at the cashier page for this order.
        String record = send(HttpMethod.GET, MessageFormat.format(UrlString.SAVE_PAY_YE_MEMBERID, no, "100002"), null);
        assertTrue(record, new JSONObject(record).getString("payUrl").endsWith("/cai/pay/cashier?orderNum=" + no));
        // Signing with the exact total yields a serial prefixed with "UP" plus the order number;
        // an amount of 1 is refused.
        assertTrue(new JSONObject(send(HttpMethod.GET, MessageFormat.format(UrlString.BANK_SIGN, no, order.getString("totalMoney")), null))
                .getString("unionNo").startsWith("UP" + no));
        JSONObject wrongFee = new JSONObject(send(HttpMethod.GET, MessageFormat.format(UrlString.BANK_SIGN, no, "1"), null));
        assertEquals("支付金额与订单金额不符", wrongFee.getString("message"));

        // only the payment notice pays; a paid order takes no more payment
        RequestParams notice = new RequestParams();
        notice.addBodyParameter("orderNum", no);
        notice.addBodyParameter("result", "SUCCESS");
        notice.addBodyParameter("payChannel", "unionpay");
        // The notice URL is derived by replacing the flight path segment in FLIGHT_URL; the body
        // uses plain RequestParams.
        send(HttpMethod.POST, Constants.FLIGHT_URL.replace("flight/", "pay/notify"), notice);
        JSONObject again = new JSONObject(send(HttpMethod.GET, MessageFormat.format(UrlString.SAVE_PAY_YE_MEMBERID, no, "100002"), null));
        // Once paid, a new pay record is refused with code 2011.
        assertEquals("2011", again.getString("code"));
        assertTrue(again.getString("message").contains("不能支付"));
    }

    @Test
    public void homeContentRulesAndPicturesComeFromTheService() throws Exception {
        IndexProductResponse banners = new Gson().fromJson(send(HttpMethod.GET, UrlString.HOME_INDEX_PRODUCK_URL, null), IndexProductResponse.class);
        assertEquals(3, banners.indexProductList.length);
        assertEquals("特价机票摇一摇", banners.indexProductList[0].indexpName);
        assertTrue(banners.indexProductList[0].contentUrl.endsWith("tejia_nei?activityId=1"));
        // The second banner's big image URL must decode to a bitmap; null would mean the body is
        // not an image.
        InputStream png = new URL(banners.indexProductList[1].androidImageUrlBig).openStream();
        assertNotNull(BitmapFactory.decodeStream(png));

        TripProductRes products = new Gson().fromJson(send(HttpMethod.GET, UrlString.HOME_INDEX_BOOMTOM_PRODUCK_URL, null), TripProductRes.class);
        assertEquals("1000", products.code);
        assertEquals(3, products.tripProductList.length); // the fourth is not on sale
        // Each product's page must contain the product's name.
        assertTrue(send(HttpMethod.GET, products.tripProductList[0].newHrefUrl, null).contains(products.tripProductList[0].productName));

        // getString returns the nested loadImg object as JSON text, which Gson then maps to the
        // bean.
        LoadImgBean advert = new Gson().fromJson(new JSONObject(send(HttpMethod.GET, UrlString.TAB_ADV_URL, null)).getString("loadImg"), LoadImgBean.class);
        assertEquals("640", advert.imageWidth);

        // The rule lookup is filled with rule code, language and an empty third argument.
        JSONObject rule = new JSONObject(send(HttpMethod.GET, MessageFormat.format(UrlString.RULE_VIEW_URL, "AGREEMENT", "CN", ""), null));
        assertEquals("1000", rule.getString("code"));
        assertTrue(rule.getString("conditionContent").length() > 10);
        JSONObject insure = new JSONObject(send(HttpMethod.GET, MessageFormat.format(UrlString.INSURE_RULE_URL, "CN", "INSURE_DELAY"), null));
        assertTrue(insure.getString("conditionContent").startsWith("航班延误保险条款"));
        // An unknown rule code gets a not-found message rather than content.
        JSONObject none = new JSONObject(send(HttpMethod.GET, MessageFormat.format(UrlString.RULE_VIEW_URL, "NO_SUCH_RULE", "CN", ""), null));
        assertEquals("没有找到相关条款", none.getString("message"));
    }

    @Test
    public void theShakeWantsAShareDrawsEverySecondShakeAndChecksThePayTime() throws Exception {
        JSONObject share = new JSONObject(send(HttpMethod.GET, URLConfig.SHARE_CONTENT, null));
        assertTrue(share.getString("shareUrl").endsWith("tejia_nei?activityId=1"));
        // Before any share, both the share check and a shake return 3901.
        assertEquals("3901", new JSONObject(send(HttpMethod.GET, MessageFormat.format(URLConfig.SHAKE_IS_SHARE, "100002", "1"), null)).getString("code"));
        String shake = MessageFormat.format(URLConfig.SHAKE_ACTIVITY, "1", "JD5171", day(4), "PEK", "SHA", "100002");
        assertEquals("3901", new JSONObject(send(HttpMethod.GET, shake, null)).getString("code"));

        // Completing a share raises the count to 1, and the share check now reports it.
        JSONObject shared = new JSONObject(send(HttpMethod.GET, MessageFormat.format(URLConfig.SHARE_COMPLETE, "100002", "1", "1"), null));
        assertEquals("1", shared.getString("shareCount"));
        assertEquals("1", new JSONObject(send(HttpMethod.GET, MessageFormat.format(URLConfig.SHAKE_IS_SHARE, "100002", "1"), null)).getString("shareCount"));
        // After the share, shakes alternate: the first gives 3905, the second succeeds with the
        // JD5171 prize at 99, and the third gives 3905 again.
        JSONObject first = new JSONObject(send(HttpMethod.GET, shake, null));
        assertEquals("3905", first.getString("code"));
        JSONObject second = new JSONObject(send(HttpMethod.GET, shake, null));
        assertEquals("1000", second.getString("code"));
        JSONObject prize = second.getJSONArray("activityFlightList").getJSONObject(0);
        assertEquals("JD5171", prize.getString("flightno"));
        assertEquals("99", prize.getString("price"));
        JSONObject third = new JSONObject(send(HttpMethod.GET, shake, null));
        assertEquals("3905", third.getString("code"));
        // The shake after those three is refused with the limit of three shakes per 30 seconds.
        assertEquals("30秒内只能摇3次", new JSONObject(send(HttpMethod.GET, shake, null)).getString("message"));

        // Checking the pay time of an order number that does not exist returns the not-found
        // message.
        JSONObject unknown = new JSONObject(send(HttpMethod.GET, MessageFormat.format(URLConfig.SHAKE_CHECKTIME, "00000000000"), null));
        assertEquals("订单不存在", unknown.getString("message"));
    }
}
