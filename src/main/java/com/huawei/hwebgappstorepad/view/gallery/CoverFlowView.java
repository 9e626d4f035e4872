/*
 * A horizontally scrolling cover-flow widget: a HorizontalScrollView holds a FrameLayout of
 * CoverFlowItem views. Each item is tilted, shifted and set back in depth by a CoverAnimation,
 * depending on whether it sits left of, right of or at the selected cover. setSelectedCover keeps
 * only a window of up to visibleRange items on each side of the selection loaded, reusing items
 * that leave the window, and binds each item either to a known title or to the placeholder bitmap
 * plus a data-source request. Touch and trackball input change the selection through
 * setSelectedCover and then notify the weakly held listener. setNumberOfImages must run before
 * selecting, because selections at or beyond numberOfImages are ignored.
 */
package com.huawei.hwebgappstorepad.view.gallery;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstorepad.view.refresh.CoverDataSource;
import com.huawei.hwebgappstorepad.view.refresh.CoverSelectionListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class CoverFlowView extends LinearLayout {


    /**
     * Held weakly. bindItem calls dataSource.get() for any cover without a title, so setDataSource
     * must be called before such covers are loaded.
     */
    private  WeakReference<CoverDataSource> dataSource;
    
    
    /**
     * Held weakly, so this view does not keep the listener alive. Notification sites check both
     * the reference and its referent before calling it.
     */
    private  WeakReference<CoverSelectionListener> listener;
    
    
    /**
     * The outer scroller. Its touch and trackball events are rerouted to this view's own handlers.
     */
    private HorizontalScrollView scrollView;
    
    
    /**
     * FrameLayout holding every loaded cover item. onMeasure sets its width, and resetState
     * replaces it.
     */
    private ViewGroup coverContainer;
    
  
    private Config config = new Config();
    
    
    private Bitmap defaultBitmap;
    
    
    /**
     * 0 when there is no default bitmap.
     */
    private int defaultBitmapHeight;
    
    
    /**
     * Pool of items removed from the container by setSelectedCover. obtainItem takes from it
     * before creating a new item.
     */
    private Set<CoverFlowItem> recycledItems = new HashSet<CoverFlowItem>(15);
    
    
    /**
     * Loaded items keyed by cover number, kept in step with the inclusive window
     * firstLoaded..lastLoaded.
     */
    private Map<Integer, CoverFlowItem> itemsByNumber = new HashMap<Integer, CoverFlowItem>(15);
    
 
    /**
     * Filled by setCoverTitle. When bindItem finds a title here, it loads the cover directly
     * instead of requesting it from the data source.
     */
    private Map<Integer, String> titlesByNumber = new HashMap<Integer, String>(15);
    
   
    private Map<Integer, Integer> numberMap = new HashMap<Integer, Integer>(15);
    
  
    private int numberOfImages;
    
   
    /**
     * Inclusive bounds of the loaded window, -1 while nothing is loaded.
     */
    private int firstLoaded = -1;
    
   
    private int lastLoaded = -1;
    
   
    /**
     * Null until the first setSelectedCover. Touch, trackball and scroll handling do nothing while
     * it is null.
     */
    private CoverFlowItem selectedItem = null;
    
 
    /**
     * Selected number at touch down. finishTouch compares the selection against it to decide
     * whether to report onCoverSettled.
     */
    private int previousCover;
    
    
    /**
     * Pending long-press timer started by onTouchDown. It is interrupted when the finger moves
     * past the tap threshold or lifts.
     */
    private Thread clickThread;
    
   
    /**
     * Half the view size, set in onSizeChanged. layoutItem positions covers relative to this
     * point.
     */
    private int centerX;
    
    
    private int centerY;
    
   
    private float touchDownX;
    
   
    /**
     * Down x plus the scroll offset at down. onTouchMove subtracts the current x from it to get
     * the new scroll position: down at 400 with scrollX 500 stores 900, and a finger at 300 then
     * scrolls to 600.
     */
    private float lastTouchX;

    
   
    /**
     * True from a single-pointer down until the finger strays 20 px or more from touchDownX. While
     * it is true the gesture counts as a tap and no scrolling happens.
     */
    private boolean isDragging;
    
   
    /**
     * Set when the long-press callback runs, so the following up does not also report a click.
     */
    private boolean longPressFired;

    
    /**
     * Stored by the setOrientation override instead of being passed to LinearLayout. bindItem
     * reads it to choose a cover height.
     */
    private int orientation = Configuration.ORIENTATION_LANDSCAPE;
    
    
    /**
     * Numbers of the items touched during the current gesture, added by the item touch listeners.
     * It is sorted, so first() and last() give the touched span, and finishTouch clears it.
     */
    private SortedSet<Integer> pendingNumbers = new TreeSet<Integer>();

    public CoverFlowView(Context context) {
        super(context);
        initViews();
    }

    public CoverFlowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CoverFlowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        initViews();
    }

    public Config getConfig() {
        return config;
    }

    /**
     * Builds HorizontalScrollView > LinearLayout > FrameLayout. The scroll view forwards its input
     * to this view, and because onTouchEvent always returns true, the touch listener consumes
     * every event; scrolling is driven by scrollTo in onTouchMove instead.
     */
    private void initViews() {
        scrollView = new HorizontalScrollView(getContext()) {

            @Override
            public boolean onTrackballEvent(MotionEvent event) {
                return CoverFlowView.this.onTrackballEvent(event);
            }
        };

        scrollView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return CoverFlowView.this.onTouchEvent(event);
            }
        });

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        scrollView.setLayoutParams(params);

        scrollView.setHorizontalScrollBarEnabled(config.scrollBarEnabled);
        scrollView.setHorizontalFadingEdgeEnabled(config.fadingEdgeEnabled);

        addView(scrollView);

        // Intermediate parent, because a HorizontalScrollView takes a single direct child.
        // resetState swaps coverContainer inside this layout.
        LinearLayout container = new LinearLayout(getContext());
        scrollView.addView(container);

        coverContainer = new FrameLayout(getContext());
        container.addView(coverContainer);
    }

    
    /**
     * Reuses a pooled item or creates one with the initial scale and a touch listener. A recycled
     * item already carries its listener, so only the number is overwritten.
     */
    private CoverFlowItem obtainItem(int number) {
        CoverFlowItem item = obtainRecycledItem();

 
        if (item == null) {
            item = new CoverFlowItem(getContext());
            item.setScaleType(ImageView.ScaleType.FIT_XY);
            item.setScaleX(config.initialScaleX);
            item.setScaleY(config.initialScaleY);

            item.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    queueItemNumber((CoverFlowItem) v, event);
                    // Returning false leaves the event unconsumed here, so the item only records
                    // its number.
                    return false;
                }
            });
        }

        item.setNumber(number);
        return item;
    }

    /**
     * Either loads the cover from a stored title or shows the placeholder and asks the data source
     * for it. With heightPixels 800: heightsmall 400 and imageWidth 600; the height argument is
     * 400 in portrait and 600 otherwise; the first size argument is (400 - 60) / 1.35, truncated
     * to 251.
     */
    private void bindItem(CoverFlowItem item) {
        String title = titlesByNumber.get(item.getNumber());
        
        if (title != null) {
            DisplayMetrics dmx = getContext().getResources().getDisplayMetrics();
            int heightsmall = dmx.heightPixels / 2;
            int imageWidth = heightsmall / 2 * 3;
            int height1;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                height1 = heightsmall;
            } else {
                height1 = imageWidth;
            }
            item.loadCover(title, Float.valueOf((heightsmall - config.topPadding * 2) / (1.0f + config.zoomFactor)).intValue(), height1, heightsmall, 1);
        } else {
            // Show the placeholder and ask the data source for the real cover
            item.setCoverBitmap(defaultBitmap, defaultBitmapHeight, config.zoomFactor);

            // Requires setDataSource to have been called. The request carries this cover's number.
            dataSource.get().requestCover(this, item.getNumber());
        }
    }


    /**
     * Places the item at margin x = centerX + number * itemSpacing - coverWidth / 2. For example,
     * 640 + 3 * 250 - 100 = 1290. It then starts an animation toward the left, right or center
     * pose. A null item is ignored, which happens when a range reaches numbers that are not
     * loaded, such as -1 from onSizeChanged.
     */
    private void layoutItem(CoverFlowItem item, int centerImage, boolean animate) {
        if (item != null) {
            int itemNumber = item.getNumber();
            int x = centerX + (item.getNumber() * config.itemSpacing - Float.valueOf(item.getCoverWidth() / 2.0f).intValue());
            int y = centerY - item.getCoverHeight() / 2;

            // The previous animation fills after it ends, so its end values become the start
            // values here and a new pose continues from where the item currently sits. yStart
            // carries the Z value and xStart the X shift.
            CoverAnimation currentAnim = (CoverAnimation) item.getAnimation();

            float rotationStart = currentAnim != null ? currentAnim.getRotationEnd() : 0.0f;
            int yStart = currentAnim != null ? currentAnim.getZEnd() : 0;
            int xStart = currentAnim != null ? currentAnim.getTranslationXEnd() : 0;

            CoverAnimation anim = null;

            if (itemNumber < centerImage) {
                anim = buildLeftAnimation(item, animate, rotationStart, yStart, xStart, anim);
            } else if (itemNumber > centerImage) {
                anim = buildRightAnimation(item, animate, rotationStart, yStart, xStart, anim);
            } else {
                anim = buildCenterAnimation(item, animate, rotationStart, yStart, xStart, anim);
            }

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(item.getLayoutParams());
            lp.setMargins(x, y, 0, 0);
            // Left|top gravity makes the margins act as absolute offsets inside the FrameLayout.
            lp.gravity = Gravity.LEFT | Gravity.TOP;
            item.setLayoutParams(lp);

            // A null anim means the item is already in the target pose.
            if (anim != null) {
                item.startAnimation(anim);
            }
        }
    }

    /**
     * Animates toward flat, unshifted and Z 0, using shortDuration (100 ms) instead of
     * animationDuration. It returns the passed anim, which is null, when the item is already
     * there.
     */
    private CoverAnimation buildCenterAnimation(CoverFlowItem item, boolean animate, float rotationStart, int yStart, int xStart,
            CoverAnimation anim) {
        if (rotationStart != 0.0f || xStart != 0 || yStart != 0) {
            anim = new CoverAnimation();
            anim.setRotationRange(rotationStart, 0.0f);
            anim.setSize(item.getCoverWidth(), item.getOriginalCoverHeight());
            anim.setTranslationXRange(xStart, 0);
            anim.setZRange(yStart, 0);
            if (animate) {
                anim.setDuration(config.shortDuration);
            } else {
                anim.setImmediate();
            }

            anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Reads the selectedItem field when the animation ends, not the item that was
                    // animated, then restacks the loaded window around it.
                    selectedItem.bringToFront();
                    bringItemsToFront(selectedItem.getNumber(), firstLoaded, lastLoaded);
                }
            });
        }
        return anim;
    }


    /**
     * Right-side pose: rotation -rotationAngle, X shift +yOffset and Z zOffset. It only builds an
     * animation if some current value differs from this pose.
     */
    private CoverAnimation buildRightAnimation(CoverFlowItem item, boolean animate, float rotationStart, int yStart, int xStart,
            CoverAnimation anim) {
        if (rotationStart != -config.rotationAngle || xStart != config.yOffset || yStart != config.zOffset) {
            anim = new CoverAnimation();
            anim.setRotationRange(rotationStart, -config.rotationAngle);
            anim.setSize(item.getCoverWidth(), item.getOriginalCoverHeight());
            anim.setTranslationXRange(xStart, config.yOffset);
            anim.setZRange(yStart, config.zOffset);
            if (animate) {
                anim.setDuration(config.animationDuration);
            } else {
                anim.setImmediate();
            }
        }
        return anim;
    }


    /**
     * Mirror of the right-side pose: rotation +rotationAngle and X shift -yOffset, with the same
     * Z.
     */
    private CoverAnimation buildLeftAnimation(CoverFlowItem item, boolean animate, float rotationStart, int yStart, int xStart,
            CoverAnimation anim) {
        if (rotationStart != config.rotationAngle || xStart != -config.yOffset || yStart != config.zOffset) {
            anim = new CoverAnimation();
            anim.setRotationRange(rotationStart, config.rotationAngle);
            anim.setSize(item.getCoverWidth(), item.getOriginalCoverHeight());
            anim.setTranslationXRange(xStart, -config.yOffset);
            anim.setZRange(yStart, config.zOffset);
            if (animate) {
                anim.setDuration(config.animationDuration);
            } else {
                anim.setImmediate();
            }
        }
        return anim;
    }

    /**
     * Animated layout of the inclusive range. Numbers with no loaded item are skipped inside
     * layoutItem.
     */
    private void layoutItemRange(int centerItemNumber, int firstItemNumber, int lastItemNumber) {
        for (int i = firstItemNumber; i <= lastItemNumber; ++i) {
            CoverFlowItem item = itemsByNumber.get(i);
            layoutItem(item, centerItemNumber, true);
        }
    }


    /**
     * Each bringChildToFront puts a child on top. With center 5 and window 0..10, the pulls go 10,
     * 9…6 and then 0, 1…5, leaving the top-to-bottom order 5, 4…0, 6…10: the center is on top, and
     * nearer covers sit above farther ones on each side.
     */
    private void bringItemsToFront(int centerItemNumber, int firstItemNumber, int lastItemNumber) {
        for (int i = lastItemNumber; i > centerItemNumber; --i) {
            CoverFlowItem item = itemsByNumber.get(i);
            if (item != null) {
                coverContainer.bringChildToFront(item);
            }
        }
        for (int i = firstItemNumber; i <= centerItemNumber; ++i) {
            CoverFlowItem item = itemsByNumber.get(i);
            if (item != null) {
                coverContainer.bringChildToFront(item);
            }
        }
    }

    /**
     * Takes an arbitrary element from the HashSet, or returns null when the pool is empty.
     */
    private CoverFlowItem obtainRecycledItem() {
        CoverFlowItem item = null;
        if (!recycledItems.isEmpty()) {
            item = recycledItems.iterator().next();
            recycledItems.remove(item);
        }
        return item;
    }

    
    /**
     * Only stores the title. It takes effect the next time bindItem runs for that number; already
     * loaded items are not rebound.
     */
    public void setCoverTitle(String title, int imagenumber) {
        titlesByNumber.put(imagenumber, title);
    }

    /**
     * Sizes the container before super measures, so the scroll view measures it with the new
     * width. It adds one view width so the last cover can scroll to the center: 20 covers, 250
     * spacing and a 1280 width give 6280.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup.LayoutParams pars = new LinearLayout.LayoutParams(numberOfImages * config.itemSpacing + MeasureSpec.getSize(widthMeasureSpec), ViewGroup.LayoutParams.FILL_PARENT);
        coverContainer.setLayoutParams(pars);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Recomputes the center point and re-lays the window around the selection, or around 0 when
     * nothing is selected. The lower bound is clamped to -1 rather than 0, which layoutItem
     * tolerates because the item is missing.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.centerX = w / 2;
        this.centerY = h / 2;

        final int firstItemNumber = Math.max(-1, (selectedItem != null ? selectedItem.getNumber() : 0) - config.visibleRange);
        final int lastItemNumber = Math.min(numberOfImages - 1, (selectedItem != null ? selectedItem.getNumber() : 0) + config.visibleRange);

        layoutItemRange(selectedItem != null ? selectedItem.getNumber() : 0, firstItemNumber, lastItemNumber);

        scrollToSelected(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            onTouchDown(event);
            break;

        case MotionEvent.ACTION_UP:
            finishTouch();
            break;

        case MotionEvent.ACTION_MOVE:
            onTouchMove(event);
            break;
        default:
            break;
        }

        // Always consumes the event, which also makes the scroll view's touch listener consume it.
        return true;
    }
    
    /**
     * Cancels the long-press timer. If the gesture stayed a tap, it reads the touched span: covers
     * to the right of the selection select its first number, covers to the left select its last,
     * and a span containing the selection reports a click unless a long press already fired.
     * Example: selected 5 and touched {7} selects 7.
     */
    private void finishTouch() {
        if (clickThread != null) {
            if (Thread.State.TERMINATED != clickThread.getState()) {
                // Interrupting the sleeping timer makes it throw, so the long-press runnable is
                // never posted.
                clickThread.interrupt();
            }
            clickThread = null;
        }
        if (selectedItem != null) {
            if (isDragging) {
                if (pendingNumbers.size() > 0) {
                    final int beginClick = pendingNumbers.first();
                    final int endClick = pendingNumbers.last();

                    if (selectedItem.getNumber() < beginClick) {
                        setSelectedCover(beginClick);
                    } else if (selectedItem.getNumber() > endClick) {
                        setSelectedCover(endClick);
                    } else if (beginClick <= selectedItem.getNumber() && endClick >= selectedItem.getNumber()) {
                        if (listener != null && listener.get() != null && !longPressFired) {
                            listener.get().onCoverClicked(this, selectedItem.getNumber());
                        }
                    }
                }
            }
            longPressFired = false;
            // Snaps the scroll so the selected cover sits at the center whether or not the gesture
            // was a tap.
            scrollView.smoothScrollTo(selectedItem.getNumber() * config.itemSpacing, scrollView.getScrollY());
            if (previousCover != selectedItem.getNumber() && listener != null && listener.get() != null) {
                listener.get().onCoverSettled(this, selectedItem.getNumber());
            }
        }
        pendingNumbers.clear();
    }

    /**
     * absX is the new scroll position. The &= keeps isDragging false for the rest of the gesture
     * once the 20 px threshold is passed, and nothing scrolls until then.
     */
    private void onTouchMove(MotionEvent event) {
        int absX = Float.valueOf(lastTouchX - event.getX(0)).intValue();
        int dragDistance = Float.valueOf(java.lang.Math.abs(event.getX(0) - touchDownX)).intValue();
        isDragging &= dragDistance < 20;
        if (isDragging) {
            return;
        }
        if (clickThread != null && Thread.State.TERMINATED != clickThread.getState()) {
            clickThread.interrupt();
            clickThread = null;
        }
        scrollView.scrollTo(absX, scrollView.getScrollY());

        // Truncating division gives the cover under the center, clamped to 0..numberOfImages-1.
        // For example, absX 780 with spacing 250 gives 3, and negative values give 0.
        int image = absX / config.itemSpacing;

        image = image >= 0 ? image >= numberOfImages ? numberOfImages - 1 : image : 0;

        if (selectedItem != null) {
            if (image != selectedItem.getNumber()) {
                setSelectedCover(image);

                if (listener != null && listener.get() != null) {
                    listener.get().onCoverScrolled(this, selectedItem.getNumber());
                }
            }
        }
    }

    /**
     * Only reacts when a cover is selected. A single-pointer down starts a tap candidate. The
     * long-press timer starts only when the recorded touched span covers the selected cover and no
     * timer is pending.
     */
    private void onTouchDown(final MotionEvent event) {
        if (selectedItem != null) {
            isDragging = event.getPointerCount() == 1;

            final int number = selectedItem.getNumber();

            if (isDragging) {
                touchDownX = event.getX(0);
                if (pendingNumbers.size() > 0) {
                    final int beginClick = pendingNumbers.first();
                    final int endClick = pendingNumbers.last();
                    if (beginClick <= selectedItem.getNumber() && endClick >= selectedItem.getNumber() && listener != null && listener.get() != null
                            && clickThread == null) {

                        // Fires a long press unless the touch ends or moves before the delay elapses
                        clickThread = new Thread(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    // Runs on the worker thread. After longPressDelay (800 ms),
                                    // post hands the callback to the UI thread with the number
                                    // captured at down.
                                    Thread.sleep(getConfig().longPressDelay);

                                    post(new Runnable() {

                                        @Override
                                        public void run() {
                                            listener.get().onCoverLongPress(CoverFlowView.this, number);
                                            longPressFired = true;
                                        }
                                    });
                                } catch (InterruptedException e) {
                                    LogUtils2.logError(e.toString());
                                }
                            }
                        });
                        clickThread.start();
                        // Clears any flag left over from an earlier gesture once a new timer is
                        // running.
                        longPressFired = false;
                    }
                }
                previousCover = selectedItem.getNumber();
                // Anchors the drag to content coordinates so that later moves map directly to
                // scroll positions.
                lastTouchX = event.getX(0) + scrollView.getScrollX();
            }
        }
    }


    /**
     * Each move event steps the selection by one cover according to the sign of x. An x of 0, or a
     * step outside 0..numberOfImages-1, leaves selected out of range and nothing changes.
     */
    @Override
    public boolean onTrackballEvent(MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
        case MotionEvent.ACTION_MOVE:
            int selected = -1;
            if (selectedItem != null && motionEvent.getX(0) > 0) {
                // Moves one cover per trackball step and stays within 0..numberOfImages-1.
                selected = selectedItem.getNumber() + 1;
            } else if (selectedItem != null && motionEvent.getX(0) < 0) {
                selected = selectedItem.getNumber() - 1;
            }

            if (selected >= 0 && numberOfImages > selected) {
                if (selectedItem.getNumber() != selected) {
                    setSelectedCover(selected);
                    // Trackball moves settle immediately, so onCoverSettled is sent here rather
                    // than from finishTouch.
                    scrollView.smoothScrollTo(selected * config.itemSpacing, scrollView.getScrollY());
                    if (listener != null && listener.get() != null) {
                        listener.get().onCoverSettled(this, selectedItem.getNumber());
                    }
                }
            }

            break;
        default:
            break;
        }

        return true;
    }

    
    /**
     * The event is unused. The set ignores duplicate numbers.
     */
    private void queueItemNumber(CoverFlowItem item, MotionEvent event) {
        pendingNumbers.add(item.getNumber());
    }

    /**
     * Drops all bookkeeping and replaces the container with a fresh empty FrameLayout in the same
     * parent, discarding every item view. Because selectedItem becomes null, the next
     * setSelectedCover rebuilds the window from scratch. The placeholder stays null until
     * setDefaultBitmap or setDataSource is called again.
     */
    public void resetState() {
        titlesByNumber.clear();
        itemsByNumber.clear();

        numberOfImages = 0;
        firstLoaded = -1;
        lastLoaded = -1;
        selectedItem = null;

        recycledItems.clear();

        numberMap.clear();

        defaultBitmap = null;

        LinearLayout parent = (LinearLayout) coverContainer.getParent();
        parent.removeView(coverContainer);

        coverContainer = new FrameLayout(getContext());

        parent.addView(coverContainer);
    }

    /**
     * Only re-lays the current window (animated) and rescrolls; it loads no new items. Without a
     * selection, both calls do nothing.
     */
    public void setNumberOfImages(int number) {
        this.numberOfImages = number;
        final int firstItemNumber = Math.max(-1, (selectedItem != null ? selectedItem.getNumber() : 0) - config.visibleRange);
        final int lastItemNumber = Math.min(numberOfImages - 1, (selectedItem != null ? selectedItem.getNumber() : 0) + config.visibleRange);

        if (selectedItem != null) {
            layoutItemRange(selectedItem.getNumber(), firstItemNumber, lastItemNumber);
        }

        scrollToSelected(false);
    }

    public void setDefaultBitmap(Bitmap defaultImage) {
        defaultBitmapHeight = defaultImage != null ? defaultImage.getHeight() : 0;
        this.defaultBitmap = defaultImage;
    }

    
    /**
     * Requires a non-null source, since its default bitmap is read immediately.
     */
    public void setDataSource(CoverDataSource dataSource) {
        this.dataSource = new WeakReference<CoverDataSource>(dataSource);
        setDefaultBitmap(dataSource.getDefaultBitmap());
    }

    public void setListener(CoverSelectionListener listener) {
        this.listener = new WeakReference<CoverSelectionListener>(listener);
    }

    /**
     * Scroll x is itemSpacing times the selected number, with y forced to 0. The post defers the
     * scroll to a later pass of the UI thread instead of running it inside the current call.
     */
    public void scrollToSelected(final boolean animate) {
        if (selectedItem != null) {
            final int scrollX = config.itemSpacing * selectedItem.getNumber();
                scrollView.post(new Runnable() {

                @Override
                public void run() {
                    if (animate) {
                        scrollView.smoothScrollTo(scrollX, 0);
                    } else {
                        scrollView.scrollTo(scrollX, 0);
                    }
                }
            });
        }
    }

    /**
     * Returns 0 when nothing is selected, the same value as for cover 0.
     */
    public int getCurrentCover() {
        return selectedItem != null ? selectedItem.getNumber() : 0;
    }

    /**
     * Moves the selection and the loaded window of up to visibleRange covers on each side, along
     * one of three paths. The first selection builds the window. A jump to a window that does not
     * overlap the old one recycles everything and reloads. An overlapping move renumbers the
     * covers that leave one end into numbers needed at the other.
     */
    public void setSelectedCover(int number) {
        if (selectedItem == null || number != selectedItem.getNumber()) {

            // A selection at or beyond numberOfImages is ignored, so nothing can be selected while
            // the count is 0.
            if (number >= numberOfImages) {
                return;
            }

            int firstItemNumber = Math.max(0, number - config.visibleRange);
            int lastItemNumber = Math.min(numberOfImages - 1, number + config.visibleRange);

            // Covers left of the selection are appended (drawn on top) and covers right of it are
            // inserted at index 0 (drawn below). The center is added last, so it draws above all
            // of them.
            if (selectedItem == null) {
                for (int i = firstItemNumber; i <= lastItemNumber; ++i) {
                    CoverFlowItem item = obtainItem(i);
                    itemsByNumber.put(i, item);

                    bindItem(item);

                    if (i == number) {
                        continue;
                    }

                    if (i < number) {
                        coverContainer.addView(item);
                    } else {
                        coverContainer.addView(item, 0);
                    }

                    layoutItem(item, number, false);
                }

                CoverFlowItem centerItem = itemsByNumber.get(number);
                coverContainer.addView(centerItem);

                layoutItem(centerItem, number, false);

                firstLoaded = firstItemNumber;
                lastLoaded = lastItemNumber;
                selectedItem = centerItem;
            } else {

                // Restores the stacking around the current selection before the window changes.
                bringItemsToFront(selectedItem.getNumber(), firstLoaded, lastLoaded);

                // No overlap, for example a window of 0..12 followed by a selection of 40 (window
                // 33..47).
                if (firstItemNumber > lastLoaded || lastItemNumber < firstLoaded) {
                    // New range does not overlap the loaded one: recycle everything and reload
                    for (int i = firstLoaded; i <= lastLoaded; ++i) {
                        CoverFlowItem item = itemsByNumber.get(i);

                        recycledItems.add(item);
                        coverContainer.removeView(item);

                        itemsByNumber.remove(i);
                    }

                    for (int i = firstItemNumber; i <= lastItemNumber; ++i) {
                        CoverFlowItem item = obtainItem(i);
                        itemsByNumber.put(i, item);

                        bindItem(item);

                        if (i == number) {
                            continue;
                        }

                        if (i < number) {
                            coverContainer.addView(item);
                        } else {
                            coverContainer.addView(item, 0);
                        }
                    }

                    CoverFlowItem centerItem = itemsByNumber.get(number);
                    coverContainer.addView(centerItem);

                    firstLoaded = firstItemNumber;
                    lastLoaded = lastItemNumber;
                    selectedItem = centerItem;

                    // Animates the whole new window into its poses.
                    layoutItemRange(number, firstLoaded, lastLoaded);
                } else {
                    final int oldSelectedNumber = selectedItem.getNumber();
                    if (number > selectedItem.getNumber()) {
                        // Example: visibleRange 7, window 0..12, new selection 9 with at least 17
                        // covers, giving window 2..16. Items 0 and 1 become 13 and 14 and are
                        // rebound; then 15 and 16 are created. Reused items keep their child
                        // position, and the center animation's end handler restacks them.
                        for (int i = firstLoaded; i < firstItemNumber; ++i) {
                            CoverFlowItem item = itemsByNumber.get(i);

                            if (lastLoaded < lastItemNumber) {
                                item.setNumber(++lastLoaded);

                                bindItem(item);
                                itemsByNumber.put(item.getNumber(), item);

                                layoutItem(item, number, false);
                            } else {
                                recycledItems.add(item);
                                coverContainer.removeView(item);
                            }

                            itemsByNumber.remove(i);
                        }

                        firstLoaded = firstItemNumber;

                        for (int i = lastLoaded + 1; i <= lastItemNumber; ++i) {
                            CoverFlowItem item = obtainItem(i);
                            itemsByNumber.put(i, item);

                            bindItem(item);
                            coverContainer.addView(item, 0);

                            layoutItem(item, number, false);
                        }

                        lastLoaded = lastItemNumber;

                    } else {
                        // Mirror case: items beyond the new upper bound become numbers below
                        // firstLoaded while the window still needs them; otherwise they are
                        // recycled.
                        for (int i = lastLoaded; i > lastItemNumber; --i) {
                            CoverFlowItem item = itemsByNumber.get(i);

                            if (firstLoaded > firstItemNumber) {
                                item.setNumber(--firstLoaded);

                                bindItem(item);
                                itemsByNumber.put(item.getNumber(), item);

                                layoutItem(item, number, false);
                            } else {
                                recycledItems.add(item);
                                coverContainer.removeView(item);
                            }

                            itemsByNumber.remove(i);
                        }

                        lastLoaded = lastItemNumber;

                        for (int i = firstLoaded - 1; i >= firstItemNumber; --i) {
                            CoverFlowItem item = obtainItem(i);
                            itemsByNumber.put(i, item);

                            bindItem(item);
                            coverContainer.addView(item, 0);

                            layoutItem(item, number, false);
                        }

                        firstLoaded = firstItemNumber;
                    }

                    // Only covers between the old and new selection change side, so only they get
                    // new animated poses.
                    if (oldSelectedNumber > number) {
                        layoutItemRange(number, number, oldSelectedNumber);
                    } else if (number > oldSelectedNumber) {
                        layoutItemRange(number, oldSelectedNumber, number);
                    }

                    selectedItem = itemsByNumber.get(number);
                }
            }
        }
    }

    @Override
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * Fills both before and after, so the final pose persists once the animation ends and
     * layoutItem can read the end values as the next start values.
     */
    private static final class CoverAnimation extends Animation {

        private float rotationStart = 0.0f;
        private float rotationEnd = 0.0f;
        private boolean immediate = false;
        private int translationXStart;
        private int translationXEnd;
        private int zStart;
        private int zEnd;
        private int width;
        private int height;

        private CoverAnimation() {
            setFillAfter(true);
            setFillBefore(true);
        }


        /**
         * A zero-duration jump to the end pose. applyTransformation hides the item for any frame
         * before the end.
         */
        public void setImmediate() {
            this.immediate = true;
            setDuration(0);
        }

        public void setRotationRange(float start, float end) {
            this.rotationStart = start;
            this.rotationEnd = end;
        }

        
        public void setTranslationXRange(int start, int end) {
            translationXStart = start;
            translationXEnd = end;
        }
        
        public void setZRange(int start, int end) {
            zStart = start;
            zEnd = end;
        }
        
        public void setSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public float getRotationEnd() {
            return rotationEnd;
        }

        public int getTranslationXEnd() {
            return translationXEnd;
        }

        public int getZEnd() {
            return zEnd;
        }

        /**
         * Interpolates rotation, Z and X shift linearly; rotation 0 to 15 at time 0.5 gives 7.5.
         * Camera rotates about the origin, so the matrix pre-translates by minus half the size and
         * post-translates back plus the X shift, turning the cover about its own center.
         */
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // TYPE_BOTH is used only for immediate animations, so their alpha is applied along
            // with the matrix.
            t.setTransformationType(immediate ? Transformation.TYPE_BOTH : Transformation.TYPE_MATRIX);

            if (immediate) {
                t.setAlpha(interpolatedTime < 1.0f ? 0.0f : 1.0f);
            }

            float rotation = rotationStart + (rotationEnd - rotationStart) * interpolatedTime;
            float z = zStart + (zEnd - zStart) * interpolatedTime;
            int translation = translationXStart + Float.valueOf((translationXEnd - translationXStart) * interpolatedTime).intValue();

            Matrix matrix = new Matrix();

            Camera camera = new Camera();
            camera.translate(0.0f, 0.0f, z);
            camera.rotateY(rotation);
            camera.getMatrix(matrix);

            matrix.preTranslate(-(width / 2), -(height / 2));
            matrix.postTranslate((width / 2) + translation, height / 2);
            t.getMatrix().set(matrix);
            super.applyTransformation(interpolatedTime, t);
        }

    }

    /**
     * Fixed tuning values: pixels for spacing and offsets, degrees for the rotation, milliseconds
     * for the durations and the delay. visibleRange 7 gives a window of at most 15 items, the same
     * as the initial map and set capacities.
     */
    private static class Config {

        
        private int itemSpacing = 250;
        
        /**
         * Applied as the sideways X shift of side covers, not as a vertical offset.
         */
        private int yOffset = 70;
        
        private float rotationAngle = 15.0f;
        
        private int zOffset = 120;
        
        
        /**
         * Divisor term in the bindItem size calculation; it is also passed with the placeholder
         * bitmap.
         */
        private float zoomFactor = 0.35f;
        
        
        private long shortDuration = 100;
        
       
        private int visibleRange = 7;
        
       
        private long animationDuration = 120;
        
        
        private int topPadding = 30;
        
        
        private boolean scrollBarEnabled = false;
        
        
        private boolean fadingEdgeEnabled = true;
        
        
        private float initialScaleX = 1.0f;
        
        
        private float initialScaleY = 1.0f;
        
        
        private long longPressDelay = 800;

        private Config() {
        }
    }
}
