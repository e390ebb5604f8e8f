/*
 * Serves the map screen: marker icons, geocoding the saved city for the map position, and event
 * markers for the saved country and city. The markers field is state shared across calls.
 * loadCityMarkers resets it, the mapping in loadMarkers adds each new batch, and
 * getMarkerEventStatuses reads it. getMarkerEventStatuses is therefore meant to be called after
 * loadCityMarkers.
 */
package com.dalvotix.vkurse.data;

import android.support.v4.util.Pair;

import com.dalvotix.vkurse.R;
import com.dalvotix.vkurse.data.model.MarkerEventModel;
import com.dalvotix.vkurse.data.model.Point;
import com.dalvotix.vkurse.data.model.api.city.City;
import com.dalvotix.vkurse.data.model.api.country.Country;
import com.dalvotix.vkurse.data.model.api.yandex_geocode.GeoObject;
import com.mapbox.mapboxsdk.annotations.Icon;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import rx.Observable;

public class MapRepository extends LeaveJoinRepository {
    /**
     * Every marker received for the current city load; null until loadCityMarkers first runs.
     */
    private List<MarkerEventModel> markers;

    public Icon getMultipleMarkerIcon(){
        return iconUtil.getMultipleMarkerIcon();
    }

    public Icon getMarkerIcon(MarkerEventModel marker){
        return iconUtil.getMarkerIcon(marker);
    }

    // Geocodes the saved country and city; the flag tells whether the result is a locality
    public Observable<Pair<Point, Boolean>> geocodeCity(){
        Country country = preferenceHelper.getSavedCountry();
        City city = preferenceHelper.getSavedCity();

        // Both the country and the city must be saved; otherwise this throws synchronously, before
        // any request is made.
        if(country == null || city == null) throw new IllegalStateException("Country or city is null");

        // The area and the region each add a trailing comma only when they are non-empty, so the
        // address never has empty parts. For example, country "Russia", no area, region "Tver
        // Oblast" and city "Tver" give "Russia,Tver Oblast,Tver".
        String area = "";
        if(StringUtils.isNotEmpty(city.getArea())) {
            area = city.getArea().concat(",");
        }

        String region = "";
        if(StringUtils.isNotEmpty(city.getRegion())){
            region = city.getRegion().concat(",");
        }

        String address = country.getTitle().concat(",")
                .concat(area)
                .concat(region)
                .concat(city.getName());

        // The API key comes from string resources through the injected context.
        return apiHelper.geocodeAddress(context.getString(R.string.yandex_api_key), address)
                .map(geocodeModel -> {
                    // Only the first match is used; when there are no matches, the mapping emits
                    // null instead of a pair.
                    if(geocodeModel.getGeoObjectCollection().getFeatureMembers().length > 0){
                        GeoObject geoObject = geocodeModel.getGeoObjectCollection().getFeatureMembers()[0].getGeoObject();
                        String kind = geoObject.getMetaDataProperty().getGeocoderMetaData().getKind();
                        // The position string is "longitude latitude" separated by a space, so the
                        // two parts are swapped for Point. For example, "30.3 59.9" becomes
                        // Point(59.9, 30.3). The flag is true only when the match's kind is
                        // exactly "locality".
                        String[] longLat = geoObject.getPoint().getPos().split(" ");
                        return new Pair<>(new Point(Double.valueOf(longLat[1]), Double.valueOf(longLat[0])), kind.equals("locality"));
                    } else {
                        return null;
                    }
                });
    }

    public Observable<List<MarkerEventModel>> loadCityMarkers(){
        // Each city load starts from an empty list, so the duplicate filter in loadMarkers
        // compares only against markers received during this load.
        markers = new ArrayList<>();
        Country country = preferenceHelper.getSavedCountry();
        City city = preferenceHelper.getSavedCity();

        if(country == null || city == null) throw new IllegalStateException("Country or city is null");

        return loadMarkers(country.getCountryId(), city.getCityId());
    }

    public Observable<Pair<MarkerEventModel, Boolean>> getMarkerEventStatuses(){
        // Passes the shared list itself, holding every marker accumulated since the last
        // loadCityMarkers.
        return apiHelper.getMarkersWithFriends(markers);
    }

    private Observable<List<MarkerEventModel>> loadMarkers(int countryId, int cityId){
        return apiHelper.getEventMarkers(countryId, cityId)
                .map(markerEventModels -> {
                    // Markers already held are removed using MarkerEventModel equality, and the
                    // rest are appended to the shared list. Only these new markers are emitted, as
                    // a fresh list. If a batch repeats two known markers out of five, three are
                    // emitted.
                    markerEventModels.removeAll(markers);
                    markers.addAll(markerEventModels);
                    return new ArrayList<>(markerEventModels);
                });
    }

}
