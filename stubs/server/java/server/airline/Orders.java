/*
 * Replacement airline service (stand-in, stubs/): orders — booking a quote (bookFlight), the
 * member's order list and an order's detail (member, or order number and contact mobile for a
 * non-member), payment (pay types, the pay record and cashier page, the signatures the payment
 * SDKs take, the payment notice that issues the tickets, pay info) and refunds (refundable
 * segments, fee rates, the refund application). The payment stand-ins answer unpaid: an order
 * becomes paid only by a payment notice (pay/notify, the notify_url of the signatures); the
 * contact then gets a text message with the order number (how a non-member learns it).
 */
package server.airline;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.Json;
import server.airline.Data.Airport;
import server.airline.Store.Coupon;
import server.airline.Store.Insure;
import server.airline.Store.Member;
import server.airline.Store.OSeg;
import server.airline.Store.Order;
import server.airline.Store.Pax;
import server.airline.Store.Quote;
import server.airline.Store.Seg;
import server.airline.Store.Ticket;

import static server.airline.U.fail;
import static server.airline.U.obj;
import static server.airline.U.ok;
import static server.airline.U.s;

final class Orders {

    private static final DateTimeFormatter ORDER_DAY = DateTimeFormatter.ofPattern("yyMMdd");

    private final Airline a;
    private int ticketSeq = 1000000;

    Orders(Airline a) {
        this.a = a;
    }

    // ---- booking --------------------------------------------------------------------------

    Object book(Req r) {
        Quote q = a.store.quotes.get(r.p("uniqueCode"));
        if (q == null) {
            return fail("2004", "订单信息已失效，请重新查询航班");
        }
        String memberId = r.p("memberId");
        if (!memberId.isEmpty() && a.store.member(memberId) == null) {
            return fail("3008", "会员不存在，请重新登录");
        }
        String contactName = r.p("contactName"), contactMobile = r.p("contactMobile");
        if (contactName.isEmpty() || !contactMobile.matches("[0-9]{5,15}")) {
            return fail("2007", "请填写联系人姓名和正确的手机号");
        }
        List<?> people;
        try {
            people = (List<?>) Json.parse(r.p("passengersJson"));
        } catch (RuntimeException e) {
            return fail("2007", "乘机人信息有误");
        }
        List<Pax> pax = new ArrayList<Pax>();
        int adults = 0, children = 0;
        for (Object o : people) {
            Pax p = pax(U.map(o));
            if (p.name.isEmpty() || p.certNo.isEmpty()) {
                return fail("2007", "乘机人姓名和证件号不能为空");
            }
            for (Pax other : pax) {
                if (other.certNo.equalsIgnoreCase(p.certNo)) {
                    return fail("2007", "乘机人" + p.name + "的证件号重复");
                }
            }
            if (p.child()) {
                children++;
            } else {
                adults++;
            }
            pax.add(p);
        }
        if (adults == 0) {
            return fail("2007", "儿童须由成人陪同乘机");
        }
        if (adults != q.adults || children != q.children) {
            return fail("2007", "乘机人数与查询的成人" + q.adults + "人、儿童" + q.children + "人不一致");
        }
        for (Seg s : q.segs) {
            if (!s.departure().isAfter(Data.now())) {
                return fail("2006", "航班 " + s.leg.flightNo() + " 已起飞，请重新选择");
            }
            if (q.win == null && a.flights.seatsLeft(s.leg, s.date, s.cabin) < pax.size()) {
                return fail("2003", "航班 " + s.leg.flightNo() + " " + s.cabin.cabin + "舱余票不足，请重新选择");
            }
            for (Pax p : pax) {
                if (booked(p.certNo, s)) {
                    return fail("2007", "乘机人" + p.name + "已预订" + s.date.format(Data.DAY) + "的" + s.leg.flightNo() + "航班");
                }
            }
        }
        Store.Win win = null;
        if ("1".equals(r.p("isJDFlightActivity"))) {
            win = q.win;
            if (win == null || !win.code.equals(r.p("winCode")) || !s(win.flight, "id").equals(r.p("productID"))
                    || win.orderNo != null || !win.memberId.equals(memberId)) {
                return fail("3904", "中奖信息无效或已使用");
            }
        }
        List<Coupon> coupons = new ArrayList<Coupon>();
        if ("true".equals(r.p("useCoupon")) && !memberId.isEmpty()) {
            int n = U.toInt(r.p("couponCount"), 0);
            List<Coupon> mine = a.flights.coupons(memberId);
            if (n < 0 || n > mine.size() || n > pax.size()) {
                return fail("2008", "可用优惠券不足");
            }
            coupons.addAll(mine.subList(0, n));
        }
        Order o = new Order();
        o.no = Data.today().format(ORDER_DAY) + String.format("%05d", a.store.next());
        o.memberId = memberId;
        o.created = Data.now();
        o.status = "00";
        o.tripType = "0";
        o.contactName = contactName;
        o.contactMobile = contactMobile;
        o.contactPhone = r.p("contactPhone");
        o.areaCode = r.p("phoneAreaCode");
        o.contactEmail = r.p("contactEmail");
        o.contactAddress = r.p("contactAddress");
        o.deliveryType = r.p("delivery.deliveryType").isEmpty() ? "0" : r.p("delivery.deliveryType");
        o.deliveryName = r.p("delivery.receiver");
        o.deliveryAddress = r.p("delivery.deliveryAddress");
        o.pnr = pnr();
        int index = 1;
        for (Seg s : q.segs) {
            OSeg os = new OSeg();
            os.index = index++;
            os.seg = s;
            o.segs.add(os);
            if ("1".equals(s.flightType)) {
                o.tripType = "1";
            }
        }
        o.pax.addAll(pax);
        for (Pax p : pax) {
            for (OSeg s : o.segs) {
                o.tickets.put(p.code + "/" + s.index, new Ticket());
            }
        }
        if (!r.p("insuresJson").isEmpty() && !"null".equals(r.p("insuresJson"))) {
            try {
                for (Object i : (List<?>) Json.parse(r.p("insuresJson"))) {
                    Map<String, Object> product = a.flights.insurance(s(i, "insureType"));
                    if (product == null) {
                        return fail("2009", "保险产品不存在");
                    }
                    Insure ins = new Insure();
                    ins.type = s(product, "insureType");
                    ins.name = s(product, "insureName");
                    ins.price = U.i(product, "insurePrice");
                    ins.flightNo = s(i, "flightNo");
                    ins.passengerName = s(i, "passengerName");
                    o.insures.add(ins);
                }
            } catch (RuntimeException e) {
                return fail("2009", "保险信息有误");
            }
        }
        for (Coupon c : coupons) {
            c.usedBy = o.no;
            o.promotion += c.value;
        }
        if (win != null) {
            win.orderNo = o.no;
            o.win = win;
        }
        a.store.orders.add(o);
        return ok("orderNo", o.no, "totalMoney", String.valueOf(o.total()), "status", o.status);
    }

    /** True when a live order holds a ticket of the certificate on the segment's flight and date. */
    private boolean booked(String certNo, Seg s) {
        for (Order o : a.store.orders) {
            if ("01".equals(o.status)) {
                continue;
            }
            for (Pax p : o.pax) {
                for (OSeg os : o.segs) {
                    if (p.certNo.equalsIgnoreCase(certNo) && os.seg.leg == s.leg && os.seg.date.equals(s.date)
                            && !"退票申请中".equals(o.ticket(p, os).status)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private Pax pax(Map<String, Object> m) {
        Pax p = new Pax();
        p.code = "P" + a.store.next();
        p.name = s(m, "passengerName");
        p.type = "CHD".equals(s(m, "passengerType")) ? "CHD" : "ADT";
        p.certType = s(m, "certType");
        p.certNo = s(m, "certNo");
        p.birthday = s(m, "birthday");
        p.surname = s(m, "surname");
        p.firstname = s(m, "firstname");
        p.coupon = "true".equals(s(m, "isCoupon"));
        return p;
    }

    private String pnr() {
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ";
        int n = a.store.next() * 7919;
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < 6; k++) {
            sb.append(letters.charAt(n % letters.length()));
            n /= letters.length();
            n += 13 * (k + 1);
        }
        return sb.toString();
    }

    /** Books the seed orders (orders.json) through the same steps, paying those marked paid. */
    void seed() {
        for (Object b : a.data.bookings) {
            Member m = a.store.member(s(b, "member"));
            List<Seg> segs = new ArrayList<Seg>();
            String type = "0";
            for (Object so : U.list(b, "segments")) {
                Data.Leg leg = a.data.leg(s(so, "flight"), s(so, "org"), s(so, "dst"));
                Seg seg = a.flights.seg(leg, Data.day(U.map(so).get("day")), a.data.cabin(s(so, "cabin")), type);
                if (!segs.isEmpty() && seg.leg.org.equals(segs.get(0).leg.dst) && seg.leg.dst.equals(segs.get(0).leg.org)) {
                    seg.flightType = "1";
                }
                segs.add(seg);
            }
            List<Map<String, Object>> people = new ArrayList<Map<String, Object>>();
            if (m != null) {
                for (Object name : U.list(b, "passengers")) {
                    for (Map<String, Object> p : m.passengers) {
                        if (name.equals(s(p, "passengerName"))) {
                            people.add(p);
                        }
                    }
                }
            } else {
                for (Object g : U.list(b, "guests")) {
                    people.add(U.map(g));
                }
            }
            Quote q = new Quote();
            q.id = "Q" + a.store.next();
            q.memberId = m == null ? "" : m.cid;
            q.segs.addAll(segs);
            for (Map<String, Object> p : people) {
                if ("CHD".equals(s(p, "passengerType"))) {
                    q.children++;
                } else {
                    q.adults++;
                }
            }
            a.store.quotes.put(q.id, q);
            Map<String, Object> contact = null;
            if (m != null) {
                for (Map<String, Object> c : m.contacts) {
                    if (s(c, "firstname").equals(s(b, "contact"))) {
                        contact = c;
                    }
                }
            }
            List<Object> insures = new ArrayList<Object>();
            for (Object type1 : U.list(b, "insures")) {
                for (Seg s : segs) {
                    for (Map<String, Object> p : people) {
                        insures.add(obj("flightNo", s.leg.airline + s.leg.fltNo, "passengerName", s(p, "firstname"), "insureType",
                                type1));
                    }
                }
            }
            List<Object> pj = new ArrayList<Object>();
            for (Map<String, Object> p : people) {
                pj.add(obj("passengerName", s(p, "passengerName"), "passengerType", s(p, "passengerType"), "certType",
                        s(p, "certType"), "certNo", s(p, "certNo"), "birthday", s(p, "birthday"), "isCoupon", "false"));
            }
            StringBuilder query = new StringBuilder("uniqueCode=" + q.id);
            query.append("&contactName=").append(contact != null ? s(contact, "firstname") : s(b, "contactName"));
            query.append("&contactMobile=").append(contact != null ? s(contact, "mobile") : s(b, "contactMobile"));
            query.append("&contactEmail=").append(contact != null ? s(contact, "email") : "");
            query.append(m != null ? "&memberId=" + m.cid : "&uuId=" + s(b, "contactMobile"));
            query.append("&passengersJson=").append(Json.write(pj));
            query.append("&insuresJson=").append(Json.write(insures));
            query.append("&delivery.deliveryType=0&useCoupon=false");
            Object reply = book(new Req("GET", "flight/bookFlight", "", query.toString(), null));
            String no = s(reply, "orderNo");
            if (no.isEmpty()) {
                throw new IllegalStateException("seed booking failed: " + Json.write(reply));
            }
            Order o = a.store.order(no);
            if (!s(b, "paid").isEmpty()) {
                paid(o, s(b, "paid"));
                if (!s(b, "seat").isEmpty()) {
                    a.checkin.checkIn(o, o.pax.get(0), o.segs.get(0), s(b, "seat"), o.memberId);
                }
            }
        }
    }

    // ---- list and detail ------------------------------------------------------------------

    Object list(Req r) {
        Member m = a.store.member(r.p("memberId"));
        if (m == null) {
            return fail("3008", "请先登录");
        }
        List<Order> mine = new ArrayList<Order>();
        for (Order o : a.store.orders) {
            if (m.cid.equals(o.memberId)) {
                mine.add(o);
            }
        }
        Collections.sort(mine, new Comparator<Order>() {
            public int compare(Order x, Order y) {
                return y.no.compareTo(x.no);
            }
        });
        int size = Math.max(1, U.toInt(r.p("pageInfo.pageSize"), 10));
        int page = Math.max(1, U.toInt(r.p("pageInfo.toPage"), 1));
        List<Object> out = new ArrayList<Object>();
        for (int k = (page - 1) * size; k < Math.min(mine.size(), page * size); k++) {
            Order o = mine.get(k);
            List<Object> flights = new ArrayList<Object>();
            for (OSeg s : o.segs) {
                flights.add(obj("mdepartureAirport", a.data.airport(s.seg.leg.org).city, "marrivalAirport",
                        a.data.airport(s.seg.leg.dst).city, "mflightNum", s.seg.leg.flightNo(), "mdepartureDate",
                        s.seg.departure().format(Data.MINUTE)));
            }
            out.add(obj("id", o.no, "tripType", o.tripType, "mcreateDate", o.created.format(Data.SECOND), "mtotalMoney",
                    o.total() + ".00", "morderStatus", o.status, "mmemberId", o.memberId, "mtripNum", o.no, "flights",
                    flights));
        }
        return ok("tripOrders", out, "pageInfo", obj("totalPage", String.valueOf((mine.size() + size - 1) / size),
                "totalRecord", String.valueOf(mine.size()), "pageSize", String.valueOf(size), "toPage",
                String.valueOf(page), "curPage", String.valueOf(page)));
    }

    Object detail(Req r, boolean member) {
        Order o = a.store.order(r.p("orderNum"));
        if (o == null || member && o.memberId.isEmpty()) { // the member query finds members' orders only
            return fail("2010", "订单不存在");
        }
        if (!member && !o.contactMobile.equals(r.p("mobileNo"))) {
            return fail("2010", "订单号与手机号不匹配");
        }
        List<Object> flights = new ArrayList<Object>();
        OSeg prev = null;
        for (OSeg os : o.segs) {
            Seg s = os.seg;
            Airport org = a.data.airport(s.leg.org), dst = a.data.airport(s.leg.dst);
            String stay = prev != null && prev.seg.flightType.equals(s.flightType)
                    ? U.flyTime(ChronoUnit.MINUTES.between(prev.seg.arrival(), s.departure())) : "";
            prev = os;
            flights.add(obj("id", String.valueOf(os.index), "mtripNum", o.no, "msegIndex", String.valueOf(os.index),
                    "changeRule", s.cabin.rule, "cabinClass", s.cabin.seatClass, "mairLineName",
                    a.data.airlineName(s.leg.airline), "mairlineCode", s.leg.airline, "mflightNum", s.leg.flightNo(),
                    "mplaneModel", s.leg.plane, "mcabin", s.cabin.cabin, "meal", s.leg.meal ? "1" : "0", "mflightTime",
                    U.flyTime(s.leg.minutes(a.data)), "terminal", "", "mdepartureCity", org.city, "mdepartureAirport",
                    org.shortName, "mdepartureAirportCode", org.code, "marrivalCity", dst.city, "marrivalAirport",
                    dst.shortName, "marrivalAirportCode", dst.code, "mdepartureDate", s.departure().format(Data.DAY),
                    "mdepartureTime", s.departure().format(Data.CLOCK), "marrivalDate", s.arrival().format(Data.DAY),
                    "marrivalTime", s.arrival().format(Data.CLOCK), "weekDay", U.week(s.date), "tripValue",
                    String.valueOf(s.leg.distance), "mfuelTax", String.valueOf(s.fuelTax), "maiportTax",
                    String.valueOf(s.airportTax), "otherTax", String.valueOf(s.otherTax), "tktPrice",
                    String.valueOf(s.adultFare), "passengerType", "ADT", "baseCabinPrice",
                    String.valueOf("first".equals(s.cabin.base) ? s.leg.first : s.leg.fare), "passengerTicketNum",
                    String.valueOf(o.pax.size()), "stayTime", stay, "points", String.valueOf(Flights.points(s)),
                    "mflightType", s.flightType, "mCabinName", s.cabin.name, "arriTerminal", "", "childBaseCabinPrice",
                    String.valueOf(s.childFare), "childMaiportTax", String.valueOf(s.childAirportTax), "childMfuelTax",
                    String.valueOf(s.childFuelTax), "childOtherTax", String.valueOf(s.childOtherTax), "childTktPrice",
                    String.valueOf(s.childFare)));
        }
        List<Object> pax = new ArrayList<Object>();
        int users = 0;
        for (Pax p : o.pax) {
            users += p.coupon ? 1 : 0;
        }
        int perHead = users == 0 ? 0 : o.promotion / users;
        for (Pax p : o.pax) {
            StringBuilder tkt = new StringBuilder();
            for (OSeg s : o.segs) {
                Ticket t = o.ticket(p, s);
                if (t.no != null && tkt.indexOf(t.no) < 0) {
                    tkt.append(tkt.length() == 0 ? "" : ",").append(t.no);
                }
            }
            pax.add(obj("id", p.code, "mtktNum", tkt.toString(), "mpassengerFirstname", p.firstname,
                    "mpassengerSurname", p.surname, "mpassengerName", p.name, "mcertType", p.certType, "mcertTypeName",
                    p.certTypeName(), "mcertNo", p.certNo, "mpassagerType", p.child() ? "1" : "0", "mtotalPromotion",
                    String.valueOf(p.coupon ? perHead : 0)));
        }
        List<Object> insures = new ArrayList<Object>();
        boolean issued = "02".equals(o.status) || "08".equals(o.status) || "19".equals(o.status);
        for (Insure i : o.insures) {
            insures.add(obj("insureType", i.type, "insureTypeName", i.name, "insurePrice", i.price, "insureStatus",
                    issued ? "1" : "0", "insureStatusName", issued ? "已生效" : "未生效", "flightNo", i.flightNo,
                    "passengerName", i.passengerName));
        }
        String deliveryText = "1".equals(o.deliveryType) ? "机场自取" : "-2".equals(o.deliveryType) ? "邮寄" : "不需要报销凭证";
        Member m = a.store.member(o.memberId);
        Map<String, Object> d = new LinkedHashMap<String, Object>();
        d.put("tripType", "1".equals(o.tripType) ? "RT" : "OW");
        d.put("mtotalMoney", o.total() + ".00");
        d.put("mmemberId", o.memberId);
        d.put("mtripNum", o.no);
        d.put("mcreateDate", o.created.format(Data.SECOND));
        d.put("morderStatus", o.status);
        d.put("mpayChannel", o.payChannel);
        d.put("mtotalAirportTax", String.valueOf(o.airportTaxTotal()));
        d.put("mtotalTicketPrice", String.valueOf(o.ticketTotal()));
        d.put("mtotalPromotion", String.valueOf(o.promotion));
        d.put("returnContactor", obj("id", "", "memberId", o.memberId, "firstname", o.contactName, "surname", "", "mobile",
                o.contactMobile, "fixTelphone", o.contactPhone, "email", o.contactEmail, "address", o.contactAddress,
                "areaCode", o.areaCode));
        d.put("returnTripFlight", flights);
        d.put("returnTripPassenger", pax);
        d.put("insures", insures);
        d.put("delivery", obj("type", deliveryText, "name", o.deliveryName.isEmpty() && m != null ? m.name()
                : o.deliveryName, "mobileNo", o.contactMobile, "deliveryAddress", o.deliveryAddress));
        return ok("tripOrderDetail", d);
    }

    // ---- payment --------------------------------------------------------------------------

    Object payTypes(Req r) {
        return ok("constants", U.list(a.data.constants, "PAY_TYPE"));
    }

    /** The order a payment call names, when it may still be paid; else the failure reply. */
    private Object payable(String no) {
        Order o = a.store.order(no);
        if (o == null) {
            return fail("2010", "订单不存在");
        }
        if (!"00".equals(o.status)) {
            return fail("2011", "订单" + no + "当前状态为“" + state(o.status) + "”，不能支付");
        }
        return o;
    }

    private static String state(String status) {
        return "02".equals(status) ? "出票成功" : "01".equals(status) ? "订单取消" : "08".equals(status) ? "退票申请中"
                : "19".equals(status) ? "部分退票中" : status;
    }

    Object savePayRecord(Req r) {
        Object p = payable(r.p("orderNum"));
        if (!(p instanceof Order)) {
            return p;
        }
        Order o = (Order) p;
        String memberId = r.p("memberId"), uuId = r.p("uuId");
        if (!memberId.isEmpty() && !memberId.equals(o.memberId) || !uuId.isEmpty() && !uuId.equals(o.contactMobile)) {
            return fail("2012", "订单与支付人不符");
        }
        o.payRecords.add("record " + Data.now());
        return ok("payUrl", a.root() + "/cai/pay/cashier?orderNum=" + o.no, "totalMoney", String.valueOf(o.total()));
    }

    Object alipaySign(Req r) {
        Object p = payable(r.p("orderNum"));
        if (!(p instanceof Order)) {
            return p;
        }
        Order o = (Order) p;
        Map<String, Object> cfg = U.map(a.data.constants.get("PAY_CONFIG"));
        Map<String, String> f = new LinkedHashMap<String, String>();
        f.put("partner", s(cfg, "partner"));
        f.put("seller", s(cfg, "seller"));
        f.put("out_trade_no", o.no);
        f.put("subject", "机票订单" + o.no);
        f.put("total_fee", o.total() + ".00");
        f.put("notify_url", a.root() + "/cai/rest/pay/notify?payChannel=alipay");
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : f.entrySet()) {
            sb.append(e.getKey()).append("=\"").append(e.getValue()).append("\"&");
        }
        sb.append("sign=\"").append(U.sign(f, s(cfg, "signSecret"))).append("\"&sign_type=\"MD5\"");
        o.payRecords.add("alipay sign " + Data.now());
        return ok("sign", sb.toString());
    }

    Object alipayConfig(Req r) {
        Object p = payable(r.p("orderNum"));
        if (!(p instanceof Order)) {
            return p;
        }
        Map<String, Object> cfg = U.map(a.data.constants.get("PAY_CONFIG"));
        return ok("partner", s(cfg, "partner"), "seller", s(cfg, "seller"), "rsaPrivate", s(cfg, "rsaPrivate"),
                "rsaAlipayPublic", s(cfg, "rsaAlipayPublic"));
    }

    Object unionpaySign(Req r) {
        Object p = payable(r.p("orderNum"));
        if (!(p instanceof Order)) {
            return p;
        }
        Order o = (Order) p;
        String fee = r.p("totalFee");
        if (!fee.isEmpty() && U.toInt(fee.contains(".") ? fee.substring(0, fee.indexOf('.')) : fee, -1) != o.total()) {
            return fail("2013", "支付金额与订单金额不符");
        }
        String tn = "UP" + o.no + a.store.next();
        o.payRecords.add("unionpay " + tn);
        return ok("unionNo", tn);
    }

    Object wxSign(Req r) {
        Object p = payable(r.p("orderNum"));
        if (!(p instanceof Order)) {
            Map<String, Object> m = U.map(p);
            m.put("vmsg", m.get("message"));
            m.put("msg", m.get("message"));
            return m;
        }
        Order o = (Order) p;
        Map<String, Object> cfg = U.map(a.data.constants.get("PAY_CONFIG"));
        Map<String, String> f = new LinkedHashMap<String, String>();
        f.put("partnerId", s(cfg, "wxPartnerId"));
        f.put("prepayId", "wx" + o.no + a.store.next());
        f.put("nonceStr", Integer.toHexString(o.no.hashCode() ^ a.store.next()));
        f.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        f.put("packageStr", "Sign=WXPay");
        o.payRecords.add("weixin " + f.get("prepayId"));
        return ok("partnerId", f.get("partnerId"), "prepayId", f.get("prepayId"), "nonceStr", f.get("nonceStr"),
                "timeStamp", f.get("timeStamp"), "packageStr", f.get("packageStr"), "sign",
                U.sign(f, s(cfg, "signSecret")));
    }

    Object lianlianSign(Req r) {
        Object p = payable(r.p("orderNum"));
        if (!(p instanceof Order)) {
            return p;
        }
        Order o = (Order) p;
        Map<String, Object> cfg = U.map(a.data.constants.get("PAY_CONFIG"));
        Map<String, String> f = new LinkedHashMap<String, String>();
        f.put("busi_partner", "101001");
        f.put("no_order", o.no);
        f.put("dt_order", Data.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
        f.put("name_goods", "机票订单" + o.no);
        f.put("notify_url", a.root() + "/cai/rest/pay/notify?payChannel=lianlian");
        f.put("sign_type", "MD5");
        f.put("money_order", o.total() + ".00");
        f.put("risk_item", Json.write(obj("user_info_mercht_userno", o.memberId, "user_info_bind_phone", o.contactMobile,
                "frms_ware_category", "4001")));
        f.put("oid_partner", s(cfg, "lianlianPartner"));
        o.payRecords.add("lianlian " + f.get("dt_order"));
        Map<String, Object> reply = ok();
        reply.putAll(f);
        reply.put("sign", U.sign(f, s(cfg, "signSecret")));
        return reply;
    }

    /** A payment notice: with result SUCCESS the order is paid and its tickets issued. */
    Object notify(Req r) {
        Order o = a.store.order(r.p("orderNum", "no_order", "out_trade_no"));
        if (o == null) {
            return fail("2010", "订单不存在");
        }
        String result = r.p("result", "result_pay", "trade_status");
        if (!"SUCCESS".equalsIgnoreCase(result) && !"TRADE_SUCCESS".equalsIgnoreCase(result)) {
            return ok("message", "未支付");
        }
        if ("00".equals(o.status)) {
            paid(o, r.p("payChannel").isEmpty() ? "alipay" : r.p("payChannel"));
        }
        return ok("message", "SUCCESS");
    }

    /** Marks the order paid: tickets issued, insurance in force, points to the member who flies. */
    void paid(Order o, String channel) {
        o.status = "02";
        o.payStatus = "4";
        o.paid = Data.now();
        Map<String, Object> names = U.map(a.data.constants.get("PAY_CHANNELS"));
        o.payChannel = names.containsKey(channel) ? s(names, channel) : channel;
        for (Pax p : o.pax) {
            String no = "880-" + (++ticketSeq) + "" + (o.pax.indexOf(p) + 100);
            for (OSeg s : o.segs) {
                Ticket t = o.ticket(p, s);
                t.no = no;
                t.status = "已出票";
            }
        }
        Outbox.send(o.contactMobile, "您的订单" + o.no + "已出票，航班 " + o.segs.get(0).seg.leg.flightNo() + " "
                + o.segs.get(0).seg.date.format(Data.DAY) + "，可凭订单号和本手机号查看订单。");
        Member m = a.store.member(o.memberId);
        if (m != null) {
            for (Pax p : o.pax) {
                if (p.certNo.equalsIgnoreCase(m.idNo) || p.name.equals(m.name())) {
                    for (OSeg s : o.segs) {
                        a.members.earn(m, Flights.points(s.seg), Data.today());
                    }
                }
            }
        }
    }

    Object payInfo(Req r) {
        Order o = a.store.order(r.p("orderNum"));
        if (o == null) {
            return fail("2010", "订单不存在");
        }
        return ok("payDate", o.paid == null ? "" : o.paid.format(Data.SECOND), "payTypeName", o.payChannel, "payStatus",
                o.payStatus);
    }

    // ---- refunds --------------------------------------------------------------------------

    private boolean refundable(Order o, Pax p, OSeg s) {
        return "已出票".equals(o.ticket(p, s).status) && s.seg.departure().isAfter(Data.now());
    }

    Object refundList(Req r) {
        Order o = a.store.order(r.p("orderNum"));
        if (o == null) {
            return fail("2010", "订单不存在");
        }
        if (!"02".equals(o.status) && !"19".equals(o.status)) {
            return fail("2014", "订单“" + state(o.status) + "”，不能申请退票");
        }
        List<Object> passengers = new ArrayList<Object>();
        for (Pax p : o.pax) {
            List<Object> segs = new ArrayList<Object>();
            for (OSeg os : o.segs) {
                Seg s = os.seg;
                Ticket t = o.ticket(p, os);
                Airport org = a.data.airport(s.leg.org), dst = a.data.airport(s.leg.dst);
                int insure = 0;
                for (Insure i : o.insures) {
                    if (i.flightNo.endsWith(s.leg.fltNo) && !i.passengerName.isEmpty() && (i.passengerName.equals(p.firstname)
                            || p.name.endsWith(i.passengerName))) {
                        insure += i.price;
                    }
                }
                segs.add(obj("isChange", "0", "isRefund", refundable(o, p, os) ? "1" : "0", "segIndex",
                        String.valueOf(os.index), "planeModel", s.leg.plane, "flightCode", s.leg.airline, "flightType",
                        s.flightType, "seatClass", s.cabin.name, "chgRule", s.cabin.rule, "flightNum", s.leg.flightNo(),
                        "cabin", s.cabin.cabin, "depCity", org.city, "depAir", org.shortName, "depAirCode", org.code,
                        "arriCity", dst.city, "arriAir", dst.shortName, "arriAirCode", dst.code, "takeoffDate",
                        s.departure().format(Data.DAY), "takeoffTime", s.departure().format(Data.CLOCK), "arriDate",
                        s.arrival().format(Data.DAY), "arriTime", s.arrival().format(Data.CLOCK), "pnr", o.pnr,
                        "segStatus", t.status, "segStatusInt", statusInt(t.status), "mtktNum", t.no == null ? "" : t.no,
                        "tktPrice", String.valueOf(p.child() ? s.childFare : s.adultFare), "airportTax",
                        String.valueOf(p.child() ? s.childAirportTax : s.airportTax), "fuelTax",
                        String.valueOf(p.child() ? s.childFuelTax : s.fuelTax), "otherTax",
                        String.valueOf(p.child() ? s.childOtherTax : s.otherTax), "insurePrice", String.valueOf(insure),
                        "currencyType", "CNY"));
            }
            passengers.add(obj("mcertType", p.certType, "mcertNo", p.certNo, "name", p.name, "mTripPassengerCode", p.code,
                    "mpassagerType", p.child() ? "1" : "0", "mpassengerSurname", p.name, "mtktNum",
                    o.ticket(p, o.segs.get(0)).no == null ? "" : o.ticket(p, o.segs.get(0)).no, "segs", segs));
        }
        return ok("orderNum", o.no, "passengers", passengers);
    }

    private static String statusInt(String status) {
        return "未出票".equals(status) ? "1" : "已出票".equals(status) ? "2" : "退票申请中".equals(status) ? "3" : "4";
    }

    /** The (passenger, segment) pairs a refund form names: passengers[i].mTripPassengerCode, .segs[j].segIndex. */
    private List<Object[]> chosen(Req r, Order o) {
        List<Object[]> out = new ArrayList<Object[]>();
        for (Map.Entry<String, String> e : r.all().entrySet()) {
            String k = e.getKey();
            if (k.startsWith("passengers[") && k.contains("].segs[") && k.endsWith("].segIndex")) {
                String pi = k.substring(0, k.indexOf(']') + 1);
                String code = r.p(pi + ".mTripPassengerCode");
                for (Pax p : o.pax) {
                    for (OSeg s : o.segs) {
                        if (p.code.equals(code) && String.valueOf(s.index).equals(e.getValue())) {
                            out.add(new Object[] { p, s });
                        }
                    }
                }
            }
        }
        return out;
    }

    /** The refund fee rate of a segment, in percent, by the time left before departure. */
    private static int rate(Seg s, boolean voluntary) {
        if (!voluntary) {
            return 0;
        }
        long hours = ChronoUnit.HOURS.between(Data.now(), s.departure());
        int base = hours >= 168 ? 5 : hours >= 48 ? 10 : hours >= 4 ? 20 : 30;
        if (s.cabin.rate < 60) {
            base += 20;
        } else if (s.cabin.rate < 100) {
            base += 5;
        }
        return "first".equals(s.cabin.base) ? Math.max(0, base - 5) : base;
    }

    Object refundPct(Req r) {
        Order o = a.store.order(r.p("orderNum"));
        if (o == null) {
            return fail("2010", "订单不存在");
        }
        List<Object[]> chosen = chosen(r, o);
        if (chosen.isEmpty()) {
            return fail("2015", "请选择退票航段");
        }
        boolean voluntary = "1".equals(r.p("refundApplyType"));
        List<Object> texts = new ArrayList<Object>();
        List<OSeg> done = new ArrayList<OSeg>();
        for (Object[] c : chosen) {
            OSeg s = (OSeg) c[1];
            if (done.contains(s)) {
                continue;
            }
            done.add(s);
            int rate = rate(s.seg, voluntary);
            texts.add(s.seg.leg.flightNo() + " " + a.data.airport(s.seg.leg.org).city + "-"
                    + a.data.airport(s.seg.leg.dst).city + " 退票费率" + rate + "%，成人每人退票费￥"
                    + s.seg.adultFare * rate / 100);
        }
        return ok("refundPct", texts);
    }

    Object refundApply(Req r) {
        Order o = a.store.order(r.p("orderNum"));
        if (o == null) {
            return fail("2010", "订单不存在");
        }
        if (!o.memberId.isEmpty() && !o.memberId.equals(r.p("memberId"))) {
            return fail("2012", "只能为本人的订单申请退票");
        }
        List<Object[]> chosen = chosen(r, o);
        if (chosen.isEmpty()) {
            return fail("2015", "请选择退票航段");
        }
        for (Object[] c : chosen) {
            if (!refundable(o, (Pax) c[0], (OSeg) c[1])) {
                return fail("2016", ((Pax) c[0]).name + "的" + ((OSeg) c[1]).seg.leg.flightNo() + "航段不能退票");
            }
        }
        boolean voluntary = "1".equals(r.p("refundApplyType"));
        // the app URL-encodes the detail before the form encodes it again
        String reason = Req.decode(r.p("refundApplyDetail"));
        int amount = 0;
        for (Object[] c : chosen) {
            Pax p = (Pax) c[0];
            OSeg s = (OSeg) c[1];
            int fare = p.child() ? s.seg.childFare : s.seg.adultFare;
            int fee = fare * rate(s.seg, voluntary) / 100;
            int back = fare - fee + (p.child() ? s.seg.childAirportTax + s.seg.childFuelTax + s.seg.childOtherTax
                    : s.seg.airportTax + s.seg.fuelTax + s.seg.otherTax);
            amount += back;
            o.ticket(p, s).status = "退票申请中";
            o.refunds.add(obj("passenger", p.name, "segIndex", s.index, "fee", fee, "amount", back, "reason", reason,
                    "time", Data.now().format(Data.SECOND)));
        }
        boolean all = true;
        for (Ticket t : o.tickets.values()) {
            all &= "退票申请中".equals(t.status);
        }
        o.status = all ? "08" : "19";
        return ok("message", "退票申请已提交，预计退款￥" + amount, "refundAmount", String.valueOf(amount));
    }

    /** A unpaid order's cancellation (the activity's pay time ran out). */
    void cancel(Order o) {
        o.status = "01";
        for (Coupon c : a.store.coupons) {
            if (o.no.equals(c.usedBy)) {
                c.usedBy = null;
            }
        }
    }
}
