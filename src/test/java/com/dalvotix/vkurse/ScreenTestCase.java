package com.dalvotix.vkurse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;

import com.dalvotix.vkurse.data.model.api.city.City;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Starts activities and destroys them after the test, so their loads stop before the next test. */
public abstract class ScreenTestCase extends AppTestCase {
    private final List<ActivityController<?>> started = new ArrayList<>();

    @After
    public void destroyActivities() {
        for (ActivityController<?> controller : started) controller.pause().stop().destroy();
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(0, controller);
        return controller.get();
    }

    /** Clicks, then idles: butterknife's click debouncing re-enables clicks in a posted task. */
    protected static void click(View view) {
        view.performClick();
        idle(0);
    }

    protected static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    protected static String firstCity(AutoCompleteTextView city) {
        return ((City) city.getAdapter().getItem(0)).getName();
    }
}
