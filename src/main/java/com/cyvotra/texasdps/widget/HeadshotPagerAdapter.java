package com.cyvotra.texasdps.widget;

import android.graphics.Bitmap;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.cyvotra.texasdps.fragment.offender_details.HeadshotFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Maintains a list of headshots to display in a horizontal pagerview
 * <p/>Purpose: Managing the headshots list</p>
 */
public class HeadshotPagerAdapter extends FragmentStatePagerAdapter {
	private ArrayList<HeadshotData> headshots;


	/**
	 * Constructor
	 *
	 * @param fragmentManager
	 */
	public HeadshotPagerAdapter(FragmentManager fragmentManager) {
		super(fragmentManager);
		headshots = new ArrayList<HeadshotData>();
	}

	/**
	 * The count is only logged; the list is always emptied, never presized.
	 */
	public void resetHeadshotsWithSize(int count) {
		Log.d("resetHeadshotsWithSize", String.valueOf(count));
		headshots = new ArrayList<HeadshotData>();
		notifyDataSetChanged();
	}

	/**
	 * Appends with order 0. After an ordered add, such items sort ahead of any positive order.
	 */
	public void addHeadshot(Bitmap bitmap, String reward, boolean isFeatured) {
		headshots.add(new HeadshotData(bitmap, reward, isFeatured));
		notifyDataSetChanged();
	}


	public void addHeadshot(Bitmap bitmap, String reward, boolean isFeatured, int order) {

		// This locks the list object current at call time; resetHeadshotsWithSize swaps in a new
		// one.
		synchronized (headshots) {

			HeadshotData data = new HeadshotData(bitmap, reward, isFeatured, order);
			headshots.add(data);

			//Sort by the order once added
			Collections.sort(headshots, new Comparator<HeadshotData>() {
				@Override
				public int compare(HeadshotData data1, HeadshotData data2) {

					if (data1.order < data2.order) {
						return -1;
					} else if (data1.order == data2.order) {
						return 0;
					} else if (data1.order > data2.order) {
						return 1;
					}
					return 0;
				}
			});

			notifyDataSetChanged();
		}
	}

	/**
	 * Get the headshots List
	 *
	 * @return headshots
	 */
	public ArrayList<HeadshotData> getHeadshots() {
		// Returns the live list. Changes made through it skip notifyDataSetChanged.
		return headshots;
	}

	public ArrayList<Bitmap> getHeadshotBitmaps() {

		ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>(getCount());

		for (HeadshotData data : headshots) {
			bitmaps.add(data.getHeadshot());
		}

		return bitmaps;
	}

	/**
	 * Get the headshot at the specified position
	 *
	 * @param position
	 * @return The headshot as a Bitmap
	 */
	public Bitmap getItemBitmap(int position) {
		// Throws IndexOutOfBoundsException for a position outside 0 to getCount() - 1.
		return headshots.get(position).getHeadshot();
	}

	@Override
	public int getCount() {
		return headshots.size();
	}

	@Override
	public Fragment getItem(int position) {

		HeadshotData data = headshots.get(position);
		// Each page receives the same Bitmap instance held here. After cleanup it receives null.
		return HeadshotFragment.newInstance(data.getReward(), data.getHeadshot(), data.isFeatured());
	}

	/**
	 * Cleanup all HeadshotData items
	 */
	public void cleanup() {
		// Entries stay in the list, so getCount() is unchanged; only their bitmaps are released.
		for (HeadshotData data : headshots) {
			data.cleanup();
		}
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager rebuild every page on each notifyDataSetChanged, so pages
		// follow a re-sort.
		return POSITION_NONE;
	}

	/**
	 * Content structure for displaying a Bitmap headshot, and holds the fugitive reward and featured value
	 */
	public static class HeadshotData {
		private Bitmap headshot = null;
		private String reward = "";
		private boolean isFeatured = false;

		private int order;


		/**
		 * Defaults: null bitmap, empty reward, not featured, order 0.
		 */
		public HeadshotData() {
			super();
		}

		/**
		 * Constructor
		 *
		 * @param bitmap
		 * @param msg
		 * @param isFeatured
		 */
		public HeadshotData(Bitmap bitmap, String msg, boolean isFeatured) {
			headshot = bitmap;
			reward = msg;
			this.isFeatured = isFeatured;
		}

		public HeadshotData(Bitmap bitmap, String msg, boolean isFeatured, int order) {
			headshot = bitmap;
			reward = msg;
			this.isFeatured = isFeatured;
			this.order = order;
		}

		public void setOrder(int order) {
			this.order = order;
		}


		public int getOrder() {
			return order;
		}


		/**
		 * Get the Headshot Bitmap
		 *
		 * @return The headshot
		 */
		public Bitmap getHeadshot() {
			return headshot;
		}

		/**
		 * Set the Headshot Bitmap
		 *
		 * @param headshot
		 */
		public void setHeadshot(Bitmap headshot) {
			this.headshot = headshot;
		}

		/**
		 * Get the Headshot Reward message value
		 *
		 * @return The headshot's reward value
		 */
		public String getReward() {
			return reward;
		}

		/**
		 * Set the Fugitive's Headshot Reward message value
		 *
		 * @param msg
		 */
		public void setReward(String msg) {
			reward = msg;
		}

		/**
		 * Get the Fugitive's Headshot featured value
		 *
		 * @return True if featured, else not
		 */
		public boolean isFeatured() {
			return isFeatured;
		}

		/**
		 * Set the Fugitive's Headshot featured value
		 *
		 * @param isFeatured
		 */
		public void setFeatured(boolean isFeatured) {
			this.isFeatured = isFeatured;
		}

		/**
		 * Recycling affects every holder of this Bitmap, including lists from getHeadshotBitmaps.
		 * A second call finds null and does nothing.
		 */
		public void cleanup() {
			if (headshot != null && !headshot.isRecycled()) {
				headshot.recycle();
			}
			headshot = null;
		}
	}
}
