/*
 * Replacement airline service (stand-in, stubs/): the seed data it ships, read once from the class
 * path (/server/airline/*.json, from stubs/server/data/airline), and the lookups the services
 * share. Days in the seed are relative to today, so any run finds flights.
 */
package server.airline;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.Json;

import static server.airline.U.bool;
import static server.airline.U.i;
import static server.airline.U.list;
import static server.airline.U.map;
import static server.airline.U.s;

public final class Data {

    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    static final DateTimeFormatter SECOND = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("HH:mm");

    private static Data instance;

    final List<Airport> airports = new ArrayList<Airport>();
    final List<Leg> legs = new ArrayList<Leg>();
    final List<Cabin> cabins = new ArrayList<Cabin>();
    final List<String> apisCountries = new ArrayList<String>();
    final Map<String, Object> planes;
    final List<Object> airlines;
    final List<Object> insurances;
    final List<Object> coupons;
    final Map<String, Object> constants;
    final List<Object> countries;
    final Map<String, Object> home;
    final List<Object> news;
    final Map<String, Object> rules;
    final List<Object> statusReports;
    final List<Object> activities;
    final List<Object> rewards;
    final Map<String, Object> images;
    final List<Object> members;
    final List<Object> bookings;

    /** The one copy every handler (port 8080 and the other airline hosts) works on. */
    public static synchronized Data get() {
        if (instance == null) {
            instance = new Data();
        }
        return instance;
    }

    private Data() {
        for (Object o : (List<?>) read("airports.json")) {
            airports.add(new Airport(map(o)));
        }
        Map<String, Object> flights = map(read("flights.json"));
        for (Object o : list(flights, "cabins")) {
            cabins.add(new Cabin(map(o)));
        }
        for (Object o : list(flights, "legs")) {
            legs.add(new Leg(map(o)));
        }
        for (Object o : list(flights, "apisCountries")) {
            apisCountries.add((String) o);
        }
        planes = map(read("planes.json"));
        airlines = listOf(read("airlines.json"));
        insurances = listOf(read("insurances.json"));
        coupons = listOf(read("coupons.json"));
        constants = map(read("constants.json"));
        countries = listOf(read("countries.json"));
        home = map(read("home.json"));
        news = listOf(read("news.json"));
        rules = map(read("rules.json"));
        statusReports = list(map(read("flightstatus.json")), "reports");
        activities = listOf(read("activities.json"));
        rewards = listOf(read("rewards.json"));
        images = map(read("images.json"));
        members = listOf(read("members.json"));
        bookings = list(map(read("orders.json")), "bookings");
    }

    @SuppressWarnings("unchecked")
    private static List<Object> listOf(Object o) {
        return (List<Object>) o;
    }

    private static Object read(String name) {
        InputStream in = Data.class.getResourceAsStream("/server/airline/" + name);
        if (in == null) {
            throw new IllegalStateException("seed file missing on the class path: /server/airline/" + name);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            return Json.parse(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static LocalDate today() {
        return LocalDate.now();
    }

    static LocalDateTime now() {
        return LocalDateTime.now().withNano(0);
    }

    Airport airport(String code) {
        for (Airport a : airports) {
            if (a.code.equalsIgnoreCase(code)) {
                return a;
            }
        }
        return null;
    }

    Cabin cabin(String code) {
        for (Cabin c : cabins) {
            if (c.cabin.equals(code)) {
                return c;
            }
        }
        return null;
    }

    /** The leg of a flight number (airline and number, e.g. "JD5195") between two airports. */
    Leg leg(String flightNo, String org, String dst) {
        for (Leg l : legs) {
            if (l.flightNo().equalsIgnoreCase(flightNo) && l.org.equalsIgnoreCase(org) && l.dst.equalsIgnoreCase(dst)) {
                return l;
            }
        }
        return null;
    }

    Map<String, Object> airline(String code) {
        for (Object o : airlines) {
            if (code.equals(s(o, "code"))) {
                return map(o);
            }
        }
        return null;
    }

    String airlineName(String code) {
        Map<String, Object> a = airline(code);
        return a == null ? code : s(a, "name");
    }

    /** Days of the seed counted from today. */
    static LocalDate day(Object offset) {
        return today().plusDays(offset instanceof Number ? ((Number) offset).longValue() : Long.parseLong(offset.toString()));
    }

    /** A picture the replies name: an absolute URL on the host the client used. */
    static String image(String root, String name) {
        return root + "/cai/images/" + name + ".png";
    }

    static final class Airport {
        final String code, city, name, shortName, pinyin, letter, country, weather, temp;
        final boolean hot, inter, map, checkin;
        final int tz;

        Airport(Map<String, Object> m) {
            code = s(m, "code");
            city = s(m, "city");
            name = s(m, "name");
            shortName = s(m, "short");
            pinyin = s(m, "pinyin");
            letter = s(m, "letter");
            country = s(m, "country");
            weather = s(m, "weather");
            temp = s(m, "temp");
            hot = bool(m, "hot");
            inter = bool(m, "inter");
            map = bool(m, "map");
            checkin = bool(m, "checkin");
            tz = i(m, "tz");
        }
    }

    static final class Cabin {
        final String cabin, seatClass, base, label, name, rule;
        final int rate, seats, advance, pointsRate;

        Cabin(Map<String, Object> m) {
            cabin = s(m, "cabin");
            seatClass = s(m, "seatClass");
            base = s(m, "base");
            label = s(m, "label");
            name = s(m, "name");
            rule = s(m, "rule");
            rate = i(m, "rate");
            seats = i(m, "seats");
            advance = i(m, "advance");
            pointsRate = i(m, "pointsRate");
        }

        /** "8.5折" for a discount, "" for a full fare. */
        String discount() {
            if (rate >= 100) {
                return "";
            }
            return (rate % 10 == 0 ? String.valueOf(rate / 10) : (rate / 10) + "." + (rate % 10)) + "折";
        }
    }

    static final class Leg {
        final String airline, fltNo, org, dst, plane, gate;
        final LocalTime dep, arr;
        final int arrDay, fare, first, airportTax, fuelTax, otherTax, distance, from, to, every;
        final boolean meal;

        Leg(Map<String, Object> m) {
            airline = s(m, "airline");
            fltNo = s(m, "fltNo");
            org = s(m, "org");
            dst = s(m, "dst");
            plane = s(m, "plane");
            gate = s(m, "gate");
            dep = LocalTime.parse(s(m, "dep"));
            arr = LocalTime.parse(s(m, "arr"));
            arrDay = i(m, "arrDay");
            fare = i(m, "fare");
            first = i(m, "first");
            airportTax = i(m, "airportTax");
            fuelTax = i(m, "fuelTax");
            otherTax = i(m, "otherTax");
            distance = i(m, "distance");
            from = i(m, "from");
            to = i(m, "to");
            every = Math.max(1, i(m, "every"));
            meal = bool(m, "meal");
        }

        String flightNo() {
            return airline + fltNo;
        }

        boolean fliesOn(LocalDate date) {
            long off = ChronoUnit.DAYS.between(today(), date);
            return off >= from && off <= to && off % every == 0;
        }

        LocalDateTime departure(LocalDate date) {
            return date.atTime(dep);
        }

        LocalDateTime arrival(LocalDate date) {
            return date.plusDays(arrDay).atTime(arr);
        }

        /** Minutes in the air, the airports' time zones taken into account. */
        long minutes(Data data) {
            LocalDate d = today();
            long local = ChronoUnit.MINUTES.between(departure(d), arrival(d));
            return local - 60L * (data.airport(dst).tz - data.airport(org).tz);
        }

        /** Base fare of a cabin on this leg: full economy or first fare times the cabin's rate. */
        int price(Cabin c) {
            int base = "first".equals(c.base) ? first : fare;
            return (int) (Math.round(base * c.rate / 1000.0) * 10);
        }

        /** Child fare: half the full fare of the cabin's class. */
        int childPrice(Cabin c) {
            int base = "first".equals(c.base) ? first : fare;
            return (int) (Math.round(base / 20.0) * 10);
        }
    }

    /** A copy of a seed item (Members.seed gives each copy an id and its member). */
    static Map<String, Object> copy(Map<String, Object> m) {
        return new LinkedHashMap<String, Object>(m);
    }
}
