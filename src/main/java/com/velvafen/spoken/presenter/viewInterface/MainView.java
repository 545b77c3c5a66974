/*
 * Empty interface for the main screen; it declares no callbacks.
 */
package com.velvafen.spoken.presenter.viewInterface;

public interface MainView {
}
