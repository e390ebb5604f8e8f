/*
 * Tests ApiHelper and MapRepository against dynamic proxies of GroupsApi and YandexApi. Every
 * proxied method returns an Observable of the JSON that a test function gives, parsed into the
 * method's declared type argument. Each call's arguments are stored in calls, so tests check what
 * the code asked for: search letters and city ids, event ids in order, and geocoder query strings.
 * helper() signs in with a city first, so ApiHelper reads a saved city and country from
 * preferences.
 */
package com.dalvotix.vkurse.data;

import android.support.v4.util.Pair;

import com.dalvotix.vkurse.AppTestCase;
import com.dalvotix.vkurse.api.GroupsApi;
import com.dalvotix.vkurse.api.YandexApi;
import com.dalvotix.vkurse.data.model.EventDetailModel;
import com.dalvotix.vkurse.data.model.EventWrapper;
import com.dalvotix.vkurse.data.model.MarkerEventModel;
import com.dalvotix.vkurse.data.model.Point;
import com.dalvotix.vkurse.data.model.api.city.City;
import com.dalvotix.vkurse.util.ApiHelper;
import com.google.gson.Gson;

import org.junit.Test;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import rx.Observable;
import rx.observers.TestSubscriber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** ApiHelper's and MapRepository's rules, on fakes of the app's API interfaces. */
public class MapDataTest extends AppTestCase {
    /**
     * A thread-safe list, because the proxies are called on Rx threads while the test thread polls
     * and reads it.
     */
    private final List<Object[]> calls = new CopyOnWriteArrayList<>();

    /** Records each call's arguments and answers with the JSON answer gives for them. */
    @SuppressWarnings("unchecked")
    private <T> T fake(Class<T> api, Function<Object[], String> answer) {
        // The handler answers every method the same way, so it works only for methods declared as
        // returning Observable<T>; getActualTypeArguments()[0] gives T, the type Gson parses into.
        return (T) Proxy.newProxyInstance(api.getClassLoader(), new Class[]{api}, (proxy, method, args) -> {
            calls.add(args);
            return Observable.just(new Gson().fromJson(answer.apply(args),
                    ((ParameterizedType) method.getGenericReturnType()).getActualTypeArguments()[0]));
        });
    }

    private ApiHelper helper(Function<Object[], String> groups, Function<Object[], String> geocoder) {
        // Saves a signed-in session with a city before ApiHelper is built on the same preferences.
        signInWithCity();
        return new ApiHelper("5.64", preferences(), null, null, fake(GroupsApi.class, groups),
                fake(YandexApi.class, geocoder), new EventWrapper(), null);
    }

    private MapRepository repository(Function<Object[], String> groups, Function<Object[], String> geocoder) {
        MapRepository repository = new MapRepository();
        // The repository's apiHelper field is set directly to the helper built on the fakes.
        repository.apiHelper = helper(groups, geocoder);
        return repository;
    }

    private static String markers(long... ids) {
        StringBuilder items = new StringBuilder();
        // For ids 1 and 2 this builds {response:{count:2,items:[{id:1,...},{id:2,...}]}}; with no
        // ids it gives count 0 and an empty items list. Gson's fromJson accepts the unquoted
        // names.
        for (long id : ids) items.append(items.length() > 0 ? "," : "").append("{id:").append(id).append(",place:{latitude:1,longitude:2}}");
        return "{response:{count:" + ids.length + ",items:[" + items + "]}}";
    }

    private List<Object> argument(int index) {
        List<Object> values = new ArrayList<>();
        // Collects args[index] from every recorded call, in call order, across both fakes.
        for (Object[] args : calls) values.add(args[index]);
        return values;
    }

    private static List<List<Long>> ids(Observable<List<MarkerEventModel>> lists) {
        List<List<Long>> ids = new ArrayList<>();
        // Blocks until the stream completes and skips empty lists, so only lists that carry
        // markers are compared.
        for (List<MarkerEventModel> list : lists.filter(list -> !list.isEmpty()).toList().toBlocking().single()) {
            List<Long> listIds = new ArrayList<>();
            for (MarkerEventModel marker : list) listIds.add(marker.getEventId());
            ids.add(listIds);
        }
        return ids;
    }

    private static List<MarkerEventModel> events(long... ids) {
        List<MarkerEventModel> events = new ArrayList<>();
        for (long id : ids) events.add(new MarkerEventModel.Builder().setId(id).build());
        return events;
    }

    @Test
    public void markerSearchResumesAtItsLetterForTheSameCityAndStartsOverForAnother() {
        ApiHelper api = helper(args -> markers(1), null);
        // Three pages for city 1 use "а", "я" and "о"; the next call for city 1 resumes at "ё",
        // and city 2 starts over at "а", as the two assertions show.
        api.getEventMarkers(1, 1).take(3).toBlocking().last();
        api.getEventMarkers(1, 1).take(1).toBlocking().last();
        api.getEventMarkers(1, 2).take(1).toBlocking().last();
        assertEquals(Arrays.asList("а", "я", "о", "ё", "а"), argument(1));
        assertEquals(Arrays.asList(1, 1, 1, 1, 2), argument(3));
    }

    @Test
    public void eventDetailsAreFetchedForEachIndexInOrderAlsoAfterWaitingForTheSlot() {
        // The answer echoes args[1] as the event id, so argument(1) records which event was asked
        // for.
        ApiHelper api = helper(args -> "{response:[{id:" + args[1] + ",screen_name:e,place:{address:a}}]}", null);
        TestSubscriber<EventDetailModel> first = new TestSubscriber<>();
        api.getEventDetailAt(events(11, 12, 13)).subscribe(first);
        waitFor(() -> !calls.isEmpty()); // the first list holds the slot
        // Started while the first list still holds the slot; the expected order shows every id of
        // the first list is fetched before any of the second.
        api.getEventDetailAt(events(21, 22, 23)).toList().toBlocking().single();
        first.awaitTerminalEvent();
        first.assertNoErrors();
        assertEquals(Arrays.asList(11L, 12L, 13L, 21L, 22L, 23L), argument(1));
    }

    @Test
    public void cityIsGeocodedFromCountryAreaRegionAndCity() {
        // Only queries ending in "Мытищи" find a result; every other query gets an empty
        // featureMember list.
        MapRepository repository = repository(null, args -> ((String) args[2]).endsWith("Мытищи")
                ? "{response:{GeoObjectCollection:{featureMember:[{GeoObject:{metaDataProperty:{GeocoderMetaData:"
                + "{kind:province}},Point:{pos:'37.73 55.91'}}}]}}}"
                : "{response:{GeoObjectCollection:{featureMember:[]}}}");
        preferences().saveCity(new City(3, "Мытищи", "Мытищинский район", "Московская область"));
        // pos is "longitude latitude", so 37.73 becomes the longitude and 55.91 the latitude; with
        // kind province the Boolean comes out false.
        Pair<Point, Boolean> found = repository.geocodeCity().toBlocking().single();
        assertEquals(55.91, found.first.getLatitude(), 0);
        assertEquals(37.73, found.first.getLongitude(), 0);
        assertFalse(found.second);
        preferences().saveCity(new City(1, "Москва", "", ""));
        // An empty result gives a null pair rather than an error.
        assertNull(repository.geocodeCity().toBlocking().single());
        // The query joins the saved country, area, region and city with commas, leaving out empty
        // parts, so Moscow's query has just two parts.
        assertEquals(Arrays.asList("Россия,Мытищинский район,Московская область,Мытищи", "Россия,Москва"), argument(2));
    }

    @Test
    public void markersFoundAgainUnderAnotherLetterAreSentOnce() {
        // "а" returns markers 1 and 2, "я" returns 2 and 3, and every other letter returns none.
        MapRepository repository = repository(args -> "а".equals(args[1]) ? markers(1, 2)
                : "я".equals(args[1]) ? markers(2, 3) : markers(), null);
        // Marker 2 was already sent under "а", so the list for "я" carries only 3; the empty lists
        // from other letters are dropped by ids().
        assertEquals(Arrays.asList(Arrays.asList(1L, 2L), Arrays.asList(3L)), ids(repository.loadCityMarkers()));
    }
}
