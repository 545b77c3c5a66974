/*
 * Lifecycle hooks that screens call on the presenters they own.
 */
package com.velvafen.spoken.presenter;

/**
 * Presenter 的公共生命周期接口.
 */
public interface Presenter {

	void resume();

	void pause();

	void unSubscribe();

	void destroy();
}
