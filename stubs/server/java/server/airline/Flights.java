/*
 * Replacement airline service (stand-in, stubs/): flights — the airport list, the flight search
 * (one way, the return list of a round trip), the five-day lowest prices, the priced detail of a
 * chosen itinerary (a quote bookFlight books), coupons, insurance products, and flight status.
 * Itineraries are legs flying on the date: direct, or two legs joined at a stop (same flight
 * number) or a connection of 40 minutes to 4 hours. Seats left = the cabin's seats less the
 * tickets of live orders.
 */
package server.airline;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import server.airline.Data.Airport;
import server.airline.Data.Cabin;
import server.airline.Data.Leg;
import server.airline.Store.Order;
import server.airline.Store.OSeg;
import server.airline.Store.Pax;
import server.airline.Store.Quote;
import server.airline.Store.Seg;
import server.airline.Store.Ticket;
import server.airline.Store.Win;

import static server.airline.U.fail;
import static server.airline.U.i;
import static server.airline.U.obj;
import static server.airline.U.ok;
import static server.airline.U.s;

final class Flights {

    private final Airline a;

    Flights(Airline a) {
        this.a = a;
    }

    // ---- searchAirport -------------------------------------------------------------------

    Object searchAirport(Req r) {
        boolean inter = "1".equals(r.p("scopeFlag"));
        List<Airport> list = new ArrayList<Airport>();
        for (Airport ap : a.data.airports) {
            if (ap.inter == inter) {
                list.add(ap);
            }
        }
        Collections.sort(list, new Comparator<Airport>() {
            public int compare(Airport x, Airport y) {
                int c = x.letter.compareTo(y.letter);
                return c != 0 ? c : (x.pinyin + x.code).compareTo(y.pinyin + y.code);
            }
        });
        List<Object> all = new ArrayList<Object>();
        List<Object> hot = new ArrayList<Object>();
        for (Airport ap : list) {
            all.add(airportJson(ap));
            if (ap.hot) {
                hot.add(airportJson(ap));
            }
        }
        return ok("airports", all, "hotAirports", hot);
    }

    private static Map<String, Object> airportJson(Airport ap) {
        return obj("airportCode", ap.code, "airportCity", ap.city, "airportFullName", ap.name, "airportPinyin", ap.pinyin,
                "cityNameFirstLetter", ap.letter, "timeZone", (ap.tz >= 0 ? "+" : "") + ap.tz, "DST", "0", "startDST", "",
                "endDST", "");
    }

    // ---- searchFlight / searchReturnFlight / comparePrice ---------------------------------

    Object searchFlight(Req r, boolean returnList) {
        String org = r.p("orgCity"), dst = r.p("dstCity");
        String dateText = returnList ? r.p("returnDate") : r.p("takeoffDate");
        Map<String, Object> bad = checkRoute(org, dst);
        if (bad != null) {
            return bad;
        }
        if (returnList) {
            String t = org;
            org = dst;
            dst = t;
        }
        LocalDate date = parseDay(dateText);
        if (date == null) {
            return fail("2001", "请选择正确的出发日期");
        }
        if (date.isBefore(Data.today())) {
            return fail("2001", "出发日期不能早于今天");
        }
        int people = U.toInt(r.p("adultNum"), 1) + U.toInt(r.p("childNum"), 0);
        LocalDateTime after = null;
        if (returnList) {
            List<Seg> out = parseSegs(r.p("selectedSeg"), r.p("selectedCabin"), "0");
            if (out == null) {
                return fail("2004", "去程航班信息有误，请重新查询");
            }
            after = out.get(out.size() - 1).arrival().plusMinutes(60);
        }
        List<List<Seg>> items = itineraries(org, dst, date, seatClass(r.p("cabinType")), people, after);
        if (items.isEmpty()) {
            return fail("2002", "很抱歉，" + date.format(Data.DAY) + " 没有可预订的航班，请选择其他日期");
        }
        List<Object> airItems = new ArrayList<Object>();
        for (List<Seg> item : items) {
            airItems.add(itemJson(item, seatClass(r.p("cabinType")), people));
        }
        String code = returnList && !r.p("uniqueCode").isEmpty() ? r.p("uniqueCode") : "S" + a.store.next();
        return ok("vmsg", "", "uniqueCode", code, "airItems", airItems);
    }

    Object comparePrice(Req r) {
        String org = r.p("orgCity"), dst = r.p("dstCity");
        Map<String, Object> bad = checkRoute(org, dst);
        if (bad != null) {
            return bad;
        }
        LocalDate date = parseDay(r.p("takeoffDate"));
        if (date == null || date.isBefore(Data.today())) {
            return fail("2001", "请选择正确的出发日期");
        }
        int people = U.toInt(r.p("adultNum"), 1) + U.toInt(r.p("childNum"), 0);
        int lowest = -1;
        for (List<Seg> item : itineraries(org, dst, date, seatClass(r.p("cabinType")), people, null)) {
            int price = 0;
            for (Seg s : item) {
                price += s.adultFare;
            }
            if (lowest < 0 || price < lowest) {
                lowest = price;
            }
        }
        if (lowest < 0) {
            return fail("2002", "没有可预订的航班");
        }
        return ok("lowerPrice", String.valueOf(lowest));
    }

    private Map<String, Object> checkRoute(String org, String dst) {
        if (a.data.airport(org) == null) {
            return fail("2001", "请选择出发城市");
        }
        if (a.data.airport(dst) == null) {
            return fail("2001", "请选择到达城市");
        }
        if (org.equalsIgnoreCase(dst)) {
            return fail("2001", "出发城市和到达城市不能相同");
        }
        return null;
    }

    static String seatClass(String cabinType) {
        return "C".equalsIgnoreCase(cabinType) || "F".equalsIgnoreCase(cabinType) ? "C" : "Y";
    }

    static LocalDate parseDay(String text) {
        try {
            return LocalDate.parse(text.length() > 10 ? text.substring(0, 10) : text, Data.DAY);
        } catch (DateTimeParseException e) {
            return null;
        } catch (StringIndexOutOfBoundsException e) {
            return null;
        }
    }

    /** Direct legs and two-leg itineraries from org to dst departing on the date. */
    List<List<Seg>> itineraries(String org, String dst, LocalDate date, String seatClass, int people,
            LocalDateTime after) {
        List<List<Seg>> out = new ArrayList<List<Seg>>();
        LocalDateTime now = Data.now();
        for (Leg l1 : a.data.legs) {
            if (!l1.org.equals(org) || !l1.fliesOn(date) || !l1.departure(date).isAfter(now)
                    || after != null && l1.departure(date).isBefore(after)) {
                continue;
            }
            Seg s1 = cheapest(l1, date, seatClass, people);
            if (s1 == null) {
                continue;
            }
            if (l1.dst.equals(dst)) {
                out.add(Collections.singletonList(s1));
                continue;
            }
            for (Leg l2 : a.data.legs) {
                if (!l2.org.equals(l1.dst) || !l2.dst.equals(dst)) {
                    continue;
                }
                LocalDate d2 = l1.arrival(date).toLocalDate();
                if (!l2.fliesOn(d2)) {
                    continue;
                }
                long wait = ChronoUnit.MINUTES.between(l1.arrival(date), l2.departure(d2));
                boolean stop = l2.flightNo().equals(l1.flightNo());
                if (wait < (stop ? 20 : 40) || wait > 240) {
                    continue;
                }
                Seg s2 = cheapest(l2, d2, seatClass, people);
                if (s2 != null) {
                    List<Seg> item = new ArrayList<Seg>();
                    item.add(s1);
                    item.add(s2);
                    out.add(item);
                }
            }
        }
        Collections.sort(out, new Comparator<List<Seg>>() {
            public int compare(List<Seg> x, List<Seg> y) {
                return x.get(0).departure().compareTo(y.get(0).departure());
            }
        });
        return out;
    }

    /** The cabins of the class on sale for the leg and date, cheapest first. */
    List<Cabin> cabinsOnSale(Leg leg, LocalDate date, String seatClass, int people) {
        List<Cabin> out = new ArrayList<Cabin>();
        long ahead = ChronoUnit.DAYS.between(Data.today(), date);
        for (Cabin c : a.data.cabins) {
            if (c.seatClass.equals(seatClass) && ahead >= c.advance && seatsLeft(leg, date, c) >= Math.max(1, people)) {
                out.add(c);
            }
        }
        final Leg l = leg;
        Collections.sort(out, new Comparator<Cabin>() {
            public int compare(Cabin x, Cabin y) {
                return l.price(x) - l.price(y);
            }
        });
        return out;
    }

    private Seg cheapest(Leg leg, LocalDate date, String seatClass, int people) {
        List<Cabin> cabins = cabinsOnSale(leg, date, seatClass, people);
        return cabins.isEmpty() ? null : seg(leg, date, cabins.get(0), "0");
    }

    /** Seats of the cabin not yet taken by tickets of live orders. */
    int seatsLeft(Leg leg, LocalDate date, Cabin cabin) {
        int sold = 0;
        for (Order o : a.store.orders) {
            if ("01".equals(o.status)) {
                continue;
            }
            for (OSeg s : o.segs) {
                if (s.seg.leg == leg && s.seg.date.equals(date) && s.seg.cabin == cabin) {
                    for (Pax p : o.pax) {
                        Ticket t = o.ticket(p, s);
                        if (t != null && !"退票申请中".equals(t.status)) {
                            sold++;
                        }
                    }
                }
            }
        }
        return cabin.seats - sold;
    }

    Seg seg(Leg leg, LocalDate date, Cabin cabin, String flightType) {
        Seg s = new Seg();
        s.leg = leg;
        s.date = date;
        s.cabin = cabin;
        s.flightType = flightType;
        s.adultFare = leg.price(cabin);
        s.childFare = leg.childPrice(cabin);
        s.airportTax = leg.airportTax;
        s.fuelTax = leg.fuelTax;
        s.otherTax = leg.otherTax;
        boolean inter = a.data.airport(leg.org).inter || a.data.airport(leg.dst).inter;
        // domestic children pay no airport tax and half the fuel tax; abroad the taxes are the same
        s.childAirportTax = inter ? leg.airportTax : 0;
        s.childFuelTax = inter ? leg.fuelTax : (int) (Math.round(leg.fuelTax / 20.0) * 10);
        s.childOtherTax = leg.otherTax;
        return s;
    }

    String segCode(Seg s) {
        return s.leg.flightNo() + "_" + s.leg.org + "_" + s.leg.dst + "_" + s.leg.plane + "_"
                + s.departure().format(Data.SECOND) + "_" + s.arrival().format(Data.SECOND);
    }

    /**
     * Segments from the app's selectedSeg ("flight_org_dst_plane_takeoff_arrival", several joined
     * by ';') and selectedCabin ("cabin_index_apiIndex" each); null when they name no flight.
     */
    List<Seg> parseSegs(String segText, String cabinText, String flightType) {
        if (segText.isEmpty()) {
            return null;
        }
        String[] segs = segText.split(";");
        String[] cabins = cabinText.split(";");
        List<Seg> out = new ArrayList<Seg>();
        for (int k = 0; k < segs.length; k++) {
            String[] f = segs[k].split("_");
            if (f.length < 5) {
                return null;
            }
            Leg leg = a.data.leg(f[0], f[1], f[2]);
            LocalDate date = parseDay(f[4]);
            Cabin cabin = a.data.cabin((k < cabins.length ? cabins[k] : cabins[cabins.length - 1]).split("_")[0]);
            if (leg == null || date == null || cabin == null || !leg.fliesOn(date)) {
                return null;
            }
            out.add(seg(leg, date, cabin, flightType));
        }
        return out;
    }

    private Map<String, Object> itemJson(List<Seg> item, String seatClass, int people) {
        Seg first = item.get(0), last = item.get(item.size() - 1);
        int total = 0;
        List<Object> segs = new ArrayList<Object>();
        for (Seg s : item) {
            total += s.adultFare;
            List<Object> cabins = new ArrayList<Object>();
            int index = 0;
            for (Cabin c : cabinsOnSale(s.leg, s.date, seatClass, people)) {
                int left = seatsLeft(s.leg, s.date, c);
                cabins.add(obj("agreementId", c.label, "index", String.valueOf(index), "cabin", c.cabin, "cabinNum",
                        String.valueOf(left), "cabinNumStr", left > 9 ? "充足" : "剩" + left + "张", "description",
                        c.name + (c.discount().isEmpty() ? "" : " " + c.discount()), "salePrice",
                        String.valueOf(s.leg.price(c)), "isSpecial", "特价".equals(c.label) ? "1" : "0", "uniqueCode",
                        c.cabin + "_" + index + "_0", "isComb", "0", "wsFare", fare(s.leg, c, false, index)));
                index++;
            }
            segs.add(obj("orgAirp", a.data.airport(s.leg.org).shortName, "dstAirp", a.data.airport(s.leg.dst).shortName,
                    "takeoffDateTime", s.departure().format(Data.MINUTE), "arrivalDateTime",
                    s.arrival().format(Data.MINUTE), "airline", s.leg.airline, "fltNo", s.leg.fltNo, "planeStyle",
                    s.leg.plane, "uniqueCode", segCode(s), "meal", String.valueOf(s.leg.meal), "cabins", cabins));
        }
        return obj("orgCity", a.data.airport(first.leg.org).city, "dstCity", a.data.airport(last.leg.dst).city,
                "takeoffDateTime", first.departure().format(Data.MINUTE), "arrivalDateTime",
                last.arrival().format(Data.MINUTE), "itemKey", "I" + a.store.next(), "totalPrice", String.valueOf(total),
                "currencyType", "CNY", "segs", segs);
    }

    private static Map<String, Object> fare(Leg leg, Cabin c, boolean child, int index) {
        int full = "first".equals(c.base) ? leg.first : leg.fare;
        int sale = child ? leg.childPrice(c) : leg.price(c);
        return obj("index", String.valueOf(index), "apiIndex", "0", "price", String.valueOf(full), "salePrice",
                String.valueOf(sale), "pmPrice", String.valueOf(sale), "discount", String.valueOf(c.rate), "ei",
                c.rule, "canChangeTimes", c.rate >= 100 ? "1" : "0", "upgradable", c.rate >= 100 ? "1" : "0",
                "refundable", "1", "currencyType", "CNY", "baseCabin", "first".equals(c.base) ? "F" : "Y");
    }

    // ---- searchFlightDtl -----------------------------------------------------------------

    Object searchFlightDtl(Req r) {
        List<Seg> out = parseSegs(r.p("selectedSeg"), r.p("selectedCabin"), "0");
        if (out == null) {
            return fail("2004", "航班信息有误，请重新查询");
        }
        List<Seg> back = new ArrayList<Seg>();
        if (!r.p("returnSelectedSeg").isEmpty()) {
            back = parseSegs(r.p("returnSelectedSeg"), r.p("returnSelectedCabin"), "1");
            if (back == null) {
                return fail("2004", "返程航班信息有误，请重新查询");
            }
        }
        int adults = U.toInt(r.p("adultNum"), 1);
        int children = U.toInt(r.p("childNum"), 0);
        if (adults < 1 || adults + children > 9) {
            return fail("2005", "乘机人数有误");
        }
        String memberId = r.p("memeberId", "memberId");
        Quote q = new Quote();
        q.id = "Q" + a.store.next();
        q.memberId = memberId;
        q.adults = adults;
        q.children = children;
        q.childAsAdult = "2".equals(r.p("childAsAdult"));
        q.segs.addAll(out);
        q.segs.addAll(back);
        LocalDateTime now = Data.now();
        for (Seg s : q.segs) {
            if (!s.departure().isAfter(now)) {
                return fail("2006", "航班 " + s.leg.flightNo() + " 已起飞，请重新选择");
            }
            if (seatsLeft(s.leg, s.date, s.cabin) < adults + children) {
                return fail("2003", "航班 " + s.leg.flightNo() + " " + s.cabin.cabin + "舱余票不足，请重新选择");
            }
            if (q.childAsAdult) {
                s.childFare = s.adultFare;
                s.childAirportTax = s.airportTax;
                s.childFuelTax = s.fuelTax;
            }
        }
        if ("1".equals(r.p("isActivity"))) {
            Win w = a.activity.unusedWin(memberId, out.get(0));
            if (w == null || out.size() != 1 || children > 0 || adults != 1) {
                return fail("3904", "该航段已被抢，请选择其它航段");
            }
            q.win = w;
            out.get(0).adultFare = i(w.flight, "price");
        }
        a.store.quotes.put(q.id, q);
        int total = 0;
        for (Seg s : q.segs) {
            total += adults * (s.adultFare + s.airportTax + s.fuelTax + s.otherTax)
                    + children * (s.childFare + s.childAirportTax + s.childFuelTax + s.childOtherTax);
        }
        List<Object> dtls = new ArrayList<Object>();
        boolean apis = false;
        for (Seg s : q.segs) {
            dtls.add(detailJson(s));
            apis |= a.data.apisCountries.contains(a.data.airport(s.leg.org).country)
                    || a.data.apisCountries.contains(a.data.airport(s.leg.dst).country);
        }
        Map<String, Object> reply = ok("vmsg", "", "uniqueCode", q.id, "agreement", s(a.data.rules, "AGREEMENT"), "terms",
                s(a.data.rules, "TICKET_CONDITIONS_CARRIAGE"), "totalMoney", String.valueOf(total), "currencyType", "CNY",
                "isAddResidence", String.valueOf(apis), "acceptPromotion", "true", "readAgreement", "false", "dtls", dtls,
                "price", price(out, false));
        if (children > 0) {
            reply.put("childPrice", price(out, true));
        }
        if (!back.isEmpty()) {
            reply.put("returnPrice", price(back, false));
            if (children > 0) {
                reply.put("returnChildPrice", price(back, true));
            }
        }
        return reply;
    }

    private static Map<String, Object> price(List<Seg> segs, boolean child) {
        int sale = 0, airport = 0, fuel = 0, other = 0;
        for (Seg s : segs) {
            sale += child ? s.childFare : s.adultFare;
            airport += child ? s.childAirportTax : s.airportTax;
            fuel += child ? s.childFuelTax : s.fuelTax;
            other += child ? s.childOtherTax : s.otherTax;
        }
        return obj("currencyType", "CNY", "salePrice", String.valueOf(sale), "airportTax", String.valueOf(airport),
                "fuelTax", String.valueOf(fuel), "otherTax", String.valueOf(other));
    }

    private Map<String, Object> detailJson(Seg s) {
        Airport org = a.data.airport(s.leg.org), dst = a.data.airport(s.leg.dst);
        Map<String, Object> fare = fare(s.leg, s.cabin, false, 0);
        fare.put("salePrice", String.valueOf(s.adultFare));
        Map<String, Object> childFare = fare(s.leg, s.cabin, true, 0);
        childFare.put("salePrice", String.valueOf(s.childFare));
        return obj("takeoffDateTime", s.departure().format(Data.MINUTE), "arrivalDateTime",
                s.arrival().format(Data.MINUTE), "airline", s.leg.airline, "fltNo", s.leg.fltNo, "orgCode", org.code,
                "dstCode", dst.code, "orgCity", org.city, "dstCity", dst.city, "orgAirp", org.shortName, "dstAirp",
                dst.shortName, "planeStyle", s.leg.plane, "cabin", s.cabin.cabin, "cabinNum",
                String.valueOf(seatsLeft(s.leg, s.date, s.cabin)), "agreementId", s.cabin.label, "refundChgRule",
                s.cabin.rule, "meal", String.valueOf(s.leg.meal), "points", String.valueOf(points(s)), "tripValue",
                String.valueOf(s.leg.distance), "flyTime", U.flyTime(s.leg.minutes(a.data)), "fare", fare, "childFare",
                childFare, "airportTax", tax(s.airportTax, s.childAirportTax), "fuelTax", tax(s.fuelTax, s.childFuelTax),
                "otherTax", tax(s.otherTax, s.childOtherTax));
    }

    private static Map<String, Object> tax(int adult, int child) {
        return obj("adult", String.valueOf(adult), "child", String.valueOf(child), "infant", "0", "currencyCode", "CNY");
    }

    /** Points a segment earns: its distance times the cabin's rate. */
    static int points(Seg s) {
        return s.leg.distance * s.cabin.pointsRate / 100;
    }

    // ---- getCoupons / insureProducts ------------------------------------------------------

    Object getCoupons(Req r) {
        List<Store.Coupon> list = coupons(r.p("memeberId", "memberId"));
        if (list.isEmpty()) {
            return ok("coupon", "0", "couponCount", "0");
        }
        return ok("coupon", String.valueOf(list.get(0).value), "couponCount", String.valueOf(list.size()));
    }

    /** A member's unused coupons still valid, of the value of the first one (the replies carry one value). */
    List<Store.Coupon> coupons(String memberId) {
        List<Store.Coupon> out = new ArrayList<Store.Coupon>();
        for (Store.Coupon c : a.store.coupons) {
            if (c.member.equals(memberId) && c.usedBy == null && !c.validTo.isBefore(Data.today())
                    && (out.isEmpty() || out.get(0).value == c.value)) {
                out.add(c);
            }
        }
        return out;
    }

    Object insureProducts(Req r) {
        Airport org = a.data.airport(r.p("org")), dst = a.data.airport(r.p("dst"));
        boolean domestic = org != null && dst != null && !org.inter && !dst.inter;
        List<Object> products = new ArrayList<Object>();
        for (Object o : a.data.insurances) {
            if ("all".equals(s(o, "scope")) || domestic && "domestic".equals(s(o, "scope"))) {
                products.add(obj("insureType", s(o, "insureType"), "insureName", s(o, "insureName"), "insurePrice",
                        i(o, "insurePrice"), "conditionType", s(o, "conditionType")));
            }
        }
        return ok("products", products);
    }

    Map<String, Object> insurance(String type) {
        for (Object o : a.data.insurances) {
            if (type.equals(s(o, "insureType"))) {
                return U.map(o);
            }
        }
        return null;
    }

    // ---- flight status --------------------------------------------------------------------

    Object dynamics(Req r) {
        LocalDate date = parseDay(r.p("sDate"));
        if (date == null) {
            return obj("result", obj("resultCode", "2001", "message", "请选择出发日期"));
        }
        String fno = r.p("fno").toUpperCase().replace(" ", "");
        String dpt = r.p("dpt"), arr = r.p("arr");
        List<Object> list = new ArrayList<Object>();
        for (Leg l : a.data.legs) {
            if (!l.fliesOn(date)) {
                continue;
            }
            boolean match = !fno.isEmpty() ? l.flightNo().equals(fno) || l.fltNo.equals(fno)
                    : l.org.equalsIgnoreCase(dpt) && l.dst.equalsIgnoreCase(arr);
            if (match) {
                list.add(status(l, date));
            }
        }
        if (list.isEmpty()) {
            return obj("result", obj("resultCode", "2002", "message", "没有查询到航班动态"), "flightList", list);
        }
        return obj("result", obj("resultCode", "1000", "message", ""), "flightList", list);
    }

    private Map<String, Object> status(Leg l, LocalDate date) {
        Map<String, Object> report = null;
        for (Object o : a.data.statusReports) {
            if (l.flightNo().equals(s(o, "flight")) && Data.day(U.map(o).get("day")).equals(date)) {
                report = U.map(o);
            }
        }
        String state = report == null ? "" : s(report, "state");
        int depDelay = report == null ? 0 : i(report, "depDelay");
        int arrDelay = report == null ? 0 : i(report, "arrDelay");
        LocalDateTime dep = l.departure(date).plusMinutes(depDelay), arr = l.arrival(date).plusMinutes(arrDelay);
        LocalDateTime now = Data.now();
        boolean cancelled = "CNL".equals(state), returned = "RTR".equals(state);
        String realDep = "-:-", realArr = "-:-";
        if (!cancelled && !now.isBefore(dep)) {
            realDep = dep.format(Data.CLOCK);
        }
        if (!cancelled && !returned && !now.isBefore(arr)) {
            realArr = arr.format(Data.CLOCK);
        }
        if (!cancelled && !returned) {
            state = !now.isBefore(arr) ? "ARR" : !now.isBefore(dep) ? "DEP" : depDelay > 0 ? "DEL" : "SCH";
        }
        Airport o = a.data.airport(l.org), d = a.data.airport(l.dst);
        return obj("deptDate", date.format(Data.DAY), "flightNum", l.flightNo(), "flightCompany",
                a.data.airlineName(l.airline), "flightDepcode", o.code, "flightArrcode", d.code, "flightDepName", o.city,
                "flightArrName", d.city, "deptAirport", o.shortName, "arrAirport", d.shortName, "deptTime",
                l.departure(date).format(Data.CLOCK), "arrTime", l.arrival(date).format(Data.CLOCK), "flightState", state,
                "expectedDeptTime", dep.format(Data.CLOCK), "realDeptTime", realDep, "expectedArrTime",
                arr.format(Data.CLOCK), "realArrTime", realArr, "deptTimedif", cancelled ? "" : String.valueOf(depDelay),
                "arrTimedif", cancelled ? "" : String.valueOf(arrDelay), "depWeather", weather(o), "arrWeather",
                weather(d));
    }

    private Map<String, Object> weather(Airport ap) {
        return obj("temp", ap.temp, "img1Url", Data.image(a.root(), "weather_" + ap.weather));
    }

}
