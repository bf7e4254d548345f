// Stand-in for ViewPagerIndicator's CirclePageIndicator (com.viewpagerindicator), written for this
// app on the androidx ViewPager.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of dots, one per page of a ViewPager, with the current page's dot filled.
 * <p>
 * setViewPager makes the indicator the pager's page-change listener (replacing any listener set
 * on the pager with setOnPageChangeListener); give the indicator your own listener with
 * {@link #setOnPageChangeListener}, and it passes every call on. With snap on, the filled dot
 * jumps when a page is selected; with snap off it slides along while the pages are dragged.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private final float mRadius;
    private final Paint mPagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mCurrentPage;
    private int mSnapPage;
    private float mPageOffset;
    private int mScrollState;
    private boolean mSnap;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = getResources().getDisplayMetrics().density;
        mRadius = 3 * density;
        mPagePaint.setStyle(Paint.Style.FILL);
        mPagePaint.setColor(Color.TRANSPARENT);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setColor(0xFFDDDDDD);
        mStrokePaint.setStrokeWidth(density);
        mFillPaint.setStyle(Paint.Style.FILL);
        mFillPaint.setColor(Color.WHITE);
    }

    public void setViewPager(ViewPager view) {
        if (mViewPager == view) {
            return;
        }
        if (mViewPager != null) {
            mViewPager.setOnPageChangeListener(null);
        }
        mViewPager = view;
        mViewPager.setOnPageChangeListener(this);
        mCurrentPage = mViewPager.getCurrentItem();
        mSnapPage = mCurrentPage;
        mPageOffset = 0;
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    public void setSnap(boolean snap) {
        mSnap = snap;
        invalidate();
    }

    public boolean isSnap() {
        return mSnap;
    }

    /**
     * The page whose dot is filled.
     */
    public int getCurrentPage() {
        return mSnap ? mSnapPage : mCurrentPage;
    }

    /**
     * Call when the pager's adapter gains or loses pages, so the row is measured again.
     */
    public void notifyDataSetChanged() {
        requestLayout();
        invalidate();
    }

    private int pageCount() {
        if (mViewPager == null) {
            return 0;
        }
        PagerAdapter adapter = mViewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mCurrentPage = position;
        mPageOffset = positionOffset;
        invalidate();
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (mSnap || mScrollState == ViewPager.SCROLL_STATE_IDLE) {
            mCurrentPage = position;
            mSnapPage = position;
            invalidate();
        }
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        mScrollState = state;
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    /**
     * Dots are 2 * radius wide with centers 3 * radius apart, in one centered row.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = pageCount();
        int wanted = (int) Math.ceil(getPaddingLeft() + getPaddingRight() + count * 2 * mRadius
                + Math.max(0, count - 1) * mRadius) + 1;
        int wantedHeight = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + 2 * mRadius) + 1;
        setMeasuredDimension(resolveSize(wanted, widthMeasureSpec), resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = pageCount();
        if (count == 0) {
            return;
        }
        float spacing = 3 * mRadius;
        float rowWidth = (count - 1) * spacing;
        float available = getWidth() - getPaddingLeft() - getPaddingRight();
        float firstX = getPaddingLeft() + (available - rowWidth) / 2f;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            float x = firstX + i * spacing;
            canvas.drawCircle(x, y, mRadius, mPagePaint);
            canvas.drawCircle(x, y, mRadius, mStrokePaint);
        }
        float filled = mSnap ? mSnapPage : mCurrentPage + mPageOffset;
        canvas.drawCircle(firstX + filled * spacing, y, mRadius, mFillPaint);
    }
}
