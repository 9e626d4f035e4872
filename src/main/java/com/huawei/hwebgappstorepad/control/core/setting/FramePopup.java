/*
 * Full-screen popup that lets the user pick a frame to draw over their avatar. The constructor
 * posts the userScoreInfo/goodsList request with id 1 and builds the views. callBack parses the
 * response into frameItems, fills a three-column grid through PhotoFrameAdapter and enables Next.
 * Picking a cell calls onFrameSelected, which previews the frame and relabels Next by the item's
 * state. Next either opens MyScoreFragment for a state-2 item or passes the frame to
 * FrameCallback, and close calls onCancel. onDismiss reads the activity and window attributes that
 * dimBackground stores, so dimBackground has to run before the popup is dismissed.
 */
package com.huawei.hwebgappstorepad.control.core.setting;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.hwebgappstore.common.HttpCallbacks;
import com.huawei.hwebgappstore.model.industry.HttpsClient;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.SharedPreferenceUtils;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.adapter.PhotoFrameAdapter;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.model.entity.PhotoFrameBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The popup is its own click, dismiss, HTTP-response and adapter-selection listener, so every
 * event comes back to the overrides below.
 */
public class FramePopup extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener,
        HttpCallbacks.JsonCallback,
        PhotoFrameAdapter.OnFrameSelectedListener {

    /**
     * 头像框选择回调
     */
    public interface FrameCallback {

        /**
         * FramePopup passes the value stored by setPhotoFrameId (the image URL) as mobileFrameId,
         * and the value stored by setPhotoFrameUrl (the itemCode) as photoUrl.
         */
        void onFrameChosen(String mobileFrameId, String photoUrl);

        void onCancel();
    }

    private ImageView headImage;

    private ImageView frameImage;

    private ImageView closeButton;

    /**
     * Keyed 0..n-1 by position in the last parsed subList; stays null until a "200" response
     * carrying a subList has been parsed.
     */
    private SparseArray<PhotoFrameBean> frameItems;

    private RecyclerView frameList;

    private Button nextButton;

    private FrameCallback listener;

    private View contentView;

    private PhotoFrameAdapter frameAdapter;

    /**
     * Index into frameItems. It starts at 0, moves to the frame in use during parsing, and then
     * follows onFrameSelected.
     */
    private int selectedIndex;

    private Context context;

    /**
     * Window attributes object saved by dimBackground; onDismiss sets alpha back to 1 on this same
     * object.
     */
    private WindowManager.LayoutParams params;

    private MainActivity activity;

    /**
     * @param context context
     * @param listener 头像框选择回调
     */
    public FramePopup(Activity context, FrameCallback listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.selectedIndex = 0;
        // The request goes out before initViews, and callBack writes to frameList and nextButton,
        // which initViews creates.
        requestFrames();
        initViews();
        bindClicks();
        this.setOnDismissListener(this);
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.popup_photo_frame, null);
        closeButton = (ImageView) contentView.findViewById(R.id.frame_photo_cancel);
        nextButton = (Button) contentView.findViewById(R.id.next_action);
        // Next stays disabled with the grey background until callBack has handled request 1.
        nextButton.setEnabled(false);

        nextButton.setBackgroundDrawable(context.getResources().getDrawable(
                R.drawable.download_shape_gray));
        headImage = (ImageView) contentView.findViewById(R.id.photo_head);
        headImage.bringToFront();
        loadUserHead();
        frameImage = (ImageView) contentView.findViewById(R.id.photo_frame);
        // Brought forward after headImage, so the frame image is drawn over the avatar.
        frameImage.bringToFront();
        frameList = (RecyclerView) contentView.findViewById(R.id.frame_content);
        // 设置列表中每个项目在二维表中的排列方向与位置
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        frameList.setLayoutManager(layoutManager);
        frameList.setBackgroundColor(0xffffffff);
        // 确定view中root view
        this.setContentView(contentView);
        // 设置进/出动画
        this.setAnimationStyle(R.style.AnimationPreview);
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        // A transparent background, so only the inflated layout shows over the activity.
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    /**
     * 背景变暗
     */
    public void dimBackground(MainActivity context) {
        activity = context;
        params = activity.getWindow().getAttributes();
        params.alpha = 0.38f;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(params);
    }

    /**
     * 显示当前头像
     */
    private void loadUserHead() {
        final String userImageUrl = SharedPreferenceUtils.getString4(context, "userImageUrl");
        RequestOptions options = new RequestOptions();
        options.circleCrop();
        // A stored literal "null" string counts as missing, so both empty and "null" fall back to
        // the me_pretermit drawable.
        if (!TextUtils.isEmpty(userImageUrl) && !"null".equals(userImageUrl)) {
            Glide.with(context)
                    .load(userImageUrl)
                    .apply(options.circleCrop())
                    .into(headImage);
        } else {
            Glide.with(context)
                    .load(R.drawable.me_pretermit)
                    .apply(options.circleCrop())
                    .into(headImage);
        }
    }

    /**
     * 绑定事件
     */
    private void bindClicks() {
        nextButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    /**
     * 请求头像框数据
     */
    private void requestFrames() {
        // userId, typeId and exchange are sent as one JSON string under the requestParamaters key.
        Map<String, String> map = new HashMap<String, String>(15);
        JSONObject object = new JSONObject();
        try {
            object.put("userId", SCTApplication.getCurrentUser().getValueSTR2());
            object.put("typeId", 110);
            object.put("exchange", 0);
        } catch (JSONException e) {
            LogUtils2.logError(e.toString());
        }
        map.put("requestParamaters", object.toString());
        // Request id 1 routes the response to case 1 of callBack.
        HttpsClient client = new HttpsClient("userScoreInfo/goodsList",
                this,
                context,
                1, false);
        client.post(map);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.next_action:
            // Returns while nothing has been parsed or the index has no item, for example after a
            // response that never reached parseFrameItems.
            if (frameItems == null || frameItems.get(selectedIndex) == null) {
                return;
            }
            // 判断有没有网如果提示网络不给力
            if (!NetworkUtils.isNetworkConnected(context)) {
                ToastUtils.showToast(context, context.getString(R.string.setting_network_bad), true);
                return;
            }
            // dismiss() runs onDismiss, so the activity window is restored before the next screen
            // or callback takes over.
            dismiss();
            // State 2 (set for ownerTag "0") opens MyScoreFragment instead of the callback; the
            // cast needs the popup's context to be a MainActivity.
            if (frameItems.get(selectedIndex).getState() == 2) {
                MyScoreFragment frag = new MyScoreFragment(2);
                ((MainActivity) context).openFragment(frag, "MyScoreFragment");

            } else if (listener != null) {
                listener.onFrameChosen(frameItems.get(selectedIndex)
                                .getPhotoFrameId(),
                        frameItems.get(selectedIndex).getPhotoFrameUrl());
            }
            break;
        case R.id.frame_photo_cancel:
            // Closing also goes through dismiss, so the dimming is undone before onCancel runs.
            dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        default:
            break;
        }
    }

    @Override
    public void onFrameSelected(int index) {
        // PhotoFrameAdapter calls this with a position in frameItems; the preview loads the stored
        // image URL at up to 300x300 px, using Glide's disk cache.
        selectedIndex = index;
        Glide.with(context)
                .load(frameItems.get(selectedIndex).getPhotoFrameId())
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).override(300, 300))
                .into(frameImage);
        // State 2 offers exchange with a preview, and state 1 offers change with a preview. Any
        // other state hides the preview; for example, ownerTag "1" with itemCode "-1" gives state
        // 0, so the frame is GONE.
        if (frameItems.get(selectedIndex).getState() == 2) {
            nextButton.setText(R.string.photo_frame_to_exchange);
            frameImage.setVisibility(View.VISIBLE);
        } else if (frameItems.get(selectedIndex).getState() == 1) {
            nextButton.setText(R.string.photo_frame_change);
            frameImage.setVisibility(View.VISIBLE);
        } else {
            nextButton.setText(R.string.photo_frame_change);
            frameImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void callBack(JSONObject response, int requestId) {
        switch (requestId) {
        case 1:
            // Parsing happens only for a "200" statuscode with a list; JSON errors are logged and
            // skipped.
            if (response.has("statuscode")) {
                try {
                    String statuscode = response.getString("statuscode");
                    if (statuscode != null && "200".equals(statuscode)) {
                        // 解析数据
                        if (response.has("list") && response.get("list") != null) {
                            parseGroups((JSONArray) response.getJSONArray("list"));
                        }
                    }
                } catch (JSONException e) {
                    LogUtils2.logError(e.toString());
                }
            }
            // This runs for every response with id 1, whatever its status, so the grid and an
            // enabled Next appear even when frameItems is still null; onClick's guard then returns
            // early.
            frameAdapter = new PhotoFrameAdapter(context, frameItems, this);
            frameList.setAdapter(frameAdapter);
            nextButton.setEnabled(true);
            nextButton.setBackgroundDrawable(context.getResources().getDrawable(
                    R.drawable.setting_exit_btstyle));
        default:
            break;
        }

    }

    /**
     * 解析分组数据
     * @param subList 数组
     */
    private void parseGroups(JSONArray subList) {
        try {
            for (int i = 0; i < subList.length(); i++) {
                // 获得每个对象
                JSONObject object = subList.getJSONObject(i);
                // 得到该对象下的列表数组
                if (object.has("subList")) {
                    parseFrameItems((JSONArray) object.getJSONArray("subList"));
                }
            }
        } catch (JSONException e) {
            LogUtils2.logError(e.toString());
        }
    }

    /**
     * 解析头像框列表数据
     * @param subList subList
     */
    private void parseFrameItems(JSONArray subList) {
        // The tag values live outside the loop, so an object missing a key reuses the previous
        // object's value; for example, an item without imageUrl gets the image of the item before
        // it.
        frameItems = new SparseArray<PhotoFrameBean>(subList.length());
        String imageUrl = "";
        String ownerTag = "";
        String isUsedTag = "";
        String itemCode = "";
        try {
            for (int i = 0; i < subList.length(); i++) {
                JSONObject object = subList.getJSONObject(i);
                if (object.has("itemCode")) {
                    itemCode = object.getString("itemCode");
                }
                if (object.has("imageUrl")) {
                    imageUrl = object.getString("imageUrl");
                }
                if (object.has("ownerTag")) {
                    ownerTag = object.getString("ownerTag");
                    if ("1".equals(ownerTag)) {
                        // Only owned frames (ownerTag "1") read isUsedTag, defaulting to "0"; any
                        // other ownerTag forces "0".
                        isUsedTag = object.optString("isUsedTag", "0");
                    } else {
                        isUsedTag = "0";
                    }
                }
                PhotoFrameBean item = new PhotoFrameBean();
                item.setPhotoFrameId(imageUrl);
                item.setPhotoFrameUrl(itemCode);
                // ownerTag "0" gives state 2, and "1" gives state 0 for itemCode "-1" or state 1
                // otherwise. Any other ownerTag leaves the state unset.
                if ("0".equals(ownerTag)) {
                    item.setState(2);
                } else if ("1".equals(ownerTag)) {
                    if ("-1".equals(itemCode)) {
                        item.setState(0);
                    } else {
                        item.setState(1);
                    }
                }
                // Any isUsedTag other than "0" marks the item in use, moves selectedIndex to it
                // and previews it; if several items are marked, the last one wins.
                if ("0".equals(isUsedTag)) {
                    item.setSelected(false);
                } else {
                    item.setSelected(true);
                    selectedIndex = i;
                    Glide.with(context)
                            .load(imageUrl)
                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).override(300, 300))
                            .into(frameImage);
                }
                frameItems.put(i, item);
            }
        } catch (JSONException e) {
            LogUtils2.logError(e.toString());
        }
    }

    @Override
    public void callError(Throwable e, int requestId) {

    }

    @Override
    public void onDismiss() {
        // Undoes dimBackground on the stored activity: full alpha, and the dim-behind flag
        // cleared.
        params.alpha = 1f;
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(params);
    }
}
