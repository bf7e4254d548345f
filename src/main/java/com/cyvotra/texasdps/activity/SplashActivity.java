/*
 * Splash screen that shows the logo, decoded at a reduced size to save memory, and starts a
 * ParseLoaderUtil background task. Stopping the screen clears the image from the view.
 */
package com.cyvotra.texasdps.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.ImageView;

import com.cyvotra.texasdps.R;
import com.cyvotra.texasdps.util.ImageUtil;
import com.cyvotra.texasdps.util.ParseLoaderUtil;

public class SplashActivity extends Activity {
    public static final String TAG = "SplashActivity";
    private ImageView myImageView;
    private ParseLoaderUtil mUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        myImageView= (ImageView) findViewById(R.id.splash_image);

        //Do are our scaled down calculations
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 350, getResources().getDisplayMetrics());

        //Decode the bitmap w/ the new dimensions
        Bitmap bm = ImageUtil.decodeSampledBitmapFromResource(getResources(), R.drawable.txdps_logo, px, px);
        //Set our shrunken little baby
        myImageView.setImageBitmap(bm);

        mUtil = new ParseLoaderUtil(this);
        // The thread-pool executor lets this task run alongside other AsyncTasks instead of
        // queuing behind them on the serial default.
        mUtil.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Drops the view's reference to the decoded bitmap while the splash is not visible.
        myImageView.setImageBitmap(null);
    }
}
