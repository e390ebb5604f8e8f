/*
 * Declares Retrofit calls for VK reference data: the cities of a country filtered by a search
 * string, the country list, and user profile fields. Each call returns an RxJava Observable, and
 * the Gson converter configured in ApiHelperModule parses the response into the wrapper type named
 * in its signature.
 */
package com.dalvotix.vkurse.api;

import com.dalvotix.vkurse.data.model.api.ApiModel;
import com.dalvotix.vkurse.data.model.api.ApiModelArray;
import com.dalvotix.vkurse.data.model.api.ResponseArray;
import com.dalvotix.vkurse.data.model.api.city.City;
import com.dalvotix.vkurse.data.model.api.country.Country;
import com.dalvotix.vkurse.data.model.api.user.UserInfo;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface InfoApi {
    /**
     * country_id is a primitive and is always sent; a null q is left out of the request.
     */
    @GET("/method/database.getCities")
    Observable<ApiModel<ResponseArray<City>>> getCities(@Query("access_token") String accessToken,
                                                        @Query("country_id") int countryId,
                                                        @Query("q") String query,
                                                        @Query("v") String version);
    @GET("/method/database.getCountries")
    Observable<ApiModel<ResponseArray<Country>>> getCountries(@Query("access_token") String accessToken,
                                                              @Query("v") String version);

    /**
     * No user id parameter is sent. The fields and name_case strings select what comes back, and
     * the result uses the array wrapper.
     */
    @GET("/method/users.get")
    Observable<ApiModelArray<UserInfo>> getUserInfo(@Query("access_token") String token,
                                                   @Query("fields") String information,
                                                   @Query("name_case") String nameCase,
                                                   @Query("v") String version);
}
