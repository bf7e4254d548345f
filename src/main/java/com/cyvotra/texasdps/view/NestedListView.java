/*
 * A list view that sizes itself to fit at most three rows when its height is not fixed, and nudges
 * its own scroll position while the user drags. When the height spec is not EXACTLY, onMeasure
 * adds up the heights of the first three adapter rows plus one divider per row, and caps the sum
 * at an AT_MOST limit. The view is its own touch and scroll listener. onTouch stores the latest
 * touch action in a field, and onScroll reads that field. With more than three items, a move
 * gesture scrolls the list down one pixel in onTouch and back up one pixel in onScroll.
 */
package com.cyvotra.texasdps.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 *
 * This is a ListView - custom.
 * It works only with fixed number of visible items.
 *
 */
public class NestedListView extends ListView implements View.OnTouchListener, AbsListView.OnScrollListener {


	/*
	 * Size limitation for visible items.
	 */
	private final static int MAXIMUM_LIST_ITEMS_VIEWABLE = 3;


	/**
	 * Last action seen by onTouch, read by onScroll. It starts at -1, which matches no MotionEvent
	 * action, so onScroll does nothing before the first touch.
	 */
	private int listViewTouchAction = -1;


	public NestedListView(Context context, AttributeSet attrs) {

		super(context, attrs);

		// The view registers itself for both callbacks, so any listener set later by callers
		// replaces this behaviour.
		setOnScrollListener(this);
		setOnTouchListener(this);
	}


	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}


	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		// The nudge only applies when the adapter holds more rows than the three the measured
		// height can show.
		if (getAdapter() != null && getAdapter().getCount() > MAXIMUM_LIST_ITEMS_VIEWABLE) {
			if (listViewTouchAction == MotionEvent.ACTION_MOVE) {
				scrollBy(0, -1);
			}
		}
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int listViewHeight = 0;
		int mode = MeasureSpec.getMode(heightMeasureSpec);
		int size = MeasureSpec.getSize(heightMeasureSpec);

		// With an exact height, the size that super.onMeasure already chose is kept as it is.
		if (mode == MeasureSpec.EXACTLY) {

			listViewHeight = getMeasuredHeight();

		} else {

			ListAdapter adapter = getAdapter();

			if (adapter != null && !adapter.isEmpty()) {
				int i = 0;

				// The loop stops at the adapter count or three, whichever is smaller, and i keeps
				// that value for the divider sum below.
				for (i = 0; i < adapter.getCount() && i < MAXIMUM_LIST_ITEMS_VIEWABLE; i++) {

					View adapterView = adapter.getView(i, null, NestedListView.this);

					// Row views that are view groups get wrap-content list layout params before
					// they are measured.
					if (adapterView instanceof ViewGroup) {
						adapterView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
					}

					adapterView.measure(widthMeasureSpec, heightMeasureSpec);
					listViewHeight += adapterView.getMeasuredHeight();
				}

				// Add dividers too.
				listViewHeight += getDividerHeight() * i;
			}

			// Under UNSPECIFIED the summed height is used without any cap.
			if (mode == MeasureSpec.AT_MOST) {

				//This may be zero if the adapter is empty.
				//Therefore, we check it against listViewHeight size.
				if (listViewHeight > size) {

					// Example: rows that need 300px under an AT_MOST limit of 200 are clamped to
					// 200.
					listViewHeight = size;
				} else {

					listViewHeight = listViewHeight;
				}
			}
		}

		// The width is kept from super.onMeasure, and only the height is replaced.
		setMeasuredDimension(getMeasuredWidth(), listViewHeight);
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		listViewTouchAction = event.getAction();
		if (getAdapter() != null && getAdapter().getCount() > MAXIMUM_LIST_ITEMS_VIEWABLE) {
			if (listViewTouchAction == MotionEvent.ACTION_MOVE) {
				scrollBy(0, 1);
			}
		}

		// Returning false leaves the event unconsumed, so the list still performs its normal touch
		// handling.
		return false;
	}

}
