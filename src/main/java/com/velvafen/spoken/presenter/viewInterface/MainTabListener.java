/*
 * Single callback invoked when the selected main tab changes.
 */
package com.velvafen.spoken.presenter.viewInterface;

public interface MainTabListener {
    void onTabChangeListener();
}
