/*
 * Builds the network clients: two lazily created Retrofit instances, one for the VK API and one
 * for the geocoder, each using the RxJava call adapter and the Gson converter. Each API interface
 * proxy is cached in its own field. The three VK interfaces share one Retrofit and therefore one
 * base URL. provideApiHelper is the only public method; it reads the API version from resources
 * and passes the four APIs, the wrappers and the preferences into a new ApiHelper.
 */
package com.dalvotix.vkurse.dagger.module;

import android.content.Context;

import com.dalvotix.vkurse.R;
import com.dalvotix.vkurse.api.GroupsApi;
import com.dalvotix.vkurse.api.InfoApi;
import com.dalvotix.vkurse.api.UsersApi;
import com.dalvotix.vkurse.api.YandexApi;
import com.dalvotix.vkurse.data.model.EventWrapper;
import com.dalvotix.vkurse.data.model.UserModelWrapper;
import com.dalvotix.vkurse.util.ApiHelper;
import com.dalvotix.vkurse.util.PreferenceHelper;

import javax.inject.Singleton;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiHelperModule {

    /**
     * Null until the first provide call needs it; later calls reuse the same instance.
     */
    private Retrofit retrofit;
    private InfoApi infoApi;
    private UsersApi usersApi;
    private GroupsApi groupsApi;

    /**
     * Creates the proxy from the shared VK Retrofit on first use and caches it, so repeated calls
     * return the same GroupsApi.
     */
    private GroupsApi provideGroupsApi() {
        if (groupsApi == null) {
            groupsApi = provideRetrofit().create(GroupsApi.class);
        }
        return groupsApi;
    }

    /**
     * Uses the same lazy caching as provideGroupsApi.
     */
    private InfoApi provideInfoApi() {
        if (infoApi == null) {
            infoApi = provideRetrofit().create(InfoApi.class);
        }
        return infoApi;
    }

    private UsersApi provideUsersApi() {
        if (usersApi == null) {
            usersApi = provideRetrofit().create(UsersApi.class);
        }
        return usersApi;
    }

    /**
     * One Retrofit serves all VK interfaces; Retrofit requires the base URL to end in a slash.
     * The system property vkurse.vk_api_url points it at another server.
     */
    private Retrofit provideRetrofit() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("vkurse.vk_api_url", "https://api.vk.com/"))
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    /**
     * Kept apart from retrofit, so the geocoder client and its proxy are cached independently of
     * the VK ones.
     */
    private Retrofit yandexRetrofit;
    private YandexApi yandexApi;

    private YandexApi provideYandexApi() {
        if (yandexApi == null) {
            yandexApi = provideYandexRetrofit().create(YandexApi.class);
        }
        return yandexApi;
    }

    /**
     * A separate client is needed because the geocoder is on a different host; the system
     * property vkurse.geocoder_url points it at another server.
     */
    private Retrofit provideYandexRetrofit() {
        if (yandexRetrofit == null) {
            yandexRetrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("vkurse.geocoder_url", "https://geocode-maps.yandex.ru/"))
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return yandexRetrofit;
    }

    /**
     * Each call builds a new ApiHelper, but the API proxies it receives are the cached ones, so
     * several helpers would share them.
     */
    @Singleton
    public ApiHelper provideApiHelper(EventWrapper eventWrapper,
                                      UserModelWrapper userModelWrapper,
                                      PreferenceHelper preferenceHelper,
                                      Context context) {
        // The VK version string comes from the vk_api_version resource and is read through the
        // given Context each time this method is called.
        return new ApiHelper(
                context.getString(R.string.vk_api_version), preferenceHelper,
                provideInfoApi(), provideUsersApi(), provideGroupsApi(), provideYandexApi(),
                eventWrapper, userModelWrapper);
    }
}
