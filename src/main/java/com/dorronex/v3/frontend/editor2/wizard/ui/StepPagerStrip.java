/*
 * Draws a row of rectangular tabs, one per page, colored by whether each comes before, at, or
 * after the current page, and turns taps or drags over the strip into page-selection callbacks.
 * setPageCount and setCurrentPage hold the state and request a redraw. onDraw and pageAt each work
 * out the same horizontal layout from the gravity attribute, tab dimensions and padding, so a
 * touch resolves to the tab drawn under it. onMeasure asks for room for every tab at its fixed
 * width plus padding.
 */
package com.dorronex.v3.frontend.editor2.wizard.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.Calsanex.RemoteIR.R;
import androidx.core.content.ContextCompat;

/**
 * A strip that shows the current position in a step-by-step interface.
 * Tapping on a specific page causes that page to be selected.
 */
public class StepPagerStrip extends View {

    public interface OnPageSelectedListener {
        void onPageSelected(int position);
    }

    /**
     * Attribute array for obtainStyledAttributes; index 0 of the returned TypedArray holds
     * android:gravity.
     */
    private static final int[] GRAVITY_ATTRS = new int[] { android.R.attr.gravity };

    /**
     * Default when the XML gives no gravity: tabs start at the left padding and sit at the top
     * padding.
     */
    private int gravity = Gravity.TOP | Gravity.LEFT;
    private OnPageSelectedListener listener;

    /**
     * A count of zero disables both drawing and hit-testing.
     */
    private int pageCount;
    /**
     * Tabs with a lower index use the previous color, tabs with a higher index the next color.
     */
    private int currentPage;

    private float tabWidth;
    private float tabHeight;
    private float tabSpacing;

    /**
     * One paint per tab state, colored once in the constructor from color resources.
     */
    private Paint previousTabPaint;
    private Paint selectedTabPaint;
    private Paint lastTabPaint;
    private Paint nextTabPaint;
    /**
     * Reused for every tab in onDraw so drawing allocates no rectangles.
     */
    private RectF tabRect = new RectF();

    public StepPagerStrip(Context context) {
        this(context, null, 0);
    }

    public StepPagerStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StepPagerStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Keeps the default gravity when the attribute is absent; the TypedArray is recycled right
        // after the read.
        TypedArray a = context.obtainStyledAttributes(attrs, GRAVITY_ATTRS);
        gravity = a.getInteger(0, gravity);
        a.recycle();

        final Resources res = getResources();
        // Dimension resources converted to whole pixels, then held as floats for layout math.
        tabWidth = res.getDimensionPixelSize(R.dimen.step_pager_tab_width);
        tabHeight = res.getDimensionPixelSize(R.dimen.step_pager_tab_height);
        tabSpacing = res.getDimensionPixelSize(R.dimen.step_pager_tab_spacing);

        previousTabPaint = new Paint();
        previousTabPaint.setColor(ContextCompat.getColor(getContext(), R.color.step_pager_previous_tab_color));
        selectedTabPaint = new Paint();
        selectedTabPaint.setColor(ContextCompat.getColor(getContext(), R.color.step_pager_selected_tab_color));
        lastTabPaint = new Paint();
        lastTabPaint.setColor(ContextCompat.getColor(getContext(), R.color.step_pager_selected_last_tab_color));
        nextTabPaint = new Paint();
        nextTabPaint.setColor(ContextCompat.getColor(getContext(), R.color.step_pager_next_tab_color));
    }

    /**
     * Maps a touch x coordinate to a page index, or -1 when there are no pages or x lies outside
     * the band. The band spans pageCount*(width+spacing), so each page owns its tab plus the gap
     * after it. Example: 4 pages, left 10, width 20, spacing 5 give a band of 10..110; x=60 yields
     * ratio 0.5 and page 2, whose tab starts at 60.
     */
    private int pageAt(float x) {
        if (pageCount == 0) {
            return -1;
        }

        // Width of all fixed-size tabs with spacing only between them, used to place centered or
        // right-aligned strips.
        float totalWidth = pageCount * (tabWidth + tabSpacing) - tabSpacing;
        float totalLeft = 0.0f;
        boolean shouldStretch = false;
        // Only the horizontal gravity bits pick the left edge; any value not listed, including
        // LEFT, starts at the left padding.
        switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            default:
                totalLeft = getPaddingLeft();
                break;
            case Gravity.CENTER_HORIZONTAL:
                // Centering uses the full view width and ignores padding.
                totalLeft = (getWidth() - totalWidth) / 2;
                break;
            case Gravity.RIGHT:
                totalLeft = getWidth() - getPaddingRight() - totalWidth;
                break;
            case Gravity.FILL_HORIZONTAL: // same very thing as left for fills
                totalLeft = getPaddingLeft();
                shouldStretch = true;
                break;
        }

        float width = tabWidth;
        if (shouldStretch) {
            // Stretched tabs split the padded width left after the gaps: view 300, padding 10 per
            // side, 4 pages, spacing 5 give (280 - 15) / 4 = 66.25 per tab.
            width = ((float) getWidth() - getPaddingLeft() - getPaddingRight()
                    - (pageCount - 1) * tabSpacing) / pageCount;
        }

        float rightSide = totalLeft + (pageCount * (width + tabSpacing));
        // The last test rejects a band of zero or negative width, such as stretched tabs in a view
        // narrower than its padding and gaps.
        if (x < totalLeft || x > rightSide || rightSide <= totalLeft) {
            return -1;
        }

        float ratio = (x - totalLeft) / (rightSide - totalLeft);
        // Truncation picks the page whose share of the band contains x.
        return (int) (ratio *  pageCount);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn until a page count is set.
        if (pageCount == 0) return;

        // Repeats pageAt's horizontal placement so taps resolve to the tab drawn at that spot.
        float totalWidth = pageCount * (tabWidth + tabSpacing) - tabSpacing;
        float totalLeft = 0.0f;
        boolean shouldStretch = false;
        switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            default:
                totalLeft = getPaddingLeft();
                break;
            case Gravity.CENTER_HORIZONTAL:
                totalLeft = (getWidth() - totalWidth) / 2;
                break;
            case Gravity.RIGHT:
                totalLeft = getWidth() - getPaddingRight() - totalWidth;
                break;
            case Gravity.FILL_HORIZONTAL: // same very thing as left for fills
                totalLeft = getPaddingLeft();
                shouldStretch = true;
                break;
        }

        // Vertical gravity places the single row of tabs; anything except CENTER_VERTICAL or
        // BOTTOM puts it at the top padding.
        switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
            default:
                tabRect.top = getPaddingTop();
                break;
            case Gravity.CENTER_VERTICAL:
                // The difference is cast to int and halved by integer division, so the offset is a
                // whole pixel and padding is ignored.
                tabRect.top = (int)(getHeight() - tabHeight) / 2;
                break;
            case Gravity.BOTTOM:
                tabRect.top = getHeight() - getPaddingBottom() - tabHeight;
                break;
        }
        tabRect.bottom = tabRect.top + tabHeight;

        float width = tabWidth;
        if (shouldStretch) {
            width = ((float) getWidth() - getPaddingLeft() - getPaddingRight()
                - (pageCount - 1) * tabSpacing) / pageCount;
        }

        for (int i = 0; i < pageCount; i++) {
            tabRect.left = totalLeft + i * (width + tabSpacing);
            tabRect.right = tabRect.left + width;
            // The current page uses the selected paint, or the last-tab paint when it is the final
            // page; with 5 pages and currentPage 4, tabs 0-3 use previous and tab 4 uses last.
            canvas.drawRect(tabRect, (i < currentPage) ?
                    previousTabPaint : (i > currentPage) ? nextTabPaint :
                    (i == pageCount - 1) ? lastTabPaint : selectedTabPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Desired size assumes unstretched tabs; resolveSize then fits each dimension to the
        // parent's measure spec.
        int desiredHeight = (int) tabHeight + getPaddingTop() + getPaddingBottom();
        int desiredWidth = (int) (pageCount * (tabWidth + tabSpacing)
                - tabSpacing) + getPaddingLeft() + getPaddingRight();

        setMeasuredDimension(
                resolveSize(desiredWidth, widthMeasureSpec),
                resolveSize(desiredHeight, heightMeasureSpec));
    }

    private void onPagesChanged() {
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        onPagesChanged();
        super.onSizeChanged(width, height, oldWidth, oldHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener, touches fall through to the default View handling.
        if (listener != null) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                // Down and move both select, so dragging across the strip reports each page
                // passed; the gesture is consumed even when x maps to no page.
                case MotionEvent.ACTION_MOVE:
                    int page = pageAt(event.getX());
                    if (page >= 0) {
                        listener.onPageSelected(page);
                    }
                    return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Any int is accepted; a value below 0 colors every tab as next, one at or above pageCount
     * colors every tab as previous.
     */
    public void setCurrentPage(int page) {
        currentPage = page;
        invalidate();
        onPagesChanged();
    }

    /**
     * The listener only receives indices; the strip does not move currentPage itself, so the
     * caller must call setCurrentPage.
     */
    public void setOnPageSelectedListener(OnPageSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Only invalidates; the width from onMeasure is based on the count known at the last measure
     * pass.
     */
    public void setPageCount(int count) {
        pageCount = count;
        invalidate();
    }
}
