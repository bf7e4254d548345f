package com.zalvivan.corelibrary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zalvivan.corelibrary.adapter.BOAdapter;
import com.cyvotra.texasdps.R;

/**
 * ListView which implement sticky group header in a smart way.
 * Group header will be used to add separator items to the list you can use the
 * {@link com.zalvivan.corelibrary.adapter.BOAdapter.StickyGroupHeaderDisplayer} to manage the headers
 */
public class StickyGroupHeaderIndexableListView extends ListView implements AbsListView.OnScrollListener {
    
    /**
     * The list will pass its events to this listener.
     */
    private OnScrollListener mOnScrollListener;
    
    /**
     * View which displays the current sticky group header.
     */
    private View mStickyHeader;
    
    /**
     * Current group header's id what we are displaying as sticky
     */
    private Object mStickyHeaderId;
    
    /**
     * The current sticky header's height
     */
    private int mHeaderHeight;
    
    /**
     * The bottom position of the header in local coordinates
     */
    private int mHeaderBottomPosition;
    
    /**
     * Reusable rectangle for drawing
     */
    private Rect mClippingRect = new Rect();
    
    /**
     * True if the sticky header has to be measured and laid out again before drawing
     */
    private boolean mGroupHeaderChanged = true;
    
    /**
     * Indicate if the fast scroller is enabled.
     */
    private boolean mIsFastScrollEnabled = false;
    
    /**
     * The IndexScroller which manage the fast scrolling.
     */
    private IndexScroller mScroller = null;
    
    /**
     * The gesture detector used for fast scroll detection.
     */
    private GestureDetector mGestureDetector = null;
    
    /**
     * Public constructor.
     * @param context the context.
     */
    public StickyGroupHeaderIndexableListView(final Context context) {
        super(context);
        // Registers this view with the base class so it always sees scroll events; the overridden
        // setOnScrollListener below only stores the caller's listener, which onScroll then
        // forwards to.
        super.setOnScrollListener(this);
    }
    
    /**
     * Public constructor.
     * @param context the context.
     * @param attrs the attributes used to create the view.
     */
    public StickyGroupHeaderIndexableListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // Same self-registration as in the single-argument constructor.
        super.setOnScrollListener(this);
    }
    
    /**
     * Public constructor.
     * @param context the context.
     * @param attrs the attributes used to create the view.
     * @param defStyle the default styles.
     */
    public StickyGroupHeaderIndexableListView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        // Same self-registration as in the single-argument constructor.
        super.setOnScrollListener(this);
    }
    
    @Override
    public void setAdapter(final ListAdapter adapter) {
        // Only BOAdapter, or null to detach the adapter, is accepted here, because onScroll casts
        // the adapter, or the adapter ListView wraps it in when list header views exist, back to
        // BOAdapter.
        if ((adapter != null) && !(adapter instanceof BOAdapter)) {
            throw new IllegalArgumentException("Adapter must be a subclass of " + BOAdapter.class.getName());
        }
        
        if (mScroller != null) {
            mScroller.setAdapter(adapter);
        }
        
        super.setAdapter(adapter);
    }
    
    /* (non-Javadoc)
     * @see android.widget.AbsListView.OnScrollListener#onScroll(android.widget.AbsListView, int, int, int)
     */
    @Override
    public void onScroll(final AbsListView view, int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
        
        // The external listener is called first, before any sticky header work.
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        
        ListAdapter adapter = getAdapter();
        if ((adapter != null) && (adapter.getCount() > 0)) {
            BOAdapter boAdapter = null;
            
            if (adapter instanceof BOAdapter) {
                boAdapter = (BOAdapter) adapter;
            } else if (adapter instanceof HeaderViewListAdapter) {
                boAdapter = (BOAdapter) ((HeaderViewListAdapter) adapter).getWrappedAdapter();
            } else {
                throw new RuntimeException("Unexpected adapter type");
            }
            
            BOAdapter.GroupHeaderDisplayer headerDisplayer = boAdapter.getHeaderDisplayer();
            if ((boAdapter.getCount() > 0) && headerDisplayer instanceof BOAdapter.StickyGroupHeaderDisplayer) {
                BOAdapter.StickyGroupHeaderDisplayer boAdapterStickyDisplayer = (BOAdapter.StickyGroupHeaderDisplayer) boAdapter.getHeaderDisplayer();
                
                // Converts to a position in the BOAdapter by removing list header views; while
                // those are still on screen the result is negative and is clamped to 0.
                firstVisibleItem = getFirstVisiblePosition() - getHeaderViewsCount();
                if (firstVisibleItem < 0) {
                    firstVisibleItem = 0;
                }
                
                Object item = boAdapter.getItem(firstVisibleItem);
                
                // After this loop, visibleItemIndex is the index of the first child tagged with a
                // BOAdapter.HeaderViewHolder, so it is 0 when no list header view is visible, and
                // the child count when no such child is on screen.
                int visibleItemIndex = 0;
                for (int i = 0; i < getChildCount(); i++, visibleItemIndex++) {
                    Object tag = getChildAt(i).getTag();
                    if ((tag != null) && (tag instanceof BOAdapter.HeaderViewHolder)) {
                        break;
                    }
                }
                
                // With only list header views on screen there is no row to take a header from,
                // so no sticky height is reserved and the sticky header is not drawn.
                if (visibleItemIndex == getChildCount()) {
                    mHeaderHeight = 0;
                    return;
                }
                
                View firstVisibleItemView = getChildAt(visibleItemIndex);
                View firstVisibleItemViewHeader = firstVisibleItemView.findViewById(R.id.boadapter_list_item_header);
                
                if (boAdapterStickyDisplayer.isHeaderDisplayed(item, firstVisibleItem)) {
                    mHeaderHeight = firstVisibleItemViewHeader.getHeight();
                }
                
                // When the first child is an adapter row, its inline header is hidden because the
                // sticky copy is drawn over it; otherwise list header views are on top and no
                // sticky height is reserved.
                if (visibleItemIndex == 0) {
                    firstVisibleItemViewHeader.setVisibility(INVISIBLE);
                } else {
                    firstVisibleItemViewHeader.setVisibility(VISIBLE);
                    mHeaderHeight = 0;
                }
                
                Object headerId = boAdapterStickyDisplayer.getHederId(item, firstVisibleItem);
                // A null id while list header views are visible makes the block below switch the
                // sticky header away.
                if (visibleItemIndex != 0) {
                    headerId = null;
                }
                // Null-safe "id changed" test, so the header is inflated and bound only when the
                // group changes, including changes to or from null.
                if (((mStickyHeaderId != null) || (headerId != null)) && ((mStickyHeaderId == null) || !mStickyHeaderId.equals(headerId))) {
                    mStickyHeaderId = headerId;
                
                    mGroupHeaderChanged = true;
                    // Inflated without a parent, so it is measured and laid out by hand in
                    // dispatchDraw, which the flag above triggers.
                    mStickyHeader = LayoutInflater.from(getContext()).inflate(boAdapterStickyDisplayer.getHeaderLayoutId(), null);
                    boAdapterStickyDisplayer.getHeaderDisplayed(mStickyHeader, item, firstVisibleItem);
                }
                
                // Show the headers of the remaining visible children
                int childCount = getChildCount();
                // Recycled rows may still carry an inline header hidden on an earlier pass, so
                // every row after the first is shown again.
                for (int i = visibleItemIndex + 1; i < childCount; i++) {
                    View visibleChildHeader = getChildAt(i).findViewById(R.id.boadapter_list_item_header);
                    if (visibleChildHeader != null) {
                        visibleChildHeader.setVisibility(VISIBLE);
                    }
                }
                
                // The last item has no following item to compare with, so the header stays pinned
                // just below the top padding.
                if (firstVisibleItem >= boAdapter.getCount() - 1) {
                    mHeaderBottomPosition = mHeaderHeight + getPaddingTop();
                    return;
                }
                // When the next item starts a new group, the sticky header's bottom follows the
                // first row's bottom so the next header pushes it up. Example: mHeaderHeight 40,
                // row top -10, height 30 gives bottom 20, so the header is drawn from -20 to 20.
                if (boAdapterStickyDisplayer.isHeaderDisplayed(boAdapter.getItem(firstVisibleItem + 1), firstVisibleItem + 1)) {
                    mHeaderBottomPosition = firstVisibleItemView.getTop() + firstVisibleItemView.getHeight();
                } else {
                    mHeaderBottomPosition = mHeaderHeight + getPaddingTop();
                }
            }
        }
    }
    
    @Override
    protected void dispatchDraw(final Canvas canvas) {
        // Children are drawn first so the sticky header lands on top of them.
        super.dispatchDraw(canvas);
        
        if (mStickyHeader != null) {
            // Measure and layout run only after a group change or a state restore, not on every
            // frame.
            if (mGroupHeaderChanged) {
                mGroupHeaderChanged = false;
                
                int widthSpec = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
                int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                mStickyHeader.measure(widthSpec, heightSpec);
                mStickyHeader.layout(getLeft() + getPaddingLeft(), 0, getRight() - getPaddingRight(), mHeaderHeight);
                
                mClippingRect.left = getPaddingLeft();
                mClippingRect.right = getWidth() - getPaddingRight();
                // The clip starts at the top padding, so any part of the header pushed above it is
                // not drawn.
                mClippingRect.top = getPaddingTop();
            }
            
            // With mHeaderBottomPosition 20 and mHeaderHeight 40, top is -20 and the clip bottom
            // is 20, so only the lower 20 pixels show.
            int top = mHeaderBottomPosition - mHeaderHeight;
            mClippingRect.bottom = top + mHeaderHeight;
            
            canvas.save();
            canvas.clipRect(mClippingRect);
            canvas.translate(getPaddingLeft(), top);
            mStickyHeader.draw(canvas);
            canvas.restore();
        }
    }
    
    @Override
    public void onRestoreInstanceState(final Parcelable state) {
        // Forces the sticky header to be measured and laid out again on the next draw after a
        // restore.
        mGroupHeaderChanged = true;
        super.onRestoreInstanceState(state);
    }
    
    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void setOnScrollListener(final OnScrollListener l) {
        this.mOnScrollListener = l;
    }
    
    /**
     * Checks if the fast scrolling is currently enabled or disabled.
     * @return Returns true if it is enabled else false.
     */
    @Override
    public boolean isFastScrollEnabled() {
        return mIsFastScrollEnabled;
    }
    
    /**
     * Sets the state of the fast scroller.
     * @param enabled Pass true to enable the fast scroller else false to disable.
     */
    @Override
    public void setFastScrollEnabled(final boolean enabled) {
        this.mIsFastScrollEnabled = enabled;
        if (mIsFastScrollEnabled) {
            // Enabling only hands the adapter to an existing scroller and never creates one;
            // setIndexScroller must supply it.
            if ((mScroller != null) && (getAdapter() != null)) {
                mScroller.setAdapter(getAdapter());
            }
        } else {
            if (mScroller != null) {
                mScroller.hide();
                // Dropping the reference also makes draw and the touch handlers skip the scroller.
                mScroller = null;
            }
        }
    }
    
    /**
     * Sets the new IndexScroller to the view.
     * @param indexScroller the index scroller which will be used for fast scrolling.
     */
    public void setIndexScroller(final IndexScroller indexScroller) {
        mScroller = indexScroller;
        // A scroller set before the adapter gets it later in setAdapter.
        if (getAdapter() != null) {
            mScroller.setAdapter(getAdapter());
        }
    }

    /* (non-Javadoc)
     * @see android.widget.ListView#draw(android.graphics.Canvas)
     */
    @Override
    public void draw(final Canvas canvas) {
        super.draw(canvas);
        
        if (mScroller != null) {
            // The index scroller is drawn after the list, so it appears above all content.
            mScroller.draw(canvas);
        }
    }

    /* (non-Javadoc)
     * @see android.widget.AbsListView#onTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        
        // The index scroller gets the first chance at each touch; if it consumes the touch, the
        // list does not scroll.
        if ((mScroller != null) && (mScroller.onTouchEvent(ev))) {
            return true;
        }
        
        if (mScroller != null) {
            if (mGestureDetector == null) {
                // Created once, on the first touch that happens while a scroller is set.
                mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
                    /* (non-Javadoc)
                     * @see android.view.GestureDetector.SimpleOnGestureListener#onFling(android.view.MotionEvent, android.view.MotionEvent, float, float)
                     */
                    @Override
                    public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
                        // Checked again because the scroller can be removed after the detector was
                        // created.
                        if (mScroller != null) {
                            mScroller.show();
                        }
                        return super.onFling(e1, e2, velocityX, velocityY);
                    }
                });
            }
            mGestureDetector.onTouchEvent(ev);
        }
        
        return super.onTouchEvent(ev);
    }

    /* (non-Javadoc)
     * @see android.view.View#onSizeChanged(int, int, int, int)
     */
    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        
        if (mScroller != null) {
            mScroller.onSizeChanged(w, h, oldw, oldh);
        }
    }

    /* (non-Javadoc)
     * @see android.view.ViewGroup#onInterceptTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onInterceptTouchEvent(final MotionEvent event) {
        return super.onInterceptTouchEvent(event);
    }
}
