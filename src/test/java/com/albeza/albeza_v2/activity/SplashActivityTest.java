/*
 * Runs the splash screen twice in one test. The first launch passes through the guide. A relaunch
 * in a fresh task goes straight to login, because the first run is remembered.
 */
package com.albeza.albeza_v2.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.albeza.albeza_v2.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: the guide on a first run, then the login screen, and straight to it on later runs. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final Host host = new Host();

    @Test
    public void theGuideShowsOnlyOnTheFirstRun() {
        host.start(SplashActivity.class);
        // Lets the splash delay run out before the next screen is checked.
        host.waitFor(2.5);
        assertTrue(host.current() instanceof GuidePageActivity);
        host.tap("tv_jump");
        assertTrue(host.current() instanceof LoginActivity);

        // Clearing the task makes the splash a fresh launch rather than a screen stacked over the
        // open login screen.
        host.start(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        host.waitFor(2.5);
        assertTrue(host.current() instanceof LoginActivity);
    }
}
