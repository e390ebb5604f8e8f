/*
 * Base for the Robolectric tests. Before a test class runs, it starts a local fake of the VK API
 * loaded from a JSON file. It sends both the VK and geocoder URLs to it through system properties,
 * and it wraps RxJava's computation scheduler. After the class, it stops the server and resets
 * RxJava's hooks. Subclasses share helpers that pump the main looper while polling a condition,
 * that read and write the app's preferences, and that sign in a test user with a country and city
 * already chosen.
 */
package com.dalvotix.vkurse;

import android.os.Looper;
import android.preference.PreferenceManager;

import com.dalvotix.vkurse.data.model.api.city.City;
import com.dalvotix.vkurse.data.model.api.country.Country;
import com.dalvotix.vkurse.util.PreferenceHelper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import rx.Scheduler;
import rx.Subscription;
import rx.functions.Action0;
import rx.plugins.RxJavaHooks;
import vkapi.VkApiServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the VK API replacement on a free port, points the app at it and runs RxJava's timed work
 * (the 400 ms request pacing, debounce) 20 times faster.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /**
     * The user id the fake server keys member statuses by, as in server.memberStatus(104, ANNA).
     */
    protected static final long ANNA = 1;
    protected static VkApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new VkApiServer(Paths.get("stubs/vkapi/vkapi-data.json"));
        // Port 0 lets the server take any free port. start returns the bound port, which becomes a
        // base URL ending in a slash.
        String url = "http://127.0.0.1:" + server.start(0) + "/";
        System.setProperty("vkurse.vk_api_url", url);
        System.setProperty("vkurse.geocoder_url", url);
        // Only the computation scheduler is wrapped; the io and main-thread schedulers keep real
        // timing.
        RxJavaHooks.setOnComputationScheduler(AppTestCase::faster);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        // Resetting drops the speed-up, so it does not carry into test classes that run later in
        // the same JVM.
        RxJavaHooks.reset();
    }

    private static Scheduler faster(Scheduler scheduler) {
        return new Scheduler() {
            @Override public Worker createWorker() {
                Worker worker = scheduler.createWorker();
                return new Worker() {
                    @Override public Subscription schedule(Action0 action) {
                        return worker.schedule(action);
                    }
                    @Override public Subscription schedule(Action0 action, long delay, TimeUnit unit) {
                        // Delays are scaled in microseconds so short ones keep precision: 400 ms
                        // becomes 400000 µs / 20 = 20000 µs, and 10 ms becomes 500 µs instead of
                        // rounding down to zero.
                        return worker.schedule(action, unit.toMicros(delay) / 20, TimeUnit.MICROSECONDS);
                    }
                    @Override public Subscription schedulePeriodically(Action0 action, long initial, long period, TimeUnit unit) {
                        // The first delay and the period are both divided by 20, so a 1 s period
                        // runs every 50 ms.
                        return worker.schedulePeriodically(action, unit.toMicros(initial) / 20, unit.toMicros(period) / 20, TimeUnit.MICROSECONDS);
                    }
                    @Override public void unsubscribe() {
                        worker.unsubscribe();
                    }
                    @Override public boolean isUnsubscribed() {
                        return worker.isUnsubscribed();
                    }
                };
            }
        };
    }

    /** Runs the main looper until the condition holds, failing after 20 s. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Idling runs everything posted to the main thread, so results delivered there are
            // visible to the check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            // The condition is tested before the deadline, so a condition that becomes true on the
            // last pass still passes. fail throws, which ends the loop.
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                // The short sleep lets the server and background workers progress between polls.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure instead of being ignored.
                throw new AssertionError(e);
            }
        }
    }

    protected static PreferenceHelper preferences() {
        return new PreferenceHelper(RuntimeEnvironment.getApplication());
    }

    /** Anna signed in with Moscow, Russia chosen. */
    protected static void signInWithCity() {
        PreferenceHelper preferences = preferences();
        // This token is the one the fake server is queried with elsewhere, e.g.
        // access_token=token-anna in EventDetailTest.
        preferences.saveAccessToken("token-anna");
        preferences.saveCountry(new Country(1, "Россия"));
        preferences.saveCity(new City(1, "Москва", "", ""));
    }

    protected static String savedToken() {
        // Reads the key directly, so a token that was never stored gives null, while a cleared one
        // gives what was written, such as the empty string the logout test expects.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("access_token", null);
    }
}
