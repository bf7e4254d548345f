/*
 * An adapter that lists the fugitives pinned locally under the captured pin name, built on the
 * base adapter's pinned query. It binds rows to the most-wanted list item instead of the headcard.
 * Each row shows last name, reward text, city and photo. A star appears only for featured entries.
 */
package com.cyvotra.texasdps.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotra.texasdps.R;
import com.cyvotra.texasdps.TexasDPSApplication;
import com.cyvotra.texasdps.model.Fugitive;
import com.cyvotra.texasdps.task.FetchFugitiveImageTask;

public class CapturedAllOffendersAdapter extends BaseFugitiveAdapter {


	public CapturedAllOffendersAdapter(Context context) {
		// The string goes to the protected pin-name constructor, so only that pin is queried and
		// pagination is disabled.
		super(context, context.getString(R.string.parse_function_captured));
	}


	@Override
	public View getItemView(Fugitive fugitive, View convertView, ViewGroup parent) {

		ViewGroup view = (ViewGroup)convertView;

		ImageView image;
		TextView name;
		TextView reward;
		TextView city;
		ImageView featuredStar;

		if (view == null) {

			// Inflating through the application context means that, unlike the base class, this
			// adapter does not need an Activity context.
			LayoutInflater inflater = (LayoutInflater)TexasDPSApplication.applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = (ViewGroup)inflater.inflate(R.layout.listitem_most_wanted, parent, false);

			image = (ImageView)view.findViewById(R.id.iv_most_wanted_thumbnail);
			name = (TextView)view.findViewById(R.id.tv_most_wanted_name);
			reward = (TextView)view.findViewById(R.id.tv_most_wanted_reward);
			city = (TextView)view.findViewById(R.id.tv_most_wanted_city);
			featuredStar = (ImageView)view.findViewById(R.id.iv_most_wanted_featured_star);
			view.setTag(new CapturedAllOffendersAdapter.ViewHolder(image, name, reward, city, featuredStar));

		} else {

			// Recycled rows are expected to carry the holder set when they were created.
			CapturedAllOffendersAdapter.ViewHolder tagHolder = (CapturedAllOffendersAdapter.ViewHolder)view.getTag();
			image = tagHolder.image;
			name = tagHolder.name;
			reward = tagHolder.reward;
			city = tagHolder.city;
			featuredStar = tagHolder.featuredStar;
		}

		name.setText(fugitive.getLastName());
		// The reward text comes preformatted from the model.
		reward.setText(fugitive.getRewardString());
		city.setText(fugitive.getLastKnownCity());

		if (fugitive.isFeatured()) {

			featuredStar.setVisibility(View.VISIBLE);
		} else {

			// GONE, rather than leaving the star untouched, clears a star left over from a
			// featured row this view showed before.
			featuredStar.setVisibility(View.GONE);
		}

		// The photo is fetched asynchronously into the row's image view on every bind.
		new FetchFugitiveImageTask(fugitive, image).execute();

		return view;
	}


	/**
	 * Caches the row's child views so rebinding a recycled row skips findViewById.
	 */
	private static class ViewHolder {

		public final ImageView image;
		private final TextView name;
		private final TextView reward;
		private final TextView city;
		public final ImageView featuredStar;


		public ViewHolder(ImageView image, TextView name, TextView reward, TextView city, ImageView featuredStar) {
			this.image = image;
			this.name = name;
			this.reward = reward;
			this.city = city;
			this.featuredStar = featuredStar;
		}
	}
}
