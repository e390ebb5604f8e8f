/*
 * Holds the Application, hands it out as the Context, and builds NetworkUtil, IconUtil and
 * PreferenceHelper around it.
 */
package com.dalvotix.vkurse.dagger.module;

import android.content.Context;

import com.dalvotix.vkurse.App;
import com.dalvotix.vkurse.util.IconUtil;
import com.dalvotix.vkurse.util.NetworkUtil;
import com.dalvotix.vkurse.util.PreferenceHelper;

import javax.inject.Singleton;

public class AppModule {

    /**
     * Both fields refer to the same App object; context is that reference typed as Context.
     */
    Context context;
    App app;

    public AppModule(App app) {
        this.context = app;
        this.app = app;
    }

    @Singleton
    public Context provideContext() {
        return context;
    }

    /**
     * Takes the Context as a parameter instead of using the field, so the component can pass in
     * its scoped Context.
     */
    @Singleton
    public NetworkUtil provideNetworkUtil(Context context) {
        return new NetworkUtil(context);
    }

    @Singleton
    public IconUtil provideIconUtil(Context context) {
        return new IconUtil(context);
    }

    /**
     * Unlike the two methods above, this one uses the context field directly instead of taking a
     * parameter.
     */
    @Singleton
    public PreferenceHelper providePreferenceHelper() {
        return new PreferenceHelper(context);
    }

}
