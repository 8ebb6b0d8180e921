/*
 * Shared single instance that tells the one registered listener that a filter changed, without
 * passing any data.
 */
package com.ralvanex.kart27.utils.interfaces;

public class DataFilterInterface {
	private static DataFilterInterface mInstance;
	private DataFilterInterface() {
	}
	private OnCustomStateListener mListener;
	private boolean mState;

	public static DataFilterInterface getInstance() {
		if (mInstance == null) {
			mInstance = new DataFilterInterface();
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
	public void changeState(boolean state) {
		if (mListener != null) {
			notifyStateChange(state);
		}
	}
	/**
	 * The listener runs before mState is updated, so getState called inside stateChanged still
	 * returns the previous value. With no listener set, changeState leaves mState unchanged.
	 */
	private void notifyStateChange(boolean state) {
		mListener.stateChanged();
		mState = state;
	}

	public interface OnCustomStateListener {
		public void stateChanged();
	}
}
