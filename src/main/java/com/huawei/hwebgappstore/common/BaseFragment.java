/*
 * Base for SCTFragment pages: setActivity caches the application and loads right-side slide
 * animations, onCreate2 creates a UnitActionUtil and runs the init hooks, and onDestroy2 cancels
 * that helper and any httpsUtils client. On resume the fragment registers itself as the host
 * ParentFragmentActivity's current fragment, and onPause turns the time since onResume into
 * StatisticalTime.
 */
package com.huawei.hwebgappstore.common;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.animation.AnimationUtils;

import com.huawei.hwebgappstore.addition.SCTParentApplication;
import com.huawei.hwebgappstore.common.interfaces.UnitActionUtil;
import com.huawei.hwebgappstore.model.industry.HttpsClient;
import com.huawei.hwebgappstore.util.R;
import com.huawei.unistart.fragment_jar.SCTFragment;
import com.huawei.unistart.fragment_jar.SCTFragmentActivity;

/**
 * 公共父类
 *
 */
@SuppressLint("NewApi")
public abstract class BaseFragment extends SCTFragment {

    /**
     * This class never assigns it; onDestroy2 cancels and releases it only when it is non-null.
     */
    protected HttpsClient httpsUtils;

    // 应用程序类的实例
    protected SCTParentApplication application;

    protected UnitActionUtil unitActionUtil;

    private long startTime = 0;
    private long endTiem = 0;
    private long timeLength = 0;
    /**
     * Empty until the first onPause; after that it holds a whole-second count as text.
     */
    protected String StatisticalTime = "";

    public UnitActionUtil getUnitActionUtil() {
        return unitActionUtil;
    }

    /**
     * @param isEndInAndOutAnimation the isEndInAndOutAnimation to set
     */
    public void setEndInAndOutAnimation(boolean isEndInAndOutAnimation) {
        this.isEndInAndOutAnimation = isEndInAndOutAnimation;
    }

    /**
     * When true, setActivity skips loading the slide animations, so it must be set before
     * setActivity runs to have any effect.
     */
    private boolean isEndInAndOutAnimation;

    @Override
    public void setActivity(SCTFragmentActivity activity) {
        super.setActivity(activity);
        application = (SCTParentApplication) activity.getApplication();
        if (!this.isEndInAndOutAnimation) {
            // 加载进出页面的动画
            setInAnimation(AnimationUtils.loadAnimation(getActivity(),
                    R.anim.pull_in_right));// 进入动画
            setOutAnimation(AnimationUtils.loadAnimation(getActivity(),
                    R.anim.push_out_right));// 出去动画
        }
    }

    /**
     * The helper is created first so that initViews, initPageData and initListeners can use
     * it. They run in that order.
     */
    @Override
    public void onCreate2(Bundle savedInstanceState) {// SCTFragment的 生命周期
        super.onCreate2(savedInstanceState);
        unitActionUtil = new UnitActionUtil(getActivity());
        initViews();
        initPageData();
        initListeners();
    }


    /**
     * The cast needs the host to be a ParentFragmentActivity, or a ClassCastException is thrown.
     */
    @Override
    public void onResume() {
        // 设置当前fragment
        ((ParentFragmentActivity) getActivity()).setCurrentFragment(this);
        super.onResume();
        // Reset on each resume, so StatisticalTime covers only the latest stretch between resume
        // and pause.
        startTime = System.currentTimeMillis();
    }


    /**
     * StatisticalTime holds whole seconds since onResume, e.g. 2500 ms gives "2". startTime
     * stays 0 if onResume never ran.
     */
    @Override
    public void onPause() {
        super.onPause();
        endTiem = System.currentTimeMillis();
        timeLength = endTiem - startTime;
        StatisticalTime = (int) (timeLength / 1000) + "";
    }

    @Override
    public void onStop() {

        super.onStop();
    }

    @Override
    public void onDestroy2() {
        // Cancel comes before release, and both come before super.onDestroy2; the null checks
        // cover a subclass that never set httpsUtils and a fragment destroyed before onCreate2
        // created unitActionUtil.
        if (httpsUtils != null) {
            httpsUtils.cancelRequests();
            httpsUtils.release();
        }
        if (unitActionUtil != null) {
            unitActionUtil.cancel();
        }
        super.onDestroy2();
    }

    /**
     * 初始化所有的view，在onCreate中调用
     */
    public abstract void initViews();

    /**
     * 为控件添加事件，在initPageData()之后调用
     */
    public void initListeners() {
    }


    /**
     * 这里进行初始化数据，在initViews()之后调用
     */
    public void initPageData() {
    }

}
