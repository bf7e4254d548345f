/*
 * Keeps one lazily created shared instance holding two HTTP clients, and uses its OkHttp client to
 * start GET requests for offender details and images. Each request is tagged with its own URL, so
 * a later cancel finds it by rebuilding that URL. The detail lookup and
 * cancelLoadingMapIndividualDetailsOKHTTP both format the url_offender_details string resource
 * with the individual's ID. Calls are queued asynchronously, the caller's Callback receives the
 * outcome, and the returned Call can be cancelled directly.
 */
package com.cyvotra.texasdps.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.cyvotra.texasdps.R;
import com.cyvotra.texasdps.TexasDPSApplication;
import com.cyvotra.texasdps.model.MapIndividual;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Dispatcher;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

public class CyvoTraAPIHelper {
    private static CyvoTraAPIHelper sharedHelper;
    private static String TAG = "MAAPIHelper";

    private AsyncHttpClient mHTTPClient;
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private OkHttpClient mOKHttpClient;

    public static CyvoTraAPIHelper getInstance(){
        if(sharedHelper == null){
            sharedHelper = new CyvoTraAPIHelper();
        }
        return sharedHelper;
    }

    /**
     * The dispatcher lets at most three OkHttp calls run at once, and further enqueued calls wait
     * in its queue. The AsyncHttpClient gets one retry and up to ten connections.
     */
    private CyvoTraAPIHelper(){
        mHTTPClient = new AsyncHttpClient();
        mHTTPClient.setMaxRetriesAndTimeout(1, 5);
		mHTTPClient.setMaxConnections(10);
        mOKHttpClient = new OkHttpClient();
        Dispatcher dispatcher = mOKHttpClient.getDispatcher();
        dispatcher.setMaxRequests(3);
        mOKHttpClient.setDispatcher(dispatcher);
    }

    public AsyncHttpClient getmHTTPClient(){
        return mHTTPClient;
    }

    public static Call loadOffenderDetailsWithID(Context context,String offenderID, final Callback afterLoad){
        // The resource is a format pattern that takes the ID. The resulting URL is also the tag,
        // so the cancel method must produce the identical string for the same individual.
        String ref = String.format(context.getResources().getString(R.string.url_offender_details), offenderID);
        Request request = new Request.Builder().tag(ref)
                .url(ref)
                .get()
                .build();
        Log.i(TAG, "CyvoTraAPIHelper.loadOffenderDetailsWithID url: "+ref);
        Call call = getInstance().mOKHttpClient.newCall(request);
        call.enqueue(afterLoad);
        return call;

    }

    /**
     * Unlike the detail lookup, the caller passes the full URL, which again serves as the tag.
     */
    public static Call loadIndividualImageOKHTTP(Context context, String imageUrl, final Callback afterLoad){
        Request request = new Request.Builder()
                .tag(imageUrl)
                .url(  imageUrl)
                .get()
                .build();
        Call call = getInstance().mOKHttpClient.newCall(request);
        call.enqueue(afterLoad);
        return call;

    }

    /**
     * After a 100 ms delay, cancels calls tagged with the individual's details URL. cancel runs in
     * an AsyncTask, off the main thread. Needs a thread with a Looper.
     */
    public static void cancelLoadingMapIndividualDetailsOKHTTP(final MapIndividual mapIndividual){
        final String cancelTag = String.format(TexasDPSApplication.applicationContext.getString(R.string.url_offender_details), mapIndividual.getDpsId());
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                new CancelLoadingAsyncTask(cancelTag).execute();
            }
        }, 100);
        Log.i(TAG, "CANCELing Fetching MapIndividual html");
    }

    static class CancelLoadingAsyncTask extends AsyncTask<Void, Void, Void> {


        String cancelTag;

        public CancelLoadingAsyncTask(String cancelTag) {
            this.cancelTag = cancelTag;

        }

        @Override
        protected Void doInBackground(Void... params) {
            // Cancels all queued or running calls whose tag equals this URL. If the load has
            // already finished, nothing matches and nothing happens.
            CyvoTraAPIHelper.getInstance().mOKHttpClient.cancel(cancelTag);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

}
