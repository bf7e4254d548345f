/*
 * Fetches a fugitive's thumbnail URLs off the main thread, then loads the first one into an image
 * view with Picasso.
 */
package com.cyvotra.texasdps.task;

import android.os.AsyncTask;
import android.widget.ImageView;

import com.cyvotra.texasdps.R;
import com.cyvotra.texasdps.TexasDPSApplication;
import com.cyvotra.texasdps.model.Fugitive;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.List;

public class FetchFugitiveImageTask extends AsyncTask<Void, Void, List<String>> {
	
	private Fugitive fugitive;
	/**
	 * Held weakly so a pending task does not keep the view alive; if the view has been collected,
	 * no image is loaded.
	 */
	private WeakReference<ImageView> imageView;

	public FetchFugitiveImageTask(Fugitive fugitive, ImageView destination) {
		this.fugitive = fugitive;
		imageView = new WeakReference<ImageView>(destination);
	}
	
	@Override
	protected List<String> doInBackground(Void... params) {
		return fugitive.getImageThumbnailUrls();
	}
	
	@Override
	protected void onPostExecute(List<String> result) {
		if (result != null) {
			if (result.size() > 0) {
				Picasso picasso = Picasso.with(TexasDPSApplication.applicationContext);
				if (imageView.get() != null) {
					// The memory cache is skipped, and the placeholder shows until the download
					// ends.
					picasso.load(result.get(0))
							.skipMemoryCache()
							.placeholder(R.drawable.nofeatured_fugitive)
							.into(imageView.get());
				}
			}
		}
	}

}
