/*
 * A Parse query adapter that lists fugitives as headcard rows showing the reward, last name, city
 * and a photo loaded asynchronously. Subclasses pass a pin name. getQuery then builds a
 * local-datastore query limited to that pin, with pagination turned off. The public constructor
 * instead hands the resource string to the library as a class name.
 */
package com.cyvotra.texasdps.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotra.texasdps.R;
import com.cyvotra.texasdps.model.Fugitive;
import com.cyvotra.texasdps.task.FetchFugitiveImageTask;
import com.parse.ParseQuery;
import com.parse.ParseQueryAdapter;

public class BaseFugitiveAdapter extends ParseQueryAdapter<Fugitive> {

	/**
	 * This context is cast to Activity when rows are inflated, so it must be an Activity.
	 */
	private Context context;


	/**
	 * Passes the string as the query's class name. This bypasses getQuery and the pagination
	 * setting; the context field is still set, since getItemView inflates rows through it.
	 */
	public BaseFugitiveAdapter(Context context) {
		super(context, context.getString(R.string.parse_all_fugitives));
		this.context = context;
	}


	/**
	 * The factory calls getQuery each time the adapter loads, capturing the context and pin name.
	 */
	protected BaseFugitiveAdapter(final Context context, final String pinName) {
		this(context, new QueryFactory<Fugitive>() {

			@Override
			public ParseQuery<Fugitive> create() {
				return getQuery(context, pinName);
			}
		});
	}


	protected BaseFugitiveAdapter(Context context, QueryFactory<Fugitive> queryFactory) {
		super(context, queryFactory);
		this.context = context;
		// Pagination is off, so every matching local result loads at once.
		setPaginationEnabled(false);
	}


	@Override
	public View getItemView(Fugitive fugitive, View view, ViewGroup parent) {

		RecordHolder recordHolder = null;

		if (view == null) {
			LayoutInflater inflater = ((Activity)context).getLayoutInflater();
			view = inflater.inflate(R.layout.fragment_gallery_headcard, parent, false);

			// If inflation returns null, a null row is returned.
			if (view == null) {
				return null;
			}
			recordHolder = new RecordHolder();
			recordHolder.textViewReward = (TextView)view.findViewById(R.id.fragment_gallery_headcard_reward);
			recordHolder.textViewTitle = (TextView)view.findViewById(R.id.fragment_gallery_headcard_textview_name);
			recordHolder.textViewCityState = (TextView)view.findViewById(R.id.fragment_gallery_headcard_textview_city_state);
			recordHolder.imageView = (ImageView)view.findViewById(R.id.fragment_gallery_headcard_imageview);
			// The holder is stored on the row so recycled rows skip the findViewById lookups.
			view.setTag(recordHolder);
		} else {
			recordHolder = (RecordHolder)view.getTag();
		}

		// For example, a reward of 5000 is shown as "$5000".
		recordHolder.textViewReward.setText(String.format("$%s", fugitive.getReward()));
		recordHolder.textViewTitle.setText(String.format("%s", fugitive.getLastName()));
		recordHolder.textViewCityState.setText(String.format("%s", fugitive.getLastKnownCity()));
		// A new image task starts on every bind, including binds of recycled rows.
		new FetchFugitiveImageTask(fugitive, recordHolder.imageView).execute();
		return view;
	}


	static class RecordHolder {

		TextView textViewReward;
		TextView textViewTitle;
		TextView textViewCityState;
		ImageView imageView;
	}


	@Override
	public View getNextPageView(View view, ViewGroup parent) {

		if (view == null) {
			view = View.inflate(getContext(), android.R.layout.simple_list_item_1, null);
		}

		((TextView)view.findViewById(android.R.id.text1)).setText("Loaded " + getCount() + " rows. Get more!");
		return view;
	}


	/**
	 * A null or empty pin name queries the whole local datastore. Results are ordered by points
	 * from highest to lowest, and ties are broken by last name and then first name, both
	 * ascending.
	 */
	protected static ParseQuery<Fugitive> getQuery(Context context, String pinName) {

		ParseQuery<Fugitive> query = new ParseQuery<>("Fugitive");
		query.fromLocalDatastore();

		if (pinName != null && pinName.length() > 0) {
			query.fromPin(pinName);
		}

		query.orderByDescending("points");
		query.addAscendingOrder("lName");
		query.addAscendingOrder("fName");

		return query;
	}
}
