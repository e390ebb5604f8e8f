/*
 * Declares one geocoding call: a GET on the 1.x/ path that sends format, kind, address and key as
 * query parameters and emits the parsed GeocodeModel, wrapped in ApiModel, through an RxJava
 * Observable.
 */
package com.dalvotix.vkurse.api;

import com.dalvotix.vkurse.data.model.api.ApiModel;
import com.dalvotix.vkurse.data.model.api.yandex_geocode.GeocodeModel;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface YandexApi {
    @GET("1.x/")
    Observable<ApiModel<GeocodeModel>> getCoordinatesByAddress(
            @Query("format") String format,
            @Query("kind") String kind,
            @Query("geocode") String address,
            @Query("key") String key);
}
