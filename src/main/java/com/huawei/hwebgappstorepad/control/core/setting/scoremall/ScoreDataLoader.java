/*
 * Shows a shimmering loading view while it fetches data for the page that came before it. bind
 * picks the request by the source page's type. For a rank source, handleRank parses the week and
 * total rankings into the shared lists and gives the logged-in user rows to the host. For a mall
 * source, handleMall fills the banner and goods lists. Both lists are supplied by the host and are
 * cleared and then filled in place, so anyone holding the same list objects sees the new data;
 * each path ends with host.changeState.
 */
package com.huawei.hwebgappstorepad.control.core.setting.scoremall;

import android.util.Log;

import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.common.interfaces.PresenterLauncher;
import com.huawei.hwebgappstore.common.request.ScoreMallRequest;
import com.huawei.hwebgappstore.model.entity.ScoreMallBanner;
import com.huawei.hwebgappstore.model.entity.ScoreMallList;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.core.setting.JsonBeanParser;
import com.huawei.hwebgappstorepad.control.core.setting.MyScoreFragment;
import com.huawei.hwebgappstorepad.control.core.setting.RankItemData;
import com.huawei.hwebgappstorepad.control.core.setting.UserScoreRankPresenter;
import com.huawei.hwebgappstorepad.view.MyLoadingView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ScoreDataLoader extends BasePage {
    private MyScoreFragment host;
    
    private MyLoadingView loadingView;
    private List<RankItemData> weekRankList;
    private List<RankItemData> totalRankList;
    private List<ScoreMallBanner> mallResourceList;
    private List<ScoreMallList> mallGoodsList;
    
    /**
     * Built in the constructor from the host activity, so the host must already have its activity
     * when this page is created.
     */
    private PresenterLauncher requester;

    public ScoreDataLoader(MyScoreFragment host, List<RankItemData> weekRankList,
            List<RankItemData> totalRankList, List<ScoreMallBanner> mallResourceList,
            List<ScoreMallList> mallGoodsList) {
        this.host = host;
        this.weekRankList = weekRankList;
        this.totalRankList = totalRankList;
        this.mallResourceList = mallResourceList;
        this.mallGoodsList = mallGoodsList;
        
        requester = new PresenterLauncher(host.getActivity());
    }
    
    @Override
    public void attach(BasePage source) {
        super.attach(source);
        
        start();
    }

    @Override
    public void createView() {
        loadingView = new MyLoadingView(host.getActivity());
        loadingView.getShimmerFrameLayout().startShimmerAnimation();
        host.setRankView(loadingView);
    }

    @Override
    public void bind(BasePage source) {
        // A null source or any other type sends no request, and the loading view keeps shimmering.
        if (source != null && source instanceof RankTabPage) {
            handleRank();
        } else if (source != null && source instanceof ScoreMallFragment) {
            handleMall();
        } else if (source != null && source instanceof RuleWebPage) {
            handleRule();
        }
    }
    
    @Override
    public void release() {
        // The base release calls stop, which halts the shimmer before the log line.
        super.release();
        Log.i("devlog", getClass().getName() + ":destroy");
    }
    
    @Override
    public void stop() {
        Log.i("devlog", getClass().getName() + ":stop");
        // The null check allows stop before createView has built the loading view.
        if (loadingView != null) {
            loadingView.getShimmerFrameLayout().stopShimmerAnimation();
        }
    }

    @Override
    public void start() {
        Log.i("devlog", getClass().getName() + ":start");
        if (loadingView != null) {
            loadingView.getShimmerFrameLayout().startShimmerAnimation();
        }
    }

    /**
     * Clears both mall lists before the request so old and new entries never mix. The params are
     * fixed strings plus the language from dealerType and userId from the common data; userId is
     * an empty string when there is no common data.
     */
    private void handleMall() {
        this.mallResourceList.clear();
        this.mallGoodsList.clear();
        ScoreMallRequest presenter = new ScoreMallRequest();
        HashMap<String, Object> params = new HashMap<String, Object>(15);
        params.put("resourcetype", "01");
        params.put("source", "01");
        params.put("device", "1");
        params.put("language", String.valueOf(SCTApplication.dealerType));
        params.put("userId",
                SCTApplication.getCommonData() != null ? SCTApplication
                .getCommonData().getValueSTR2() : "");
        params.put("typeId", "110");
        params.put("exchange", "0");
        params.put("pageSize", "8");
        params.put("currentPage", "1");
        requester.launch(presenter, new ObjectCallback() {
            @Override
            public void onResult(Object data) {
                Log.i("devlog", "get mall data : " + data.toString());
                Map<String, Object> callbackSource = (Map<String, Object>) data;
                // A non-null callError ends handling: false appends one null entry to
                // mallGoodsList and true leaves the lists empty, and both switch the host to state
                // 2001.
                if (callbackSource.containsKey("callError")) {
                    Boolean isCallBack = (Boolean)callbackSource.get("callError");
                    if (isCallBack != null) {
                        if (!isCallBack) {
                            mallGoodsList.add(null);
                        }
                        host.changeState(2001, -1);
                        return;
                    }
                }
                
                if (callbackSource.containsKey("callBack")) {
                    Map<String, Object> callbackData = (Map<String, Object>) callbackSource.get("callBack");
                    // A null callBack map returns with no state change, so the loading view stays
                    // up.
                    if (callbackData == null) {
                        return;
                    }
                    List<ScoreMallBanner> resourceList = (List<ScoreMallBanner>) callbackData.get("resourceList");
                    List<ScoreMallList> goodsList = (List<ScoreMallList>) callbackData.get("goodsList");
                    // Both lists are added whole, and the host changes state only after both are
                    // in.
                    mallResourceList.addAll(resourceList);
                    mallGoodsList.addAll(goodsList);
                    host.changeState(2001, -1);
                }
            }
        }, params);
    }
    
    /**
     * Clears both ranking lists and then sends the rank request with empty params.
     */
    private void handleRank() {
        this.weekRankList.clear();
        this.totalRankList.clear();
        UserScoreRankPresenter presenter = new UserScoreRankPresenter();
        HashMap<String, Object> params = new HashMap<String, Object>(15);
        requester.launch(presenter, new ObjectCallback() {
            @Override
            @SuppressWarnings("all")
            public void onResult(Object data) {
                // Null data stops the shimmer and moves the host with changeState(2002, 2003).
                if (data == null) {
                    if (loadingView != null) {
                        loadingView.getShimmerFrameLayout().stopShimmerAnimation();
                    }
                    host.changeState(2002, 2003);
                } else {
                    JSONObject json = (JSONObject) data;
                    Log.i("devlog", "get rank = " + json.toString());
                    JsonBeanParser parser = new JsonBeanParser<RankItemData>();
                    // All four parses and both setDisplayType calls run before any list or host
                    // method is called, so a failure there leaves both lists empty. Any exception
                    // is only logged; the shimmer still stops, and the host still moves to state
                    // 2003.
                    try {
                        RankItemData loggedUserWeek = (RankItemData) parser.parseObject(
                                json, RankItemData.class, "weekUserInfo");
                        List<RankItemData> weekList = parser.parseList(json,
                                RankItemData.class, "weekList");

                        RankItemData loggedUserTotal = (RankItemData) parser.parseObject(json,
                                RankItemData.class, "totalUserInfo");
                        List<RankItemData> totalList = parser.parseList(json,
                                RankItemData.class, "totalList");
                        
                        // The logged-in user rows get display type 0 before they go to the host.
                        loggedUserWeek.setDisplayType(0);
                        loggedUserTotal.setDisplayType(0);
                        
                        host.setRankItemToShow(loggedUserWeek);
                        weekRankList.addAll(weekList);
                        
                        host.setMallItemToShow(loggedUserTotal);
                        totalRankList.addAll(totalList);
                    } catch (Exception e) {
                        LogUtils2.logError(e.toString());
                    }

                    if (loadingView != null) {
                        loadingView.getShimmerFrameLayout().stopShimmerAnimation();
                    }
                    host.changeState(2003, -1);
                }
            }
        }, params);
    }
    
    private void handleRule() {
        
    }
}
