/*
 * Replacement airline service (stand-in, stubs/): the special-fare activity — its pages (the
 * activity's flights, the shake page, the result pages with the flag=1..4 links the app
 * intercepts), sharing (content, shares counted per member), the shake draw and the pay-time check
 * of a prize order. The draw: inside the activity's days, for a member who has shared it, at most
 * maxShakes shakes in shakeSeconds; every odds-th shake of a member on a flight wins while prizes
 * of that flight are left. A prize must be booked and paid within payMinutes.
 */
package server.airline;

import java.net.URLEncoder;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import server.airline.Data.Airport;
import server.airline.Data.Leg;
import server.airline.Store.Order;
import server.airline.Store.Seg;
import server.airline.Store.Win;

import static server.airline.U.fail;
import static server.airline.U.i;
import static server.airline.U.obj;
import static server.airline.U.ok;
import static server.airline.U.s;

final class Activity {

    private final Airline a;

    Activity(Airline a) {
        this.a = a;
        for (Object act : a.data.activities) {
            for (Object f : U.list(act, "flights")) {
                a.store.prizesLeft.put(s(f, "id"), i(f, "count"));
            }
        }
    }

    private Map<String, Object> activity(String id) {
        for (Object o : a.data.activities) {
            if (s(o, "id").equals(id)) {
                return U.map(o);
            }
        }
        return null;
    }

    private static boolean running(Map<String, Object> act) {
        LocalDate today = Data.today();
        return !today.isBefore(Data.day(act.get("from"))) && !today.isAfter(Data.day(act.get("to")));
    }

    private Map<String, Object> current() {
        for (Object o : a.data.activities) {
            if (running(U.map(o))) {
                return U.map(o);
            }
        }
        return a.data.activities.isEmpty() ? null : U.map(a.data.activities.get(0));
    }

    Object shareContent(Req r) {
        Map<String, Object> act = current();
        if (act == null) {
            return fail("3906", "没有进行中的活动");
        }
        return ok("shareContent", s(act, "shareContent"), "shareUrl", s(act, "shareUrl").replace("{root}", a.root()));
    }

    Object shareComplete(Req r) {
        String member = r.p("memberId"), id = r.p("activityId");
        if (a.store.member(member) == null || activity(id) == null) {
            return fail("3906", "分享记录无效");
        }
        Integer n = a.store.shares.get(member + "/" + id);
        a.store.shares.put(member + "/" + id, n == null ? 1 : n + 1);
        return ok("shareCount", String.valueOf(n == null ? 1 : n + 1));
    }

    Object isShare(Req r) {
        Integer n = a.store.shares.get(r.p("memberId") + "/" + r.p("activityId"));
        if (n == null) {
            return fail("3901", "尚未分享活动");
        }
        return ok("shareCount", String.valueOf(n));
    }

    private Map<String, Object> flight(Map<String, Object> act, String flightNo, String date) {
        for (Object f : U.list(act, "flights")) {
            if (s(f, "flight").equalsIgnoreCase(flightNo) && Data.day(U.map(f).get("day")).format(Data.DAY).equals(date)) {
                return U.map(f);
            }
        }
        return null;
    }

    Object shake(Req r) {
        String member = r.p("memberId");
        Map<String, Object> act = activity(r.p("activityId"));
        if (a.store.member(member) == null) {
            return fail("3907", "请先登录");
        }
        if (act == null) {
            return fail("3906", "没有该产品");
        }
        Map<String, Object> f = flight(act, r.p("flightNo", "flightNO"), r.p("date"));
        if (f == null) {
            return fail("3906", "没有该产品");
        }
        if (!running(act)) {
            return fail("3902", "不在活动时间内");
        }
        if (!a.store.shares.containsKey(member + "/" + s(act, "id"))) {
            return fail("3901", "尚未分享活动");
        }
        LocalDateTime now = Data.now();
        List<LocalDateTime> times = a.store.shakeTimes.get(member);
        if (times == null) {
            times = new ArrayList<LocalDateTime>();
            a.store.shakeTimes.put(member, times);
        }
        for (Iterator<LocalDateTime> it = times.iterator(); it.hasNext();) {
            if (it.next().plusSeconds(i(act, "shakeSeconds")).isBefore(now)) {
                it.remove();
            }
        }
        if (times.size() >= i(act, "maxShakes")) {
            return fail("3903", i(act, "shakeSeconds") + "秒内只能摇" + i(act, "maxShakes") + "次");
        }
        times.add(now);
        int left = a.store.prizesLeft.get(s(f, "id"));
        if (left <= 0) {
            return fail("3904", "很遗憾，该航段机票已被领完");
        }
        String key = member + "/" + s(f, "id");
        Integer count = a.store.shakeCounts.get(key);
        count = count == null ? 1 : count + 1;
        a.store.shakeCounts.put(key, count);
        if (count % Math.max(1, i(act, "odds")) != 0) {
            return fail("3905", "很遗憾，没有摇中");
        }
        a.store.prizesLeft.put(s(f, "id"), left - 1);
        Win w = new Win();
        w.code = "W" + a.store.next();
        w.memberId = member;
        w.activityId = s(act, "id");
        w.flight = f;
        w.time = now;
        a.store.wins.add(w);
        return ok("message", "恭喜您摇中特价机票", "activityFlightList", Collections.singletonList(prizeJson(act, f, w)));
    }

    private Map<String, Object> prizeJson(Map<String, Object> act, Map<String, Object> f, Win w) {
        Leg leg = a.data.leg(s(f, "flight"), s(f, "org"), s(f, "dst"));
        LocalDate date = Data.day(f.get("day"));
        Airport org = a.data.airport(leg.org), dst = a.data.airport(leg.dst);
        boolean own = "JD".equals(leg.airline);
        return obj("id", s(f, "id"), "departuretimestr", leg.departure(date).format(Data.CLOCK), "arrivaltimestr",
                leg.arrival(date).format(Data.CLOCK), "airlinecompanyname", a.data.airlineName(leg.airline),
                "constructionfee", String.valueOf(leg.airportTax), "adulbaf", String.valueOf(leg.fuelTax), "activityid",
                s(act, "id"), "flightno", own ? leg.flightNo() : leg.fltNo, "flightdate", date.format(Data.DAY),
                "disparture", org.code, "arrival", dst.code, "dispartureName", org.city, "arrivalName", dst.city, "price",
                s(f, "price"), "classcode", s(f, "cabin"), "aircrafttype", leg.plane, "airlinecompanycode", leg.airline,
                "winCode", w.code);
    }

    /** The member's prize on the segment not yet booked and still inside its pay time, or null. */
    Win unusedWin(String member, Seg seg) {
        for (Win w : a.store.wins) {
            Map<String, Object> act = activity(w.activityId);
            if (w.memberId.equals(member) && w.orderNo == null && s(w.flight, "flight").equals(seg.leg.flightNo())
                    && Data.day(w.flight.get("day")).equals(seg.date)
                    && w.time.plusMinutes(i(act, "payMinutes")).isAfter(Data.now())) {
                return w;
            }
        }
        return null;
    }

    /** checkTime: a prize order must come inside the pay time of its prize; else it is cancelled. */
    Object checkTime(Req r) {
        Order o = a.store.order(r.p("orderNum", "orderId"));
        if (o == null) {
            return fail("2010", "订单不存在");
        }
        if (o.win != null) {
            Map<String, Object> act = activity(o.win.activityId);
            if (o.win.time.plusMinutes(i(act, "payMinutes")).isBefore(Data.now())) {
                if ("00".equals(o.status)) {
                    a.orders.cancel(o);
                }
                return fail("3900", "已超时，请在摇中后" + i(act, "payMinutes") + "分钟内完成支付");
            }
        }
        return ok();
    }

    // ---- pages ----------------------------------------------------------------------------

    String page(String file, Req r) {
        String base = a.root() + "/jdactivity/pages/tejia/";
        if (file.equals("tejia_nei")) {
            Map<String, Object> act = activity(r.p("activityId"));
            if (act == null) {
                return Pages.doc("特价机票", "<p>活动不存在。</p>", null);
            }
            StringBuilder sb = new StringBuilder("<h2>" + U.html(s(act, "title")) + "</h2><p>活动时间："
                    + Data.day(act.get("from")).format(Data.DAY) + " 至 " + Data.day(act.get("to")).format(Data.DAY)
                    + "，分享活动后进入航班页摇一摇手机，摇中即可按特价预订。</p>");
            if (!running(act)) {
                sb.append("<p>不在活动时间内。</p>");
            }
            sb.append("<ul>");
            for (Object fo : U.list(act, "flights")) {
                Map<String, Object> f = U.map(fo);
                Leg leg = a.data.leg(s(f, "flight"), s(f, "org"), s(f, "dst"));
                LocalDate date = Data.day(f.get("day"));
                Airport org = a.data.airport(leg.org), dst = a.data.airport(leg.dst);
                String link = base + "y_shake.jsp?flightNO=" + leg.flightNo() + "&date=" + date.format(Data.DAY) + "&dpt="
                        + org.code + "&dptStr=" + enc(org.city) + "&arr=" + dst.code + "&arrStr=" + enc(dst.city);
                sb.append("<li><a href=\"").append(U.html(link)).append("\">").append(leg.flightNo()).append(' ')
                        .append(U.html(org.city)).append('-').append(U.html(dst.city)).append(' ')
                        .append(date.format(Data.DAY)).append(' ').append(leg.departure(date).format(Data.CLOCK))
                        .append(" 特价￥").append(s(f, "price")).append("（剩余").append(a.store.prizesLeft.get(s(f, "id")))
                        .append("张）</a></li>");
            }
            sb.append("</ul>");
            return Pages.doc(s(act, "title"), sb.toString(), null);
        }
        if (file.equals("y_shake.jsp")) {
            return Pages.doc("摇一摇", "<h2>" + U.html(r.p("flightNO")) + " " + U.html(r.p("dptStr")) + "-"
                    + U.html(r.p("arrStr")) + " " + U.html(r.p("date")) + "</h2><p>摇动手机，试试手气！</p>", null);
        }
        if (file.equals("y_success.html")) {
            return Pages.doc("恭喜摇中", "<p>恭喜您摇中特价机票！请尽快预订并完成支付。</p><p><a href=\"" + base
                    + "y_success.html?flag=3\">立即预订</a> <a href=\"" + base + "y_success.html?flag=4\">放弃</a></p>", null);
        }
        if (file.equals("y_fail.html")) {
            return Pages.doc("没有摇中", "<p>很遗憾，没有摇中。</p><p><a href=\"" + base + "y_fail.html?flag=1\">再摇一次</a> <a href=\""
                    + base + "y_fail.html?flag=2\">购买正价机票</a></p>", null);
        }
        if (file.equals("y_noshare.html")) {
            return Pages.doc("请先分享", "<p>分享活动后才能参与摇奖，请点击右上角分享。</p><p><a href=\"" + base
                    + "y_noshare.html?flag=1\">返回</a></p>", null);
        }
        if (file.equals("y_timefail.html")) {
            return Pages.doc("活动未开始", "<p>不在活动时间内。</p><p><a href=\"" + base + "y_timefail.html?flag=4\">离开</a></p>",
                    null);
        }
        return null;
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
