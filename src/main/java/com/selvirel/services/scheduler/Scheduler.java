/*
 * Runs queued tasks one at a time, in the order they were added, on a single worker thread.
 * addTask appends under the lock on object and wakes the worker. The worker waits while the queue
 * is empty, and otherwise takes the head and runs it. stop sets isStop and interrupts the worker,
 * so a wait throws InterruptedException and ends the loop; a stopped scheduler cannot be started
 * again.
 */
package com.selvirel.services.scheduler;

import android.util.Log;

import com.selvirel.services.task.Task;

import java.util.LinkedList;

/**
 * 任务调度器(用单线程执行网络请求操作和其他操作，优点是节省资源，缺点是其他耗时操作会不断的耽误网络请求操作)
 */
public final class Scheduler {

	private static final String TAG = "Scheduler";

	private volatile boolean isStop = false;

	private final Object object = new Object();

	private final LinkedList<Task> mContainerList = new LinkedList<Task>();

	private Thread mSingleThread = new Thread(new Runnable() {

		@Override
		public void run() {
			try {
				while (true) {
					Task callable = null;
					synchronized (object) {
						// After wait returns, the loop comes round and checks the size again, so a
						// wakeup with no new task just waits again.
						if (mContainerList.size() < 1) {
							object.wait();
						} else {
							callable = mContainerList.poll();
						}
					}
					// Runs outside the lock, so addTask never waits for a running task.
					if (callable != null) {
						try {
							callable.run();
						} catch (RuntimeException e) {
							// A failed task ends alone; the tasks after it still run.
							Log.e(TAG, "task " + callable + " e:" + e);
						}
						callable = null;
					}
				}
			} catch (Exception e) {
				Log.e(TAG, "mSingleThread e:" + e);
			}
		}
	});

	public Scheduler() {

	}

	public void start() {
		if (isStop) {
			throw new IllegalStateException(
					"can not restart after scheduler stopped");
		}
		// The isAlive check makes a second start call a no-op while the worker runs, since
		// Thread.start throws on a thread already started.
		if (!mSingleThread.isAlive()) {
			mSingleThread.start();
		}
		Log.i(TAG, "Scheduler start");
	}

	public void stop() {
		isStop = true;
		mSingleThread.interrupt();
		Log.i(TAG, "Scheduler stop");
	}

	public void addTask(Task task) {
		if (task == null) {
			return;
		}
		synchronized (object) {
			mContainerList.add(task);
			object.notify();
		}
	}
}
