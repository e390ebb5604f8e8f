/*
 * Application-scoped injector whose single method fills a BaseRepository's fields with the
 * component's shared objects.
 */
package com.dalvotix.vkurse.dagger.component;

import com.dalvotix.vkurse.data.BaseRepository;

import javax.inject.Singleton;

@Singleton
public interface AppComponent {
    void injectRepository(BaseRepository repository);
}
