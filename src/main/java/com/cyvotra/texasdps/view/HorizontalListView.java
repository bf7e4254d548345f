package com.cyvotra.texasdps.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * A list that lays out its adapter's views from left to right and scrolls sideways, by drag or
 * fling. Only the views that fit in the visible width are attached; views scrolled out are kept
 * per view type and handed back to the adapter as convertView. getChildAt(i) is the view of
 * adapter position getFirstVisiblePosition() + i.
 * <p>
 * A tap on an item calls the item click listener and a long press the item long click listener,
 * unless a clickable view inside the item took the touch. Once a drag starts, the list takes the
 * touch from its children.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;

    /**
     * Adapter position of the first attached child.
     */
    private int mFirstPosition = 0;

    /**
     * Left edge of the first attached child, in this view's coordinates.
     */
    private int mFirstLeft;

    /**
     * Distance to scroll on the next layout; positive moves the content to the left.
     */
    private int mPendingScroll = 0;

    private boolean mDataChanged = false;

    private final List<LinkedList<View>> mRecycledViews = new ArrayList<>();

    private final Scroller mScroller;
    private int mLastFlingX;
    private final GestureDetector mGestureDetector;

    /**
     * True while the current touch drags the list; then onInterceptTouchEvent takes the touch.
     */
    private boolean mIsBeingDragged = false;

    /**
     * True when the current touch reached this view's own onTouchEvent, i.e. no child took it.
     */
    private boolean mTouchOnSelf = false;

    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            resetList();
            requestLayout();
            invalidate();
        }
    };

    private final Runnable mFlingRunnable = new Runnable() {
        @Override
        public void run() {
            requestLayout();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mGestureDetector = new GestureDetector(context, new GestureListener());
        mGestureDetector.setIsLongpressEnabled(true);
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        resetList();
        requestLayout();
    }

    /**
     * No item is ever selected in this list.
     */
    @Override
    public View getSelectedView() {
        return null;
    }

    /**
     * Scrolls so that the item at position is the first one shown.
     */
    @Override
    public void setSelection(int position) {
        removeAllChildren();
        mScroller.forceFinished(true);
        mPendingScroll = 0;
        mFirstPosition = Math.max(0, position);
        mFirstLeft = getPaddingLeft();
        requestLayout();
    }

    @Override
    public int getFirstVisiblePosition() {
        return mFirstPosition;
    }

    @Override
    public int getLastVisiblePosition() {
        return mFirstPosition + getChildCount() - 1;
    }

    private void resetList() {
        removeAllChildren();
        mRecycledViews.clear();
        mScroller.forceFinished(true);
        mFirstPosition = 0;
        mFirstLeft = getPaddingLeft();
        mPendingScroll = 0;
        mDataChanged = false;
    }

    private void removeAllChildren() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            recycleChild(i, mFirstPosition + i);
        }
    }

    // ---- Measuring and layout

    /**
     * Without an exact height, the list is as tall as its first item (plus padding).
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode != MeasureSpec.EXACTLY && mAdapter != null && mAdapter.getCount() > 0) {
            View child = getChildCount() > 0 ? getChildAt(0) : obtainView(0);
            measureItem(child, MeasureSpec.UNSPECIFIED, 0);
            int height = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            if (getChildCount() == 0) {
                recycleView(0, child);
            }
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mAdapter == null) {
            return;
        }

        if (mDataChanged) {
            // Rebuild the attached views from the same first position and offset.
            mDataChanged = false;
            int firstLeft = mFirstLeft;
            removeAllChildren();
            mFirstLeft = firstLeft;
            mFirstPosition = Math.max(0, Math.min(mFirstPosition, mAdapter.getCount() - 1));
        }

        if (mScroller.computeScrollOffset()) {
            int x = mScroller.getCurrX();
            mPendingScroll += x - mLastFlingX;
            mLastFlingX = x;
        }

        int dx = mPendingScroll;
        mPendingScroll = 0;
        offsetChildren(-dx);

        removeInvisibleChildren();
        fillList();
        if (clampToEdges()) {
            mScroller.forceFinished(true);
        }

        if (!mScroller.isFinished()) {
            postOnAnimation(mFlingRunnable);
        }
    }

    private void offsetChildren(int dx) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).offsetLeftAndRight(dx);
        }
        mFirstLeft += dx;
    }

    private void removeInvisibleChildren() {
        int leftBound = getPaddingLeft();
        int rightBound = getWidth() - getPaddingRight();
        // Children gone past the left edge
        while (getChildCount() > 0 && getChildAt(0).getRight() <= leftBound) {
            View child = getChildAt(0);
            mFirstLeft = child.getRight();
            recycleChild(0, mFirstPosition);
            mFirstPosition++;
        }
        // Children gone past the right edge
        while (getChildCount() > 0 && getChildAt(getChildCount() - 1).getLeft() >= rightBound) {
            int index = getChildCount() - 1;
            recycleChild(index, mFirstPosition + index);
        }
        if (getChildCount() == 0) {
            // Keep the place of the first position when everything scrolled out.
            mFirstLeft = Math.max(Math.min(mFirstLeft, rightBound), leftBound - 1);
        }
    }

    /**
     * Adds children to the right until the visible width is covered, then to the left.
     */
    private void fillList() {
        int count = mAdapter.getCount();
        int leftBound = getPaddingLeft();
        int rightBound = getWidth() - getPaddingRight();

        if (count == 0) {
            return;
        }
        if (mFirstPosition >= count) {
            mFirstPosition = count - 1;
        }

        int nextLeft = getChildCount() > 0 ? getChildAt(getChildCount() - 1).getRight() : mFirstLeft;
        int position = mFirstPosition + getChildCount();
        while (nextLeft < rightBound && position < count) {
            View child = addAndMeasureChild(position, -1);
            layoutChild(child, nextLeft);
            nextLeft = child.getRight();
            position++;
        }

        while (mFirstLeft > leftBound && mFirstPosition > 0) {
            mFirstPosition--;
            View child = addAndMeasureChild(mFirstPosition, 0);
            layoutChild(child, mFirstLeft - child.getMeasuredWidth());
            mFirstLeft = child.getLeft();
        }
    }

    /**
     * Keeps the first item from leaving a gap on the left and the last item from leaving a gap on
     * the right. Returns true when the content had to be moved back.
     */
    private boolean clampToEdges() {
        if (getChildCount() == 0) {
            return false;
        }
        int leftBound = getPaddingLeft();
        int rightBound = getWidth() - getPaddingRight();
        boolean clamped = false;

        int lastIndex = getChildCount() - 1;
        if (mFirstPosition + lastIndex == mAdapter.getCount() - 1) {
            int gap = rightBound - getChildAt(lastIndex).getRight();
            if (gap > 0 && (mFirstPosition > 0 || mFirstLeft < leftBound)) {
                offsetChildren(gap);
                fillList();
                clamped = true;
            }
        }
        if (mFirstPosition == 0 && mFirstLeft > leftBound) {
            offsetChildren(leftBound - mFirstLeft);
            removeInvisibleChildren();
            fillList();
            clamped = true;
        }
        return clamped;
    }

    private View addAndMeasureChild(int position, int index) {
        View child = obtainView(position);
        LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = generateDefaultLayoutParams();
        }
        addViewInLayout(child, index, params, true);
        measureItem(child, MeasureSpec.EXACTLY, getHeight() - getPaddingTop() - getPaddingBottom());
        return child;
    }

    /**
     * A fixed width in the item's layout params is used as is; otherwise the item gets its own
     * width. The height fills the list unless the item asks for a fixed height.
     */
    private void measureItem(View child, int heightMode, int height) {
        LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = generateDefaultLayoutParams();
            child.setLayoutParams(params);
        }
        int widthSpec = params.width > 0
                ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightSpec;
        if (params.height > 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
        } else if (heightMode == MeasureSpec.UNSPECIFIED || params.height == LayoutParams.WRAP_CONTENT) {
            heightSpec = heightMode == MeasureSpec.UNSPECIFIED
                    ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    : MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        } else {
            heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        child.measure(widthSpec, heightSpec);
    }

    private void layoutChild(View child, int left) {
        int top = getPaddingTop();
        child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    // ---- Recycling

    private View obtainView(int position) {
        int type = mAdapter.getItemViewType(position);
        View convertView = null;
        if (type >= 0 && type < mRecycledViews.size()) {
            convertView = mRecycledViews.get(type).poll();
        }
        return mAdapter.getView(position, convertView, this);
    }

    private void recycleChild(int index, int position) {
        View child = getChildAt(index);
        removeViewInLayout(child);
        recycleView(position, child);
    }

    private void recycleView(int position, View view) {
        if (mAdapter == null || position >= mAdapter.getCount()) {
            return;
        }
        int type = mAdapter.getItemViewType(position);
        if (type < 0) {
            return;
        }
        while (mRecycledViews.size() < mAdapter.getViewTypeCount()) {
            mRecycledViews.add(new LinkedList<View>());
        }
        if (type < mRecycledViews.size()) {
            mRecycledViews.get(type).offer(view);
        }
    }

    // ---- Touch handling

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mTouchOnSelf = false;
            mIsBeingDragged = false;
            if (!mScroller.isFinished()) {
                // A touch stops a running fling, and that touch is not a tap.
                mScroller.forceFinished(true);
                mIsBeingDragged = true;
            }
        }
        boolean handled = super.dispatchTouchEvent(ev);
        handled |= mGestureDetector.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mIsBeingDragged = false;
        }
        return handled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mTouchOnSelf = true;
        }
        return true;
    }

    /**
     * Index of the attached child under the point, or -1.
     */
    private int childIndexAt(float x, float y) {
        Rect rect = new Rect();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).getHitRect(rect);
            if (rect.contains((int) x, (int) y)) {
                return i;
            }
        }
        return -1;
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            mLastFlingX = 0;
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (!mIsBeingDragged && Math.abs(distanceX) < Math.abs(distanceY)) {
                // Mostly vertical: leave it to the parents.
                return false;
            }
            mIsBeingDragged = true;
            // Keep vertical parents such as a ScrollView from taking the drag.
            getParent().requestDisallowInterceptTouchEvent(true);
            mPendingScroll += (int) distanceX;
            requestLayout();
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (!mIsBeingDragged) {
                return false;
            }
            mLastFlingX = 0;
            mScroller.fling(0, 0, (int) -velocityX, 0, Integer.MIN_VALUE / 2, Integer.MAX_VALUE / 2, 0, 0);
            requestLayout();
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (mIsBeingDragged || !mTouchOnSelf) {
                return false;
            }
            int index = childIndexAt(e.getX(), e.getY());
            if (index < 0) {
                return false;
            }
            int position = mFirstPosition + index;
            return performItemClick(getChildAt(index), position, mAdapter.getItemId(position));
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (mIsBeingDragged || !mTouchOnSelf || getOnItemLongClickListener() == null) {
                return;
            }
            int index = childIndexAt(e.getX(), e.getY());
            if (index < 0) {
                return;
            }
            int position = mFirstPosition + index;
            View child = getChildAt(index);
            if (getOnItemLongClickListener().onItemLongClick(HorizontalListView.this, child, position,
                    mAdapter.getItemId(position))) {
                performHapticFeedback(android.view.HapticFeedbackConstants.LONG_PRESS);
            }
        }
    }
}
