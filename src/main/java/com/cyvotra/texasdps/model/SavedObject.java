/*
 * Stores user-saved map views, searches, fugitives and sex offenders as Parse objects of one
 * class, pinned locally and, when a user is logged in, also saved to the cloud with a "user"
 * pointer. Each item carries a numeric "type", a "content" string, an underscore-encoded "name"
 * and a picture URL or PNG thumbnail. The save helpers build an object and pass it to save, which
 * skips it if an item with that name is already pinned. syncToCloud tags pinned items lacking a
 * user, and syncFromCloud pins the current user's cloud items locally.
 */
package com.cyvotra.texasdps.model;

import android.graphics.Bitmap;
import android.util.Log;

import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.model.LatLng;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Locale;

public class SavedObject {

	/**
	 * These are the stored "type" values, so these numbers must not change.
	 */
	public static final int MAP_TYPE = 0;
	public static final int SEARCH_TYPE = 1;
	public static final int FUGITIVE_TYPE = 2;
	public static final int OFFENDER_TYPE = 3;
	private static final String TAG = "TexasDPS";
	
	public static final String CLASS_NAME = "Save";
	public static final String PIN_NAME = "Save";

    /**
     * Reports the outcome of syncToCloud; each sync calls exactly one of these methods.
     */
    public static interface SaveCallbacks {
        public void onSaveComplete();
        public void onError();
    }
	
	public static void syncToCloud(final SaveCallbacks callback) {
		Log.d(TAG, "Sync all unsaved objects to cloud");
		ParseQuery<ParseObject> query = ParseQuery.getQuery(CLASS_NAME);
		// Reads pinned local copies only, so items saved while logged out, which have no "user"
		// field, are found here.
		query.fromPin(PIN_NAME).fromLocalDatastore();
		query.whereDoesNotExist("user");
		query.findInBackground(new FindCallback<ParseObject>() {
			public void done(final List<ParseObject> unsavedObjects, ParseException e) {
				if (e != null) {
					Log.e(TAG, "Error querying " + e.getLocalizedMessage());
                    callback.onError();
				} else {
					Log.d(TAG, "Found " + unsavedObjects.size() + " saved objects without a user");
					if (unsavedObjects.size() > 0) {
						for (ParseObject object : unsavedObjects) {
							// Each item is tagged with the current user before one batch save; if
							// the batch fails, onError is called but the tag stays on the local
							// objects.
							object.put("user", ParseUser.getCurrentUser());
						}
						ParseObject.saveAllInBackground(unsavedObjects, new SaveCallback() {
							public void done(ParseException e) {
								if (e != null) {
                                    callback.onError();
								} else {
									callback.onSaveComplete();
								}
							}
						});
					} else {
						// An empty result still counts as success.
						callback.onSaveComplete();
					}
				}
			}
		});
	}
	
	public static void syncFromCloud() {
		ParseQuery<ParseObject> query = ParseQuery.getQuery(CLASS_NAME);
		// On success the current user's items are pinned under PIN_NAME so local queries see them;
		// query errors are ignored.
		query.whereEqualTo("user", ParseUser.getCurrentUser());
		query.findInBackground(new FindCallback<ParseObject>() {
			public void done(List<ParseObject> objects, ParseException e) {
				if (e == null) {
					ParseObject.pinAllInBackground(PIN_NAME, objects);
				}
			}
		});
	}

	public static void save(ParseObject object) {
		// Duplicates are judged by "name" among pinned items, not by content. The object is pinned
		// even with no user logged in, and uploaded only when one is.
		if (objectAlreadySaved(object) == false) {
			object.pinInBackground(PIN_NAME, null);
			
			ParseUser currentUser = ParseUser.getCurrentUser();
			if (currentUser != null) {
				object.put("user", currentUser);
				object.saveInBackground(new SaveCallback() {
                    @Override
					public void done(ParseException e) {
						// Cloud failures are only logged; the local pin stays in place.
						if (e != null) {
							Log.w(TAG, "Error saving to cloud: " + e.getMessage());
						}
					}
				});
			}
		} else {
			Log.d(TAG, "Object already saved");
		}		
	}
	
	/**
	 * Blocking count on the calling thread; any query error returns 0.
	 */
	public static int numberOfSavedObjects(int type) {
		ParseQuery<ParseObject> query = ParseQuery.getQuery(CLASS_NAME);
		query.fromLocalDatastore().fromPin(PIN_NAME);
		query.whereEqualTo("type", type);
		try {
			return query.count();
		} catch (ParseException e) {
			return 0;
		}
	}
	
	private static void loadAll(final boolean local, final IParseLoadComplete<List<ParseObject>> callback) {
		ParseQuery<ParseObject> query = ParseQuery.getQuery(CLASS_NAME);
		// Local reads take any datastore copy and re-pin the results under PIN_NAME; otherwise the
		// current user's cloud items are fetched.
		if (local) {
			query.fromLocalDatastore();
		} else {
			query.whereEqualTo("user", ParseUser.getCurrentUser());
		}
		
		// Called before the null checks below, so callback must not be null.
		callback.onPreLoad();
		
		query.findInBackground(new FindCallback<ParseObject>() {
			public void done(List<ParseObject> savedObjects, ParseException e) {
				if (e == null) {
					if (local) {
						ParseObject.pinAllInBackground(PIN_NAME, savedObjects);
					}
					
					if (callback != null) {
						callback.onLoadComplete(savedObjects);
						callback.onPostLoad();
					}
				} else {
					if (callback != null) {
						callback.onError(e);
					}
				}
			}
		});
	}
	
	private static boolean objectAlreadySaved(ParseObject object) {
		ParseQuery<ParseObject> query = ParseQuery.getQuery(CLASS_NAME);
		// Matches the stored, already underscore-encoded name, so the object's name must be
		// encoded first; a query error counts as not saved.
		query.fromPin(PIN_NAME).fromLocalDatastore().whereEqualTo("name", object.get("name"));
		boolean saved = false;
		try {
			if (query.count() > 0) {
				saved = true;
			}
		} catch (ParseException e) {}
		return saved;
	}
	
	public static boolean fugitiveAlreadySaved(String dpsId) {
		ParseQuery<ParseObject> query = ParseQuery.getQuery(CLASS_NAME);
		// Matches any pinned item whose content equals the id, whatever its type; errors yield
		// false.
		query.fromPin(PIN_NAME).fromLocalDatastore().whereEqualTo("content", dpsId);
		boolean saved = false;
		try {
			if (query.count() > 0) {
				saved = true;
			}
		} catch (ParseException e) {}
		return saved;
	}
	
	public static boolean offenderAlreadySaved(String dpsId) {
		ParseQuery<ParseObject> query = ParseQuery.getQuery(CLASS_NAME);
		// Same query as fugitiveAlreadySaved: the type is not checked, so either method finds both
		// kinds of item.
		query.fromPin(PIN_NAME).fromLocalDatastore().whereEqualTo("content", dpsId);
		boolean saved = false;
		try {
			if (query.count() > 0) {
				saved = true;
			}
		} catch (ParseException e) {}
		return saved;
	}
	
	public static void removeObject(final ParseObject object) {
		// Blocking: unpins locally first, then deletes on the server only if a user is logged in;
		// each failure is logged and does not stop the other step.
		ParseUser currentUser = ParseUser.getCurrentUser();
		try {
			object.unpin(SavedObject.PIN_NAME);
		} catch (ParseException e1) {
			Log.e("Saved", "Error unpinning " + e1.getLocalizedMessage());
		}

		if (currentUser != null) {
			Log.d("Saved", "Delete on parse server");
			try {
				object.delete();
			} catch (ParseException e) {
				Log.e(TAG, "Error deleting " + e.getLocalizedMessage());
			}
		}
	}
	
	/**
	 * "isFugitive" mirrors the type choice. Spaces in name become underscores, e.g. "my list"
	 * becomes "my_list". A fugitive without images is saved without a picture URL.
	 */
	public static ParseObject saveFugitive(final String name, final Fugitive fugitive, EFugitiveType type) {
		ParseObject saved = new ParseObject(CLASS_NAME);
		// Only SEX_OFFENDER maps to OFFENDER_TYPE; every other type, including null, is stored as
		// FUGITIVE_TYPE.
		if (type == EFugitiveType.SEX_OFFENDER) {
			saved.put("type", OFFENDER_TYPE);
		} else {
			saved.put("type", FUGITIVE_TYPE);
		}
		saved.put("content", fugitive.getSidNumber());
		saved.put("name", name.replace(" ", "_"));

		List<String> imageUrls = fugitive.getImageUrls();
		// Only the first image URL is kept.
		if (!imageUrls.isEmpty()) saved.put("pictureUrl", imageUrls.get(0));

		saved.put("isFugitive", type != EFugitiveType.SEX_OFFENDER);
		save(saved);
		
		return saved;
	}
	
	public static ParseObject saveSexOffender(final String name, final SexOffender offender, EFugitiveType type) {
		ParseObject saved = new ParseObject(CLASS_NAME);
		// Always stored as OFFENDER_TYPE, keyed by the DPS id, with the primary photo's URL when
		// there is one.
		saved.put("type", OFFENDER_TYPE);
		saved.put("content", offender.getDpsId());
		saved.put("name", name.replace(" ", "_"));

        if (offender.primaryPhoto() != null) saved.put("pictureUrl", offender.primaryPhoto().photoUrl());

		saved.put("isFugitive", false);
		save(saved);
		
		return saved;
	}

	public static ParseObject saveMap(final String name, final GoogleMap googleMap, final LatLng latLng, final int locationType) {
		double longitude = latLng.longitude;
		double latitude = latLng.latitude;
		double zoom = googleMap.getCameraPosition().zoom;
		// Packs the view as "longitude;latitude;locationType;zoom" in US locale so decimals use a
		// dot, e.g. (-97.5, 30.25, type 1, zoom 12.7) gives "-97.500000;30.250000;1;12"; zoom is
		// truncated.
		final String content = String.format(Locale.US, "%f;%f;%d;%d", longitude, latitude, locationType, (int)zoom);
		
		final ParseObject saved = new ParseObject(CLASS_NAME);
		saved.put("type", MAP_TYPE);
		saved.put("content", content);

		final String encoded_name = name.replace(" ", "_");
		saved.put("name", encoded_name);
		
		// The object is saved only after the snapshot arrives and its PNG upload completes, so the
		// returned object starts unsaved; it is saved even if the upload failed.
		GoogleMap.SnapshotReadyCallback callback = new GoogleMap.SnapshotReadyCallback() {
			@Override
			public void onSnapshotReady(Bitmap bitmap) {
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				
				float aspectRatio = (float)bitmap.getWidth() / (float)bitmap.getHeight();
				// Scales to 200 pixels high keeping the aspect ratio, e.g. 1080x1920 gives width
				// (int)(200 * 0.5625) = 112.
				int desiredWidth = (int) (200 * aspectRatio);
				
				Bitmap sBitmap = Bitmap.createScaledBitmap(bitmap, desiredWidth, 200, false);
				bitmap.recycle();
				// Quality 100 has no effect for lossless PNG.
				sBitmap.compress(Bitmap.CompressFormat.PNG,  100, stream);
				byte[] byteArrayImage = stream.toByteArray();
				final ParseFile file = new ParseFile(encoded_name + ".png", byteArrayImage);
				file.saveInBackground(new SaveCallback() {
                    @Override
					public void done(ParseException e) {
						
						saved.put("picture", file);
						save(saved);
						
					}
				});
			}
		};
		googleMap.snapshot(callback);

		return saved;
	}

	public static ParseObject saveSearch(String name, final String term, Bitmap bitmap) {
		final ParseObject saved = new ParseObject(CLASS_NAME);
		saved.put("type", SEARCH_TYPE);
		saved.put("content", term);

		// A null name makes replace throw and leaves "invalid_name".
		String encoded_name = "invalid_name";
		try {
			encoded_name = name.replace(" ", "_");
		} catch (Exception ex) {
		}

		saved.put("name", encoded_name);

		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		
		float aspectRatio = (float)bitmap.getWidth() / (float)bitmap.getHeight();
		int desiredWidth = (int) (200 * aspectRatio);
		
		Bitmap sBitmap = Bitmap.createScaledBitmap(bitmap, desiredWidth, 200, false);
		// The caller's bitmap is recycled here, so the caller must not draw it afterwards.
		bitmap.recycle();
		sBitmap.compress(Bitmap.CompressFormat.PNG,  100, stream);
		byte[] byteArrayImage = stream.toByteArray();
		final ParseFile file = new ParseFile(encoded_name + ".png", byteArrayImage);
		file.saveInBackground(new SaveCallback() {
            @Override
			public void done(ParseException e) {
				if (e != null) {
					Log.w(TAG, "ParseException: ", e);
				}
				
				// Save even if there was an exception
				saved.put("picture", file);
				save(saved);
			}
		});
	
		// Be careful using this returned value
		// This object is not saved right away
		return saved;
	}
}
