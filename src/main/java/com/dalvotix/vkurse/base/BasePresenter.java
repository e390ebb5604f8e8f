/*
 * Lifecycle contract for presenters: start and stop calls, plus a query for whether the presenter
 * is active.
 */
package com.dalvotix.vkurse.base;

public interface BasePresenter {
    void start();
    void stop();
    boolean isActive();
}
