/*
 * Contract for a stack of open activities: push and remove entries, read the most recently pushed
 * one, list them all, and finish every one on exit.
 */
package com.ralrelia.brc.utils;

import android.app.Activity;

import java.util.List;

public interface ActivityStack {
	/**
	 * 添加Activity到堆栈
	 */
	public void addActivity(Activity activity);

	/**
	 * 从堆栈中移除对应Activity
	 */
	public void removeActivity(Activity activity);

	/**
	 * 获取当前堆栈顶部Activity（堆栈中最后一个压入的）
	 */
	public Activity getActivityAtStackTop();

	/**
	 * 结束所有Activity
	 */
	public void exit();

	public List<Activity> getActivities();

	/**
	 * 退出程序前的处理工作
	 */
	public void exitbefore();

}
