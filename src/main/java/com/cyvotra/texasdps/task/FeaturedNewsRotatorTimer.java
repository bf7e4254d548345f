/*
 * Runs a background loop that fires onTick on the UI thread about every three seconds until
 * stopped. Ticks are skipped while the owning activity is finishing or the fragment is not
 * visible. Subclasses supply onTick.
 */
package com.cyvotra.texasdps.task;

import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.cyvotra.texasdps.activity.BaseDPSActivity;

public abstract class FeaturedNewsRotatorTimer extends AsyncTask<Void, Void, Void> {

	private final String TAG = "FeaturedNewsRotatorTimer";
	
	private Fragment mFragment;
	private BaseDPSActivity mActivity;
	/**
	 * Volatile because the UI thread writes it through setRunning while the background loop reads
	 * it; setting it false ends the loop after the current sleep.
	 */
	private volatile boolean isRunning;
	
	public FeaturedNewsRotatorTimer(Fragment fragment) {
		mFragment = fragment;
	}

	public FeaturedNewsRotatorTimer(BaseDPSActivity activity) {
		mActivity = activity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Set here, so a setRunning(false) made before execute is overwritten.
		isRunning = true;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		Log.d(TAG, "doInBackGround");
		while (isRunning) {
			SystemClock.sleep(3000);
			this.publishProgress();
		}
		return null;
	}
	
	@Override
	protected void onProgressUpdate(Void... values) {
	    super.onProgressUpdate(values);
	    if (isScreenVisible()) {
			onTick();
	    }
	}
	
	private boolean isScreenVisible() {
		if (mActivity != null && mActivity.isFinishing()) {
			return false;
		}
		if (mFragment != null && !mFragment.isVisible()) {
			return false;
		}
		return true;
	}

	protected abstract void onTick();

	public boolean isRunning() {
		return isRunning;
	}

	public void setRunning(boolean value) {
		isRunning = value;
	}
	
}
