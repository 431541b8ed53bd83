/*
 * Replacement airline service (stand-in, stubs/): check-in on issued tickets — airports that offer
 * it, the segments of a ticket (by ID card, passport or ticket number), the seat map with the
 * seats taken, the check-in itself (seat, boarding number, gate, codes), the boarding text
 * message, the member's check-in history and its cancellation; and the web check-in pages the
 * check-in host serves. Check-in opens 3 days before departure and closes 1 hour before it.
 */
package server.airline;

import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import server.airline.Data.Airport;
import server.airline.Store.CheckinRec;
import server.airline.Store.OSeg;
import server.airline.Store.Order;
import server.airline.Store.Pax;
import server.airline.Store.Ticket;

import static server.airline.U.fail;
import static server.airline.U.obj;
import static server.airline.U.ok;
import static server.airline.U.s;

final class Checkin {

    private final Airline a;
    private final SecureRandom random = new SecureRandom();

    Checkin(Airline a) {
        this.a = a;
    }

    Object airports(Req r) {
        List<Airport> list = new ArrayList<Airport>();
        for (Airport ap : a.data.airports) {
            if (ap.checkin) {
                list.add(ap);
            }
        }
        Collections.sort(list, new Comparator<Airport>() {
            public int compare(Airport x, Airport y) {
                return (x.letter + x.pinyin + x.code).compareTo(y.letter + y.pinyin + y.code);
            }
        });
        List<Object> out = new ArrayList<Object>();
        for (Airport ap : list) {
            out.add(obj("airportSZM", ap.letter, "applyAirPort", ap.code, "airportPinYin", ap.pinyin, "airportName",
                    ap.name, "city", ap.city, "firstChar", ap.letter, "pinYing", ap.pinyin));
        }
        return ok("beanlist", out);
    }

    /** A ticket of a passenger on a segment, found by what the passenger gives. */
    static final class Found {
        Order order;
        Pax pax;
        OSeg seg;

        Ticket ticket() {
            return order.ticket(pax, seg);
        }
    }

    /** Issued tickets matching the passenger's document or ticket number, name and departure airport. */
    List<Found> find(String inputType, String inputNo, String org, String name) {
        List<Found> out = new ArrayList<Found>();
        String no = inputNo.replace("-", "").trim();
        for (Order o : a.store.orders) {
            for (Pax p : o.pax) {
                for (OSeg s : o.segs) {
                    Ticket t = o.ticket(p, s);
                    if (t.no == null || "退票申请中".equals(t.status)) {
                        continue;
                    }
                    boolean doc = "ETNO".equalsIgnoreCase(inputType) ? t.no.replace("-", "").equals(no)
                            : "NI".equalsIgnoreCase(inputType) ? "I".equals(p.certType) && p.certNo.equalsIgnoreCase(no)
                            : !"I".equals(p.certType) && p.certNo.equalsIgnoreCase(no);
                    if (!doc || !name.isEmpty() && !name.equalsIgnoreCase(p.name)
                            || !org.isEmpty() && !org.equalsIgnoreCase(s.seg.leg.org)) {
                        continue;
                    }
                    Found f = new Found();
                    f.order = o;
                    f.pax = p;
                    f.seg = s;
                    out.add(f);
                }
            }
        }
        return out;
    }

    static boolean open(Found f) {
        LocalDateTime now = Data.now(), dep = f.seg.seg.departure();
        return !now.isBefore(dep.minusDays(3)) && now.isBefore(dep.minusHours(1));
    }

    Object segments(Req r) {
        if (r.p("inputno").isEmpty()) {
            return fail("2020", "请输入证件号或票号");
        }
        List<Found> found = find(r.p("inputtype"), r.p("inputno"), r.p("org"), r.p("passName"));
        if (found.isEmpty()) {
            return fail("2020", "未查询到客票信息，请核对后重试");
        }
        List<Object> segs = new ArrayList<Object>();
        for (Found f : found) {
            if (open(f)) {
                segs.add(segment(f));
            }
        }
        if (segs.isEmpty()) {
            return fail("2021", "航班不在值机时间内（起飞前3天至起飞前1小时）");
        }
        return ok("segments", segs);
    }

    private Map<String, Object> segment(Found f) {
        Airport org = a.data.airport(f.seg.seg.leg.org), dst = a.data.airport(f.seg.seg.leg.dst);
        Ticket t = f.ticket();
        return obj("segIndex", String.valueOf(f.seg.index), "tktNo", t.no, "psgName", f.pax.name, "psgType",
                f.pax.type, "airline", f.seg.seg.leg.airline, "flightNo", f.seg.seg.leg.flightNo(), "orgAirp",
                org.shortName, "orgAirpCode", org.code, "orgCity", org.city, "dstAirp", dst.shortName, "dstCity", dst.city,
                "cabin", f.seg.seg.cabin.cabin, "takeoffDate", f.seg.seg.departure().format(Data.DAY), "takeoffTime",
                f.seg.seg.departure().format(Data.CLOCK), "ticketStatus",
                "已值机".equals(t.status) ? "CHECKED IN" : "OPEN FOR USE");
    }

    /** The ticket a seat map or check-in names: ticket number and segment index. */
    Found byTicket(String tktNo, String segIndex) {
        for (Found f : find("ETNO", tktNo, "", "")) {
            if (String.valueOf(f.seg.index).equals(segIndex)) {
                return f;
            }
        }
        return null;
    }

    Object seatMap(Req r) {
        Found f = byTicket(r.p("tktno"), r.p("segIndex"));
        if (f == null) {
            return fail("2020", "未查询到客票信息");
        }
        if (!open(f)) {
            return fail("2021", "航班不在值机时间内");
        }
        Map<String, Object> plane = U.map(a.data.planes.get(f.seg.seg.leg.plane));
        List<Object> rows = new ArrayList<Object>();
        for (int row = 1; row <= U.i(plane, "rows"); row++) {
            List<Object> seats = new ArrayList<Object>();
            for (String[] seat : seats(f, row)) {
                seats.add(obj("sn", seat[0], "attr", seat[1]));
            }
            rows.add(obj("rn", String.valueOf(row), "seat", seats));
        }
        return ok("segment", segment(f), "tktNum", f.ticket().no, "psgNames", f.pax.name, "seatImg",
                Data.image(a.root(), s(plane, "image")), "uniqueCode", f.ticket().no + "_" + f.seg.index, "seats", rows);
    }

    /** A row's seats for the passenger: [seat, attr] with attr 1 free, 2 taken, 0 not offered, 3 aisle. */
    List<String[]> seats(Found f, int row) {
        Map<String, Object> plane = U.map(a.data.planes.get(f.seg.seg.leg.plane));
        boolean firstRow = row <= U.i(plane, "firstRows");
        boolean firstPax = "first".equals(f.seg.seg.cabin.base);
        String letters = firstRow ? s(plane, "first") : s(plane, "economy");
        List<String[]> out = new ArrayList<String[]>();
        for (char c : letters.toCharArray()) {
            if (c == ' ') {
                out.add(new String[] { "", "3" });
                continue;
            }
            String sn = row + String.valueOf(c);
            String attr = taken(f, sn) ? "2" : U.list(plane, "blocked").contains(sn) || firstRow != firstPax ? "0" : "1";
            out.add(new String[] { sn, attr });
        }
        return out;
    }

    private boolean taken(Found f, String seat) {
        for (CheckinRec c : a.store.checkins) {
            if (c.seg.seg.leg == f.seg.seg.leg && c.seg.seg.date.equals(f.seg.seg.date) && c.seat.equals(seat)) {
                return true;
            }
        }
        return false;
    }

    /** checkin/ (the app's path has no action name): the seat for the ticket of the unique code. */
    Object request(Req r) {
        String code = r.p("uniqueCode");
        int cut = code.lastIndexOf('_');
        Found f = cut < 0 ? null : byTicket(code.substring(0, cut), code.substring(cut + 1));
        if (f == null) {
            return fail("2020", "未查询到客票信息");
        }
        String memberId = a.store.member(r.p("ffpNum")) != null ? r.p("ffpNum") : f.order.memberId;
        Object done = checkIn(f.order, f.pax, f.seg, r.p("seatNum").toUpperCase(), memberId);
        if (!(done instanceof CheckinRec)) {
            return done;
        }
        CheckinRec c = (CheckinRec) done;
        return ok("segment", segment(f), "passenger", Collections.singletonList(obj("name", f.pax.name, "certNo",
                f.pax.certNo, "tktNo", f.ticket().no, "bordingNo", c.boardingNo, "gateNo", f.seg.seg.leg.gate, "seatNo",
                c.seat, "checkCode", c.checkCode, "recNo", c.recNo, "verifyNo", c.verifyNo, "cabin",
                f.seg.seg.cabin.cabin, "qrCodeUrl", Data.image(a.root(), "boarding_code"))));
    }

    /** Checks a passenger in on a seat; the record, or the failure reply. */
    Object checkIn(Order o, Pax p, OSeg s, String seat, String memberId) {
        Found f = new Found();
        f.order = o;
        f.pax = p;
        f.seg = s;
        if (!"已出票".equals(f.ticket().status)) {
            return fail("2022", "该客票" + f.ticket().status + "，不能办理值机");
        }
        if (!open(f)) {
            return fail("2021", "航班不在值机时间内");
        }
        String attr = null;
        Map<String, Object> plane = U.map(a.data.planes.get(s.seg.leg.plane));
        for (int row = 1; row <= U.i(plane, "rows") && attr == null; row++) {
            for (String[] x : seats(f, row)) {
                if (x[0].equals(seat)) {
                    attr = x[1];
                }
            }
        }
        if (!"1".equals(attr)) {
            return fail("2023", seat.isEmpty() ? "请选择座位" : "座位" + seat + "不可选，请重新选择");
        }
        int boarding = 1;
        for (CheckinRec c : a.store.checkins) {
            if (c.seg.seg.leg == s.seg.leg && c.seg.seg.date.equals(s.seg.date)) {
                boarding++;
            }
        }
        CheckinRec c = new CheckinRec();
        c.recNo = "R" + a.store.next();
        c.verifyNo = String.format("%04d", random.nextInt(10000));
        c.checkCode = String.format("%06d", random.nextInt(1000000));
        c.memberId = memberId;
        c.order = o;
        c.pax = p;
        c.seg = s;
        c.seat = seat;
        c.boardingNo = String.format("%03d", boarding);
        c.time = Data.now();
        a.store.checkins.add(c);
        f.ticket().status = "已值机";
        return c;
    }

    Object history(Req r) {
        String memberId = r.p("memberId");
        if (a.store.member(memberId) == null) {
            return fail("3008", "请先登录");
        }
        List<Object> out = new ArrayList<Object>();
        for (CheckinRec c : a.store.checkins) {
            if (memberId.equals(c.memberId)) {
                out.add(obj("code", c.checkCode, "tktNo", c.order.ticket(c.pax, c.seg).no, "verify", c.verifyNo, "recno",
                        c.recNo, "fligthNum", c.seg.seg.leg.flightNo(), "departAirport",
                        a.data.airport(c.seg.seg.leg.org).shortName, "arrivalAirport",
                        a.data.airport(c.seg.seg.leg.dst).shortName, "departTime",
                        c.seg.seg.departure().format(Data.CLOCK), "departDate", c.seg.seg.departure().format(Data.DAY),
                        "checkinStatus", "已值机", "seatno", c.seat, "firstname", c.pax.name));
            }
        }
        return ok("checkrecords", out);
    }

    Object cancel(Req r) {
        for (Iterator<CheckinRec> it = a.store.checkins.iterator(); it.hasNext();) {
            CheckinRec c = it.next();
            if (!c.recNo.equals(r.p("recNo"))) {
                continue;
            }
            if (!c.memberId.equals(r.p("memberId")) || !c.verifyNo.equals(r.p("verifyNo"))
                    || !c.checkCode.equals(r.p("checkCode"))) {
                return fail("2024", "值机记录校验失败，不能取消");
            }
            if (!Data.now().isBefore(c.seg.seg.departure().minusHours(1))) {
                return fail("2024", "距起飞不足1小时，请到机场柜台办理");
            }
            it.remove();
            c.order.ticket(c.pax, c.seg).status = "已出票";
            return ok("message", "取消值机成功，座位" + c.seat + "已释放");
        }
        return fail("2024", "值机记录不存在");
    }

    Object sendMessage(Req r) {
        String mobile = r.p("mobileNo");
        if (r.p("countryCode").isEmpty()) {
            return fail("2025", "请选择区号");
        }
        if (!mobile.matches("[0-9]{5,15}")) {
            return fail("2025", "手机号码格式不正确");
        }
        String to = r.p("countryCode").replace("+", "");
        to = "86".equals(to) ? mobile : "+" + to + mobile;
        Outbox.send(to, r.p("firstname") + r.p("surname") + "，您已办理" + r.p("flightNo")
                + "航班值机，前往" + r.p("arrivalCity") + "，" + r.p("departDate") + " " + r.p("departTime") + "起飞，座位" + r.p("seatNo") + "，值机验证码"
                + r.p("checkCode") + "。");
        return ok("message", "发送成功");
    }

    // ---- web check-in (the check-in host) -------------------------------------------------

    /** The form page: #index with its header, name, mobile and document inputs, two .my_select_none. */
    String page(String root) {
        StringBuilder sb = new StringBuilder();
        sb.append("<div id=\"index\"><div class=\"header\">网上值机</div><div class=\"content\">");
        sb.append("<form action=\"").append(root).append("/checkin/route\" method=\"get\">");
        sb.append("<div>旅客姓名 <input name=\"name\"></div>");
        sb.append("<div>手机号码 <input name=\"mobile\"></div>");
        sb.append("<div>证件号码 <input name=\"idNo\"></div>");
        // the departure city, as the app fills it in (the text of its departure field)
        sb.append("<div>出发城市 <select class=\"my_select_none\" name=\"dep\">");
        List<String> cities = new ArrayList<String>();
        for (Airport ap : a.data.airports) {
            if (ap.checkin && !cities.contains(ap.city)) {
                cities.add(ap.city);
                sb.append("<option value=\"").append(U.html(ap.city)).append("\">").append(U.html(ap.city)).append("</option>");
            }
        }
        sb.append("</select></div>");
        sb.append("<div>证件类型 <select class=\"my_select_none\" name=\"idType\"><option value=\"NI\">身份证</option>"
                + "<option value=\"ETNO\">票号</option><option value=\"PP\">护照</option></select></div>");
        sb.append("<div><input type=\"submit\" value=\"查询行程\"></div></form></div>");
        sb.append("<div id=\"agreement\"><div>").append(U.html(s(a.data.rules, "CHECKIN_AGREEMENT"))).append("</div></div>");
        sb.append("<div id=\"route\"><div>请选择航段</div></div><div class=\"footer\">值机服务</div></div>");
        return Pages.doc("网上值机", sb.toString(), "function $(s){var l=document.querySelectorAll(s);"
                + "return {get:function(i){return l[i];}};}");
    }

    /** The segments the form's passenger may check in on, each with the free seats to choose from. */
    String route(String root, Req r) {
        // the airports of the departure city (or the one airport named or coded); none: any
        List<String> orgs = new ArrayList<String>();
        for (Airport ap : a.data.airports) {
            if (ap.city.equals(r.p("dep")) || ap.name.equals(r.p("dep")) || ap.code.equalsIgnoreCase(r.p("dep"))) {
                orgs.add(ap.code);
            }
        }
        StringBuilder sb = new StringBuilder("<div id=\"route\">");
        int shown = 0;
        for (Found f : find(r.p("idType"), r.p("idNo"), "", r.p("name"))) {
            if (!open(f) || !"已出票".equals(f.ticket().status) || !orgs.isEmpty() && !orgs.contains(f.seg.seg.leg.org)) {
                continue;
            }
            shown++;
            sb.append("<div class=\"seg\"><p>").append(f.seg.seg.leg.flightNo()).append(' ')
                    .append(U.html(a.data.airport(f.seg.seg.leg.org).city)).append('-')
                    .append(U.html(a.data.airport(f.seg.seg.leg.dst).city)).append(' ')
                    .append(f.seg.seg.departure().format(Data.MINUTE)).append(' ').append(U.html(f.pax.name)).append("</p>");
            sb.append("<form action=\"").append(root).append("/checkin/confirm\" method=\"get\">");
            sb.append("<input type=\"hidden\" name=\"tkt\" value=\"").append(f.ticket().no).append("\">");
            sb.append("<input type=\"hidden\" name=\"seg\" value=\"").append(f.seg.index).append("\">");
            sb.append("<input type=\"hidden\" name=\"mobile\" value=\"").append(U.html(r.p("mobile"))).append("\">");
            sb.append("座位 <select name=\"seat\">");
            Map<String, Object> plane = U.map(a.data.planes.get(f.seg.seg.leg.plane));
            for (int row = 1; row <= U.i(plane, "rows"); row++) {
                for (String[] x : seats(f, row)) {
                    if ("1".equals(x[1])) {
                        sb.append("<option>").append(x[0]).append("</option>");
                    }
                }
            }
            sb.append("</select> <input type=\"submit\" value=\"办理值机\"></form></div>");
        }
        if (shown == 0) {
            sb.append("<p>未查询到可办理值机的航段（起飞前3天至起飞前1小时可办理）。</p>");
        }
        sb.append("<p><a href=\"").append(root).append("/checkin\">返回</a></p></div>");
        return Pages.doc("选择航段", sb.toString(), null);
    }

    String confirm(String root, Req r) {
        Found f = byTicket(r.p("tkt"), r.p("seg"));
        String body;
        if (f == null) {
            body = "<p>未查询到客票信息。</p>";
        } else {
            Object done = checkIn(f.order, f.pax, f.seg, r.p("seat").toUpperCase(), f.order.memberId);
            if (done instanceof CheckinRec) {
                CheckinRec c = (CheckinRec) done;
                body = "<div id=\"done\"><p>值机成功</p><p>" + U.html(f.pax.name) + " " + f.seg.seg.leg.flightNo() + " 座位 "
                        + c.seat + " 登机口 " + f.seg.seg.leg.gate + " 登机序号 " + c.boardingNo + "</p><p>值机验证码 "
                        + c.checkCode + "</p></div>";
                if (U.isMobile(r.p("mobile"))) {
                    Outbox.send(r.p("mobile"), f.pax.name + "，您已办理"
                            + f.seg.seg.leg.flightNo() + "航班值机，座位" + c.seat + "，值机验证码" + c.checkCode + "。");
                }
            } else {
                body = "<p>" + U.html(s(done, "message")) + "</p>";
            }
        }
        return Pages.doc("值机结果", body + "<p><a href=\"" + root + "/checkin\">返回</a></p>", null);
    }
}
