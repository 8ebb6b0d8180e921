/*
 * Shared single instance that hands a set of BusLines from changeState to the one listener set
 * through setListener. A new listener replaces the old one, and with none set changes are dropped.
 * The boolean state is read and written only through its own getter and setter.
 */
package com.ralvanex.kart27.utils.interfaces;

import com.ralvanex.kart27.utils.models.BusLines;

import java.util.Set;

public class CustomModel {
	private static CustomModel mInstance;

	private CustomModel() {
	}

	private OnCustomStateListener mListener;
	private boolean mState;

	public static CustomModel getInstance() {
		if (mInstance == null) {
			mInstance = new CustomModel();
		}
		return mInstance;
	}

	public void setmState(boolean mState) {
		this.mState = mState;
	}

	public void setListener(OnCustomStateListener listener) {
		mListener = listener;
	}

	public boolean getState() {
		return mState;
	}

	public void changeState(Set<BusLines> code) {
		if (mListener != null) {
			notifyStateChange(code);
		}
	}

	private void notifyStateChange(Set<BusLines> code) {
		mListener.stateChanged(code);
	}

	public interface OnCustomStateListener {
		public void stateChanged(Set<BusLines> busLines);
	}
}
