/*
 * Tests the event detail bottom sheet and its presenter against the fake VK server. A plain
 * AppCompatActivity hosts the sheet, opened for a one-event marker and polled until its details
 * load. Helpers act like a user: tap waits out the double-tap guard, pick opens the status popup
 * and clicks an item by id, and row lays out a RecyclerView so its rows exist. The tests cover the
 * shown fields and links, that nothing opens before the details arrive, status changes reaching
 * the server and the marker callback, the presenter's request for each status, and rollback when
 * an update fails or its captcha is cancelled.
 */
package com.dalvotix.vkurse;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvotix.vkurse.data.model.MarkerEventModel;
import com.dalvotix.vkurse.data.model.Point;
import com.dalvotix.vkurse.presentation.eventdetail.EventDetailContract;
import com.dalvotix.vkurse.presentation.eventdetail.EventDetailFragment;
import com.dalvotix.vkurse.presentation.eventdetail.EventDetailPresenter;
import com.dalvotix.vkurse.util.DateConverter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class EventDetailTest extends AppTestCase {

    static AppCompatActivity host() {
        // Signing in first means the sheet's requests carry the test token and the saved city.
        signInWithCity();
        // setup drives the activity through creation to a resumed, visible state, so a sheet can
        // be shown on it.
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    static MarkerEventModel marker(long id, int status) {
        // The location is fixed; tests vary only the event id and member status.
        return new MarkerEventModel.Builder().setId(id).setMemberStatus(status).setLocation(new Point(55.7298, 37.6011)).build();
    }

    static String string(int res) {
        return RuntimeEnvironment.getApplication().getString(res);
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Taps a view past the app's one-second guards against double taps. */
    static void tap(View view) {
        // Moving the looper clock on by 2 s clears any 1 s guard left by an earlier tap. The idle
        // after the click runs what it posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** waitFor with the clock running, as Picasso hands its results on in delayed batches. */
    static void waitWithClock(BooleanSupplier condition) {
        waitFor(() -> {
            // Each poll moves looper time on by 50 ms so delayed posts fall due; plain waitFor
            // idles without moving the clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    static View row(Dialog dialog, int listId, int position) {
        RecyclerView list = dialog.findViewById(listId);
        // A RecyclerView binds no rows until it is measured and laid out. An exact width of 480
        // with an unbounded height lets the rows be bound, so findViewHolderForAdapterPosition can
        // find them.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        list.layout(0, 0, 480, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static <T extends View> T find(View view, Class<T> type) {
        // Searches depth first and returns the first match in pre-order, or null when no view in
        // the tree matches.
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    private AppCompatActivity activity;
    /**
     * Each member status the sheet reports back for its marker, in order; tests read the last one.
     */
    private final List<Integer> markerStatuses = new ArrayList<>();

    /** Opens the sheet as MapboxFragment does for a one-event marker; waits for the event and friends. */
    private Dialog open(long eventId, int status) {
        activity = host();
        // The listener records the reported status, and the third argument is left null.
        EventDetailFragment sheet = EventDetailFragment.newInstance(marker(eventId, status), m -> markerStatuses.add(m.getMemberStatus()), null);
        sheet.show(activity.getSupportFragmentManager(), EventDetailFragment.class.getSimpleName());
        // The sheet counts as ready once the title has text and the progress view is gone.
        waitFor(() -> sheet.getDialog() != null && !text(sheet.getDialog(), R.id.title).isEmpty()
                && sheet.getDialog().findViewById(R.id.progress).getVisibility() == View.GONE);
        return sheet.getDialog();
    }

    private String openedUrl() {
        // Links open through a chooser, and the URL is read from the VIEW intent it wraps.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString();
    }

    /** Opens the status menu, picks the item as the user would and returns the titles it offered. */
    private static List<String> pick(Dialog sheet, int itemId) {
        tap(sheet.findViewById(R.id.change_status));
        // The popup menu sits in its own window, taken as the newest window, and its ListView
        // lists the MenuItems.
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        ListView menu = find(windows.get(windows.size() - 1), ListView.class);
        List<String> offered = new ArrayList<>();
        int picked = -1;
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            MenuItem item = (MenuItem) menu.getAdapter().getItem(i);
            offered.add(item.getTitle().toString());
            if (item.getItemId() == itemId) picked = i;
        }
        menu.performItemClick(null, picked, 0);
        // Titles come back in menu order, so a test can check which choices the popup offered.
        return offered;
    }

    private static Dialog awaitDialog(int viewId) {
        // A dialog is awaited until it is showing and holds the given view, so an older dialog
        // that is still the latest does not match.
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static void awaitStatusNotUpdated() {
        Dialog dialog = awaitDialog(android.R.id.message);
        assertEquals(string(R.string.status_not_updated), text(dialog, android.R.id.message));
        // Dismissing it lets the next awaitDialog wait for a fresh dialog.
        dialog.dismiss();
    }

    private static long startOf(long eventId) throws Exception {
        // Asks the fake server for the event's start time in seconds, so the expected date comes
        // from the same data the sheet shows.
        URL url = new URL(System.getProperty("vkurse.vk_api_url")
                + "method/groups.getById?access_token=token-anna&fields=start_date&v=5.80&group_id=" + eventId);
        try (InputStreamReader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, JsonObject.class).getAsJsonArray("response").get(0)
                    .getAsJsonObject().get("start_date").getAsLong();
        }
    }

    @Test
    public void sheetShowsTheEventAndItsFriendsAndOpensTheirPages() throws Exception {
        Dialog sheet = open(101, 0);
        assertEquals("Джазовый вечер в парке", text(sheet, R.id.title));
        assertEquals("Вход свободный", text(sheet, R.id.status));
        // The start time is in seconds and formatDate takes milliseconds, hence the factor of
        // 1000.
        assertEquals(DateConverter.formatDate(startOf(101) * 1000), text(sheet, R.id.date));
        assertEquals("Москва, ул. Крымский Вал, 9", text(sheet, R.id.location));
        assertEquals("Три джазовых бэнда на летней сцене.", text(sheet, R.id.description));
        assertEquals(string(R.string.dont_go), text(sheet, R.id.member_status));
        assertEquals(View.GONE, sheet.findViewById(R.id.no_friends_view).getVisibility());
        View friend = row(sheet, R.id.friends_recyclerview, 0);
        assertEquals("Борис Петров", ((TextView) friend.findViewById(R.id.name)).getText().toString());
        // The adapter has exactly one row: a single friend goes to event 101.
        assertEquals(1, ((RecyclerView) sheet.findViewById(R.id.friends_recyclerview)).getAdapter().getItemCount());
        ImageView image = sheet.findViewById(R.id.image);
        // The image loads through Picasso, so its arrival is polled with the clock running.
        waitWithClock(() -> image.getDrawable() != null);

        // The title and the image both open the event's page, and a friend row opens that friend's
        // page; each tap clears the guard left by the one before.
        tap(sheet.findViewById(R.id.title));
        assertEquals("https://vk.com/jazz_park", openedUrl());
        tap(image);
        assertEquals("https://vk.com/jazz_park", openedUrl());
        tap(friend);
        assertEquals("https://vk.com/boris.petrov", openedUrl());
    }

    @Test
    public void imageAndTitleOpenNothingBeforeTheDetailsArrive() {
        activity = host();
        EventDetailFragment sheet = EventDetailFragment.newInstance(marker(101, 0), null, null);
        synchronized (server) { // the server answers under its lock: the details wait
            sheet.show(activity.getSupportFragmentManager(), EventDetailFragment.class.getSimpleName());
            waitFor(() -> sheet.getDialog() != null);
            tap(sheet.getDialog().findViewById(R.id.image));
            tap(sheet.getDialog().findViewById(R.id.title));
            // With the details held, tapping the image and title starts nothing.
            assertEquals(null, shadowOf(activity).getNextStartedActivity());
        }
        // Once the lock is released, the details arrive.
        waitFor(() -> !text(sheet.getDialog(), R.id.title).isEmpty());
    }

    @Test
    public void choosingAStatusJoinsOnTheServerAndUpdatesTheSheetAndTheMarker() {
        Dialog sheet = open(104, 5);
        // A marker with status 5 shows as invited, and the menu offers three choices.
        assertEquals(string(R.string.invited), text(sheet, R.id.member_status));
        assertEquals(Arrays.asList(string(R.string.exactly_go), string(R.string.possibly_go), string(R.string.reject)),
                pick(sheet, R.id.action_exactly));
        // The success toast shows the server accepted the join.
        waitFor(() -> string(R.string.status_updated).equals(ShadowToast.getTextOfLatestToast()));
        // The server now holds status 1 for Anna on event 104.
        assertEquals(1, server.memberStatus(104, ANNA));
        assertEquals(string(R.string.exactly_go), text(sheet, R.id.member_status));
        // The marker callback's latest status is 1 too.
        assertEquals(1, (int) markerStatuses.get(markerStatuses.size() - 1));
    }

    @Test
    public void shareViewOpensTheVkShareDialog() {
        Dialog sheet = open(101, 0);
        tap(sheet.findViewById(R.id.share_view));
        // The share dialog comes up only after delayed work, so the test polls with the clock
        // running until the fragment with VkSharingHelper's tag is there.
        waitWithClock(() -> activity.getSupportFragmentManager().findFragmentByTag("VK_SHARE_DIALOG") != null);
    }

    @Test
    public void presenterSendsJoinSureJoinMaybeOrLeaveByStatusAndNothingForOthers() {
        signInWithCity();
        List<String> results = new ArrayList<>();
        // A dynamic proxy implements the view. It records only onStatusUpdated calls, as their two
        // arguments joined by a space, and returns null from every call.
        EventDetailContract.EventDetailView view = (EventDetailContract.EventDetailView) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{EventDetailContract.EventDetailView.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onStatusUpdated")) results.add(args[0] + " " + args[1]);
                    return null;
                });
        EventDetailPresenter presenter = new EventDetailPresenter(view);
        // Each pair holds a requested status and the status the server holds afterwards: 2 stays
        // 2, 7 leaves the earlier 2 in place, 0 clears it and 1 sets 1.
        int[][] statusAndServer = {{2, 2}, {7, 2}, {0, 0}, {1, 1}};
        for (int i = 0; i < statusAndServer.length; i++) {
            // done is a separate final copy so the lambda below can capture it.
            int status = statusAndServer[i][0], done = i + 1;
            // Each update waits for its own callback before the next is sent, so the server is
            // checked after every step.
            presenter.updateStatus(102, status, null, null);
            waitFor(() -> results.size() == done);
            // Status 7 is reported as false 7 and the others as true with their status, e.g. the
            // first pass expects true 2.
            assertEquals((status != 7) + " " + status, results.get(i));
            assertEquals(statusAndServer[i][1], server.memberStatus(102, ANNA));
        }
    }

    @Test
    public void failedOrCancelledUpdateRollsBackAndAnsweredCaptchaResendsTheJoin() {
        Dialog sheet = open(105, 0);
        // Event 105 has no friends going, so the empty-friends view shows.
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.no_friends_view).getVisibility());
        // 105 asks a captcha, which a "maybe" join does not handle: the update fails.
        pick(sheet, R.id.action_possible);
        // The new status is shown before the server answers.
        assertEquals(string(R.string.possibly_go), text(sheet, R.id.member_status));
        awaitStatusNotUpdated();
        // After the failure, the sheet rolls back to the earlier status.
        assertEquals(string(R.string.dont_go), text(sheet, R.id.member_status));

        pick(sheet, R.id.action_exactly);
        // Cancelling the captcha counts as a failed update.
        awaitDialog(com.vk.sdk.R.id.captchaAnswer).cancel();
        awaitStatusNotUpdated();
        assertEquals(string(R.string.dont_go), text(sheet, R.id.member_status));
        // Both attempts left the server at 0.
        assertEquals(0, server.memberStatus(105, ANNA));

        pick(sheet, R.id.action_exactly);
        AlertDialog captcha = (AlertDialog) awaitDialog(com.vk.sdk.R.id.captchaAnswer);
        ((EditText) captcha.findViewById(com.vk.sdk.R.id.captchaAnswer)).setText("kurse");
        captcha.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> string(R.string.status_updated).equals(ShadowToast.getTextOfLatestToast()));
        // With the answer accepted, the join reaches the server and the sheet shows the new
        // status.
        assertEquals(1, server.memberStatus(105, ANNA));
        assertEquals(string(R.string.exactly_go), text(sheet, R.id.member_status));
    }
}
