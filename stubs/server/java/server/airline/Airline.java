/*
 * Replacement airline service (stand-in, stubs/): the one instance behind every airline address —
 * the REST service (/cai/rest/..., the paths UrlString, schedule.bean.Constants and URLConfig
 * name), its pages (activity, cashier, banner and product pages, pictures), and the other airline
 * hosts (AirlineHosts). It holds the seed data, the state and the services, and serves one
 * request at a time.
 */
package server.airline;

import java.util.Map;

final class Airline {

    private static Airline instance;

    final Data data = Data.get();
    final Store store = new Store();
    final Flights flights = new Flights(this);
    final Members members = new Members(this);
    final Profiles profiles = new Profiles(this);
    final Orders orders = new Orders(this);
    final Checkin checkin = new Checkin(this);
    final Activity activity = new Activity(this);
    final Content content = new Content(this);

    /** Scheme, host and port of the request being served (links in replies point back to it). */
    private String root = "";

    static synchronized Airline get() {
        if (instance == null) {
            instance = new Airline();
            instance.members.seed();
            instance.orders.seed();
        }
        return instance;
    }

    String root() {
        return root;
    }

    /** The reply of a /cai/rest/ path (without that prefix), or null for an unknown path. */
    synchronized Object rest(Req r) {
        root = r.root;
        if (r.regxFailed) {
            return U.fail("9001", "请求参数无法解密");
        }
        String p = r.path;
        // flights
        if (p.equals("flight/searchAirport")) return flights.searchAirport(r);
        if (p.equals("flight/searchFlight")) return flights.searchFlight(r, false);
        if (p.equals("flight/searchReturnFlight")) return flights.searchFlight(r, true);
        if (p.equals("flight/comparePrice")) return flights.comparePrice(r);
        if (p.equals("flight/searchFlightDtl")) return flights.searchFlightDtl(r);
        if (p.equals("flight/getCoupons")) return flights.getCoupons(r);
        if (p.equals("flight/insureProducts")) return flights.insureProducts(r);
        if (p.equals("flight/dynamics")) return flights.dynamics(r);
        if (p.equals("flight/bookFlight")) return orders.book(r);
        if (p.equals("flight/queryAirlineslist")) return content.airlines(r);
        // members
        if (p.equals("member/searchMemberByMt")) return members.loginByMobile(r);
        if (p.equals("member/searchMemberByNi")) return members.loginByEmail(r);
        if (p.equals("member/searchOldMember")) return members.loginSpecial(r, "OLD");
        if (p.equals("member/searchHnaMember")) return members.loginSpecial(r, "HNA");
        if (p.equals("member/quickRegister")) return members.register(r);
        if (p.equals("member/getPassword")) return members.findPassword(r);
        if (p.equals("member/checkMobileCode")) return members.checkMobileCode(r);
        if (p.equals("member/changePassword")) return members.changePassword(r);
        if (p.equals("member/modifyMember")) return members.modify(r);
        if (p.equals("contactor/memberRecord")) return members.memberRecord(r);
        if (p.equals("check/getMemberPoint")) return members.memberPoint(r);
        if (p.equals("sale/searchRewards")) return members.searchRewards(r);
        if (p.equals("sale/queryExchangePoints")) return members.exchangePoints(r);
        // member lists
        if (p.equals("passenger/execute")) return profiles.passengers(r);
        if (p.equals("passenger/searchCountry")) return content.countries(r);
        if (p.equals("contactor/execute")) return profiles.contacts(r);
        if (p.equals("consignee/execute")) return profiles.consignees(r);
        if (p.equals("residence/execute")) return profiles.residences(r);
        if (p.equals("creditCard/execute")) return profiles.cards(r);
        // orders, payment, refunds
        if (p.equals("order/searchTripOrder")) return orders.list(r);
        if (p.equals("order/searchTripOrderDetail")) return orders.detail(r, true);
        if (p.equals("order/searchTripOrderByNoM")) return orders.detail(r, false);
        if (p.equals("pay/savePayRecord")) return orders.savePayRecord(r);
        if (p.equals("pay/getPayInfo")) return orders.payInfo(r);
        if (p.equals("pay/notify")) return orders.notify(r);
        if (p.equals("alipay/sign")) return orders.alipaySign(r);
        if (p.equals("alipay/getConfig")) return orders.alipayConfig(r);
        if (p.equals("unionpay/sign")) return orders.unionpaySign(r);
        if (p.equals("wxpay/queryPayUrl")) return orders.wxSign(r);
        if (p.equals("lianlianpay/lianlianSignature")) return orders.lianlianSign(r);
        if (p.equals("refund/toRefundApply")) return orders.refundList(r);
        if (p.equals("refund/getRefundPct")) return orders.refundPct(r);
        if (p.equals("refund/refundApplyAduit")) return orders.refundApply(r);
        // check-in (ZHIPLANE_REQUEST's path has no action name)
        if (p.equals("checkin/queryOrgAirp")) return checkin.airports(r);
        if (p.equals("checkin/searchSegInfo")) return checkin.segments(r);
        if (p.equals("checkin/searchSeatMap")) return checkin.seatMap(r);
        if (p.equals("checkin/") || p.equals("checkin")) return checkin.request(r);
        if (p.equals("checkin/sendMessage")) return checkin.sendMessage(r);
        if (p.equals("checkin/searchCheckIn")) return checkin.history(r);
        if (p.equals("checkin/cancelCheckIn")) return checkin.cancel(r);
        // content
        if (p.equals("indexProduct/searchAdv")) return content.adv(r);
        if (p.equals("indexProduct/getIndexproductList")) return content.banners(r);
        if (p.equals("mtripProductImage/getTripProductList")) return content.products(r);
        if (p.equals("common/queryConditionsCarriage")) return content.rule(r);
        if (p.equals("constant/execute")) return orderOrConstants(r);
        if (p.equals("feedBack/saveFeedBack")) return content.feedback(r);
        // special-fare activity (URLConfig)
        if (p.equals("activity/shareContent")) return activity.shareContent(r);
        if (p.equals("activity/shareComplete")) return activity.shareComplete(r);
        if (p.equals("activity/isShare")) return activity.isShare(r);
        if (p.equals("activity/shake")) return activity.shake(r);
        if (p.equals("activity/checkTime")) return activity.checkTime(r);
        return null;
    }

    private Object orderOrConstants(Req r) {
        return "PAY_TYPE".equals(r.p("constant.code")) ? orders.payTypes(r) : content.constants(r);
    }

    /** A page or picture of the service's own host: [content type, bytes], or null. */
    synchronized Object[] page(Req r) {
        root = r.root;
        String p = r.path;
        if (p.startsWith("/cai/images/") && p.endsWith(".png")) {
            byte[] png = content.image(p.substring("/cai/images/".length(), p.length() - 4));
            return png == null ? null : new Object[] { "image/png", png };
        }
        String html = null;
        if (p.startsWith("/jdactivity/pages/tejia/")) {
            html = activity.page(p.substring("/jdactivity/pages/tejia/".length()), r);
        } else if (p.equals("/cai/page/banner")) {
            html = content.bannerPage(r);
        } else if (p.equals("/cai/page/product")) {
            html = content.productPage(r);
        } else if (p.equals("/cai/pay/cashier")) {
            html = cashier(r);
        } else if (p.equals("/cai/pay/order_info/success.html")) {
            html = Pages.doc("支付成功", "<p>订单" + U.html(r.p("orderNum")) + "支付成功。</p>", null);
        } else if (p.equals("/cai/pay/order_info/fail.html")) {
            html = Pages.doc("支付未完成", "<p>订单" + U.html(r.p("orderNum")) + "未完成支付。</p>", null);
        }
        return html == null ? null : new Object[] { "text/html; charset=utf-8", html };
    }

    /**
     * The web cashier (savePayRecord's payUrl). Like the payment SDK stand-ins it takes no money:
     * it shows the order and leads to the failure page; an order is paid only by a payment notice.
     */
    private String cashier(Req r) {
        Store.Order o = store.order(r.p("orderNum"));
        if (o == null) {
            return Pages.doc("收银台", "<p>订单不存在。</p>", null);
        }
        return Pages.doc("收银台", "<h2>订单 " + o.no + "</h2><p>应付金额 ￥" + o.total() + "</p><p>本收银台不受理付款，订单仍为未支付。</p>"
                + "<p><a href=\"" + root + "/cai/pay/order_info/fail.html?orderNum=" + o.no + "\">返回商户</a></p>", null);
    }

    /** The pages of the other airline hosts (see AirlineHosts). */
    synchronized String hostPage(String host, Req r) {
        root = r.root;
        String p = r.path;
        if (host.equals("portal.carrier-app.example")) {
            if (p.equals("/jdactivity/ad/adList")) {
                return content.newsList(root);
            }
            if (p.equals("/jdactivity/ad/detail")) {
                return content.newsPage(root, r);
            }
            if (p.equals("/jdactivity/pages/ad/jd-info.jsp")) {
                return content.introduction();
            }
        }
        if (host.equals("checkin.example")) {
            if (p.equals("/checkin")) {
                return checkin.page(root);
            }
            if (p.equals("/checkin/route")) {
                return checkin.route(root, r);
            }
            if (p.equals("/checkin/confirm")) {
                return checkin.confirm(root, r);
            }
        }
        return null;
    }

    /** app.flightinfo.example/getAirports.html: the airports with indoor maps, by scope. */
    synchronized Map<String, Object> navigationAirports() {
        java.util.List<Object> internal = new java.util.ArrayList<Object>();
        java.util.List<Object> international = new java.util.ArrayList<Object>();
        for (Data.Airport ap : data.airports) {
            if (ap.map) {
                (ap.inter ? international : internal).add(U.obj("code", ap.code, "hot", ap.hot ? "1" : "0"));
            }
        }
        return U.obj("JSON", U.obj("internal", internal, "international", international));
    }
}
