/*
 * Keeps one app-wide stack of live Activity instances behind a lazily created singleton, so
 * screens can be finished in bulk. Each screen is expected to push itself and later call
 * removeActivity; the finish methods then remove entries and call finish on them. The stack is
 * static but is only created in the private constructor, so getInstance must run before any stack
 * access. exitApp chains finishAll with killing the process.
 */
package com.albeza.albeza_v2.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;

import java.util.Stack;

/**
 * 这里使用单例模式的ActivityStackManager类，管理Activity栈
 */

public final class ActivityStackManager {
	private static volatile ActivityStackManager instance = null;
	/**
	 * Returned as the live object by getStack, so callers' changes affect the manager directly.
	 */
	private static Stack<Activity> activityStack = null;

	public Stack<Activity> getStack(){
		return activityStack;
	}
	private ActivityStackManager() {
		activityStack = new Stack<Activity>();
	}
	/**
	 * Double-checked locking: the volatile field lets the unlocked first check see a fully built
	 * instance, and the second check under the lock stops two threads both constructing it.
	 */
	public static ActivityStackManager getInstance() {
        if (instance == null) {
            synchronized (ActivityStackManager.class) {
                if (instance == null) {
                	instance = new ActivityStackManager();
                }
            }
        }
		return instance;
	}
	public void push(Activity a) {
		activityStack.push(a);
	}
	/**
	 * Returns null instead of throwing EmptyStackException when nothing is tracked.
	 */
	public Activity pop() {
		if (activityStack.isEmpty()) return null;
		Activity a = activityStack.pop();
		return a;
	}
	public Activity peek() {
		if (activityStack.isEmpty()) return null;
		return (Activity) activityStack.peek();
	}

	/**
	 * Finishes and removes every activity except those whose exact class is exclude, which stay
	 * on the stack; subclasses are not excluded.
	 */
	public void finishAllExcept(Class<?> exclude) {
		// Walks from the top down, so removing index i only shifts entries already visited; with
		// three entries, removing index 2 leaves 0 and 1 where the loop expects them.
		for(int i = activityStack.size() - 1; i >= 0; i--){
			Activity a = activityStack.get(i);
			if(a.getClass() == exclude) continue;
			activityStack.remove(i);
			a.finish();
		}
	}
	public void removeActivity(Activity a) {
		// A top-of-stack match is popped directly; any other match is found by equality search,
		// and an untracked activity leaves the stack unchanged.
		if(this.activityStack.size() > 0 &&  a == this.activityStack.peek()) {
			this.activityStack.pop();
		} else {
			this.activityStack.remove(a);
		}
	}
	public boolean containsActivity(Activity a) {
		return this.activityStack.contains(a);
	}	
	public void finishAll(){
		while(!activityStack.isEmpty()){
			Activity a = activityStack.pop();
			a.finish();
		}
	}
	/**
	 * Finishes and removes activities whose class is listed. Activities whose class is not
	 * listed stay on the stack and keep running.
	 */
	public void finishActivities(Class<?>[] classes) {
		for(int i = activityStack.size() - 1; i >= 0; i--){
			Activity a = activityStack.get(i);
			if(isInClassArray(classes, a.getClass())) {
				activityStack.remove(i);
				a.finish();
			}
		}
	}
	private boolean isInClassArray(Class<?>[] classes, Class<?> localClass1) {
		for(Class<?> localClass2 : classes)
			if(localClass1 == localClass2)
				return true;
		return false;
		
	}
	//退出应用
	public void exitApp(Context context) {
		// Any exception thrown along the way is caught and ignored, so the remaining shutdown
		// steps are skipped.
		try {
			finishAll();
			
			ActivityManager activityMgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			activityMgr.restartPackage(context.getPackageName());
			
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancelAll();
			
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		} catch(Exception e) {}
	}
}
