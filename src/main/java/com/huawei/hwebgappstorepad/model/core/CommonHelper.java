/*
 * Helpers shared by the pad screens. They turn a generic CommonData row into a DataInfo, map
 * server order status codes to local status ids, and supply status-code-to-drawable maps. They
 * also shorten large counts, show or hide an empty-data placeholder, and scroll a view so a
 * focused input stays above the soft keyboard. One instance is kept in a static field. The Context
 * given to the first getInstance call is stored and later read by formatCount for a string
 * resource, so getInstance must run with a context before formatCount is used.
 */
package com.huawei.hwebgappstorepad.model.core;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstore.util.DateUtils;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 公共函数
 */

public final class CommonHelper {
    private static CommonHelper instance;

    /**
     * Set only on the first getInstance call; contexts passed to later calls are ignored.
     */
    private static Context appContext;

    private CommonHelper() {
    }

    /**
     * getInstance
     * @param context
     * @return
     */
    public static CommonHelper getInstance(Context context) {
        // Lazy creation: only the first call builds the instance and records its context.
        if (instance == null) {
            instance = new CommonHelper();
            appContext = context;
        }
        return instance;
    }

    /**
     * 资讯解析
     * @param data
     * @return
     */
    public DataInfo toDataInfo(final CommonData data) {
        // Copies positional fields: STR1 becomes the name, STR2 is parsed as a date-time, STR3 is
        // the title, STR4 is the path, Num2 is the type and Num4 is the catalogue id; no other
        // field of data is read.
        DataInfo dataInfo = new DataInfo();
        dataInfo.setDocName(data.getValueSTR1());
        dataInfo.setLastUpdateDate(DateUtils.parseDateTime(data.getValueSTR2()));
        dataInfo.setDocTitle(data.getValueSTR3());
        dataInfo.setDocPath(data.getValueSTR4());
        dataInfo.setType(data.getValueNum2());
        dataInfo.setCatalogueId(data.getValueNum4());
        return dataInfo;
    }

    /**
     * map Order Status
     * 未匹配的状态返回1
     * @param status
     * @param isOnlyPayDeposit
     * @return
     */
    public int mapOrderStatus(final int status, final int isOnlyPayDeposit) {
        // Starts at 1, which any status without a case keeps (e.g. 5, 7 or 12). In every case
        // except 32, isOnlyPayDeposit of 0 picks the first id and any other value the second. For
        // example, status 3 gives 3, or 7 with the flag set, and status 8 gives 104 or 105.
        int statusId = 1;
        switch (status) {
            case 1:
                if (isOnlyPayDeposit == 0) {
                    statusId = 1;
                } else {
                    statusId = 5;
                }
                break;
            case 2:
                if (isOnlyPayDeposit == 0) {
                    statusId = 2;
                } else {
                    statusId = 6;
                }
                break;
            case 3:
                if (isOnlyPayDeposit == 0) {
                    statusId = 3;
                } else {
                    statusId = 7;
                }
                break;
            case 4:
                if (isOnlyPayDeposit == 0) {
                    statusId = 4;
                } else {
                    statusId = 8;
                }
                break;
            case 6:
                if (isOnlyPayDeposit == 0) {
                    statusId = 11;
                } else {
                    statusId = 12;
                }
                break;
            case 8:
                if (isOnlyPayDeposit == 0) {
                    statusId = 104;
                } else {
                    statusId = 105;
                }
                break;
            case 9:
                if (isOnlyPayDeposit == 0) {
                    statusId = 9;
                } else {
                    statusId = 10;
                }
                break;
            case 10:
                if (isOnlyPayDeposit == 0) {
                    statusId = 15;
                } else {
                    statusId = 16;
                }
                break;
            case 11:
                if (isOnlyPayDeposit == 0) {
                    statusId = 17;
                } else {
                    statusId = 18;
                }
                break;
            case 31:
                if (isOnlyPayDeposit == 0) {
                    statusId = 19;
                } else {
                    statusId = 20;
                }
                break;
            case 32:
                // Status 32 maps to itself whatever isOnlyPayDeposit is.
                statusId = 32;
                break;
            default:
                break;
        }

        return statusId;
    }

    /**
     * 订单图片
     * @return
     */
    public Map<String, Integer> orderStatusIcons() {
        // Keys are status codes as strings, and a new map is built on each call. A code not
        // listed, such as "40", gives null from get.
        Map<String, Integer> statusIcons = new HashMap<String, Integer>(15);
        statusIcons.put("10", R.drawable.order_draft);
        statusIcons.put("20", R.drawable.order_po_review);
        statusIcons.put("30", R.drawable.order_po_acceptance);
        statusIcons.put("60", R.drawable.order_po_processing);
        statusIcons.put("70", R.drawable.order_production_started);
        statusIcons.put("80", R.drawable.order_production_finished);
        statusIcons.put("90", R.drawable.order_vuawei_shipped);
        statusIcons.put("100", R.drawable.order_customer_received);
        statusIcons.put("-1", R.drawable.order_exception);
        return statusIcons;
    }

    /**
     * 订单图片
     * @return
     */
    public Map<String, Integer> agentStatusIcons() {
        // Agent orders use their own code set: the production started, finished, shipped and
        // received drawables sit under 30 to 60 here, against 70 to 100 in orderStatusIcons.
        Map<String, Integer> statusIcons = new HashMap<String, Integer>(15);
        statusIcons.put("20", R.drawable.order_general_agent);
        statusIcons.put("30", R.drawable.order_production_started);
        statusIcons.put("40", R.drawable.order_production_finished);
        statusIcons.put("50", R.drawable.order_vuawei_shipped);
        statusIcons.put("60", R.drawable.order_customer_received);
        statusIcons.put("-1", R.drawable.order_exception);
        return statusIcons;
    }

    /**
     * format Count
     * @param count
     * @return
     */
    public String formatCount(final int count) {
        // Values up to 9998, and any negative value, print unchanged; 9999 and above take the
        // ten-thousand form.
        if (count < 9999) {
            return String.valueOf(count);
        } else {
            // 以万为单位显示
            final DecimalFormat formatter = new DecimalFormat("#.0");
            // Example: 12345 / 10000.0F = 1.2345, which "#.0" formats as "1.2" before the
            // ten_thousand suffix is appended; 9999 gives "1.0". This needs appContext, set by
            // getInstance.
            return String.valueOf(formatter.format(count / 10000.0F)) + appContext.getResources().getString(R.string.ten_thousand);
        }
    }

    /**
     * setEmptyState
     * @param defaultPage
     * @param dataLength
     */
    public void setEmptyState(final View defaultPage, final int dataLength) {
        // A null placeholder is skipped.
        if (defaultPage != null) {
            if (dataLength > 0) {
                defaultPage.setVisibility(View.GONE);
            } else {
                // The image is chosen by SCTApplication.dealerType; any value other than 0 or 1
                // leaves the current background in place.
                defaultPage.setVisibility(View.VISIBLE);
                // 0: 中文, 1: 英文
                if (SCTApplication.dealerType == 0) {
                    defaultPage.setBackgroundResource(R.drawable.default_nodata_image_white_china);
                } else if (SCTApplication.dealerType == 1) {
                    defaultPage.setBackgroundResource(R.drawable.default_nodata_image_white_en);
                }
            }
        }
    }

    /**
     * set view above keyboard
     * @param scrollView
     * @param activeView
     */
    public void keepViewAboveKeyboard(final View scrollView, final View activeView) {
        // Each call adds another listener, which runs on every layout pass of the scroll view's
        // tree.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final Rect rect = new Rect();
                // rect receives the window's visible area; its bottom moves up when the soft
                // keyboard covers part of the screen.
                scrollView.getWindowVisibleDisplayFrame(rect);
                int screenHeight = scrollView.getRootView().getHeight();
                int heightDifference = screenHeight - rect.bottom;
                // 可见区域比根视图矮100以上时视为键盘弹出
                if (heightDifference > 100) {
                    final int[] location = new int[2];
                    activeView.getLocationInWindow(location);
                    // activeY is the bottom edge of activeView in window coordinates, and
                    // distanceToBottom is how far it reaches below the visible area. Example: root
                    // 1600, visible bottom 1000 (difference 600, keyboard shown), view bottom 1200
                    // gives 200, so the view scrolls to y 200. A distance of 150 or less does
                    // nothing.
                    final int activeY = location[1] + activeView.getHeight();
                    final int distanceToBottom = activeY - rect.bottom;
                    if (distanceToBottom > 150) {
                        scrollView.scrollTo(0, distanceToBottom);
                    }
                } else {
                    // With a difference of 100 or less the keyboard counts as hidden, and the
                    // scroll resets to the top.
                    scrollView.scrollTo(0, 0);
                }
            }
        });
    }
}
