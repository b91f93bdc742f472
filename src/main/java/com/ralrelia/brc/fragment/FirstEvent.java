/*
 * Immutable holder carrying one string to EventBus subscribers.
 */
package com.ralrelia.brc.fragment;

/**
 * EventBus消息
 */
public class FirstEvent {
	private String mMsg;

	public FirstEvent(String msg) {
		mMsg = msg;
	}

	public String getMsg() {
		return mMsg;
	}
}
