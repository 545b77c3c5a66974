/*
 * Defines a named, taggable Runnable with cancellation and running and complete status, as queued
 * by Scheduler.
 */
package com.selvirel.services.task;

public interface Task extends Runnable {
	String getName();

	boolean isCancelled();

	boolean isComplete();

	boolean isRunning();

	Object getTag();

	void cancel();
}
