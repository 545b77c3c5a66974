/*
 * Supplies the shared state and the run sequence for tasks. run skips a cancelled task and marks
 * the task running. It then creates a fresh SelviRelServiceHelper in mHelper and calls the
 * subclass's performExecute. Last, it marks the task not running and complete.
 */
package com.selvirel.services.task;

import com.selvirel.services.SelviRelServiceHelper;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseTask implements Task {

	private static final String TAG = "BaseTask";
	
	protected String name;
	protected Object tag;
	protected SelviRelServiceHelper mHelper;

	protected volatile AtomicBoolean isCancelled = new AtomicBoolean(false);
	protected volatile AtomicBoolean isRunning = new AtomicBoolean(false);
	protected volatile AtomicBoolean isComplete = new AtomicBoolean(false);

	public BaseTask(String name) {
		this.name = name;
	}

	@Override
	public final String getName() {
		return name;
	}

	@Override
	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	/**
	 * Falls back to Object's class-and-hash string when name is null.
	 */
	public String toString() {
		return name != null ? name : super.toString();
	}

	@Override
	public void run() {
		// A task cancelled while it waited in the queue is not run.
		if (isCancelled.get()) {
			return;
		}
		isRunning.set(true);
		// mHelper stays null until run reaches this line, so subclasses can rely on it only inside
		// performExecute.
		mHelper = new SelviRelServiceHelper();
		// If performExecute throws, the two flag updates below are skipped, leaving isRunning true
		// and isComplete false.
		performExecute();
		isRunning.set(false);
		isComplete.set(true);
	}

	/**
	 * 执行真实操作方法,继承此类的子类需要实现这个方法
	 */
	protected abstract void performExecute();

	@Override
	public void cancel() {
		isCancelled.set(true);
	}

	@Override
	public boolean isCancelled() {
		return isCancelled.get();
	}

	@Override
	public boolean isComplete() {
		return isComplete.get();
	}

	@Override
	public boolean isRunning() {
		return isRunning.get();
	}

}
