/*
 * Initialises the VK SDK when the application is created and then builds the single
 * dependency-injection component, which is exposed through a static getter.
 */
package com.dalvotix.vkurse;

import android.app.Application;

import com.dalvotix.vkurse.dagger.component.AppComponent;
import com.dalvotix.vkurse.dagger.component.DaggerAppComponent;
import com.dalvotix.vkurse.dagger.module.AppModule;
import com.vk.sdk.VKSdk;

public class App extends Application{

    private static AppComponent appComponent;

    public static AppComponent getAppComponent() {
        return appComponent;
    }
    /**
     * Protected and non-final, so a subclass can override it to return another component; the
     * module receives this Application.
     */
    protected AppComponent createAppComponent() {
        return DaggerAppComponent.builder()
                .setAppModule(new AppModule(this))
                .build();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        VKSdk.initialize(this);
        // Until onCreate has run, getAppComponent returns null.
        appComponent = createAppComponent();
    }

}
