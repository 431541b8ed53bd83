/*
 * Drives the app's own screens end to end under Robolectric, from the home page through search,
 * the flight list, the order form, booking, paying, the shake-to-win fares and the delivery
 * choice. Each test launches an activity with Screens, clicks its views, takes the activity it
 * started with Screens.follow, waits with settle until the screen stops changing, and hands a
 * finished child's result back with answer. Assertions read shown text, intent extras, shared
 * preferences and server replies fetched with get or post. Screens.servers runs once per class,
 * and freshState clears the GlobalContext singleton before each test. Two tests swap the JVM-wide
 * default TimeZone or ProxySelector and put them back.
 */
package com.zalnelix.phone.shouhang.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screens.day;
import static testing.Screens.text;
import static testing.Screens.toast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.zalnelix.phone.shouhang.R;
import com.zalnelix.phone.shouhang.activity.CallPhone;
import com.zalnelix.phone.shouhang.activity.CommonWebActivity;
import com.zalnelix.phone.shouhang.activity.Home;
import com.zalnelix.phone.shouhang.activity.InsureRuleActivity;
import com.zalnelix.phone.shouhang.activity.MainTabActivity;
import com.zalnelix.phone.shouhang.activity.MoreActivity;
import com.zalnelix.phone.shouhang.activity.RuleView;
import com.zalnelix.phone.shouhang.activity.WelcomeActivity;
import com.zalnelix.phone.shouhang.airport.AirportSelectorPage;
import com.zalnelix.phone.shouhang.order.activity.OrderDetail;
import com.zalnelix.phone.shouhang.order.activity.OrderPayMode;
import com.zalnelix.phone.shouhang.order.activity.OrderPayResult;
import com.zalnelix.phone.shouhang.order.activity.OrderPayWebView;
import com.zalnelix.phone.shouhang.order.bean.Delivery;
import com.zalnelix.phone.shouhang.schedule.activity.CitySelectorPage;
import com.zalnelix.phone.shouhang.schedule.activity.DatePickerPage;
import com.zalnelix.phone.shouhang.schedule.activity.DeliverySelectorPage;
import com.zalnelix.phone.shouhang.schedule.activity.FlightBookingPage;
import com.zalnelix.phone.shouhang.schedule.activity.FlightDetailPage;
import com.zalnelix.phone.shouhang.schedule.activity.FlightFilterDetailPage;
import com.zalnelix.phone.shouhang.schedule.activity.FlightFilterPage;
import com.zalnelix.phone.shouhang.schedule.activity.FlightListPage;
import com.zalnelix.phone.shouhang.schedule.activity.PassengerNumberSelectorPage;
import com.zalnelix.phone.shouhang.schedule.activity.WinFlightDetailPage;
import com.zalnelix.phone.shouhang.schedule.activity.WinOrderPayMode;
import com.zalnelix.phone.shouhang.schedule.bean.AirportBean;
import com.zalnelix.phone.shouhang.user.activity.AddConsigneActivity;
import com.zalnelix.phone.shouhang.user.activity.UserLogin;
import com.zalnelix.phone.shouhang.util.GlobalContext;
import com.zalnelix.phone.shouhang.util.ServerConfig;
import com.zalnelix.phone.shouhang.view.SideBar;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import testing.Screens;

/**
 * Home, the search form, the flight list, the order form, booking and paying, special
 * fares and the delivery choice, each from the program's own screens against the airline server.
 */
@RunWith(RobolectricTestRunner.class)
public class BookingJobsTest {

    /**
     * Expected URLs in the assertions are built on this prefix, so they follow whatever head and
     * path ServerConfig holds instead of repeating a host.
     */
    private static final String ROOT = ServerConfig.ROOT_SERVER_URL_HEAD + ServerConfig.ROOT_SERVER_URL;

    /**
     * Runs once, before the first test of the class, so Screens.servers is in place before any
     * activity is launched.
     */
    @BeforeClass
    public static void servers() {
        Screens.servers();
    }

    @Before
    public void freshState() throws Exception {
        // The field is private and static, so it is reached by reflection. Clearing it keeps
        // anything an earlier test left in the GlobalContext singleton out of this one. Tests that
        // rely on nobody being logged in, such as the home and guest-booking tests, depend on
        // this.
        Field f = GlobalContext.class.getDeclaredField("instance");
        f.setAccessible(true);
        // Passing null as the target works because the field is static, and the second null is the
        // new value.
        f.set(null, null);
    }

    // ---- 1. Home -------------------------------------------------------------------------

    @Test
    public void homeShowsTheServiceBannersAndProductsAndReachesEachPart() throws Exception {
        WelcomeActivity welcome = Screens.launch(WelcomeActivity.class);
        // Advances the looper clock three seconds, so the Home activity that the welcome screen
        // starts has been started before follow looks for it.
        Screens.idleFor(3000);
        Home home = (Home) Screens.follow(welcome);
        settle(home);

        ViewPager banner = (ViewPager) home.findViewById(R.id.viewflow);
        // Only the banners the adapter reports are counted, so a banner the server no longer shows
        // must not be counted here.
        assertEquals(3, banner.getAdapter().getCount()); // the fourth banner has run out
        View first = banner.getChildAt(0);
        // The first page's content description identifies the special-fare banner. Its click opens
        // a CommonWebActivity whose "url" extra is that banner's page.
        assertEquals("特价机票摇一摇", first.findViewById(R.id.imgView).getContentDescription());
        first.performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so each later call
        // sees the next one started.
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(ROOT + "/jdactivity/pages/tejia/tejia_nei?activityId=1", web.getStringExtra("url"));

        ListView list = (ListView) home.findViewById(R.id.listView);
        // The header takes adapter position 0, so position 2 is the second product, and its page
        // URL carries id=2.
        assertEquals(1 + 3, list.getAdapter().getCount()); // the header and the three products on sale
        list.performItemClick(null, 2, 0);
        assertEquals(ROOT + "/cai/page/product?id=2", shadowOf(home).getNextStartedActivity().getStringExtra("url"));

        // The two arrays pair up by index: the flight, flight-status and check-in rows each open
        // MainTabActivity with the type string at the same index.
        int[] tabs = { R.id.flightRl, R.id.flightStatusRl, R.id.checkinRl };
        String[] types = { "0", "3", "4" };
        for (int i = 0; i < tabs.length; i++) {
            Intent tab = started(home, tabs[i], MainTabActivity.class);
            assertEquals(types[i], tab.getStringExtra("type"));
        }
        home.findViewById(R.id.orderRl).performClick(); // nobody is logged in: the login comes first
        UserLogin login = (UserLogin) Screens.follow(home);
        // Logs in on the screen that the order row opened, before its result reaches home.
        logIn(login);
        // Feeding the login result back to home makes home go on to the order tab, which is the
        // next started intent and carries type "1".
        answer(home, login);
        assertEquals("1", shadowOf(home).getNextStartedActivity().getStringExtra("type"));
        // started clicks the view and also checks the class that was started, so each of these
        // lines fails if the row opens the wrong screen.
        assertEquals("2", started(home, R.id.mRl, MainTabActivity.class).getStringExtra("type"));
        started(home, R.id.airportRl, AirportSelectorPage.class);
        started(home, R.id.phoneRl, CallPhone.class);
        started(home, R.id.moreRl, MoreActivity.class);
    }

    // ---- 2. search form ------------------------------------------------------------------

    @Test
    public void searchFormPicksCitiesDatesPassengersAndCabinAndKeepsRecentCities() throws Exception {
        // An empty intent gives the form no preset cities, so both must be picked through the city
        // picker.
        FlightBookingPage form = bookingTab(new Intent());

        form.findViewById(R.id.rlDepartCity).performClick();
        CitySelectorPage cities = (CitySelectorPage) Screens.follow(form);
        settle(cities);
        ((EditText) cities.findViewById(R.id.etSearch)).setText("hai"); // pinyin, in lower case
        // rows joins every row's texts with newlines, so a city row "海口" is followed by its
        // airport row, which begins with " - ".
        assertEquals("海口\n - 海口美兰国际机场\n", rows(cities, R.id.lvCity));
        // clickRow takes the first row whose text contains the words, so the trailing newline
        // keeps the match on the city row and off the airport row.
        clickRow(cities, R.id.lvCity, "海口\n");
        answer(form, cities);
        assertEquals("海口", text(form, R.id.tvDepartCity));

        form.findViewById(R.id.rlArrivalCity).performClick();
        cities = (CitySelectorPage) Screens.follow(form);
        settle(cities);
        // With no recent cities yet, the list opens on the hot-cities section, whose first entry
        // is checked here.
        assertTrue(rows(cities, R.id.lvCity).startsWith("热门\n北京\n - 北京首都国际机场\n"));
        clickRow(cities, R.id.lvCity, "北京\n");
        answer(form, cities);
        // The exchange button swaps the two cities, so the form now departs from the city picked
        // second.
        form.findViewById(R.id.btnExchange).performClick();
        assertEquals("北京", text(form, R.id.tvDepartCity));
        assertEquals("海口", text(form, R.id.tvArrivalCity));

        // Round trip must be on before the date picker opens, so that the picker takes two taps:
        // the departure day first and the return day second.
        form.findViewById(R.id.btnRoundTrip).performClick();
        form.findViewById(R.id.rlDepartDate).performClick();
        DatePickerPage dates = (DatePickerPage) Screens.follow(form);
        tapDay(dates, day(5));
        tapDay(dates, day(8));
        answer(form, dates);
        assertEquals(day(5), text(form, R.id.tvDepartDate));
        assertEquals(day(8), text(form, R.id.tvReturnDate));

        form.findViewById(R.id.rlPassenger).performClick();
        PassengerNumberSelectorPage people = (PassengerNumberSelectorPage) Screens.follow(form);
        people.findViewById(R.id.btnAdtPassengerUp).performClick();
        people.findViewById(R.id.btnChdPassengerUp).performClick();
        people.findViewById(R.id.btnOk).performClick();
        answer(form, people);
        // The counters start at one adult and no child, so one tap on each up button gives two
        // adults and one child.
        assertEquals("成人2人 儿童1人", text(form, R.id.tvPassenger));

        form.findViewById(R.id.rlClass).performClick();
        // Item 1 of the cabin dialog is the second choice. It shows first-and-business class on
        // the form and later sends cabinType "C" with the search.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(form.getString(R.string.schedule_first_and_business_class), text(form, R.id.tvClass));

        // The search intent carries airport beans, the dates as yyyy-MM-dd strings, the trip type,
        // the cabin and the passenger counts as strings, all checked below.
        Intent search = started(form, R.id.btnSelect, FlightListPage.class);
        assertEquals("PEK", ((AirportBean) search.getSerializableExtra("departCity")).airportCode);
        assertEquals("HAK", ((AirportBean) search.getSerializableExtra("arrivalCity")).airportCode);
        assertEquals(day(5), search.getStringExtra("departDate"));
        assertEquals(day(8), search.getStringExtra("returnDate"));
        assertEquals("RT", search.getStringExtra("tripType"));
        assertEquals("C", search.getStringExtra("cabinType"));
        assertEquals("2", search.getStringExtra("aduPassengerNum"));
        assertEquals("1", search.getStringExtra("chdPassengerNum"));
        assertFalse(search.getBooleanExtra("isInter", true));
        // Domestic recent cities are kept in the "history_city" preferences as comma-joined codes,
        // departure first, and only once the search starts.
        assertEquals("PEK,HAK", form.getSharedPreferences("history_city", 0).getString("history_city_dom", ""));

        // the recent cities head the picker the next time
        form.findViewById(R.id.rlDepartCity).performClick();
        cities = (CitySelectorPage) Screens.follow(form);
        settle(cities);
        // The next picker puts a history section with both cities, in stored order, ahead of the
        // hot section.
        assertTrue(rows(cities, R.id.lvCity).startsWith("历史\n北京\n - 北京首都国际机场\n海口\n - 海口美兰国际机场\n热门\n"));
    }

    @Test
    public void searchFormChecksItsInputs() throws Exception {
        // The checks run in a fixed order: missing departure, then missing arrival, then the same
        // city twice. Each toast is checked before the next gap is filled.
        FlightBookingPage form = bookingTab(new Intent());
        form.findViewById(R.id.btnSelect).performClick();
        assertEquals(form.getString(R.string.schedule_depart_city_hint), toast());
        pickCity(form, R.id.rlDepartCity, "PEK");
        form.findViewById(R.id.btnSelect).performClick();
        assertEquals(form.getString(R.string.schedule_arrival_city_hint), toast());
        pickCity(form, R.id.rlArrivalCity, "PEK");
        form.findViewById(R.id.btnSelect).performClick();
        assertEquals(form.getString(R.string.schedule_city_error), toast());
        // None of the three refused clicks started the flight list.
        assertNull(shadowOf(form).getNextStartedActivity());

        // a return date before the departure is refused and the picker stays
        form.findViewById(R.id.btnRoundTrip).performClick();
        form.findViewById(R.id.rlDepartDate).performClick();
        DatePickerPage dates = (DatePickerPage) Screens.follow(form);
        // Tapping day 4 after day 6 asks for a return before the departure, which the picker
        // refuses with a toast while it stays open.
        tapDay(dates, day(6));
        tapDay(dates, day(4));
        assertEquals(form.getString(R.string.schedule_select_date_warn2), toast());
        assertFalse(dates.isFinishing());

        // one adult at least, nine people at most
        form.findViewById(R.id.rlPassenger).performClick();
        PassengerNumberSelectorPage people = (PassengerNumberSelectorPage) Screens.follow(form);
        // The adult count starts at one, so going down is refused with the adult-count toast.
        people.findViewById(R.id.btnAdtPassengerDown).performClick();
        assertEquals(form.getString(R.string.schedule_passenger_adt_error), toast());
        // From one adult, eight taps reach nine. The ninth is refused with the too-many toast, and
        // the field stays at "9".
        for (int i = 0; i < 9; i++) {
            people.findViewById(R.id.btnAdtPassengerUp).performClick();
        }
        assertEquals(form.getString(R.string.schedule_passenger_num_out), toast());
        assertEquals("9", text(people, R.id.etAdtPassengerNum));
    }

    @Test
    public void datesReadRightOnAPhoneWhoseClocksGoForwardTomorrow() throws Exception {
        // Tomorrow's month and date, taken in GMT, place the clock change in the zone set below.
        Calendar tomorrow = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        tomorrow.add(Calendar.DATE, 1);
        // The default time zone is JVM-wide, so it is saved here and restored in the finally block
        // for the tests that follow.
        TimeZone given = TimeZone.getDefault();
        // GMT, but an hour ahead from 01:00 tomorrow for half a year: tomorrow has 23 hours
        TimeZone.setDefault(new SimpleTimeZone(0, "GMT", tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DATE), 0,
                3600000, (tomorrow.get(Calendar.MONTH) + 6) % 12, 1, 0, 3600000));
        // In the SimpleTimeZone above, a day-of-week of 0 makes the day field an exact date.
        // Summer time starts tomorrow at 3600000 ms after midnight and ends on the 1st of the
        // month six months on, wrapping past December. For example, a start in November (month 10)
        // gives an end in month 4, May.
        try {
            FlightBookingPage form = bookingTab(new Intent());
            // The form's default dates must still read as tomorrow and the day after, even though
            // tomorrow is an hour short.
            assertEquals(form.getString(R.string.tomorrow), text(form, R.id.tvDepartWeek));
            assertEquals(form.getString(R.string.day_after_tomorrow), text(form, R.id.tvReturnWeek));

            // One way, two days ahead: the list's five-day bar puts the searched day in its middle
            // slot, tvDate3, so tvDate1 is today.
            FlightListPage list = (FlightListPage) Screens.follow(search("PEK", "北京", "HAK", "海口", 2, 0));
            // substring(5) drops the "yyyy-" prefix of day(n), leaving the MM-dd that the bar
            // shows.
            assertEquals(day(0).substring(5), text(list, R.id.tvDate1));
            assertEquals(day(1).substring(5), text(list, R.id.tvDate2));
            // Only the middle slot adds a label after the date, here the day after tomorrow, which
            // is day(2).
            assertEquals(day(2).substring(5) + " " + form.getString(R.string.day_after_tomorrow), text(list, R.id.tvDate3));
        } finally {
            TimeZone.setDefault(given);
        }
    }

    @Test
    public void cityPickerOffersInternationalCitiesAndJumpsByLetter() throws Exception {
        FlightBookingPage form = bookingTab(new Intent());
        form.findViewById(R.id.rlArrivalCity).performClick();
        CitySelectorPage cities = (CitySelectorPage) Screens.follow(form);
        settle(cities);
        // The international button swaps the whole list, so domestic cities such as Beijing must
        // vanish from it.
        cities.findViewById(R.id.btnInternationalCity).performClick();
        settle(cities);
        String inter = rows(cities, R.id.lvCity);
        assertTrue(inter, inter.startsWith("热门\n东京\n"));
        assertTrue(inter, inter.contains("L\n洛杉矶\n - 洛杉矶国际机场\n"));
        assertFalse(inter, inter.contains("北京"));

        ListView list = (ListView) cities.findViewById(R.id.lvCity);
        // touchSideBar works out the letter's row from the bar's height and sends a down and up
        // there, then waits for the list to scroll.
        touchSideBar(cities, "L");
        // After the jump, the first visible row is the letter's own header, so the next position
        // is the first city under L.
        int at = list.getFirstVisiblePosition();
        assertEquals("L\n", rowText(list, at));
        list.performItemClick(null, at + 1, 0);
        answer(form, cities);
        assertEquals("洛杉矶", text(form, R.id.tvArrivalCity));

        pickCity(form, R.id.rlDepartCity, "PEK");
        Intent search = started(form, R.id.btnSelect, FlightListPage.class);
        assertTrue(search.getBooleanExtra("isInter", false));
        // International recent cities have a key of their own, kept apart from the domestic list.
        assertEquals("LAX", form.getSharedPreferences("history_city", 0).getString("history_city_inter", ""));
    }

    // ---- 3. flight list ------------------------------------------------------------------

    @Test
    public void flightListShowsTheRouteSortsMovesDateAndAsksForLoginFirst() throws Exception {
        // Three days ahead puts the searched day in the middle of the five-day bar, with days 1 to
        // 5 showing in the price slots.
        FlightListPage list = (FlightListPage) Screens.follow(search("PEK", "北京", "HAK", "海口", 3, 0));
        settle(list);
        assertEquals("北京-海口", text(list, R.id.title_txt));
        // The middle date slot may carry a label after the MM-dd, so only its start is compared.
        assertTrue(text(list, R.id.tvDate3).startsWith(day(3).substring(5)));
        String flights = rows(list, R.id.lvFlight);
        assertTrue(flights, flights.startsWith("08:40-12:25\n首都机场-美兰机场\nJD5195 320\n"));
        assertTrue(flights, flights.contains("14:10-17:55\n首都机场-美兰机场\nHU7181 738\n"));
        // The five bar slots read left to right give days 1 to 5. The first two days show a higher
        // lowest fare than days 3 to 5.
        String bar = text(list, R.id.tvPriceFirst) + text(list, R.id.tvPriceSecond) + text(list, R.id.tvPriceThird)
                + text(list, R.id.tvPriceFourth) + text(list, R.id.tvPriceFifth);
        assertEquals("￥1290￥1290￥1010￥1010￥1010", bar); // the cheapest fares sell from three days ahead

        list.findViewById(R.id.btnSortByPrice).performClick(); // cheapest first
        assertTrue(rows(list, R.id.lvFlight).startsWith("08:40-12:25"));
        list.findViewById(R.id.btnSortByPrice).performClick(); // dearest first
        assertTrue(rows(list, R.id.lvFlight).startsWith("14:10-17:55"));
        list.findViewById(R.id.btnSortByTime).performClick(); // earliest first
        assertTrue(rows(list, R.id.lvFlight).startsWith("08:40-12:25"));

        list.findViewById(R.id.llPrice4).performClick(); // the day after
        settle(list);
        // Tapping the fourth slot moves the search one day on, and the bar centres on day 4.
        assertTrue(text(list, R.id.tvDate3).startsWith(day(4).substring(5)));
        assertTrue(rows(list, R.id.lvFlight).startsWith("08:40-12:25\n"));

        // nobody is logged in: booking asks for the login first, then goes on to the order form
        ((ListView) list.findViewById(R.id.lvFlight)).performItemClick(null, 1, 0);
        // Position 1 is the second flight, HU7181 at 14:10. With nobody logged in the list opens
        // the login screen instead of the order form.
        UserLogin login = (UserLogin) Screens.follow(list);
        // The "book" flag on the login intent marks a login made for booking.
        assertEquals("book", login.getIntent().getStringExtra("showOthersFlag"));
        logIn(login);
        answer(list, login);
        // Once the login result reaches the list, the list starts the order form with the chosen
        // segment joined by underscores.
        Intent order = shadowOf(list).getNextStartedActivity();
        assertEquals(FlightDetailPage.class.getName(), order.getComponent().getClassName());
        // The segment carries the moved-to day 4, not the searched day 3.
        assertTrue(order.getStringExtra("selectedSeg").startsWith("HU7181_PEK_HAK_738_" + day(4) + " 14:10"));
        // No passenger count was chosen, so one adult is sent.
        assertEquals("1", order.getStringExtra("adultNum"));
    }

    @Test
    public void roundTripGoesOnToTheReturnListAndItsDateChecks() throws Exception {
        // Logging in first lets a flight tap go straight on, with no login screen in between.
        signIn();
        // A round trip departing in 10 days and returning in 11, so a two-day move on the outbound
        // bar passes the return date.
        FlightListPage list = (FlightListPage) Screens.follow(search("PEK", "北京", "HAK", "海口", 10, 11));
        settle(list);
        list.findViewById(R.id.llPrice5).performClick(); // two days on is past the return date
        assertEquals(list.getString(R.string.schedule_select_date_warn3), toast());

        ((ListView) list.findViewById(R.id.lvFlight)).performItemClick(null, 0, 0);
        // On a round trip the outbound tap opens a second list for the return leg, titled with the
        // return date.
        FlightListPage back = (FlightListPage) Screens.follow(list);
        settle(back);
        assertEquals("返程 " + day(11), text(back, R.id.title_txt));
        String flights = rows(back, R.id.lvFlight);
        assertTrue(flights, flights.startsWith("13:30-17:05\n美兰机场-首都机场\nJD5196 320\n"));
        assertTrue(flights, flights.contains("19:00-22:40\n美兰机场-首都机场\nHU7182 738\n"));
        // The return list's first slot is a day before its own date, which would be before the
        // departure on day 10.
        back.findViewById(R.id.llPrice1).performClick(); // before the departure
        assertEquals(back.getString(R.string.schedule_select_date_warn2), toast());

        ((ListView) back.findViewById(R.id.lvFlight)).performItemClick(null, 1, 0);
        // The order form shows both legs: the first outbound flight and the second return flight.
        FlightDetailPage order = (FlightDetailPage) Screens.follow(back);
        settle(order);
        String shown = Screens.text(order);
        // Screens.text gives all the form's visible text, so both legs' flight numbers and
        // aircraft types appear there.
        assertTrue(shown, shown.contains("JD5195 (320)") && shown.contains("HU7182 (738)"));
    }

    @Test
    public void filterNarrowsTheListByTimeAndByArrivalAirport() throws Exception {
        FlightListPage list = (FlightListPage) Screens.follow(search("PEK", "北京", "HAK", "海口", 3, 0));
        settle(list);
        // filterBy opens the filter page, picks the choice on the detail page, and comes back with
        // the filter page still open.
        FlightFilterPage filter = filterBy(list, R.id.tvFilterTime, R.id.llFilter, "00:00-06:00");
        filter.findViewById(R.id.btnOk).performClick();
        // No flight departs between midnight and six, so OK is refused with a toast and the filter
        // page is not finishing.
        assertEquals(filter.getString(R.string.schedule_filter_error), toast());
        assertFalse(filter.isFinishing());
        // The refused page is closed by hand so the next filterBy starts from the list again.
        filter.finish();

        filter = filterBy(list, R.id.tvFilterTime, R.id.llFilter, "06:00-12:00");
        assertEquals("06:00-12:00", text(filter, R.id.tvFilterTime));
        filter.findViewById(R.id.btnOk).performClick();
        answer(list, filter);
        String flights = rows(list, R.id.lvFlight);
        // Only the morning flight is left; the afternoon HU7181 is filtered out.
        assertTrue(flights, flights.startsWith("08:40-12:25") && !flights.contains("HU7181"));

        // a flight with a stop arrives at its last segment's airport
        list = (FlightListPage) Screens.follow(search("PEK", "北京", "URC", "乌鲁木齐", 3, 0));
        settle(list);
        // A connecting row lists the departure airport, the stop marked " - 中转 " and the final
        // airport, each on its own line.
        assertTrue(rows(list, R.id.lvFlight), rows(list, R.id.lvFlight).startsWith("08:00-14:40\n首都机场\n - 中转 \n咸阳机场\n - \n地窝堡机场\n"));
        filter = filterBy(list, R.id.tvFilterAirport, R.id.llFilter2, "地窝堡机场");
        // Only the arrival side was picked, so the departure side reads as unrestricted ahead of
        // the hyphen.
        assertEquals("不限-地窝堡机场", text(filter, R.id.tvFilterAirport));
        filter.findViewById(R.id.btnOk).performClick();
        answer(list, filter);
        // The list kept after filtering holds flights arriving at the chosen airport.
        assertTrue(rows(list, R.id.lvFlight).contains("地窝堡机场"));
    }

    @Test
    public void aSecondDayTappedWhileTheFirstLoadsListsThatDayAlone() throws Exception {
        FlightListPage list = (FlightListPage) Screens.follow(search("PEK", "北京", "HAK", "海口", 3, 0));
        settle(list);
        // The bar has not re-centred between the taps, so the same slot asks for one more day
        // again, day 5 in all.
        list.findViewById(R.id.llPrice4).performClick(); // the day after, and at once the day after that
        list.findViewById(R.id.llPrice4).performClick();
        settle(list);
        // The bar ends centred on the second day asked for.
        assertTrue(text(list, R.id.tvDate3).startsWith(day(5).substring(5)));
        String flights = rows(list, R.id.lvFlight);
        assertTrue(flights, flights.contains("HU7181"));
        // The first day's flights must not be added on top: HU7181 appears exactly once, since its
        // first and last index match.
        assertEquals(flights, flights.indexOf("HU7181"), flights.lastIndexOf("HU7181"));
    }

    // ---- 4. order form -------------------------------------------------------------------

    @Test
    public void orderFormTakesPassengerContactCouponsAndInsuranceAndChecksEachBeforePaying() throws Exception {
        signIn();
        // Day 6, second row: the HU7181 flight, whose form offers both insurances.
        FlightDetailPage form = orderForm("PEK", "北京", "HAK", "海口", 6, 1);
        String shown = Screens.text(form);
        assertTrue(shown, shown.contains("HU7181 (738)") && shown.contains("航空意外伤害保险") && shown.contains("航班延误保险"));
        // The starting total has no coupon taken off and both insurances on, as later totals are
        // compared with it.
        int total = total(form);

        // The pay button checks in order: a passenger, then a contact, then the agreement.
        // dialogText reads the warning shown for each.
        form.findViewById(R.id.btnPay).performClick();
        assertTrue(dialogText().contains(form.getString(R.string.schedule_passenger_warn)));
        addFromList(form, R.id.btnAddPassenger, "张伟\n");
        // A chosen passenger shows name, age group, ID type and ID number on their own lines.
        assertTrue(Screens.text(form), Screens.text(form).contains("张伟\n成人(12周岁以上)\n身份证：\n110105198503061235\n"));
        form.findViewById(R.id.btnPay).performClick();
        assertTrue(dialogText().contains(form.getString(R.string.schedule_contact_warn)));
        addFromList(form, R.id.btnAddContact, "张伟\n");
        form.findViewById(R.id.btnPay).performClick();
        assertTrue(dialogText().contains(form.getString(R.string.schedule_agreement_warn2)));

        // one of the member's two 50-yuan coupons, then the delay insurance (30) off
        assertEquals("2", text(form, R.id.tvCouponNum));
        ((CheckBox) form.findViewById(R.id.cbUseCoupon)).setChecked(true);
        ((CheckBox) form.findViewById(R.id.llCouponDetail).findViewById(R.id.cbUseCoupon)).setChecked(true);
        // Worked through: one 50-yuan coupon takes the total from total to total - 50.
        assertEquals(total - 50, total(form));
        ListView insures = (ListView) form.findViewById(R.id.lvInsures);
        // The row view comes from the adapter and goes in with the item click at position 1, which
        // toggles the delay insurance off, taking another 30.
        insures.performItemClick(insures.getAdapter().getView(1, null, insures), 1, 1);
        assertEquals(total - 50 - 30, total(form));
        ((CheckBox) form.findViewById(R.id.cbUseCoupon)).setChecked(false);
        // Turning the outer coupon box off gives the 50 back, while the insurance stays off: total
        // - 30.
        assertEquals(total - 30, total(form));
        ((CheckBox) form.findViewById(R.id.cbUseCoupon)).setChecked(true);

        // the insurance's terms, the fare rules and the agreement
        insures.getAdapter().getView(0, null, insures).findViewById(R.id.tvInsureDescript).performClick();
        // The terms screen's intent is read from the application's shadow, not the form's.
        Intent rule = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(InsureRuleActivity.class.getName(), rule.getComponent().getClassName());
        // The terms screen is launched by hand from that intent and must load the accident
        // insurance terms under the notices title.
        InsureRuleActivity insureRule = Screens.launch(InsureRuleActivity.class, rule);
        settle(insureRule);
        assertEquals("保险须知", text(insureRule, R.id.title_txt));
        assertTrue(text(insureRule, R.id.tvInsureTxt).startsWith("航空意外伤害保险条款"));
        // The fare-rule link sits inside the flight detail block, so it is looked up there.
        form.findViewById(R.id.llFlightDetail).findViewById(R.id.rlViewReturnRule).performClick();
        RuleView fare = (RuleView) Screens.follow(form);
        assertTrue(text(fare, R.id.textView), text(fare, R.id.textView).startsWith("特价经济舱"));
        // The agreement text holds clickable spans, and the one at index 1 in the array opens the
        // agreement.
        clickSpan((TextView) form.findViewById(R.id.tvAgreement), 1);
        RuleView agreement = (RuleView) Screens.follow(form);
        settle(agreement);
        assertEquals(form.getString(R.string.schedule_agreement), text(agreement, R.id.title_txt));
        // Only a non-trivial body is required of the agreement text.
        assertTrue(text(agreement, R.id.textView).length() > 10);

        ((CheckBox) form.findViewById(R.id.cbAgreement)).setChecked(true);
        // With every check met, the pay button starts OrderPayMode with the order's passengers,
        // coupons and insurances as JSON extras.
        Intent pay = started(form, R.id.btnPay, OrderPayMode.class);
        assertTrue(pay.getStringExtra("passengersJson").contains("\"passengerName\":\"张伟\""));
        assertTrue(pay.getStringExtra("passengersJson").contains("\"isCoupon\":\"true\""));
        // One coupon was picked, so one is counted even though the member holds two.
        assertEquals(1, pay.getIntExtra("useCouponCount", 0));
        // Only the accident insurance, type "1", is left, since the delay insurance was switched
        // off.
        assertEquals("[{\"flightNo\":\"HU7181\",\"passengerName\":\"伟\",\"insureType\":\"1\"}]", pay.getStringExtra("insuresJson"));
    }

    @Test
    public void orderFormChecksTheTravellersAgainstTheSearch() throws Exception {
        signIn();
        // Day 9, first row, one adult searched.
        FlightDetailPage form = orderForm("PEK", "北京", "HAK", "海口", 9);
        // This traveller alone is refused at pay time with the fourth passenger warning.
        addFromList(form, R.id.btnAddPassenger, "张小雨\n");
        form.findViewById(R.id.btnPay).performClick();
        assertTrue(dialogText().contains(form.getString(R.string.schedule_passenger_warn4)));
        addFromList(form, R.id.btnAddPassenger, "张伟\n");
        addFromList(form, R.id.btnAddPassenger, "张伟\n");
        // Adding the same traveller a second time is refused at once with the third warning,
        // before pay is pressed.
        assertTrue(dialogText().contains(form.getString(R.string.schedule_passenger_warn3)));
        ListView insures = (ListView) form.findViewById(R.id.lvInsures);
        insures.performItemClick(insures.getAdapter().getView(0, null, insures), 0, 0); // accident insurance off
        form.findViewById(R.id.btnPay).performClick(); // one adult and one child were not what was searched
        assertTrue(dialogText().contains(form.getString(R.string.schedule_passenger_warn2)));
        // The total is read while the dialog is up, before the form is priced again.
        int adultOnly = total(form);
        // Confirming the dialog prices the form again for the travellers actually chosen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        settle(form);
        assertTrue(total(form) > adultOnly); // priced again for the child, with every insurance chosen again
        addFromList(form, R.id.btnAddContact, "张伟\n");
        ((CheckBox) form.findViewById(R.id.cbAgreement)).setChecked(true);
        String insured = started(form, R.id.btnPay, OrderPayMode.class).getStringExtra("insuresJson");
        // Pricing again turned the accident insurance back on, so its type "1" is in the order
        // even though it was switched off above.
        assertTrue(insured, insured.contains("\"insureType\":\"1\""));

        // an international trip to the United States asks each traveller's residence
        form = orderForm("PEK", "北京", "LAX", "洛杉矶", 9);
        // International bookings pick a passenger entered with a Latin surname/given-name form.
        addFromList(form, R.id.btnAddPassenger, "ZHANG/WEI\n");
        addFromList(form, R.id.btnAddContact, "张伟\n");
        ((CheckBox) form.findViewById(R.id.cbAgreement)).setChecked(true);
        form.findViewById(R.id.btnPay).performClick();
        assertTrue(dialogText().contains(form.getString(R.string.schedule_residence_warn)));
        // The residence button sits in the passenger block and opens a form for two addresses.
        form.findViewById(R.id.llPassenger).findViewById(R.id.btnAdResidence).performClick();
        Activity residence = Screens.follow(form);
        // The arrays pair up by index: the first five values fill the five fields whose ids start
        // with d, and the last five fill those starting with r.
        String[] fields = { "US", "CALIFORNIA", "LOS ANGELES", "100 OCEAN AVE", "90001", "CN", "BEIJING", "BEIJING", "1 JIANGUO ROAD", "100022" };
        int[] ids = { R.id.dnation_tx, R.id.dstate_tx, R.id.dcity_tx, R.id.dstreet_tx, R.id.dpostcode_tx, R.id.rnation_tx,
                R.id.rstate_tx, R.id.rcity_tx, R.id.rstreet_tx, R.id.rpostcode_tx };
        for (int i = 0; i < ids.length; i++) {
            ((TextView) residence.findViewById(ids[i])).setText(fields[i]);
        }
        residence.findViewById(R.id.button_submit).performClick();
        answer(form, residence);
        // The form shows the first address's state, city and street joined by spaces.
        assertTrue(Screens.text(form).contains("CALIFORNIA LOS ANGELES 100 OCEAN AVE"));
        Intent pay = started(form, R.id.btnPay, OrderPayMode.class);
        // The address reaches the order's passenger JSON.
        assertTrue(pay.getStringExtra("passengersJson").contains("\"dcity\":\"LOS ANGELES\""));
        assertTrue(pay.getBooleanExtra("isInter", false));
    }

    @Test
    public void anInternationalOrderShowsTheChildFareTypeChosenOnceItIsPricedAgain() throws Exception {
        signIn();
        // The search helper sets no passenger counts, so this route is built on the form by hand
        // with one adult and one child.
        FlightBookingPage form = bookingTab(new Intent());
        pickCity(form, R.id.rlDepartCity, "PEK");
        pickCity(form, R.id.rlArrivalCity, "LAX");
        form.findViewById(R.id.rlPassenger).performClick();
        PassengerNumberSelectorPage people = (PassengerNumberSelectorPage) Screens.follow(form);
        people.findViewById(R.id.btnChdPassengerUp).performClick();
        people.findViewById(R.id.btnOk).performClick();
        answer(form, people);
        form.findViewById(R.id.rlDepartDate).performClick();
        DatePickerPage dates = (DatePickerPage) Screens.follow(form);
        // One way: a single tap on day 9 is the whole date choice.
        tapDay(dates, day(9));
        answer(form, dates);
        form.findViewById(R.id.btnSelect).performClick();
        FlightListPage list = (FlightListPage) Screens.follow(form);
        settle(list);
        ((ListView) list.findViewById(R.id.lvFlight)).performItemClick(null, 0, 0);
        FlightDetailPage order = (FlightDetailPage) Screens.follow(list);
        settle(order);

        // Choosing the second child fare type makes the form price again.
        order.findViewById(R.id.llFlightDetail).findViewById(R.id.llSelectChdType2).performClick(); // the child at the adult fare
        settle(order);
        View flight = order.findViewById(R.id.llFlightDetail);
        // After pricing again, the child fare choice is still shown.
        assertTrue(flight.findViewById(R.id.llSelectChdType).isShown());
        // The round boxes' background resources show which type is chosen: the second is checked
        // and the first is not.
        assertEquals(R.drawable.check_box_yellow_round_no_checked,
                shadowOf(flight.findViewById(R.id.ivSelectChdType1).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.check_box_yellow_round_checked,
                shadowOf(flight.findViewById(R.id.ivSelectChdType2).getBackground()).getCreatedFromResId());
    }

    // ---- 5. book and pay -----------------------------------------------------------------

    @Test
    public void bookingCreatesTheOrderAndEveryPaymentAnswersUnpaid() throws Exception {
        signIn();
        // Day 7, first row, one adult, with the member logged in.
        FlightDetailPage form = orderForm("PEK", "北京", "HAK", "海口", 7);
        addFromList(form, R.id.btnAddPassenger, "张伟\n");
        addFromList(form, R.id.btnAddContact, "张伟\n");
        ((CheckBox) form.findViewById(R.id.cbAgreement)).setChecked(true);
        // The form total is kept so the pay page's total can be checked against it.
        int total = total(form);
        form.findViewById(R.id.btnPay).performClick();
        OrderPayMode pay = (OrderPayMode) Screens.follow(form);
        settle(pay);
        // The label is stripped to leave the order number, which must be 11 digits.
        String orderNo = text(pay, R.id.num_textView).replace("订单编号：", "");
        assertTrue(orderNo, orderNo.matches("[0-9]{11}"));
        // The pay page shows the form's total after "合计 ￥".
        assertEquals("合计 ￥" + total, text(pay, R.id.price_textView));
        assertEquals("订单状态：订座成功", text(pay, R.id.state_textView));
        // pay types "auwl": web Alipay, UnionPay, WeChat, LianLian; not the Alipay app
        assertEquals(View.GONE, pay.findViewById(R.id.zhifubao_app_layout).getVisibility());
        // All four rows other than the app row must be visible.
        for (int row : new int[] { R.id.zhifubao_layout, R.id.bank_layout, R.id.wei_xin_layout, R.id.lianlian_layout }) {
            assertEquals(View.VISIBLE, pay.findViewById(row).getVisibility());
        }

        // the web cashier takes no money and leads back to the failure page
        pay.findViewById(R.id.zhifubao_layout).performClick();
        OrderPayWebView web = (OrderPayWebView) Screens.follow(pay);
        settle(web);
        WebView page = (WebView) web.findViewById(R.id.pay_webView);
        // The web pay screen loads the cashier URL for the order number into its WebView.
        String cashier = shadowOf(page).getLastLoadedUrl();
        assertEquals(ROOT + "/cai/pay/cashier?orderNum=" + orderNo, cashier);
        // The cashier page is fetched directly over HTTP, since the shadow WebView renders
        // nothing. The link is found by its text and handed to the WebView client as a tap.
        followLink(page, link(get(cashier), "返回商户"));
        // assertUnpaid follows the activity the screen started and expects the failure title with
        // this order's number.
        assertUnpaid(web, orderNo);

        pay.findViewById(R.id.bank_layout).performClick();
        OrderPayWebView bank = (OrderPayWebView) Screens.follow(pay);
        settle(bank);
        // The bank row opens another web pay screen, which also ends on the failure page.
        assertUnpaid(bank, orderNo);

        pay.findViewById(R.id.wei_xin_layout).performClick();
        settle(pay);
        // settle before follow gives the pay request time to come back before the next activity is
        // looked up.
        assertUnpaid(Screens.follow(pay), orderNo); // WeChat answers through WXPayEntryActivity

        pay.findViewById(R.id.lianlian_layout).performClick();
        settle(pay);
        // The fourth row answers with OrderPayResult straight from the pay page.
        OrderPayResult result = (OrderPayResult) Screens.follow(pay);
        assertTrue(text(result, R.id.result_textView).endsWith("机票预定失败"));
        // The regex keeps only the payStatus pair from the server's pay info. "0" is the status
        // after every try here.
        assertEquals("\"payStatus\":\"0\"", get(ROOT + "/cai/rest/pay/getPayInfo?orderNum=" + orderNo).replaceAll(".*(\"payStatus\":\"[^\"]*\").*", "$1"));

        // The order row on the pay page and the view button on the result page both open
        // OrderDetail for the same order number.
        Intent detail = started(pay, R.id.order_click_layout, OrderDetail.class);
        assertEquals(orderNo, detail.getStringExtra("orderNum"));
        assertEquals(orderNo, started(result, R.id.view_order_button, OrderDetail.class).getStringExtra("orderNum"));
    }

    @Test
    public void theOrderShowsTheCouponOnlyOnTheTravellerWhoUsedIt() throws Exception {
        // A second member, with a different coupon, logs in directly instead of through logIn.
        UserLogin login = Screens.launch(UserLogin.class); // member 100002, with one 30-yuan coupon
        ((EditText) login.findViewById(R.id.card_num_edit)).setText("13900000002");
        ((EditText) login.findViewById(R.id.password_edit)).setText("wf2024");
        login.findViewById(R.id.button_submit).performClick();
        settle(login);
        FlightDetailPage form = orderForm("PEK", "北京", "HAK", "海口", 10);
        addFromList(form, R.id.btnAddPassenger, "王芳\n");
        addFromList(form, R.id.btnAddPassenger, "王建国\n");
        form.findViewById(R.id.btnPay).performClick(); // two adults where one was searched: priced again
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // Pricing again for two adults must finish before the coupon boxes are set, or the new
        // pricing could reset them.
        settle(form);
        ((CheckBox) form.findViewById(R.id.cbUseCoupon)).setChecked(true);
        ((CheckBox) form.findViewById(R.id.llCouponDetail).findViewById(R.id.cbUseCoupon)).setChecked(true);
        addFromList(form, R.id.btnAddContact, "王芳\n");
        ((CheckBox) form.findViewById(R.id.cbAgreement)).setChecked(true);
        form.findViewById(R.id.btnPay).performClick();
        OrderPayMode pay = (OrderPayMode) Screens.follow(form);
        settle(pay);
        OrderDetail detail = Screens.launch(OrderDetail.class, started(pay, R.id.order_click_layout, OrderDetail.class));
        settle(detail);
        String shown = Screens.text(detail);
        // The coupon note follows only the first traveller's name, and the second traveller's line
        // ends right after the name.
        assertTrue(shown, shown.contains("乘机人：王芳 (使用") && shown.contains("优惠30元)") && shown.contains("乘机人：王建国\n"));
    }

    @Test
    public void aGuestBooksWithANewPassengerAndContactAndPaysUnderTheMobile() throws Exception {
        // Day 5 to Guangzhou, with nobody logged in.
        FlightListPage list = (FlightListPage) Screens.follow(search("PEK", "北京", "CAN", "广州", 5, 0));
        settle(list);
        ((ListView) list.findViewById(R.id.lvFlight)).performItemClick(null, 0, 0);
        UserLogin login = (UserLogin) Screens.follow(list);
        // The login screen offers booking without membership on its look button, which returns to
        // the list.
        assertEquals("非会员直接预订", text(login, R.id.look_button));
        login.findViewById(R.id.look_button).performClick();
        answer(list, login);
        // Once the login screen's result reaches the list, the list opens the order form for the
        // guest.
        FlightDetailPage form = (FlightDetailPage) Screens.follow(list);
        settle(form);
        assertEquals(View.GONE, form.findViewById(R.id.rlCoupon).getVisibility()); // coupons are for members

        form.findViewById(R.id.btnAddPassenger).performClick();
        Activity passenger = Screens.follow(form);
        // The new-passenger screen is opened with "nochange" set to "yes".
        assertEquals("yes", passenger.getIntent().getStringExtra("nochange"));
        ((TextView) passenger.findViewById(R.id.name_edit)).setText("李雷");
        ((TextView) passenger.findViewById(R.id.card_num_edit)).setText("110101199001011234");
        ((TextView) passenger.findViewById(R.id.bir_tx)).setText("1990-01-01");
        // Name, ID number and birth date are enough for the screen to finish with a passenger.
        passenger.findViewById(R.id.button_submit).performClick();
        answer(form, passenger);
        form.findViewById(R.id.btnAddContact).performClick();
        Activity contact = Screens.follow(form);
        // (the JVM's \w takes no Chinese letters, Android's does: a pinyin name here)
        ((TextView) contact.findViewById(R.id.name_edit)).setText("LI/LEI");
        ((TextView) contact.findViewById(R.id.areacode_tx)).setText("+86");
        ((TextView) contact.findViewById(R.id.celphone_edit)).setText("13700000003");
        contact.findViewById(R.id.button_submit).performClick();
        answer(form, contact);
        // The contact shows name and area code joined to the mobile by a hyphen.
        assertTrue(Screens.text(form), Screens.text(form).contains("LI/LEI\n+86-13700000003\n"));
        ((CheckBox) form.findViewById(R.id.cbAgreement)).setChecked(true);
        form.findViewById(R.id.btnPay).performClick();

        OrderPayMode pay = (OrderPayMode) Screens.follow(form);
        settle(pay);
        // The order number shown after booking is kept for the result page.
        String orderNo = text(pay, R.id.num_textView).replace("订单编号：", "");
        pay.findViewById(R.id.wei_xin_layout).performClick(); // the pay record goes under the contact's mobile
        settle(pay);
        Activity weixin = Screens.follow(pay);
        // The result page is started by the activity that the pay row started, not by the pay
        // page.
        OrderPayResult result = (OrderPayResult) Screens.follow(weixin);
        assertEquals("订单编号：" + orderNo, text(result, R.id.num_textView));
        // The result carries the contact's mobile, which a guest's order is looked up by.
        assertEquals("13700000003", result.getIntent().getStringExtra("phone"));
        OrderDetail detail = Screens.launch(OrderDetail.class, started(result, R.id.view_order_button, OrderDetail.class));
        settle(detail); // the guest's order, found by its number and the mobile
        assertTrue(Screens.text(detail), Screens.text(detail).contains("乘机人：李雷"));
    }

    @Test
    public void bookingRefusesTheSameTravellerTwiceAndPayingAPaidOrder() throws Exception {
        signIn();
        // Day 8 to Shanghai, first row.
        FlightDetailPage form = orderForm("PEK", "北京", "SHA", "上海", 8);
        addFromList(form, R.id.btnAddPassenger, "张伟\n");
        addFromList(form, R.id.btnAddContact, "张伟\n");
        ((CheckBox) form.findViewById(R.id.cbAgreement)).setChecked(true);
        Intent booking = started(form, R.id.btnPay, OrderPayMode.class);
        // The pay page is launched by hand from the booking intent, so the same intent can be sent
        // a second time below.
        OrderPayMode pay = Screens.launch(OrderPayMode.class, booking);
        settle(pay);
        String orderNo = text(pay, R.id.num_textView).replace("订单编号：", "");

        // A copy of the same intent books the same traveller on the same day again. The server
        // refuses, and the page shows its network-error block.
        OrderPayMode again = Screens.launch(OrderPayMode.class, new Intent(booking));
        settle(again);
        assertEquals(View.VISIBLE, again.findViewById(R.id.net_error_layout).getVisibility());
        // The error text names the traveller and the day already booked.
        assertTrue(text(again, R.id.net_error_text), text(again, R.id.net_error_text).startsWith("乘机人张伟已预订" + day(8)));

        // Reporting success for the order to the server's notify endpoint makes it paid before pay
        // is tried again.
        post(ROOT + "/cai/rest/pay/notify", "orderNum=" + orderNo + "&result=SUCCESS&payChannel=alipay");
        pay.findViewById(R.id.zhifubao_layout).performClick();
        settle(Screens.follow(pay));
        // Paying an order that is already paid ends on a toast saying it cannot be paid.
        assertTrue(toast(), toast().contains("不能支付"));
    }

    // ---- 6. special fares ----------------------------------------------------------------

    @Test
    public void specialFareBannerSharesShakesAndBooksThePrize() throws Exception {
        signIn();
        Home home = Screens.launch(Home.class);
        settle(home);
        ((ViewPager) home.findViewById(R.id.viewflow)).getChildAt(0).performClick();
        // With a member logged in, the special-fare banner opens the web screen, whose right
        // button is the share button.
        CommonWebActivity web = (CommonWebActivity) Screens.follow(home);
        settle(web);
        WebView page = (WebView) web.findViewById(R.id.web_view);
        String activityPage = shadowOf(page).getLastLoadedUrl();
        assertTrue(activityPage.endsWith("tejia_nei?activityId=1"));
        assertEquals(View.VISIBLE, web.findViewById(R.id.right_btn).getVisibility());
        // The shake link is the page's link whose text holds the flight number.
        String shake = link(get(activityPage), "JD5195");

        followLink(page, shake); // not shared yet
        settle(web);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/y_noshare.html"));

        web.findViewById(R.id.right_btn).performClick();
        // The share board's listener is read from the screen by reflection, and its completion is
        // called with code 200 as if a share finished.
        shareListener(web).onComplete(SHARE_MEDIA.WEIXIN, 200, null); // the share board reports a share
        settle(web);
        SensorManager sensors = (SensorManager) web.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)); // the phone has one
        followLink(page, shake);
        // The default ProxySelector is JVM-wide, so it is saved and set back after one shake.
        ProxySelector online = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() { // the phone offline for one shake
            @Override
            public List<Proxy> select(URI uri) {
                // Each URL connection opened while this selector is set goes through an HTTP proxy
                // at a local address.
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
            }
        });
        // This shake's request goes out while the proxy selector above is in place.
        shakePhone(sensors);
        settle(web);
        ProxySelector.setDefault(online);
        // The second shake runs with the saved selector back, so the failed request must not stop
        // later shakes.
        shakePhone(sensors); // shaking still works once the failed one is over
        settle(web);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/y_fail.html")); // every second shake wins
        shakePhone(sensors);
        settle(web);
        String win = shadowOf(page).getLastLoadedUrl();
        assertTrue(win, win.endsWith("/y_success.html"));
        followLink(page, link(get(win), "立即预订"));

        // The win page's book link opens the prize's order form and closes the web screen.
        WinFlightDetailPage form = (WinFlightDetailPage) Screens.follow(web);
        assertTrue(web.isFinishing());
        settle(form);
        assertTrue(Screens.text(form), Screens.text(form).contains("JD5195 (320)"));
        // The prize form's total is the sum asserted here, 269, the same figure the pay page
        // shows.
        assertEquals(199 + 50 + 20, total(form));
        addFromList(form, R.id.btnAddPassenger, "张伟\n");
        addFromList(form, R.id.btnAddContact, "张伟\n");
        ((CheckBox) form.findViewById(R.id.cbAgreement)).setChecked(true);
        form.findViewById(R.id.btnPay).performClick();
        WinOrderPayMode pay = (WinOrderPayMode) Screens.follow(form);
        settle(pay);
        // The prize order gets an 11-digit number like a normal booking.
        assertTrue(text(pay, R.id.num_textView).matches("订单编号：[0-9]{11}"));
        assertEquals("合计 ￥269", text(pay, R.id.price_textView));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.bank_layout).getVisibility());
    }

    // ---- 7. delivery ---------------------------------------------------------------------

    @Test
    public void deliveryChoiceTakesAConsignee() throws Exception {
        // A Delivery with default fields goes in as "bean", and the same intent is used for both
        // launches below.
        Intent choose = new Intent().putExtra("bean", new Delivery());
        DeliverySelectorPage guest = Screens.launch(DeliverySelectorPage.class, choose);
        // With no member logged in, the consignee row goes straight to adding one.
        guest.findViewById(R.id.tvConsignee).performClick(); // nobody logged in: a new consignee
        assertEquals(AddConsigneActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        signIn();
        DeliverySelectorPage page = Screens.launch(DeliverySelectorPage.class, choose);
        // Before any choice, the delivery row shows the first delivery option.
        assertEquals(page.getString(R.string.schedule_reimbursement_vouchers_distribution1), text(page, R.id.tvDelivery));
        page.findViewById(R.id.tvDelivery).performClick();
        // Item 2, the third option, shows the consignee row.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals(View.VISIBLE, page.findViewById(R.id.rlConsignee).getVisibility());
        page.findViewById(R.id.tvConsignee).performClick();
        Activity consignees = Screens.follow(page);
        settle(consignees);
        // Id 0 makes clickRow search the screen's only list for the first row containing the
        // province.
        clickRow(consignees, 0, "海南省");
        answer(page, consignees);
        // The consignee row joins name, address and postcode with CRLF.
        assertEquals("张伟\r\n海南省海口市美兰区大英山路8号\r\n570203", text(page, R.id.tvConsignee));
        page.findViewById(R.id.btnOk).performClick();
        // OK finishes with the Delivery filled from the choice and the option's text as
        // "deliveryText".
        Delivery chosen = (Delivery) shadowOf(page).getResultIntent().getSerializableExtra("bean");
        assertEquals("-2", chosen.type);
        assertEquals("张伟", chosen.name);
        assertEquals("570203", chosen.zipCode);
        assertEquals(page.getString(R.string.schedule_reimbursement_vouchers_distribution3),
                shadowOf(page).getResultIntent().getStringExtra("deliveryText"));
    }

    // ---- helpers -------------------------------------------------------------------------

    /** Home's flight button opens MainTabActivity on its booking tab, whose page is FlightBookingPage. */
    private static FlightBookingPage bookingTab(Intent extras) throws Exception {
        // The "type" extra "0" picks the booking tab. putExtra changes the intent passed in, which
        // the caller may have filled with city extras.
        MainTabActivity tabs = Screens.launch(MainTabActivity.class, extras.putExtra("type", "0"));
        // Confirms the booking tab is the current one before its intent is used.
        assertEquals("tab_first", tabs.getTabHost().getCurrentTabTag());
        // Robolectric hosts no embedded activities: the page starts from the intent the tab holds.
        return Screens.launch(FlightBookingPage.class, tabs.getIntent(0));
    }

    /** The form for the route MainTabActivity hands its booking tab, one way or round trip, searched. */
    private static FlightBookingPage search(String org, String orgName, String dst, String dstName, int departIn, int returnIn)
            throws Exception {
        // Only LAX goes through the picker's international list. Domestic routes arrive as city
        // names and codes in the tab's intent.
        FlightBookingPage form;
        if (dst.equals("LAX")) { // abroad: through the city picker's international cities
            form = bookingTab(new Intent());
            pickCity(form, R.id.rlDepartCity, org);
            pickCity(form, R.id.rlArrivalCity, dst);
        } else {
            form = bookingTab(new Intent().putExtra("departCity", orgName).putExtra("departCityCode", org)
                    .putExtra("arrivalCity", dstName).putExtra("arrivalCityCode", dst));
        }
        // A positive returnIn makes a round trip, and 0 a one-way search.
        if (returnIn > 0) {
            form.findViewById(R.id.btnRoundTrip).performClick();
        }
        form.findViewById(R.id.rlDepartDate).performClick();
        DatePickerPage dates = (DatePickerPage) Screens.follow(form);
        tapDay(dates, day(departIn));
        if (returnIn > 0) {
            tapDay(dates, day(returnIn));
        }
        answer(form, dates);
        // Returns right after the search click, so the caller follows the started list itself.
        form.findViewById(R.id.btnSelect).performClick();
        return form;
    }

    /** The order form of the first flight listed for the route and day (a member is logged in). */
    private static FlightDetailPage orderForm(String org, String orgName, String dst, String dstName, int departIn) throws Exception {
        // Row 0 is the first flight listed.
        return orderForm(org, orgName, dst, dstName, departIn, 0);
    }

    private static FlightDetailPage orderForm(String org, String orgName, String dst, String dstName, int departIn, int row)
            throws Exception {
        // The order form is always reached by a one-way search.
        FlightListPage list = (FlightListPage) Screens.follow(search(org, orgName, dst, dstName, departIn, 0));
        settle(list);
        ((ListView) list.findViewById(R.id.lvFlight)).performItemClick(null, row, 0);
        FlightDetailPage form = (FlightDetailPage) Screens.follow(list);
        settle(form);
        return form;
    }

    /** Picks the row with the text from the list the button opens (passengers, contacts) and hands it back. */
    private static void addFromList(Activity form, int button, String row) throws Exception {
        // Works for passenger and contact alike: the button opens a list screen, and its first
        // list row containing the text is picked.
        form.findViewById(button).performClick();
        Activity list = Screens.follow(form);
        settle(list);
        clickRow(list, 0, row);
        answer(form, list);
    }

    /**
     * condition is the filter row to open and options the container holding the detail page's
     * choice rows, each with a tvText.
     */
    private static FlightFilterPage filterBy(FlightListPage list, int condition, int options, String choice) throws Exception {
        list.findViewById(R.id.btnFilter).performClick();
        FlightFilterPage filter = (FlightFilterPage) Screens.follow(list);
        filter.findViewById(condition).performClick();
        FlightFilterDetailPage detail = (FlightFilterDetailPage) Screens.follow(filter);
        ViewGroup rows = (ViewGroup) detail.findViewById(options);
        // Every row whose text equals the choice is clicked, not only the first.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((TextView) rows.getChildAt(i).findViewById(R.id.tvText)).getText().toString().equals(choice)) {
                rows.getChildAt(i).performClick();
            }
        }
        detail.findViewById(R.id.btnOk).performClick();
        // The detail page's result goes back to the filter page, which is left open for the caller
        // to confirm or close.
        answer(filter, detail);
        return filter;
    }

    private static void signIn() throws Exception {
        // Launches its own login screen, so the member is logged in before any booking screen
        // opens.
        logIn(Screens.launch(UserLogin.class));
    }

    /** Member 100001 logs in with mobile and password. */
    private static void logIn(UserLogin login) {
        ((EditText) login.findViewById(R.id.card_num_edit)).setText("13800000001");
        ((EditText) login.findViewById(R.id.password_edit)).setText("abc123");
        // After the submit click, settle waits for the server's answer.
        login.findViewById(R.id.button_submit).performClick();
        settle(login);
        // A finishing login screen is what shows the login was accepted.
        assertTrue(login.isFinishing());
    }

    /**
     * Types the code into the search box and takes the first row, so the code must match a city
     * there.
     */
    private static void pickCity(FlightBookingPage form, int row, String code) throws Exception {
        form.findViewById(row).performClick();
        CitySelectorPage cities = (CitySelectorPage) Screens.follow(form);
        settle(cities);
        // Only LAX switches to international cities before the search, matching the search
        // helper's rule.
        if (code.equals("LAX")) {
            cities.findViewById(R.id.btnInternationalCity).performClick();
            settle(cities);
        }
        ((EditText) cities.findViewById(R.id.etSearch)).setText(code);
        ((ListView) cities.findViewById(R.id.lvCity)).performItemClick(null, 0, 0);
        answer(form, cities);
    }

    /**
     * Runs the main looper until the screen is quiet: no loading view shown, and nothing it shows,
     * loads or starts changes for 0.4 s (6 s at most).
     */
    private static void settle(Activity a) {
        // last and quiet carry the previous snapshot and how many checks in a row matched it.
        String last = "";
        int quiet = 0;
        // The limit is wall-clock time, and when it passes the loop just stops without failing,
        // leaving the screen as it is.
        long end = System.currentTimeMillis() + 6000;
        // Eight quiet checks 50 ms apart make the 0.4 s of calm, for example a screen unchanged
        // for eight checks in a row ends the wait.
        while (quiet < 8 && System.currentTimeMillis() < end) {
            Screens.await(50);
            View loading = a.findViewById(R.id.loading_layout);
            // The pay web screen keeps its WebView under its own id. Screens without either id
            // give null and add nothing to the snapshot.
            WebView web = (WebView) a.findViewById(a instanceof OrderPayWebView ? R.id.pay_webView : R.id.web_view);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The snapshot covers shown text, finishing, the next started activity without taking
            // it from the queue, the latest toast, the last URL loaded and whether a dialog is up.
            String now = Screens.text(a) + a.isFinishing() + shadowOf(a).peekNextStartedActivity() + toast()
                    + (web == null ? "" : shadowOf(web).getLastLoadedUrl()) + (dialog != null && dialog.isShowing());
            boolean busy = loading != null && loading.isShown();
            // A shown loading view or any change in the snapshot starts the count again from zero.
            quiet = !busy && now.equals(last) ? quiet + 1 : 0;
            last = now;
        }
    }

    private static Intent started(Activity from, int button, Class<?> target) {
        // The intent is taken from the queue, so the same start cannot be followed again
        // afterwards.
        from.findViewById(button).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(target.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Hands the result a finished child set back to the activity that started it. */
    private static void answer(Activity parent, Activity child) {
        // A child that has not finished has set no final result, so it fails here.
        assertTrue(child.isFinishing());
        // The child's own intent must be the one the parent started for a result, since the shadow
        // matches on it to pass the result back to onActivityResult.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private static void assertUnpaid(Activity from, String orderNo) throws Exception {
        // The failure page is the activity the given screen started next.
        OrderPayResult result = (OrderPayResult) Screens.follow(from);
        assertEquals("支付失败", text(result, R.id.title_txt));
        assertEquals("订单编号：" + orderNo, text(result, R.id.num_textView));
    }

    private static int total(Activity form) {
        // The greedy .* removes everything up to the last ￥. For example "合计 ￥269" leaves "269",
        // which is then parsed.
        return Integer.parseInt(text(form, R.id.tvTotalMoney).replaceAll(".*￥", ""));
    }

    private static void clickSpan(TextView view, int index) {
        // All clickable spans over the whole text are collected, and index picks one of them from
        // that array.
        ClickableSpan[] spans = ((Spanned) view.getText()).getSpans(0, view.getText().length(), ClickableSpan.class);
        spans[index].onClick(view);
    }

    /** A finger on the side bar's letter (its rows: current, history, hot, then A to Z). */
    private static void touchSideBar(CitySelectorPage page, String letter) {
        SideBar bar = (SideBar) page.findViewById(R.id.sideBar);
        // Rows 0 to 2 come before A, so L (offset 11) is row 14.
        int index = 3 + letter.charAt(0) - 'A';
        // 29 equal rows are current, history, hot and 26 letters. Row 14 is touched at its middle,
        // 14.5 / 29 of the bar's height.
        float y = (index + 0.5f) * bar.getHeight() / 29;
        // A height of 0 would mean the bar is not laid out, and every touch would land on row 0.
        assertTrue(bar.getHeight() > 0);
        // A down then an up at the same point stand for a tap on the letter.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, bar.getWidth() / 2f, y, 0));
        Screens.await(100);
    }

    private static SocializeListeners.SnsPostListener shareListener(CommonWebActivity web) throws Exception {
        // The share listener is a private field of the web screen, read by reflection.
        Field f = CommonWebActivity.class.getDeclaredField("listener");
        f.setAccessible(true);
        return (SocializeListeners.SnsPostListener) f.get(web);
    }

    /** One strong jolt along x. */
    private static void shakePhone(SensorManager sensors) {
        // The accelerometer added earlier is the default sensor, so the event reaches the
        // listeners registered for it.
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // One event with 20 on x, 1 on y and 9.8 on z is sent to every listener on that sensor.
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[] { 20f, 1f, 9.8f }).build());
    }

    /** A tap on a link of the page the WebView shows. */
    private static void followLink(WebView page, String url) {
        // The WebView client gets the URL as if the page asked to load it. Whatever it returns is
        // ignored, and the client decides what opens.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url);
    }

    /** The href of the first link of the page whose text contains the words. */
    private static String link(String html, String words) {
        // Only anchors written as a bare href followed by plain text match. Anchors with other
        // attributes or with tags in their text are skipped.
        Matcher m = Pattern.compile("<a href=\"([^\"]*)\">([^<]*)</a>").matcher(html);
        while (m.find()) {
            if (m.group(2).contains(words)) {
                // Escaped ampersands in the href are undone, for example "a?x=1&amp;y=2" becomes
                // "a?x=1&y=2".
                return m.group(1).replace("&amp;", "&");
            }
        }
        // Failing with the whole page shows what links were there.
        throw new AssertionError("no link " + words + " in " + html);
    }

    private static String get(String url) throws Exception {
        return read((HttpURLConnection) new URL(url).openConnection());
    }

    private static String post(String url, String form) throws Exception {
        // Setting doOutput and writing a body turns the request into a POST.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(form.getBytes("UTF-8"));
        // Reading the reply is what sends the request and waits for the server's answer.
        return read(c);
    }

    private static String read(HttpURLConnection c) throws Exception {
        // getInputStream throws on an HTTP error status, so a refused request fails the calling
        // test.
        InputStream in = c.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // read returns -1 at the end of the stream, which ends the loop.
        for (int n; (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
        // The body is decoded as UTF-8, as the Chinese texts in the pages need.
        return out.toString("UTF-8");
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Reads every text in the dialog's window, so a warning is found wherever the dialog puts
        // it.
        return text(d.getWindow().getDecorView());
    }

    /** The rows a list shows (the activity's only list when id is 0), each row's texts on their own lines. */
    private static String rows(Activity a, int id) {
        ListView list = list(a, id);
        StringBuilder b = new StringBuilder();
        // Every adapter item is built, not just the visible ones, so rows below the screen are
        // included.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            b.append(rowText(list, i));
        }
        return b.toString();
    }

    private static String rowText(ListView list, int i) {
        // A null convertView makes the adapter build a fresh row, so no on-screen row is reused or
        // changed.
        return text(list.getAdapter().getView(i, null, list));
    }

    /** Clicks the row whose text contains the words: the row view's own click, else the list's item click. */
    private static void clickRow(Activity a, int id, String words) {
        ListView list = list(a, id);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows come from the adapter, so a match does not need to be on screen.
            View row = list.getAdapter().getView(i, null, list);
            if (text(row).contains(words)) {
                // Some rows handle their own click on a view with id main, and list item clicks
                // would not reach them.
                View main = row.findViewById(R.id.main);
                if (main != null && main.hasOnClickListeners()) {
                    main.performClick();
                } else {
                    list.performItemClick(row, i, 0);
                }
                // Only the first matching row is clicked.
                return;
            }
        }
        // On no match, all the list's rows are given for comparison.
        throw new AssertionError(words + " not in " + rows(a, id));
    }

    private static ListView list(Activity a, int id) {
        if (id != 0) {
            return (ListView) a.findViewById(id);
        }
        // Searches the window's view tree depth first and takes the first ListView it finds.
        ListView found = findList(a.getWindow().getDecorView());
        assertNotNull(found);
        return found;
    }

    private static ListView findList(View v) {
        // A ListView is returned without searching inside it.
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((ViewGroup) v).getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        // Null means no ListView under this view. list asserts against null for the whole window.
        return null;
    }

    /** Taps the day (yyyy-MM-dd) in the date picker's calendar, which starts at this month. */
    private static void tapDay(DatePickerPage page, String date) throws Exception {
        ListView calendar = (ListView) page.findViewById(R.id.calendar_view);
        // want and now use the default time zone, the same one the picker's calendar sees.
        Calendar want = Calendar.getInstance();
        want.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
        Calendar now = Calendar.getInstance();
        // The calendar shows one month per list item, starting at this month. For example a date
        // in March of next year, seen in November, gives (1 × 12) + 2 − 10 = item 4.
        int month = (want.get(Calendar.YEAR) - now.get(Calendar.YEAR)) * 12 + want.get(Calendar.MONTH) - now.get(Calendar.MONTH);
        // The grid is taken from a freshly built item for that month, so a month off screen can be
        // tapped too.
        ViewGroup grid = (ViewGroup) calendar.getAdapter().getView(month, null, calendar).findViewById(R.id.calendar_grid);
        // Days are compared as plain numbers without leading zeros, for example "5" and not "05".
        String day = String.valueOf(want.get(Calendar.DAY_OF_MONTH));
        for (int w = 1; w < grid.getChildCount(); w++) { // row 0 names the weekdays
            ViewGroup week = (ViewGroup) grid.getChildAt(w);
            for (int d = 0; d < week.getChildCount(); d++) {
                TextView cell = (TextView) week.getChildAt(d);
                // A cell may show a note under its day, so only the first line is compared.
                if (cell.getText().toString().split("\n")[0].equals(day)) {
                    cell.performClick();
                    // The first cell with that number is tapped.
                    return;
                }
            }
        }
        // No cell in that month showed the day.
        throw new AssertionError("no day " + date);
    }
}
