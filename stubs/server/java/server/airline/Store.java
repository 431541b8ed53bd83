/*
 * Replacement airline service (stand-in, stubs/): the state kept in memory while the service
 * runs — members with their passengers, contacts, consignees, residences, credit cards, points
 * and coupons; orders with their tickets, payments and refund applications; price quotes;
 * check-ins (seats taken); shares, shakes and prizes of the special-fare activity; feedback.
 * Every handler works on it under the lock of the one Airline instance.
 */
package server.airline;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Store {

    final List<Member> members = new ArrayList<Member>();
    final List<Coupon> coupons = new ArrayList<Coupon>();
    final List<Order> orders = new ArrayList<Order>();
    final Map<String, Quote> quotes = new HashMap<String, Quote>();
    final List<CheckinRec> checkins = new ArrayList<CheckinRec>();
    final Map<String, Integer> shares = new HashMap<String, Integer>();
    final Map<String, List<LocalDateTime>> shakeTimes = new HashMap<String, List<LocalDateTime>>();
    final Map<String, Integer> shakeCounts = new HashMap<String, Integer>();
    final Map<String, Integer> prizesLeft = new HashMap<String, Integer>();
    final List<Win> wins = new ArrayList<Win>();
    final List<Map<String, Object>> feedback = new ArrayList<Map<String, Object>>();
    /** Verification codes sent for a forgotten password: mobile -> code and when it was sent. */
    final Map<String, Object[]> verifyCodes = new HashMap<String, Object[]>();

    private int seq = 1000;

    /** The next number of a sequence shared by every kind of id. */
    int next() {
        return ++seq;
    }

    Member member(String cid) {
        for (Member m : members) {
            if (m.cid.equals(cid)) {
                return m;
            }
        }
        return null;
    }

    Order order(String no) {
        for (Order o : orders) {
            if (o.no.equals(no)) {
                return o;
            }
        }
        return null;
    }

    static final class Member {
        String cid, mobile, email, pin, familyName, secondName, idType, idNo, grade, specialUser, specialType;
        final List<Map<String, Object>> passengers = new ArrayList<Map<String, Object>>();
        final List<Map<String, Object>> contacts = new ArrayList<Map<String, Object>>();
        final List<Map<String, Object>> consignees = new ArrayList<Map<String, Object>>();
        final List<Map<String, Object>> residences = new ArrayList<Map<String, Object>>();
        final List<Map<String, Object>> cards = new ArrayList<Map<String, Object>>();
        final List<Points> points = new ArrayList<Points>();

        String name() {
            return familyName + secondName;
        }

        int balance() {
            int sum = 0;
            for (Points p : points) {
                sum += p.points;
            }
            return sum;
        }

        Map<String, Object> toJson() {
            return U.obj("email", email, "cid", cid, "grade", grade, "mobileNumber", mobile, "idetifyType", idType,
                    "identifyNo", idNo, "name", name(), "familyName", familyName, "secondName", secondName,
                    "specialUser", specialUser, "specialType", specialType);
        }
    }

    static final class Points {
        final String type;
        final int points;
        final LocalDate date;
        /** A flown segment (counts toward the upgrade segments). */
        final boolean segment;

        Points(String type, int points, LocalDate date, boolean segment) {
            this.type = type;
            this.points = points;
            this.date = date;
            this.segment = segment;
        }
    }

    static final class Coupon {
        String id, member, usedBy;
        int value;
        LocalDate validTo;
    }

    /** A priced selection (searchFlightDtl) that bookFlight turns into an order. */
    static final class Quote {
        String id, memberId;
        final List<Seg> segs = new ArrayList<Seg>();
        int adults, children;
        boolean childAsAdult;
        Win win;
    }

    /** One flight leg on a date in a cabin, with its fares and taxes per passenger. */
    static final class Seg {
        Data.Leg leg;
        LocalDate date;
        Data.Cabin cabin;
        /** "0" outbound, "1" return. */
        String flightType;
        int adultFare, childFare, airportTax, fuelTax, otherTax, childAirportTax, childFuelTax, childOtherTax;

        LocalDateTime departure() {
            return leg.departure(date);
        }

        LocalDateTime arrival() {
            return leg.arrival(date);
        }
    }

    static final class Order {
        String no, memberId, tripType, status, payStatus = "0", payChannel = "", pnr;
        String contactName, contactMobile, contactPhone, areaCode, contactEmail, contactAddress;
        String deliveryType = "0", deliveryName = "", deliveryAddress = "";
        LocalDateTime created, paid;
        int promotion;
        Win win;
        final List<OSeg> segs = new ArrayList<OSeg>();
        final List<Pax> pax = new ArrayList<Pax>();
        final List<Insure> insures = new ArrayList<Insure>();
        /** Ticket of a passenger on a segment, keyed passenger code + "/" + segment index. */
        final Map<String, Ticket> tickets = new LinkedHashMap<String, Ticket>();
        final List<String> payRecords = new ArrayList<String>();
        final List<Map<String, Object>> refunds = new ArrayList<Map<String, Object>>();

        Ticket ticket(Pax p, OSeg s) {
            return tickets.get(p.code + "/" + s.index);
        }

        int ticketTotal() {
            int sum = 0;
            for (OSeg s : segs) {
                for (Pax p : pax) {
                    sum += p.child() ? s.seg.childFare : s.seg.adultFare;
                }
            }
            return sum;
        }

        int taxTotal() {
            int sum = 0;
            for (OSeg s : segs) {
                for (Pax p : pax) {
                    sum += p.child() ? s.seg.childAirportTax + s.seg.childFuelTax + s.seg.childOtherTax
                            : s.seg.airportTax + s.seg.fuelTax + s.seg.otherTax;
                }
            }
            return sum;
        }

        int airportTaxTotal() {
            int sum = 0;
            for (OSeg s : segs) {
                for (Pax p : pax) {
                    sum += p.child() ? s.seg.childAirportTax : s.seg.airportTax;
                }
            }
            return sum;
        }

        int insureTotal() {
            int sum = 0;
            for (Insure i : insures) {
                sum += i.price;
            }
            return sum;
        }

        int total() {
            return ticketTotal() + taxTotal() + insureTotal() - promotion;
        }
    }

    static final class OSeg {
        int index;
        Seg seg;
    }

    static final class Pax {
        String code, name, type, certType, certNo, birthday, surname, firstname;
        boolean coupon;

        boolean child() {
            return "CHD".equals(type);
        }

        String certTypeName() {
            if ("I".equals(certType)) {
                return "身份证";
            }
            if ("P".equals(certType)) {
                return "护照";
            }
            return certType;
        }
    }

    static final class Insure {
        String type, name, flightNo, passengerName;
        int price;
    }

    static final class Ticket {
        String no;
        /** 未出票, 已出票, 已值机, 退票申请中. */
        String status = "未出票";
    }

    static final class CheckinRec {
        String recNo, verifyNo, checkCode, memberId, seat, boardingNo;
        Order order;
        Pax pax;
        OSeg seg;
        LocalDateTime time;
    }

    static final class Win {
        String code, memberId, activityId, orderNo;
        Map<String, Object> flight;
        LocalDateTime time;
    }
}
