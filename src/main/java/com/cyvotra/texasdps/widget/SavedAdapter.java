/*
 * Backs a list of saved items (maps, searches, fugitives and offenders) with a Parse query over
 * the "Save" class. getQuery reads a local pin when no one is logged in and the server otherwise.
 * getItemView routes each row by its integer "type" field to one of three view builders that share
 * one row layout. Each builder defers filling the row to a Handler post and hides the row's delete
 * button. removeObjectAtIndex deletes through the same local-or-server split and reloads the list.
 */
package com.cyvotra.texasdps.widget;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotra.texasdps.R;
import com.cyvotra.texasdps.model.SavedObject;
import com.parse.DeleteCallback;
import com.parse.ParseException;
import com.parse.ParseImageView;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseQueryAdapter;
import com.parse.ParseUser;
import com.squareup.picasso.Picasso;

public class SavedAdapter extends ParseQueryAdapter<ParseObject> {
	private static final String TAG = "TexasDPS.SavedAdapter";

	/**
	 * Row position set by setEditing and reset to -1 by endEditing; each change redraws the whole
	 * list.
	 */
	int editingIndex = -1;

	Context mContext;
	/**
	 * When true, the view builders inflate a new row on every call instead of reusing the recycled
	 * one; no shown code sets it.
	 */
	private boolean preventViewRecycling = false;

	protected SavedAdapter(Context context, QueryFactory<ParseObject> queryFactory) {
		super(context, queryFactory);
		mContext = context;
	}

	/**
	 * The factory builds a fresh query on each load, so a login or logout between loads switches
	 * the source; pagination is off, so all matching rows load at once.
	 */
	protected SavedAdapter(final Context context, final String pinName) {
		super(context, new ParseQueryAdapter.QueryFactory<ParseObject>() {
			public ParseQuery<ParseObject> create() {
				return getQuery(context, pinName);
			}
		});
		mContext = context;
		setPaginationEnabled(false);
	}

	/**
	 * Defaults the pin name to "Save", the same pin removeObjectAtIndex unpins.
	 */
	public SavedAdapter(Context context) {
		this(context, "Save");
		mContext = context;
	}

	public void setEditing(ParseObject item,  int pos, ViewGroup parent) {
		editingIndex = pos;
		notifyDataSetChanged();
	}

	public void endEditing() {
		editingIndex = -1;
		notifyDataSetChanged();
	}

	@Override
	public View getItemView(ParseObject object, View v, ViewGroup parent) {
		// Fugitive and offender rows share one builder, which tells them apart by type; any other
		// type value yields a null row view.
		switch (object.getInt("type")) {
		case SavedObject.MAP_TYPE:
			v = getMapItemView(object, v);
			break;
		case SavedObject.SEARCH_TYPE:
			v = getSearchItemView(object, v);
			break;
		case SavedObject.FUGITIVE_TYPE:
			v = getFugitiveItemView(object, v);
			break;
		case SavedObject.OFFENDER_TYPE:
			v = getFugitiveItemView(object, v);
			break;
		default:
			v = null;
		}
		return v;
	}

	@Override
	public View getNextPageView(View v, ViewGroup parent) {
		if (v==null) {
			v = View.inflate(getContext(), android.R.layout.simple_list_item_1, null);
		}
		TextView tv = (TextView) v.findViewById(android.R.id.text1);
		// The text always reports the current count, e.g. "Loaded 25 rows. Get more!".
		tv.setText("Loaded " + getCount() + " rows. Get more!");
		return v;
	}

	protected static ParseQuery<ParseObject> getQuery(Context context, String pinName) {
		final ParseQuery<ParseObject> query = ParseQuery.getQuery("Save");
		ParseUser currentUser = ParseUser.getCurrentUser();
		if (currentUser == null) {
			// no logged in user. Get saved items from local datastore
			query.fromLocalDatastore();
			query.fromPin(pinName);
		} else {
			// Logged-in users see only rows whose "user" pointer equals them, read from the
			// server.
			query.whereEqualTo("user", currentUser);
		}

		return query;
	}

	public void removeObjectAtIndex(final int index) {
		final ParseObject object = getItem(index);

		// SavedObject.removeObject runs first, and the list reloads before the local or remote
		// delete finishes as well as after it succeeds.
		SavedObject.removeObject(object);
		loadObjects();
		
		if (ParseUser.getCurrentUser() == null) {
			Log.d("Saved", "Delete on local data store");
			// no logged in user. Remove the saved item from local datastore
			try {
				// Unpins synchronously on the calling thread and then again in the background; a
				// failure of the first only logs, and the background unpin still runs.
				object.unpin("Save");
				loadObjects();
			} catch (ParseException e) {
				Log.e("Saved", "Error unpinning " + e.getLocalizedMessage());
			}
			object.unpinInBackground(new DeleteCallback() {
				
				@Override
				public void done(ParseException e) {
					if (e!=null) {
						Log.e("Saved", "Error deleting " + e.getLocalizedMessage());
					} else {
						Log.d("Saved", "Deleted object at index " + index);
						loadObjects();
					}
					
				}
			});
		} else {
			Log.d("Saved", "Delete on parse server");
			// The server delete is asynchronous; the list refreshes only on success, and a failure
			// only logs.
			object.deleteInBackground(new DeleteCallback() {
				
				@Override
				public void done(ParseException e) {
					if (e!=null) {
						Log.e("Saved", "Error deleting " + e.getLocalizedMessage());
					} else {
						Log.d("Saved", "Deleted object at index " + index);
						loadObjects();
					}
				}
			});
		}
	}

	private void configureDeleteButton(Button btn) {
		// Leaves the button collapsed on every bind: invisible, scaled to zero and fully
		// transparent, so showing it needs all three restored, not only visibility.
		btn.setVisibility(View.INVISIBLE);
		btn.setScaleX(0f);
		btn.setScaleY(0f);
		btn.setAlpha(0f);
	}
	
	private View getFugitiveItemView(final ParseObject object, View v) {
		if (preventViewRecycling || v == null) {
			v = View.inflate(getContext(), R.layout.listitem_saved, null);
		}
		
		Log.d("Saved", "Get fugitive view");
		
		final View view = v;

		// The no-argument Handler binds to the calling thread's Looper, so the row is filled on a
		// later pass of that loop, after the view has been returned; until then a recycled view
		// still shows its previous row's contents.
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				TextView tv_type = (TextView) view.findViewById(R.id.tv_type);
				// Any type other than FUGITIVE_TYPE is labeled "Sex Offender"; getItemView sends
				// only FUGITIVE_TYPE and OFFENDER_TYPE here.
				int type = ((Integer) object.get("type")).intValue();
				if (type == SavedObject.FUGITIVE_TYPE) {
					tv_type.setText("Fugitive");
				} else {
					tv_type.setText("Sex Offender");
				}

				TextView tv_name = (TextView) view.findViewById(R.id.tv_saved_name);
				tv_name.setText(object.getString("name"));

				ImageView iv = (ImageView) view.findViewById(R.id.iv_saved_thumbnail);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// These thumbnails load from a URL string via Picasso, whereas map and search rows
				// load the stored Parse file "picture".
				Picasso.with(mContext)
				.load(object.getString("pictureUrl"))
				.into(iv);
				Button btn = (Button) view.findViewById(R.id.iv_delete_button);
				configureDeleteButton(btn);
			}
			
		});


		return view;
	}
	
	private View getMapItemView(final ParseObject object, View v) {
		if (preventViewRecycling || v == null) {
			v = View.inflate(getContext(), R.layout.listitem_saved, null);
		}
		final View view = v;

		new Handler().post(new Runnable() {

			@Override
			public void run() {
				TextView tv_type = (TextView) view.findViewById(R.id.tv_type);
				tv_type.setText("Map");

				TextView tv_name = (TextView) view.findViewById(R.id.tv_saved_name);
				tv_name.setText(object.getString("name"));

				ParseImageView iv = (ParseImageView) view.findViewById(R.id.iv_saved_thumbnail);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				iv.setParseFile(object.getParseFile("picture"));
				iv.loadInBackground();

				Button btn = (Button) view.findViewById(R.id.iv_delete_button);
				configureDeleteButton(btn);
			}

		});
		return view;
	}
	
	private View getSearchItemView(final ParseObject object, View v) {
		if (preventViewRecycling || v == null) {
			v = View.inflate(getContext(), R.layout.listitem_saved, null);
		}
		final View view = v;

		new Handler().post(new Runnable() {

			@Override
			public void run() {
				TextView tv_type = (TextView) view.findViewById(R.id.tv_type);
				tv_type.setText("Search");

				TextView tv_name = (TextView) view.findViewById(R.id.tv_saved_name);
				tv_name.setText(object.getString("name"));

				ParseImageView iv = (ParseImageView) view.findViewById(R.id.iv_saved_thumbnail);
				// Search thumbnails are scaled whole and aligned to the start edge, unlike map
				// thumbnails, which are cropped to fill.
				iv.setScaleType(ImageView.ScaleType.FIT_START);
				iv.setParseFile(object.getParseFile("picture"));
				iv.loadInBackground();

				Button btn = (Button) view.findViewById(R.id.iv_delete_button);
				configureDeleteButton(btn);
			}

		});

		return view;
	}

}
