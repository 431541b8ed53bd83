/*
 * Launches the app's two entry screens under Robolectric and checks where each one leads. The
 * welcome screen hands over to Home after a timed splash, and this still holds when the user
 * leaves the app mid-splash and comes back. The SDK splash opens its menu, and the menu's first
 * button opens the SDK's temporary screen. Screens.servers is called once for the class before any
 * test runs. Each test prints the text it found so a run shows what every screen displayed.
 */
package com.zalnelix.phone.shouhang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.valdato.android.mapsdk.MainActivity;
import com.valdato.android.mapsdk.SDKTempActivity;
import com.valdato.android.mapsdk.SplashActivity;
import com.zalnelix.phone.shouhang.activity.Home;
import com.zalnelix.phone.shouhang.activity.MainTabActivity;
import com.zalnelix.phone.shouhang.activity.WelcomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import testing.Screens;

/** The two starts the manifest launches; each prints what its screen shows (README: Start). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @BeforeClass
    public static void servers() {
        Screens.servers();
    }

    @Test
    public void welcomeOpensHomeAfterItsSplash() throws Exception {
        WelcomeActivity welcome = Screens.launch(WelcomeActivity.class);
        // Lets the splash's 3000 ms pass in simulated time, so the hand-over to Home has happened
        // before follow looks for the started screen.
        Screens.idleFor(3000);
        Activity home = Screens.follow(welcome);
        assertEquals(Home.class, home.getClass());
        // The welcome screen finishes itself when it hands over, so it does not stay under Home.
        assertTrue(welcome.isFinishing());
        Screens.await(1500);
        System.out.println("== Home\n" + Screens.text(home));
        home.findViewById(R.id.flightRl).performClick();
        Activity tab = Screens.follow(home);
        assertEquals(MainTabActivity.class, tab.getClass());
        // The flight button opens the tabs with type "0", the index of the tab they open on.
        assertEquals("0", tab.getIntent().getStringExtra("type"));
    }

    @Test
    public void welcomeLeftDuringItsSplashOpensHomeOnlyOnReturn() throws Exception {
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        controller.pause().stop(); // the user leaves the app during the splash
        Screens.idleFor(3000);
        // While the welcome screen is stopped, the full splash time passing starts nothing.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        controller.restart().resume(); // back again: the splash runs its time anew
        Screens.idleFor(3000);
        // Home is started only after restart, resume and another full 3000 ms, so the delay counts
        // again from the return, not from creation.
        assertEquals(Home.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashOpensTheSdkMenu() throws Exception {
        SplashActivity splash = Screens.launch(SplashActivity.class);
        Activity menu = Screens.follow(splash);
        assertEquals(MainActivity.class, menu.getClass());
        System.out.println("== MapSDK menu\n" + Screens.text(menu));
        menu.findViewById(com.valdato.android.mapsdk.R.id.bt1).performClick();
        assertEquals(SDKTempActivity.class, Screens.follow(menu).getClass());
    }
}
