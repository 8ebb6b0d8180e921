/*
 * Shared single instance that forwards a parameterless signal from changeState to the one
 * registered listener, and does nothing when none is set; setListener replaces any earlier
 * listener. The boolean state stands apart: only setmState changes it, and changeState neither
 * reads nor changes it.
 */
package com.ralvanex.kart27.utils.interfaces;

public class FavoriteButtonInterface {
    private static FavoriteButtonInterface mInstance;

    private FavoriteButtonInterface() {
    }

    private OnCustomStateListener mListener;
    private boolean mState;

    public static FavoriteButtonInterface getInstance() {
        if (mInstance == null) {
            mInstance = new FavoriteButtonInterface();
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

    public void changeState() {
        if (mListener != null) {
            notifyStateChange();
        }
    }

    private void notifyStateChange() {
        mListener.stateChanged();
    }

    public interface OnCustomStateListener {
        public void stateChanged();
    }
}
