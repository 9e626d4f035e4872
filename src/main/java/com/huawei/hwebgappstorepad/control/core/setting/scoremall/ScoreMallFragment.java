/*
 * Runs a score mall page with three parts: an endless, self-advancing banner carousel with page
 * dots, a grid of goods that loads further pages of 8 on request, and a popup that exchanges one
 * good for score. attach turns the banner list into ImageViews, then calls the base attach and
 * starts autoplay. createView reads bannerViews, so attach must fill it first. One Handler runs
 * both the 3-second banner step and the 2-second popup dismissal, so start, stop and a touch on
 * the banner clear both. The goods list is shared with GoodsAdapter and grows in place, and a
 * successful exchange marks its item as owned.
 */
package com.huawei.hwebgappstorepad.control.core.setting.scoremall;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.huawei.hwebgappstore.common.request.ScoreMallRequest;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.common.interfaces.PresenterLauncher;
import com.huawei.hwebgappstore.model.entity.ScoreMallBanner;
import com.huawei.hwebgappstore.model.entity.ScoreMallList;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.SharedPreferenceUtils;
import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.core.detail.BuyAskFragment;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.control.core.setting.MyScoreFragment;
import com.huawei.hwebgappstorepad.model.core.userops.ScoreDispatcher;
import com.huawei.hwebgappstorepad.view.image2.ImageLoaderFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreMallFragment extends BasePage {
    private View rootView;
    private TextView ruleText;
    private RelativeLayout askLayout;
    private RelativeLayout adviceLayout;
    private ViewPager bannerPager;
    private LinearLayout bannerPoints;
    private GridView goodsGrid;
    private LinearLayout goodsLayout;
    private ImageView exceptionImage;

    private RequestOptions glideOptions;
    private PopupWindow exchangePopup;

    /**
     * Banner pages in pager order; for 2 or 3 banners it holds each banner twice, so its size can
     * differ from banners.size().
     */
    private List<ImageView> bannerViews;
    /**
     * Same list the caller passed in, not a copy; attach may append a placeholder banner to it, so
     * it must be mutable.
     */
    private List<ScoreMallBanner> banners;
    /**
     * Shared with GoodsAdapter and extended in place by loadMoreGoods; a list holding a single
     * null entry is shown as a load failure with a retry image.
     */
    private List<ScoreMallList> goods;
    /**
     * Last goods page loaded; attach sets it to 1, so the first load-more asks for page 2.
     */
    private int pageIndex;
    GoodsAdapter goodsAdapter;

    MyScoreFragment controller;
    /**
     * Created on the thread that builds the fragment; posts both nextBannerTask and
     * dismissPopupTask.
     */
    Handler handler = new Handler();

    public ScoreMallFragment(MyScoreFragment controller, List<ScoreMallBanner> banners, List<ScoreMallList> goods) {
        this.controller = controller;
        this.banners = banners;
        this.goods = goods;

        // One options object shared by every grid cell: the default icon is used for placeholder,
        // null model and error, and decoded resources are disk-cached.
        glideOptions = new RequestOptions();
        glideOptions.placeholder(R.drawable.lv_icon_default);
        glideOptions.fallback(R.drawable.lv_icon_default);
        glideOptions.error(R.drawable.lv_icon_default);
        glideOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        glideOptions.fitCenter();
        // Created here rather than in createView, so loadMoreGoods can run as soon as the
        // more-goods button exists.
        requestManager = new PresenterLauncher(controller.getActivity());
    }

    @Override
    public void attach(BasePage container) {
        // Reset on every attach so paging starts again from the first page.
        pageIndex = 1;

        bannerViews = new ArrayList<>(15);
        int bannerCount = banners.size();
        // With no banners, an entry with an empty URL is added so the pager still has one page;
        // updatePoints then hides the dots for it.
        if (bannerCount == 0) {
            ScoreMallBanner defBanner = new ScoreMallBanner();
            defBanner.setResourceUrl("");
            banners.add(defBanner);
            bannerCount = 1;
        }

        // Two or three banners are doubled to 4 or 6 views because an ImageView can have only one
        // parent. The ViewPager keeps neighbours of the current page attached, so with this few
        // views the same instance could be needed at two positions. Example: banners A,B become
        // views A,B,A,B.
        if (bannerCount == 2) {
            for (int i = 0; i < 2 * bannerCount; i++) {
                ScoreMallBanner banner = banners.get(i % 2);
                Log.i("hczhang", banner.toString());
                addBannerView(banner);
            }
        } else if (bannerCount == 3) {
            for (int i = 0; i < 2 * bannerCount; i++) {
                ScoreMallBanner banner = banners.get(i % 3);
                Log.i("hczhang", banner.toString());
                addBannerView(banner);
            }
        } else {
            // A single banner, or four or more, maps one view per banner.
            for (int i = 0; i < bannerCount; i++) {
                ScoreMallBanner banner = banners.get(i);
                Log.i("hczhang", banner.toString());
                addBannerView(banner);
            }
        }

        // Banner views must exist before the base attach, because createView divides by
        // bannerViews.size().
        super.attach(container);

        controller.refreshTitle();
        // Starts autoplay only after the page is attached and the title is refreshed.
        start();
    }

    @Override
    public void createView() {
        // Inflated with no parent, so layout params from the root tag are not applied against a
        // container.
        rootView = LayoutInflater.from(controller.getActivity()).inflate(R.layout.my_score_fragment_mall, null);

        ruleText = rootView.findViewById(R.id.tv_rule);
        ruleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes fixed state codes to the controller; their meaning is defined there.
                controller.changeState(2004, -1);
            }
        });

        askLayout = rootView.findViewById(R.id.rl_ask);
        askLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuyAskFragment askFragment = new BuyAskFragment(false);
                // Cast assumes the host activity is MainActivity; any other activity throws
                // ClassCastException here.
                MainActivity mainActivity = (MainActivity) controller.getActivity();
                mainActivity.showFragment(askFragment, "ScoreMall_Ask");
            }
        });

        adviceLayout = rootView.findViewById(R.id.rl_advice);
        adviceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.finishWithResult();
            }
        });

        moreGoodsText = rootView.findViewById(R.id.tv_more_goods);
        // Called right after the view lookup, because updateMoreButton needs moreGoodsText to be
        // set.
        updateMoreButton();

        bannerPager = rootView.findViewById(R.id.vp_banner);
        bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // bannerPoints is looked up later in createView, so selections fired before that,
                // such as by setCurrentItem, are skipped here.
                if (bannerPoints != null) {
                    int childCount = bannerPoints.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        // Dot index is the page position modulo the real banner count. Doubled
                        // views keep banner order, so with banners A,B and position 1073741821,
                        // 1073741821 % 2 = 1 enables B's dot.
                        if (i == position % banners.size()) {
                            bannerPoints.getChildAt(i).setEnabled(true);
                        } else {
                            bannerPoints.getChildAt(i).setEnabled(false);
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        bannerPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (handler != null) {
                            // Stops autoplay while the finger is down. This clears every pending
                            // callback on the handler, including a scheduled popup dismissal.
                            handler.removeCallbacksAndMessages(null);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        if (handler != null) {
                            handler.removeCallbacksAndMessages(null);
                            // After release or cancel, autoplay restarts a full 3 seconds later,
                            // not at its old phase.
                            handler.postDelayed(nextBannerTask, 3000);
                        }
                        break;
                }
                // Returning false lets the ViewPager still receive the event and handle the swipe.
                return false;
            }
        });
        bannerPager.setAdapter(new BannerAdapter());

        controller.setRankView(rootView);

        // The flag is written before updateRedPoint runs, so the red-point refresh sees the page
        // as already viewed.
        SharedPreferenceUtils.putBoolean(controller.getActivity(), "scoreMallIsNew", false);
        // 更新小红的情况
        controller.updateRedPoint();

        // start near the middle of the endless pager, aligned to the first banner
        int current = Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % bannerViews.size();
        Log.i("hczhang", "set cur " + current);
        // Integer.MAX_VALUE / 2 is 1073741823. With 4 views, 1073741823 % 4 = 3, so the start is
        // 1073741820, which maps to view 0 and leaves room to scroll both ways. With one view the
        // adapter count is 1, and ViewPager clamps the item to 0.
        bannerPager.setCurrentItem(current);

        bannerPoints = rootView.findViewById(R.id.ll_banner_point);
        updatePoints();

        goodsGrid = rootView.findViewById(R.id.gv_goods);
        goodsLayout = rootView.findViewById(R.id.ll_goods);
        exceptionImage = rootView.findViewById(R.id.iv_exception);
        // Three outcomes: no goods shows a no-data image with no click; a single null entry shows
        // a retry image wired to retryClickListener; otherwise the grid is shown. The listener is
        // reset in every branch so a stale retry handler never stays on the image.
        if (ListUtils.isEmpty(goods)) {
            goodsLayout.setVisibility(View.GONE);
            exceptionImage.setVisibility(View.VISIBLE);
            exceptionImage.setImageResource(R.drawable.score_mall_no_data);
            exceptionImage.setOnClickListener(null);
        } else if (goods.size() == 1 && goods.get(0) == null) {
            goodsLayout.setVisibility(View.GONE);
            exceptionImage.setVisibility(View.VISIBLE);
            exceptionImage.setImageResource(R.drawable.wl_ch_selector);
            exceptionImage.setOnClickListener(retryClickListener);
        } else {
            goodsLayout.setVisibility(View.VISIBLE);
            exceptionImage.setVisibility(View.GONE);
            exceptionImage.setOnClickListener(null);

            goodsAdapter = new GoodsAdapter();
            goodsGrid.setAdapter(goodsAdapter);
        }

    }

    @Override
    public void bind(BasePage container) {

    }

    @Override
    public void release() {
        Log.i("hczhang", getClass().getName() + ":destroy");

        super.release();
    }

    @Override
    public void stop() {
        Log.i("hczhang", getClass().getName() + ":stop");
        // 把轮播动画暂停
        if (handler != null) {
            // Clears every pending callback, including any popup dismissal still waiting.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void start() {
        Log.i("hczhang", getClass().getName() + ":start");
        // 开启轮播动画
        if (handler != null) {
            // Clearing first ensures only one nextBannerTask chain runs, even when start is called
            // repeatedly.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(nextBannerTask, 3000);
        }
    }

    private void addBannerView(ScoreMallBanner banner) {
        ImageView iv = new ImageView(controller.getActivity());
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        // The URL is stored under R.id.data so instantiateItem can load the image lazily whenever
        // the page is created.
        iv.setTag(R.id.data, banner.getResourceUrl());
        bannerViews.add(iv);
    }

    private void updatePoints() {
        // Dots are hidden only for the lone placeholder case, where the single banner URL is empty
        // or a null literal.
        if (1 == banners.size() && StringUtils2.isEmptyOrNullLiteral(banners.get(0).getResourceUrl())) {
            bannerPoints.setVisibility(View.GONE);
        } else {
            bannerPoints.setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams params;
            // Each dot is 10x10 px with a 10 px left margin; only the first starts enabled,
            // matching a start position that maps to view 0.
            params = new LinearLayout.LayoutParams(10, 10);
            params.leftMargin = 10;

            // Old dots are removed first so repeated calls don't stack duplicates.
            bannerPoints.removeAllViews();
            for (int i = 0; i < banners.size(); i++) {
                View view = new View(controller.getActivity());
                view.setBackgroundResource(R.drawable.point_background);
                view.setLayoutParams(params);
                if (i == 0) {
                    view.setEnabled(true);
                } else {
                    view.setEnabled(false);
                }

                bannerPoints.addView(view);
            }
        }
    }

    private TextView moreGoodsText;

    private void updateMoreButton() {
        int totalSize = 0;
        try {
            // Total count comes from the first item's getTotalSize string. A non-numeric value, or
            // a null first item as in the failure case, throws. That is caught and leaves the
            // total at 0, which hides the button.
            totalSize = ListUtils.isEmpty(goods) ? 0 : Integer.parseInt(goods.get(0).getTotalSize());
        } catch (Exception exp) {
            LogUtils2.logError(exp.toString());
        }

        // Example: 8 goods and a total of "20" shows the button. Pages of 8 bring it to 16, still
        // shown, and a last page of 4 reaches 20 and hides it.
        if (goods.size() < totalSize) {
            moreGoodsText.setVisibility(View.VISIBLE);
            moreGoodsText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks the network only at click time; without it a toast is shown and
                    // pageIndex stays unchanged.
                    if (!NetworkUtils.isNetworkConnected(controller.getActivity())) {
                        ToastUtils.showToast(controller.getActivity(), R.string.setting_network_bad, true);
                        return;
                    }

                    loadMoreGoods();
                }
            });
        } else {
            moreGoodsText.setVisibility(View.GONE);
            moreGoodsText.setOnClickListener(null);
        }
    }

    private void loadMoreGoods() {
        ScoreMallRequest request = new ScoreMallRequest(true);
        Map<String, Object> params = new HashMap<>(15);
        params.put("resourcetype", "01");
        params.put("source", "01");
        params.put("device", "1");
        params.put("language", "" + SCTApplication.dealerType);
        params.put("userId", SCTApplication.getUserInfo() != null ? SCTApplication.getUserInfo().getValueSTR2() : "");
        params.put("typeId", "110");
        params.put("exchange", "0");
        // Page size 8 must match what the grid expects per load; currentPage follows the pageIndex
        // counter.
        params.put("pageSize", "8");
        // Incremented before the request so the next page is asked for; the error branch below
        // rolls it back.
        pageIndex++;
        params.put("currentPage", String.valueOf(pageIndex));

        requestManager.execute(request, new ObjectCallback() {
            @Override
            public void onResult(Object data) {
                // Assumes a non-null Map result with an optional "callError" flag and an optional
                // "callBack" map holding "goodsList".
                Log.i("hczhang", "get mall data : " + data.toString());
                Map callbackData = (Map) data;
                // Any non-null callError value counts as failure, even false, since only presence
                // and non-null are checked.
                if (callbackData.containsKey("callError") && (Boolean) callbackData.get("callError") != null) {
                    pageIndex--;    // 如果获取出错，回退，因为之前已经加了1
                } else {
                    if (callbackData.containsKey("callBack")) {
                        Map moreMall = (Map) callbackData.get("callBack");

                        if (moreMall != null) {
                            List moreGoods = (List) moreMall.get("goodsList");

                            // An empty or missing page means nothing is left, so the button is
                            // hidden without touching pageIndex.
                            if (ListUtils.isEmpty(moreGoods)) {
                                moreGoodsText.setVisibility(View.GONE);
                                moreGoodsText.setOnClickListener(null);
                            } else {
                                // Appends raw list elements to the shared list; the adapter sees
                                // them after notifyDataSetChanged.
                                goods.addAll(moreGoods);
                                // 更新
                                if (goodsAdapter != null) {
                                    goodsAdapter.notifyDataSetChanged();
                                }
                                // Recomputed after appending so the button hides once goods.size()
                                // reaches the reported total.
                                updateMoreButton();
                            }
                        }
                    }
                }
            }
        }, params);
    }

    /**
     * Advances the pager one page every 3000 ms by reposting itself. The count is
     * Integer.MAX_VALUE whenever there are at least 2 views, so increments never wrap in practice.
     * The chain ends only when the handler's callbacks are cleared.
     */
    private Runnable nextBannerTask = new Runnable() {
        @Override
        public void run() {
            Log.i("hczhang", "nextBanner");
            int cur = bannerPager.getCurrentItem();

            cur += 1;
            bannerPager.setCurrentItem(cur);

            handler.postDelayed(this, 3000);
        }
    };

    /**
     * Used only for the retry image shown when goods holds a single null entry; the state codes
     * are interpreted by the controller.
     */
    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            controller.changeState(2000, 2001);
        }
    };

    /**
     * Built in the constructor from the controller's activity and used by loadMoreGoods to run
     * requests.
     */
    private PresenterLauncher requestManager;

    private RequestListener<GifDrawable> createGifListener() {
        return new RequestListener<GifDrawable>() {

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                // With a loop count of 1 the GIF plays through once and then stops on its last
                // frame.
                resource.setLoopCount(1);  // 1代表只播放一次
                resource.start();
                // Returning false lets Glide still deliver the drawable to the target view.
                return false;
            }

        };
    }

    /**
     * Dismisses the popup and clears the field, so the isShowing guard in showExchangeDialog lets
     * a new popup open.
     */
    Runnable dismissPopupTask = new Runnable() {
        @Override
        public void run() {
            if (exchangePopup != null) {
                exchangePopup.dismiss();
                exchangePopup = null;
            }
        }
    };

    private void showExchangeDialog(final ScoreMallList item) {
        // Guards in order: a popup already open, no network, and an item already owned ("1") each
        // return without showing anything.
        if (exchangePopup != null && exchangePopup.isShowing()) {
            return;
        }

        if (!NetworkUtils.isNetworkConnected(controller.getActivity())) {
            ToastUtils.showToast(controller.getActivity(), R.string.setting_network_bad, true);
            return;
        }

        if ("1".equals(item.getOwnerTag())) {
            // 已经兑换过的商品不再兑换
            return;
        }

        View parent = LayoutInflater.from(controller.getActivity()).inflate(R.layout.my_score_fragment_mall_preview, null);

        ImageView closeImg = parent.findViewById(R.id.score_mall_exchange_close);

        ImageView headImg = parent.findViewById(R.id.score_mall_exchange_head);
        ImageView frameImg = parent.findViewById(R.id.score_mall_exchange_frame);

        final ImageView loadingBgImg = parent.findViewById(R.id.exchange_anim_bg);
        final ImageView waitImg = parent.findViewById(R.id.exchange_anim_wait);
        final ImageView resultImg = parent.findViewById(R.id.exchange_anim_result);
        final TextView resultText = parent.findViewById(R.id.exchange_result_text);

        final LinearLayout okLayout = parent.findViewById(R.id.score_mall_exchange_ok_ll);
        // Forced visible because the inflated layout is fresh each time, and the OK step must show
        // before the animation step.
        okLayout.setVisibility(View.VISIBLE);

        final TextView okText = parent.findViewById(R.id.score_mall_exchange_ok_tv);
        final LinearLayout successLayout = parent.findViewById(R.id.score_mall_exchange_success_ll);

        RequestOptions avatarOptions = new RequestOptions();
        avatarOptions.circleCrop();
        avatarOptions.placeholder(R.drawable.setting_userlogin_img);
        avatarOptions.fallback(R.drawable.setting_userlogin_img);
        avatarOptions.error(R.drawable.setting_userlogin_img);
        String imgUrl = SharedPreferenceUtils.getString4(controller.getActivity(), "userImageUrl");
        // The avatar URL comes from preferences under "userImageUrl". A missing value falls back
        // to the default user image through the options.
        Glide.with(controller.getActivity()).load(imgUrl).apply(avatarOptions).into(headImg);

        Glide.with(controller.getActivity()).load(item.getImageUrl()).into(frameImg);

        // Removes a dismissal still pending from an earlier exchange so it cannot close the popup
        // created next.
        handler.removeCallbacks(dismissPopupTask);
        exchangePopup = new PopupWindow(parent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        exchangePopup.setFocusable(true);
        // Gives the popup a transparent ColorDrawable background; the window itself fills the
        // screen and takes focus.
        exchangePopup.setBackgroundDrawable(new ColorDrawable());
        exchangePopup.showAtLocation(controller.getContentView(), Gravity.CENTER, 0, 0);

        final RequestListener<GifDrawable> gifListener = createGifListener();

        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                okLayout.setVisibility(View.GONE);
                successLayout.setVisibility(View.VISIBLE);

                // dealerType 0 picks the base drawables and any other value the _en variants. Both
                // GIFs are decoded at 300x300 and cached on disk. The background uses gifListener
                // so it plays once.
                Glide.with(controller.getActivity()).asGif().load((SCTApplication.dealerType == 0
                        ? R.drawable.exchange_anim_bg : R.drawable.exchange_anim_bg_en))
                        .listener(gifListener).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).override(300, 300)).into(loadingBgImg);

                Glide.with(controller.getActivity()).asGif().load((SCTApplication.dealerType == 0
                        ? R.drawable.exchange_anim_wait : R.drawable.exchange_anim_wait_en))
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).override(300, 300)).into(waitImg);

                // The network is checked again after the animation starts; without it the failure
                // animation runs and the dialog closes itself.
                if (!NetworkUtils.isNetworkConnected(controller.getActivity())) {
                    showResult(false);
                    resultText.setText(R.string.setting_network_bad);

                    return;
                }

                // Disabled and unhooked before dispatching, so a second tap cannot send a
                // duplicate exchange.
                okText.setEnabled(false);
                okText.setOnClickListener(null);

                ScoreDispatcher.dispatch(controller.getActivity(), new ObjectCallback() {
                    @Override
                    public void onResult(Object data) {
                        Integer result = (Integer) data;
                        // Result codes map to messages: 200 succeeds, and 500, 600, 700, 800 and
                        // 900 each show their own failure text. Any other code reuses the 500
                        // text. Unboxing assumes the callback delivers a non-null Integer.
                        if (result == 200) {
                            // Reload and the adapter refresh are wrapped so an exception there is
                            // only logged and the success animation still plays.
                            try {
                                controller.reload();

                                // Setting the owner tag to "1" makes getView show the item as
                                // exchanged with no click listener.
                                item.setOwnerTag("1");
                                goodsAdapter.notifyDataSetChanged();
                            } catch (Exception exp) {
                                LogUtils2.logError(exp.toString());
                            }

                            showResult(true);
                        } else if (result == 500) {
                            showResult(false);
                            resultText.setText(R.string.score_mall_fail);
                        } else if (result == 600) {
                            showResult(false);
                            resultText.setText(R.string.score_exchange_failed);
                        } else if (result == 700) {
                            showResult(false);
                            resultText.setText(R.string.score_mall_error);
                        } else if (result == 800) {
                            showResult(false);
                            resultText.setText(R.string.score_mall_login_error);
                        } else if (result == 900) {
                            showResult(false);
                            resultText.setText(R.string.score_exchange_no_exist);
                        } else {
                            showResult(false);
                            resultText.setText(R.string.score_mall_fail);
                        }
                    }
                }, 110, item.getItemCode());
            }

            // Hides the waiting GIF and plays the success or failure GIF once. Each path schedules
            // dismissPopupTask after 2000 ms, so every outcome closes the popup by itself.
            void showResult(boolean success) {
                if (success) {
                    waitImg.setVisibility(View.GONE);
                    Glide.with(controller.getActivity()).asGif().load((SCTApplication.dealerType == 0
                            ? R.drawable.exchange_anim_success : R.drawable.exchange_anim_success_en))
                            .listener(gifListener).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).override(300, 300)).into(resultImg);
                } else {
                    waitImg.setVisibility(View.GONE);
                    Glide.with(controller.getActivity()).asGif().load((SCTApplication.dealerType == 0
                            ? R.drawable.exchange_anim_fail : R.drawable.exchange_anim_fail_en))
                            .listener(gifListener).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).override(300, 300)).into(resultImg);
                }

                handler.postDelayed(dismissPopupTask, 2000);
            }
        });

        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nulls the field so a later showExchangeDialog does not see a stale popup.
                if (exchangePopup != null) {
                    exchangePopup.dismiss();
                    exchangePopup = null;
                }
            }
        });
    }

    /**
     * Caches a grid cell's child views in the cell's tag so recycled cells skip findViewById.
     */
    private static final class ViewHolder {
        private ImageView icon;
        private TextView scoreText;
        private TextView hintText;
        private ImageView exchangedImage;

        private ViewHolder(ImageView icon, TextView scoreText, TextView hintText, ImageView exchangedImage) {
            this.icon = icon;
            this.scoreText = scoreText;
            this.hintText = hintText;
            this.exchangedImage = exchangedImage;
        }
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Two or more views get a near-infinite count for endless scrolling; a single view
            // stays fixed at one page.
            return bannerViews.size() > 1 ? Integer.MAX_VALUE : 1;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so identity is checked
            // by equality with the view.
            return view.equals(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Log.i("hczhang", "instantiateItem " + position);
            // The position is mapped onto the view list by modulo. The image is reloaded from the
            // tagged URL each time the page is instantiated.
            final ImageView iv = bannerViews.get(position % bannerViews.size());
            ImageLoaderFactory.getDefault()
                    .loadImage(SCTApplication.getInstance(), iv, (String) iv.getTag(R.id.data), 1, null);
            container.addView(iv);
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Log.i("hczhang", "destroyItem " + position);
            // Removes the view at the same modulo index; bannerPager is the container this adapter
            // is set on.
            bannerPager.removeView(bannerViews.get(position % bannerViews.size()));
        }
    }

    final class GoodsAdapter extends BaseAdapter {
        private GoodsAdapter() {
        }

        @Override
        public int getCount() {
            // Counts the shared goods list, so new pages appear after notifyDataSetChanged.
            return goods.size();
        }

        @Override
        public Object getItem(int position) {
            return goods.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(controller.getActivity()).inflate(R.layout.my_score_fragment_mall_good, parent, false);

                ImageView icon = convertView.findViewById(R.id.iv_icon);
                TextView scoreText = convertView.findViewById(R.id.tv_score);
                TextView hintText = convertView.findViewById(R.id.tv_hint);
                ImageView exhcnagedImage = convertView.findViewById(R.id.iv_exchanged);
                holder = new ViewHolder(icon, scoreText, hintText, exhcnagedImage);
                // The holder goes in the untagged slot, while the item goes under R.id.data below,
                // so both live on the same view.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ScoreMallList item = goods.get(position);
            // GIF detection is case-insensitive by URL suffix: "x.gif" upper-cases to "X.GIF" and
            // loads as an animated GIF; all others load as a bitmap. A null image URL throws here.
            if (item.getImageUrl().toUpperCase().endsWith(".GIF")) {
                Glide.with(controller.getActivity()).asGif().apply(glideOptions).load(item.getImageUrl()).into(holder.icon);
            } else {
                Glide.with(controller.getActivity()).asBitmap().apply(glideOptions).load(item.getImageUrl()).into(holder.icon);
            }
            // The score text is the item's integral followed by the localised points label.
            holder.scoreText.setText(item.getIntegral() + controller.getString2(R.string.setting_point));

            // Only "1" and "0" restyle the cell. Any other tag changes neither the listener nor
            // the hint, so a recycled cell keeps what it showed before.
            if ("1".equals(item.getOwnerTag())) {
                convertView.setOnClickListener(null);
                holder.hintText.setText(R.string.score_exchange_tip_1);
                holder.hintText.setTextColor(rootView.getResources().getColor(R.color.score_mall_tv_color));
                holder.hintText.setBackgroundResource(R.drawable.score_mall_exchange_bg);
                holder.hintText.setEnabled(false);
            } else if ("0".equals(item.getOwnerTag())) {
                // The item is stored on the cell so the shared goodsClickListener can find which
                // good was tapped.
                convertView.setTag(R.id.data, item);
                convertView.setOnClickListener(goodsClickListener);
                holder.hintText.setText(R.string.score_exchange_tip);
                holder.hintText.setTextColor(rootView.getResources().getColor(R.color.white));
                holder.hintText.setBackgroundResource(R.drawable.score_mall_unexchange_bg);
                holder.hintText.setEnabled(true);
            }

            return convertView;
        }
    }

    private View.OnClickListener goodsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads the item that getView stored; it is set only for goods whose tag is "0".
            ScoreMallList item = (ScoreMallList) v.getTag(R.id.data);
            showExchangeDialog(item);
        }
    };
}
