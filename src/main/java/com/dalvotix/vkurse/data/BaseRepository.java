/*
 * Common base for the data repositories. The constructor first has the application component fill
 * the injected helpers, then builds the API helper from those helpers. Subclasses can therefore
 * use preferences, network state, converters, icons and the API client as soon as construction
 * ends.
 */
package com.dalvotix.vkurse.data;

import android.content.Context;

import com.dalvotix.vkurse.App;
import com.dalvotix.vkurse.dagger.module.ApiHelperModule;
import com.dalvotix.vkurse.data.model.EventWrapper;
import com.dalvotix.vkurse.data.model.UserModelWrapper;
import com.dalvotix.vkurse.util.ApiHelper;
import com.dalvotix.vkurse.util.IconUtil;
import com.dalvotix.vkurse.util.NetworkUtil;
import com.dalvotix.vkurse.util.PreferenceHelper;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

public class BaseRepository {
    @Inject
    PreferenceHelper preferenceHelper;
    @Inject
    NetworkUtil networkUtil;
    @Inject
    EventWrapper eventWrapper;
    @Inject
    UserModelWrapper userModelWrapper;
    @Inject
    IconUtil iconUtil;
    @Inject
    Context context;

    /**
     * Not injected: createApiHelper builds it from four of the injected fields, so it stays null
     * until injection has run.
     */
    ApiHelper apiHelper;

    BaseRepository() {
        // Injection must come first, because createApiHelper passes the injected fields to the
        // module and would otherwise pass nulls.
        App.getAppComponent().injectRepository(this);
        createApiHelper();
    }

    public void createApiHelper(){
        apiHelper = new ApiHelperModule().provideApiHelper(eventWrapper, userModelWrapper, preferenceHelper, context);
    }

    public boolean isLoggedIn() {
        // Login state is just a stored token: a null or empty token means logged out, and any
        // other string means logged in.
        return StringUtils.isNotEmpty(preferenceHelper.getAccessToken());
    }

    public boolean isNetworkAvailable() {
        return networkUtil.isNetworkAvailable();
    }

}
