/*
 * Checks the app's rules directly, without the map screen. The tests cover PreferenceHelper's
 * handling of city, country and session, how CityAdapter filters cities and builds each row's
 * second line, and how IconUtil picks a drawable from member status and selection. They also check
 * how EventWrapper and UserModelWrapper map server JSON, parsed with Gson, into models, and how
 * DateConverter formats timestamps. Each test builds its objects from the Robolectric application
 * context and literal data, and needs nothing from the server.
 */
package com.dalvotix.vkurse;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalvotix.vkurse.data.model.EventDetailModel;
import com.dalvotix.vkurse.data.model.EventWrapper;
import com.dalvotix.vkurse.data.model.MarkerEventModel;
import com.dalvotix.vkurse.data.model.UserModel;
import com.dalvotix.vkurse.data.model.UserModelWrapper;
import com.dalvotix.vkurse.data.model.api.city.City;
import com.dalvotix.vkurse.data.model.api.country.Country;
import com.dalvotix.vkurse.data.model.api.event.detail.Event;
import com.dalvotix.vkurse.data.model.api.event.marker.EventMarker;
import com.dalvotix.vkurse.data.model.api.friends.full.Friend;
import com.dalvotix.vkurse.data.model.api.user.UserInfo;
import com.dalvotix.vkurse.presentation.citycountry.CityAdapter;
import com.dalvotix.vkurse.util.DateConverter;
import com.dalvotix.vkurse.util.IconUtil;
import com.dalvotix.vkurse.util.PreferenceHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class RulesTest extends AppTestCase {
    /**
     * The Robolectric application, used for resources and for inflating adapter rows.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final Gson gson = new Gson();

    @Test
    public void aNewCountryClearsTheCityAndClearSessionClearsAll() {
        PreferenceHelper preferences = preferences();
        preferences.saveCity(new City(1, "Москва", "", ""));
        preferences.saveCountry(new Country(2, "Беларусь"));
        // Saving a country drops the city saved before it, even though the city was saved first.
        assertNull(preferences.getSavedCity());
        assertEquals("Беларусь", preferences.getSavedCountry().getTitle());

        preferences.saveCity(new City(5, "Минск", "", ""));
        preferences.saveAccessToken("token-anna");
        assertEquals("token-anna", preferences.getAccessToken());
        // clearSession returns true and resets everything: the token to "" and the city and
        // country to null.
        assertTrue(preferences.clearSession());
        assertEquals("", preferences.getAccessToken());
        assertNull(preferences.getSavedCity());
        assertNull(preferences.getSavedCountry());
    }

    @Test
    public void cityFilterMatchesNamePrefixesIgnoringCase() {
        CityAdapter adapter = new CityAdapter(context, Arrays.asList(new City(1, "Москва", null, null),
                new City(3, "Мытищи", null, null), new City(4, "Новая Москва", null, null)));
        // Case is ignored, and "мОС" matches only "Москва" because the prefix is matched against
        // the whole name, not against each word of "Новая Москва".
        assertEquals(1, filter(adapter, "мОС"));
        // "М" is the first letter of both "Москва" and "Мытищи", giving 2; "Новая Москва" starts
        // with "Н".
        assertEquals(2, filter(adapter, "М"));
        // "ква" occurs inside names but starts none of them, so the count is 0.
        assertEquals(0, filter(adapter, "ква"));
    }

    private static int filter(CityAdapter adapter, String text) {
        // Starting at -1 lets waitFor tell "no result yet" apart from a real result of 0.
        int[] count = {-1};
        // Android's Filter filters on a worker thread and reports the count through the listener,
        // so the result is read only after waitFor.
        adapter.getFilter().filter(text, found -> count[0] = found);
        waitFor(() -> count[0] >= 0);
        return count[0];
    }

    @Test
    public void citySecondLineShowsAreaAndRegion() {
        CityAdapter adapter = new CityAdapter(context, Arrays.asList(new City(1, "А", "Район", null),
                new City(2, "Б", null, "Область"), new City(3, "В", "Район", "Область"), new City(4, "Г", null, null)));
        // The area is always followed by ", " and the region is appended after it; with both null
        // the line is empty. For example "Район" with a null region gives "Район, ".
        String[] expected = {"Район, ", "Область", "Район, Область", ""};
        for (int i = 0; i < expected.length; i++) {
            // Passing a null convertView makes each row a fresh view; the FrameLayout only serves
            // as the parent when the row is inflated.
            TextView region = (TextView) adapter.getView(i, null, new FrameLayout(context)).findViewById(R.id.region);
            assertEquals(expected[i], region.getText().toString());
        }
    }

    @Test
    public void iconsFollowStatusAndSelection() {
        IconUtil icons = new IconUtil(context);
        // Row 0 holds the unselected icons and row 1 the selected ones; columns follow the
        // statuses 1, 2 and 5 in order.
        int[][] expected = {{R.drawable.ic_marker, R.drawable.ic_marker_maygo, R.drawable.ic_marker_dont_go},
                {R.drawable.ic_marker_f, R.drawable.ic_marker_may_go_f, R.drawable.ic_marker_dont_go_f}};
        int[] statuses = {1, 2, 5};
        for (int selected = 0; selected < 2; selected++) {
            for (int i = 0; i < statuses.length; i++) {
                MarkerEventModel marker = new MarkerEventModel.Builder().setMemberStatus(statuses[i]).build();
                // Marker and detail models get the same status and selection, so both icon methods
                // must agree for each of the six cases.
                marker.setSelected(selected == 1);
                EventDetailModel event = new EventDetailModel.Builder().setMemberStatus(statuses[i]).build();
                event.setSelected(selected == 1);
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), expected[selected][i]);
                // Icons are compared by pixels, using sameAs against the decoded resource.
                assertTrue(icons.getMarkerIcon(marker).getBitmap().sameAs(bitmap));
                assertTrue(((BitmapDrawable) icons.getEventIcon(event)).getBitmap().sameAs(bitmap));
            }
        }
    }

    @Test
    public void wrappersMapTheServersJson() {
        Event event = gson.fromJson("{\"id\":101,\"name\":\"Джаз\",\"screen_name\":\"jazz_park\",\"type\":\"event\","
                + "\"status\":\"Вход свободный\",\"description\":\"Три бэнда\",\"start_date\":1536823560,"
                + "\"place\":{\"id\":1,\"title\":\"Парк\",\"address\":\"Москва, Крымский Вал, 9\",\"latitude\":55.7298,\"longitude\":37.6011},"
                + "\"member_status\":2,\"photo_50\":\"p50\",\"photo_100\":\"p100\",\"photo_200\":\"p200\"}", Event.class);
        EventDetailModel detail = new EventWrapper().toEventDetailModel(event);
        // The url is built from screen_name, and start_date is converted from seconds to
        // milliseconds: 1536823560 becomes 1536823560000.
        assertEquals(Arrays.asList(101L, "Джаз", "Москва, Крымский Вал, 9", "Три бэнда", "Вход свободный", "https://vk.com/jazz_park",
                        1536823560000L, 2, "p50", "p100", "p200"),
                Arrays.asList(detail.getEventId(), detail.getTitle(), detail.getAddress(), detail.getDescription(),
                        detail.getStatus(), detail.getUrl(), detail.getStartTime(), detail.getMemberStatus(),
                        detail.getPhoto50(), detail.getPhoto100(), detail.getPhoto200()));

        List<EventMarker> markers = gson.fromJson("[{\"id\":101,\"member_status\":1,\"place\":{\"latitude\":55.7298,"
                + "\"longitude\":37.6011}},{\"id\":102,\"member_status\":0}]", new TypeToken<List<EventMarker>>() {}.getType());
        List<MarkerEventModel> models = new EventWrapper().toMarkerEventModels(markers);
        // The second marker has no place, so only one model comes out of the two entries.
        assertEquals(1, models.size());
        assertEquals(Arrays.asList(101L, 1, 55.7298, 37.6011), Arrays.asList(models.get(0).getEventId(),
                models.get(0).getMemberStatus(), models.get(0).getLocation().getLatitude(), models.get(0).getLocation().getLongitude()));

        UserModel user = new UserModelWrapper().toUserModel(gson.fromJson("{\"id\":1,\"first_name\":\"Анна\",\"last_name\":"
                + "\"Смирнова\",\"domain\":\"anna.smirnova\",\"photo_100\":\"p100\",\"photo_200\":\"p200\"}", UserInfo.class));
        // For a user, photo_100 and photo_200 become the photo and the large photo, and the url is
        // built from domain.
        assertEquals(Arrays.asList(1L, "Анна", "Смирнова", "p100", "p200", "https://vk.com/anna.smirnova"), Arrays.asList(
                user.getUserId(), user.getName(), user.getSurname(), user.getPhotoUrl(), user.getLargePhotoUrl(), user.getUrl()));
        List<Friend> friends = gson.fromJson("[{\"id\":2,\"first_name\":\"Борис\",\"last_name\":\"Петров\",\"domain\":"
                + "\"boris.petrov\",\"photo_50\":\"p50\",\"photo_100\":\"p100\"}]", new TypeToken<List<Friend>>() {}.getType());
        UserModel friend = new UserModelWrapper().toUserModels(friends).get(0);
        // For a friend the sizes shift: photo_50 is the photo and photo_100 the large photo.
        assertEquals(Arrays.asList(2L, "Борис", "Петров", "p50", "p100", "https://vk.com/boris.petrov"), Arrays.asList(
                friend.getUserId(), friend.getName(), friend.getSurname(), friend.getPhotoUrl(), friend.getLargePhotoUrl(), friend.getUrl()));
    }

    @Test
    public void dateIsFormattedAsDayMonthYearAnd24HourTime() {
        TimeZone zone = TimeZone.getDefault();
        // Formatting depends on the default time zone, so UTC is set for the check and the
        // previous zone is restored in finally for later tests.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            // The 517 ms remainder is dropped, since only minutes are printed, in the form
            // day.month.year hour:minute.
            assertEquals("13.09.2018 07:26", DateConverter.formatDate(1536823560517L));
            // The hour is printed on a 24-hour clock, as 15 and not 03.
            assertEquals("13.09.2018 15:05", DateConverter.formatDate(1536851100000L));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
