package com.zalvivan.corelibrary.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * Index bar drawn along the right edge of a list: one entry per section of the adapter's
 * {@link SectionIndexer}; touching or dragging on it jumps the list to that section.
 */
public class IndexScroller {

    /**
     * Width of the index bar in pixels.
     */
    private static final float BAR_WIDTH = 40f;

    /**
     * The list this scroller moves.
     */
    private final ListView mListView;

    /**
     * Sections of the adapter, or null when the adapter has no index.
     */
    private SectionIndexer mIndexer = null;
    private Object[] mSections = null;

    /**
     * Area of the index bar in list coordinates.
     */
    private RectF mBarRect = null;

    private boolean mVisible = false;
    private boolean mIndexing = false;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IndexScroller(final ListView listView) {
        mListView = listView;
        if (listView.getWidth() > 0) {
            onSizeChanged(listView.getWidth(), listView.getHeight(), 0, 0);
        }
    }

    /**
     * Takes the sections from the adapter when it is a SectionIndexer.
     * @param adapter the list's adapter
     */
    public void setAdapter(final ListAdapter adapter) {
        if (adapter instanceof SectionIndexer) {
            mIndexer = (SectionIndexer) adapter;
            mSections = mIndexer.getSections();
        } else {
            mIndexer = null;
            mSections = null;
        }
    }

    public void show() {
        mVisible = true;
        mListView.invalidate();
    }

    public void hide() {
        mVisible = false;
        mIndexing = false;
        mListView.invalidate();
    }

    public void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        mBarRect = new RectF(w - BAR_WIDTH, 0, w, h);
    }

    public void draw(final Canvas canvas) {
        if (!mVisible || mBarRect == null || mSections == null || mSections.length == 0) {
            return;
        }
        mPaint.setColor(Color.argb(96, 0, 0, 0));
        canvas.drawRect(mBarRect, mPaint);
        mPaint.setColor(Color.WHITE);
        mPaint.setTextSize(BAR_WIDTH / 2);
        float sectionHeight = mBarRect.height() / mSections.length;
        for (int i = 0; i < mSections.length; i++) {
            String label = String.valueOf(mSections[i]);
            float x = mBarRect.centerX() - mPaint.measureText(label) / 2;
            canvas.drawText(label, x, mBarRect.top + sectionHeight * (i + 1) - sectionHeight / 4, mPaint);
        }
    }

    /**
     * Handles a touch on the index bar.
     * @param ev the touch event
     * @return true when the touch was on the visible bar and was used
     */
    public boolean onTouchEvent(final MotionEvent ev) {
        if (!mVisible || mBarRect == null || mIndexer == null || mSections == null || mSections.length == 0) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!mBarRect.contains(ev.getX(), ev.getY())) {
                    return false;
                }
                mIndexing = true;
                jumpTo(ev.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mIndexing) {
                    jumpTo(ev.getY());
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIndexing) {
                    mIndexing = false;
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    private void jumpTo(final float y) {
        int section = (int) ((y - mBarRect.top) / (mBarRect.height() / mSections.length));
        section = Math.max(0, Math.min(mSections.length - 1, section));
        mListView.setSelection(mIndexer.getPositionForSection(section));
    }
}
