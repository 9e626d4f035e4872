/*
 * Drives a feedback page with a reply tab (type 0) and a suggestion tab (type 1). The two tabs
 * share one text box capped at 660 characters, alongside a contact field, a privacy checkbox that
 * gates the submit button, and a five-slot photo strip. On submit, text-only feedback goes
 * straight to postSuggest. When the strip holds pictures, PhotoUploadThread runs on TaskExecutor,
 * and uploadImages compresses and posts them one at a time, advancing the shared count; after the
 * last success it sends message 1 to handler, which calls postSuggest with the pageUrl and
 * postType saved earlier. postSuggest encrypts the form and sends it through HttpsClient, and
 * callBack or callError then closes the loading popup. createView must run before anything else,
 * because it finds the views, fills the data and binds the listeners.
 */
package com.huawei.hwebgappstorepad.control.core.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.common.lifecycle.JsonCallback;
import com.huawei.hwebgappstore.model.DAO.CommonDataDao;
import com.huawei.hwebgappstore.model.TaskExecutor;
import com.huawei.hwebgappstore.model.database.DatabaseManager;
import com.huawei.hwebgappstore.model.industry.HttpsClient;
import com.huawei.hwebgappstore.util.AppConstants;
import com.huawei.hwebgappstore.util.AppVersionUtil;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.SharedPreferenceUtils;
import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstore.util.https.ContentCipher;
import com.huawei.hwebgappstore.util.https.HttpEncoder;
import com.huawei.hwebgappstore.view.BasePopupWindow;
import com.huawei.hwebgappstore.view.ShimmerFrameLayout;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.adapter.SuggestPhotoAdapter;
import com.huawei.hwebgappstorepad.control.core.detail.CommandQueryToolFragment;
import com.huawei.hwebgappstorepad.control.core.detail.TermsOfUseFragment;
import com.huawei.hwebgappstorepad.control.core.login.LoginManager;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.control.core.main.PhotoSelectedActivity;
import com.huawei.hwebgappstorepad.model.core.account.IntResultListener;
import com.huawei.hwebgappstorepad.model.entity.forum.ForumTextItem;
import com.huawei.hwebgappstorepad.view.ClearEditText;
import com.huawei.hwebgappstorepad.view.dialog.DialogManager;
import com.huawei.hwebgappstorepad.view.image.AppInstallChecker;
import com.huawei.hwebgappstorepad.view.image.PostRequest;
import com.huawei.hwebgappstorepad.view.image.StatService;
import com.huawei.hwebgappstorepad.view.image.TextLimitWatcher;
import com.huawei.hwebgappstorepad.view.image.ToastHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One object serves as the page's click handler, the JSON result callback for HttpsClient, the
 * add/open listener of the photo strip, and the delete listener handed to SettingPhotoFragment.
 */
public class SettingSuggestController implements View.OnClickListener,
                                      JsonCallback, SuggestPhotoAdapter.SuggestPhotoClickListener, SettingPhotoFragment.OnPhotoDeleteListener {
    private View rootView;//主页面
    private LinearLayout suggestLayout;//建议容器
    private LinearLayout callbackLayout;//回复容器
    private View suggestIndicator;//建议指示器
    private View callbackIndicator;//回复指示器
    private TextView suggestTabText;//建议文本控件(menu)
    private TextView callbackTabText;//回复文本控件(menu)
    private ImageView macImage;
    private SCTApplication app;//全局变量
    private EditText contentEdit;//评论内容输入框
    private Button submitButton;//提交按钮
    /**
     * 0 means the reply tab and 1 the suggestion tab; the watcher uses it to pick which text
     * buffer to update, and handleSubmit passes it on as the request type.
     */
    private int suggestType = 0;//提交类型，默认回复
    private Context context;//上下文对象
    private TextView wordCountText;//输入限制字数显示
    /**
     * Each tab keeps its own buffer, so switching tabs puts back the text typed earlier on that
     * tab.
     */
    private String suggestContent = "";//建议评价的内容
    private String callbackContent = "";//回复评价的内容
    private ImageView privacyCheckImage;//隐私条款选中与非选中
    private TextView privacyTextOne;
    private TextView privacyTextTwo;
    private LinearLayout privacyCheckLayout;//隐私条款根布局
    /**
     * Only togglePrivacy flips this between 0 and 1, and submitButton is enabled exactly when it
     * is 1.
     */
    private int privacyAgreed = 0;//是否勾选隐私条款，默认未勾选
    private TextView privacyLabel;//隐私条款文本
    private ClearEditText contactEdit;//联系方式输入框
    private LinearLayout bottomArea;
    private InputMethodManager inputMethodManager;
    private HttpsClient commentRequest;
    private GridView photoGrid;//照片布局
    private DialogManager photoDialog;
    private LinearLayout photoGridLayout;
    private Handler mainHandler = new Handler();
    /**
     * Together with isKeyboardExist this forms a two-state switch, so the photo strip is hidden
     * once when the keyboard appears and shown once when it goes away, not on every layout pass.
     */
    private boolean isKeyboardOffside = true;
    private boolean isKeyboardExist = false;

    /**
     * Slots of the photo strip: the label "" marks the add slot, "empty" marks a blank
     * placeholder, and any other label is an image URI picked by the user.
     */
    private List<ForumTextItem> photoItems;
    private SuggestPhotoAdapter photoAdapter;
    private View progressView;
    private BasePopupWindow progressPopupWindow;
    private ShimmerFrameLayout shimmerFrameLayout;
    private CommonDataDao commonDataDao;
    /**
     * Server image URLs that postSuggest joins into the request; after a complete upload run it
     * becomes the same list object as iamgeUrls.
     */
    private List<String> reversedImageUrls;
    private PostRequest postRequest;
    /**
     * Index of the next image for uploadImages; PhotoUploadThread.run resets it to 0, and each
     * upload response increments it.
     */
    private int count = 0;
    /**
     * Set when an upload response is not successful or carries a status other than "200"; checked
     * once the last image has answered.
     */
    private boolean isError = false;
    /**
     * Collects the URLs returned by the upload endpoint, in the order the responses arrive.
     */
    private List<String> iamgeUrls = new ArrayList<String>(15);
    /**
     * 处理异步请求
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 0 is any upload failure: show the failure toast and close the loading
                // popup.
                case 0:
                    ToastHelper.showToast(context, context.getResources().getString(R.string.post_failure), true);
                    hideLoading();
                    break;
                // Message 1 means every image was uploaded, so the feedback is posted with the
                // text and type stored by submitSuggest.
                case 1:
                    postSuggest(pageUrl, postType);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Holds the trimmed feedback text, not an address; it is set by submitSuggest before any
     * upload starts because the handler reads it only later.
     */
    private String pageUrl;//提交意见的内容
    private int postType;//提交意见类型，0：回复 1：建议
    //输入内容时，限制字数计算
    private TextWatcher watcher = new TextWatcher() {
        // Last text accepted by the watcher, possibly cut to 660 characters.
        private CharSequence s = "";
        @Override
        public void afterTextChanged(Editable editable) {
            // Re-arms trimming after each edit; onTextChanged clears the flag before its own
            // setText so the nested change event does not trim a second time.
            isKeyboardChange = true;
        }
        @Override
        public void beforeTextChanged(CharSequence beforeStr, int start, int count,
                int after) {

        }
        @Override
        public void onTextChanged(CharSequence onStr, int start, int before,
                final int count) {
        	
        	// Example: pasting so the box holds 700 characters makes countTextNumber return 660,
        	// so the text is cut to its first 660 characters and the cursor is put at the end.
        	if (onStr.toString().length() > 660 && isKeyboardChange) {
        		isKeyboardChange = false;
        		s = onStr.subSequence(0, countTextNumber(onStr.toString()));
            	contentEdit.setText(s);
            	// 设置光标至文本末尾
            	contentEdit.setSelection(s.length());
        	} else {
        		s = onStr;
        	}
        	
            // Stores the accepted text in the buffer of the active tab only.
            if(suggestType == 0) {
                callbackContent = s.toString();
            } else if(1 == suggestType) {
                suggestContent = s.toString();
            }
            // Shows the characters left as 660 minus the current length, e.g. 100 typed characters
            // show 560.
            wordCountText.setText(context.getResources().getString(R.string.suggest_can_input) + (660 - s.length())
                                  + context.getResources().getString(R.string.suggest_can_input_somewords));
        }
    };
    private boolean isKeyboardChange = true;
    /**
     * Shared by both input fields while they are focused; the check is posted to mainHandler so it
     * runs after the current layout pass has settled.
     */
    private ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
        public void onGlobalLayout() {
            mainHandler.post(new Runnable() {
                public void run() {
                    Rect r = new Rect();
                    ((MainActivity)context).getWindow().getDecorView()
                    .getWindowVisibleDisplayFrame(r);
                    // 进入页面的时候显示多大区域
                    int screenHeight = ((MainActivity)context).getWindow()
                        .getDecorView().getRootView().getHeight();
                    // 键盘的高度 = 进入页面的时候显示高度 - 当前显示高度
                    int keyHeight = screenHeight - r.bottom;
                    if (keyHeight > 0 && isKeyboardOffside) {
                        isKeyboardExist = true;
                        isKeyboardOffside = false;
                        photoGridLayout.setVisibility(View.GONE);
                    }
                    // Only a height of exactly 0 counts as the keyboard being gone, and the strip
                    // is restored only if it had been hidden.
                    if (keyHeight == 0 && isKeyboardExist) {
                        isKeyboardExist = false;
                        isKeyboardOffside = true;
                        photoGridLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
        };
    };
    /**
     * Returns false so every touch still reaches the field's normal handling, including focus and
     * cursor placement.
     */
    private View.OnTouchListener longClickListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return false;
        }
    };
    /**
     * When true, openPhotoSelector shows a toast instead of opening the picker.
     */
    private boolean picUpload = false;
    // 长按输入框时弹出软键盘
    private View.OnLongClickListener longLoginListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Asks the keyboard for both fields; returning false lets the long press go on to its
            // default behaviour, such as text selection.
            inputMethodManager.showSoftInput(contentEdit, 0);
            inputMethodManager.showSoftInput(contactEdit, 0);
            return false;
        }
    };
    /**
     * 执行照片上指异步任务
     */
    private final class PhotoUploadThread extends Thread {
        private List<ForumTextItem> realPhotoItems = new ArrayList<>(15);
        private PhotoUploadThread() {
            int size = photoItems.size();
            for (int i = 0; i < size; i++) {
                if(!StringUtils2.isEmptyOrNullLiteral(photoItems.get(i).getLabel()) && !"empty".equals(photoItems.get(i).getLabel())) {
                    realPhotoItems.add(photoItems.get(i));
                }
            }
        }
        @Override
        public void run() {
        	// Clearing count and iamgeUrls here makes each submit start from the first image with
        	// no URLs left over from an earlier attempt.
        	count = 0;
        	iamgeUrls.clear();
        	
        	// saveCompressedBitmap writes its temporary JPEGs into this updateImg folder under the
        	// app's external Downloads directory, so the folder is created before the first image
        	// is processed.
        	String reqUrl = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/updateImg";
            File updateImgFile = new File(reqUrl);
            if(!updateImgFile.exists()) {
            	if(!updateImgFile.mkdir())
                    LogUtils2.logError("mkdir failed");
            }
            // This only starts the first upload; each later image is sent from the response
            // callback of the one before it.
            uploadImages(realPhotoItems);
        }
    }
    /**
     * 登录成功后的回调
     */
    private IntResultListener loginListener = new IntResultListener() {
        @Override
        public void onResult(int result) {
        	// Runs after LoginManager's sync task; it opens the photo dialog, then refreshes the
        	// top fragment when its tag is "SettingMainFragment".
        	showPhotoDialog();
            if("SettingMainFragment".equals(((MainActivity)context).getTaskStack().getTopFragment().getTag2())) {
                ((MainActivity)context).getTaskStack().getTopFragment().onResume();
            }
        }
    };
    /**
     * Used only by setupData to report how long setup took.
     */
    private long startTime;//进入页面的时间(毫秒)
    private long endTime;//数据初始化完成时间(毫秒)

    /**
     * context must be a MainActivity, because many methods below cast it to that type to show
     * fragments, start activities or read the window.
     */
    public SettingSuggestController(Context context) {
        this.context = context;
        app = (SCTApplication) context.getApplicationContext();
    }
    /**
     * 方法功能 ：填充View视图
     */
    @SuppressLint("InflateParams")
    public View createView() {
        // The view is inflated without a parent; the caller attaches the returned root.
        rootView = LayoutInflater.from(context).inflate(
            R.layout.setting_suggest_activity, null);
        // 获取输入法管理器对象
        inputMethodManager = (InputMethodManager) rootView.getContext()
        .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Reset before setupData so the checkbox is drawn unchecked and submit starts disabled.
        privacyAgreed = 0;
        findViews();
        setupData();
        bindListeners();
        // Starts on the reply tab, which matches the reply hint and the red reply label set in
        // findViews and setupData.
        suggestType = 0;
        return rootView;
    }
    /**
     * 初始化控件id
     */
    public void findViews() {
        callbackLayout = (LinearLayout) rootView.findViewById(R.id.setting_suggest_callback_ll);
        suggestLayout = (LinearLayout) rootView.findViewById(R.id.setting_suggest_suggest_ll);
        callbackIndicator = rootView.findViewById(R.id.setting_suggest_callback_v);
        suggestIndicator = rootView.findViewById(R.id.setting_suggest_suggest_v);
        suggestTabText = (TextView) rootView.findViewById(R.id.setting_suggest_suggest_tv);
        callbackTabText = (TextView) rootView.findViewById(R.id.setting_suggest_callback_tv);
        macImage = (ImageView) rootView.findViewById(R.id.setting_mac_iv);
        submitButton = (Button) rootView.findViewById(R.id.setting_suggest_submit_bt);
        contentEdit = (EditText) rootView.findViewById(R.id.setting_suggest_item_et);
        contentEdit.setHint(R.string.setting_callback_hint);

        wordCountText = (TextView) rootView.findViewById(R.id.suggest_item_showFoundNunber);
        privacyCheckImage = (ImageView) rootView.findViewById(R.id.huawei_privice_iv_buy);
        privacyTextOne = (TextView) rootView.findViewById(R.id.huawei_privice_tv_1_buy);
        privacyTextTwo = (TextView) rootView.findViewById(R.id.huawei_privice_tv_2_buy);
        privacyCheckLayout = (LinearLayout) rootView.findViewById(R.id.huawei_privice_select);
        privacyLabel = (TextView) rootView.findViewById(R.id.setting_suggest_privice_tv);
        contactEdit = (ClearEditText) rootView.findViewById(R.id.setting_suggest_phone_email);
        // Switches off the field's speech icon, leaving a plain contact box.
        contactEdit.setSpeechDrawableVisible(false);

        bottomArea = (LinearLayout) rootView.findViewById(R.id.setting_suggest_bottom_gray_area);
        photoGrid = (GridView)rootView.findViewById(R.id.setting_suggest_gridview);
        photoGridLayout = (LinearLayout)rootView.findViewById(R.id.setting_suggest_gridview_layout);
        progressView = LayoutInflater.from(context).inflate(R.layout.progressbar_layout, null);
        shimmerFrameLayout = (ShimmerFrameLayout) progressView.findViewById(R.id.show_load_data_shimmer_view);
        progressPopupWindow = new BasePopupWindow((Activity)context, progressView, false, DensityUtil2.dip2px(context, 88), DensityUtil2.dip2px(context, 88));
    }
    /**
     * 函数功能 ：填充每一个控件的初始化数据,并且进行数据相关初始化和时间统计
     */
    public void setupData() {
         startTime = System.currentTimeMillis();
         bottomArea.setVisibility(View.VISIBLE);
         photoGridLayout.setVisibility(View.VISIBLE);
         contentEdit.requestLayout();
         commonDataDao = new CommonDataDao(DatabaseManager.getInstance(context));
         // Starts with no uploaded URLs, so a text-only submit sends an empty imageUrls value.
         reversedImageUrls = new ArrayList<>(15);
         inputMethodManager.showSoftInput(contentEdit, 0);
         callbackTabText.setTextColor(context.getResources().getColor(R.color.myspace_select_red));
         suggestContent = "";
         callbackContent = "";
         if(0 == privacyAgreed) {
             privacyCheckImage.setImageResource(R.drawable.purchase_diolog_unselected);
             submitButton.setEnabled(false);
         } else {
             privacyCheckImage.setImageResource(R.drawable.purchase_diolog_selected);
             submitButton.setEnabled(true);
         }

         // Example: with this empty list, updatePhotoList finds no add slot and appends nothing,
         // then pads to one "" add slot followed by four "empty" placeholders.
         photoItems = new ArrayList<>(15);

         photoAdapter = new SuggestPhotoAdapter(context, photoItems);
         photoAdapter.setOnSettingSuggestPhotoClickListener(this);
         photoGrid.setAdapter(photoAdapter);
         updatePhotoList(photoItems);
         endTime = System.currentTimeMillis();
         // The reported duration is capped at 3000 ms: 4200 ms is sent as 3000, and 120 ms as 120.
         long durationTime = endTime - startTime > 3000 ? 3000: endTime - startTime;
         Map<String, String> obtainData = new HashMap<>(1);
         obtainData.put("ev_l", "goal");
         StatService.onEventDuration(context, "SettingSuggestFragment", durationTime, obtainData);
    }
    /**
     * Keeps the images that come before the last slot whose label
     * StringUtils2.isEmptyOrNullLiteral accepts (the add slot), appends newPhotos, then pads to
     * five with one add slot and "empty" placeholders. Example: [a, "", empty, empty, empty] plus
     * [b, c] gives add-slot index 1, keeps [a], then [a, b, c, "", empty]. With five or more
     * images no add slot is added; if no add slot is found, the index stays -1 and none of the old
     * items are kept.
     */
    public void updatePhotoList(List<ForumTextItem> newPhotos) {
        List<ForumTextItem> oldItems = new ArrayList<>(15);
        int positon = -1;
        oldItems.clear();
        oldItems.addAll(photoItems);
        int size = photoItems.size();
        for (int i = 0; i < size; i++) {
            positon = StringUtils2
                    .isEmptyOrNullLiteral(photoItems.get(i).getLabel()) ? i
                    : positon;
        }
        photoItems.clear();
        for (int i = 0; i < positon; i++) {
            photoItems.add(i, oldItems.get(i));
        }
        photoItems.addAll(newPhotos);
        int remainder = 5 - photoItems.size();
        if (remainder > 0) {
            photoItems.add(photoItems.size() - 0, new ForumTextItem("", false,
                    false));
            for (int s = 0; s < remainder - 1; s++) {
                ForumTextItem item = new ForumTextItem("empty", false, false);
                photoItems.add(photoItems.size() - 0, item);
            }
        }
        int itemCount = photoItems.size();
        // One column per slot keeps the grid to a single row.
        photoGrid.setNumColumns(itemCount);
        photoAdapter.notifyDataSetChanged();
        int width = context.getResources().getDimensionPixelSize(R.dimen.setting_suggest_photo_grid_height);
        ViewGroup.LayoutParams layoutParams = photoGrid.getLayoutParams();
        // Width is the slot size times the slot count plus 40 px between slots, e.g. five 100 px
        // slots give 500 + 160 = 660 px.
        layoutParams.width = width*itemCount+40*(itemCount-1);
        photoGrid.setLayoutParams(layoutParams);
    }
    /**
     * 函数功能 ：绑定监听器
     */
    public void bindListeners() {
        callbackLayout.setOnClickListener(this);
        suggestLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        contentEdit.addTextChangedListener(watcher);

        macImage.setOnClickListener(this);
        privacyTextOne.setOnClickListener(this);
        privacyTextTwo.setOnClickListener(this);
        privacyCheckLayout.setOnClickListener(this);
        privacyLabel.setOnClickListener(this);

        // The contact field gets a TextLimitWatcher built with the value 30.
        contactEdit.addTextChangedListener(
            new TextLimitWatcher(contactEdit,30,context,null));

        // The shared layout listener is registered only while a field has focus and removed when
        // focus leaves; before JELLY_BEAN only the older removeGlobalOnLayoutListener exists.
        contentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    contentEdit.getViewTreeObserver()
                        .addOnGlobalLayoutListener(listener);
                } else {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        contentEdit.getViewTreeObserver()
                        .removeGlobalOnLayoutListener(listener);
                    } else {
                        contentEdit.getViewTreeObserver()
                        .removeOnGlobalLayoutListener(listener);
                    }
                }
            }
        });
        contactEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    contactEdit.getViewTreeObserver()
                        .addOnGlobalLayoutListener(listener);
                } else {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        contactEdit.getViewTreeObserver()
                        .removeGlobalOnLayoutListener(listener);
                    } else {
                        contactEdit.getViewTreeObserver()
                        .removeOnGlobalLayoutListener(listener);
                    }
                }
            }
        });

        contactEdit.setOnTouchListener(longClickListener);
        contentEdit.setOnTouchListener(longClickListener);

        contactEdit.setOnLongClickListener(longLoginListener);
        contentEdit.setOnLongClickListener(longLoginListener);
        // Requested last, after the focus listener is in place, so gaining focus registers the
        // keyboard layout listener straight away.
        contentEdit.requestFocus();
    }
    /**
     * 提交意见
     * @param url 提交的内容
     * @param type 提交的类型
     */
    public void submitSuggest(String url, int type) {
        showLoading();
        pageUrl = url;
        postType = type;
        int positon = -1;
        int size = photoItems.size();
        for (int i = 0; i < size; i++) {
            positon = StringUtils2.isEmptyOrNullLiteral(photoItems.get(i).getLabel()) ? i : positon;
        }
        if (positon == 0) {
            postSuggest(url, type);
        } else {
            TaskExecutor.getInstance().execute(new PhotoUploadThread());
        }
    }

    /**
     * Removes the compressed temporary copy only when the response contains userImageUrl;
     * otherwise the file stays in updateImg.
     */
    private void deleteTempFile(File updateFile, JSONObject data) throws JSONException {
        if (data.has("userImageUrl")) {
            if (updateFile.exists()) {
                if (!updateFile.delete())
                    LogUtils2.logError("file delete failed");
            }
        }
    }

    private List<String> uploadImages(final List<ForumTextItem> needUpdateImgs) {
        final int picCount = needUpdateImgs.size();
        try {
            Uri imageUrl = Uri.parse(needUpdateImgs.get(count).getLabel());
            File updateFile;
            if (imageUrl.toString().startsWith("file://")) {
                String imgArray = imageUrl.toString().replace("file://", "");
                int quality = 100;
                int imageSide = 500;
                Bitmap bmpDest = decodeSampledBitmap(imgArray, imageSide);
                updateFile = new File(saveCompressedBitmap(bmpDest, quality, imageSide, imgArray));
            } else {
                Bitmap bmpSrc = decodeSampledBitmap(getRealPathFromUri(imageUrl), 500);
                updateFile = new File(saveCompressedBitmap(bmpSrc, 100, 500, getRealPathFromUri(imageUrl)));
            }

            RequestBody fileBody = RequestBody.create(MediaType.parse("File/*"), updateFile);
            RequestBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("suggestImage", "suggestImage.jpg", fileBody).build();
            postRequest = new PostRequest(requestBody, context, AppInstallChecker.getServerUrl() + "userImage/uploadImages4Opinion",
                    new PostRequest.ResponseListener() {
                @Override
                public void onResponse2(Response response, Call call) {
                    try {
                        // Incremented before the status is checked, so count already points at the
                        // next image whatever this response says.
                        count++;
                        if(response.isSuccessful()) {
                            isError = false;
                            JSONObject dataJson = new JSONObject(response.body().string());
                            String statusCode = "";
                            if (dataJson.has("statuscode")) {
                                statusCode = dataJson.getString("statuscode");
                            }
                            // The status is compared as a string; a missing statuscode leaves it
                            // empty and counts as a failure.
                            if ("200".equals(statusCode) ) {
                                String imgUrl = dataJson.getString("userImageUrl");
                                iamgeUrls.add(imgUrl);
                                deleteTempFile(updateFile, dataJson);

                                // Example: with three images, the first two responses each start
                                // the next upload; the third makes count 3, which equals picCount,
                                // and three URLs match three items, so message 1 is sent.
                                if(count == picCount){
                                    if(isError) {
                                        handler.sendEmptyMessage(0);
                                    } else {
                                        // The two fields now refer to the same list object, which
                                        // postSuggest reads.
                                        reversedImageUrls = iamgeUrls;
                                        if(needUpdateImgs.size() == reversedImageUrls.size()) {
                                            handler.sendEmptyMessage(1);
                                        } else {
                                            handler.sendEmptyMessage(0);
                                        }
                                    }
                                } else {
                                    // Called again from inside the response callback, so the
                                    // images go up strictly one after another and never in
                                    // parallel.
                                    uploadImages(needUpdateImgs);
                                }
                            } else {
                                isError = true;
                                handler.sendEmptyMessage(0);
                            }
                        } else {
                            isError = true;
                            handler.sendEmptyMessage(0);
                        }
                    } catch (Exception e){
                        LogUtils2.logWithTag("OKHttp", "e : " + e.toString());
                    }
                }

                @Override
                public void onFailure2(Call call, IOException e) {
                    // A network failure stops the chain; the remaining images are not sent.
                    handler.sendEmptyMessage(0);
                }
            });
            postRequest.send();
        } catch (Exception e) {
            handler.sendEmptyMessage(0);
            LogUtils2.logError(e.getMessage());
        }
        Log.e("newTest", "reversedImageUrl: " + iamgeUrls.toString());
        return iamgeUrls;
    }

    /**
     * 函数功能 ：点击事件总开关
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.setting_suggest_callback_ll://回复选中
            selectCallbackTab();
            break;
        case R.id.setting_suggest_suggest_ll://建议选中
            selectSuggestTab();
            break;
        case R.id.huawei_privice_select://同意隐私条款选择按钮
        case R.id.setting_suggest_privice_tv://同意隐私条款文本
            togglePrivacy();
            break;
        case R.id.setting_suggest_submit_bt://提交建议按钮
            handleSubmit();
            break;
        case R.id.huawei_privice_tv_1_buy://隐私条款
            // showFragmentThrottled receives the tag "privacyFragment".
            CommandQueryToolFragment commandQueryToolFragment=
                new CommandQueryToolFragment();
            ((MainActivity)context).showFragmentThrottled(commandQueryToolFragment, "privacyFragment");
            break;
        case R.id.huawei_privice_tv_2_buy://使用条款
            TermsOfUseFragment termsOfUseFragment=new TermsOfUseFragment();
            ((MainActivity)context).showFragmentThrottled(termsOfUseFragment, "termsOfUseFragment");
            break;
        default:
            break;
        }
    }

    /**
     * The keyboard is closed whichever tab is tapped, but the view only changes when the
     * suggestion tab is active. suggestType is switched before setText, so the change event that
     * setText fires writes into callbackContent and not into the other tab's buffer.
     */
    private void selectCallbackTab() {
        try {
            inputMethodManager.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
        } catch (Throwable e) {
            LogUtils2.logError(e.getMessage());
        }
        if(suggestType == 1) {
            suggestType = 0;
            contentEdit.setHint(R.string.setting_callback_hint);
            callbackTabText.setTextColor(context.getResources().getColor(
                                             R.color.myspace_select_red));
            suggestTabText.setTextColor(context.getResources().getColor(
                                            R.color.more_tint_gray));
            callbackIndicator.setBackgroundColor(context.getResources().getColor(
                    R.color.myspace_select_red));
            suggestIndicator.setBackgroundColor(context.getResources().getColor(
                    R.color.white));
            contentEdit.setText(callbackContent);
            // 将光标移到结尾
            contentEdit.setSelection(callbackContent.length());
        }
    }

    /**
     * Mirror of selectCallbackTab: suggestType becomes 1 before setText, so the restored text
     * lands back in suggestContent.
     */
    private void selectSuggestTab() {
        try {
            inputMethodManager.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
        } catch (Throwable e) {
            LogUtils2.logError(e.getMessage());
        }
        if(suggestType == 0) {
            suggestType = 1;
            contentEdit.setHint(R.string.setting_suggest_hint);
            callbackTabText.setTextColor(context.getResources().getColor(
                                             R.color.more_tint_gray));
            suggestTabText.setTextColor(context.getResources().getColor(
                                            R.color.myspace_select_red));
            callbackIndicator.setBackgroundColor(context.getResources().getColor(
                    R.color.white));
            suggestIndicator.setBackgroundColor(context.getResources().getColor(
                    R.color.myspace_select_red));
            contentEdit.setText(suggestContent);
            // 将光标移到结尾
            contentEdit.setSelection(suggestContent.length());
        }
    }

    /**
     * Reached only while submit is enabled, so privacy is already agreed. The network check comes
     * first, then the trimmed text must not be empty, and the tab decides whether type 0 or 1 is
     * sent.
     */
    private void handleSubmit() {
        if (!NetworkUtils.isNetworkConnected(context)) {
            ToastUtils.showToast(context, context.getResources().getString(R.string.setting_network_bad), true);
        } else {
            String content = contentEdit.getText().toString().trim();
            if(content == null || "".equals(content)) {
                ToastUtils.showToast(context, R.string.setting_advice_no_empty, true);
            } else {
                if(suggestType == 0) {//回复
                    submitSuggest(content, 0);
                } else {//建议
                    submitSuggest(content, 1);
                }
            }
        }
    }

    /**
     * Flips the agreement between 0 and 1 and keeps the check image and the submit button in step
     * with it.
     */
    private void togglePrivacy() {
        if(privacyAgreed == 0) {
            privacyAgreed = 1;
            privacyCheckImage.setImageResource(R.drawable.purchase_diolog_selected);
            submitButton.setEnabled(true);
        } else {
            privacyAgreed = 0;
            privacyCheckImage.setImageResource(R.drawable.purchase_diolog_unselected);
            submitButton.setEnabled(false);
        }
    }
    /**
     * 函数功能 ：HttpsClient请求数据完成回调，并对数据进行页面刷新
     * @param json : json无类型数据
     * @param commandId : 上送标志，确保收是哪条网络请求或哪个接口
     */
    @Override
    public void callBack(JSONObject json, int commandId) {
        hideLoading();
        reversedImageUrls.clear();
        resetPhotoItems();
        String messageEN = "";
        String messageZH = "";
        contentEdit.setText("");
        contactEdit.setText("");
        if(json.has("result")) {
            String result = json.optString("result");
            if("success".equals(result)) {
                String statusCode = json.optString("statuscode");
                // Server messages are read only with status "200"; otherwise the thank-you toast
                // has no message after it.
                if("200".equals(statusCode)) {
                    messageZH = json.optString("msg_ch");
                    messageEN = json.optString("msg_en");
                }
                switch(commandId) {
                case 0: // 回复
                    privacyCheckImage.setImageResource(R.drawable.purchase_diolog_unselected);
                    submitButton.setEnabled(false);
                    // A nonzero dealerType picks the English server message, and zero picks the
                    // Chinese one.
                    String translateStr = app.dealerType != 0 ? messageEN : messageZH;
                    ToastUtils.showToast(context, context.getString(R.string.setting_callback_tks) + translateStr, true);
                    break;
                case 1: // 建议
                    privacyCheckImage.setImageResource(R.drawable.purchase_diolog_unselected);
                    submitButton.setEnabled(false);
                    String translateStr1 = app.dealerType != 0 ? messageEN : messageZH;
                    ToastUtils.showToast(context, context.getString(R.string.setting_suggest_tks) + translateStr1, true);
                    break;
                default:
                    break;
                }
            }
        } else {
            ToastUtils.showToast(context, context.getResources().getString(R.string.post_failure), 0, true);
        }
    }

    /**
     * Rebuilds the empty strip used at start: one "" add slot and four "empty" placeholders, with
     * a fresh adapter.
     */
    private void resetPhotoItems() {
        photoItems.clear();
        ForumTextItem startItem = new ForumTextItem("", false, false);
        photoItems.add(startItem);
        for (int i = 0; i < 5 - 1; i++) {
            ForumTextItem item = new ForumTextItem("empty", false, false);
            photoItems.add(item);
        }
        refreshPhotoAdapter();
    }

    /**
     * Appends to the active tab's buffer, keeps its first 660 characters, and shows the result.
     * Example: a 650-character buffer plus 20 characters gives 670, cut to 660. The following
     * setText passes through the watcher without further trimming, because the text is not longer
     * than 660.
     */
    public void insertText(String append) {
        if(suggestType == 0) {
            callbackContent += append;
            if(callbackContent.length() > 660) {
                callbackContent = callbackContent.substring(0, 660);
            }
            append = callbackContent;
        } else if(1 == suggestType) {
            suggestContent += append;
            if(suggestContent.length() > 660) {
                suggestContent = suggestContent.substring(0, 660);
            }
            append = suggestContent;
        }

        contentEdit.setText(append);
        contentEdit.setSelection(append.length());
        contentEdit.setFocusableInTouchMode(true);
        contentEdit.requestFocus();
        inputMethodManager.showSoftInput(contentEdit, 0);
    }
    /**
     * 方法功能 ：网络请求失败时，隐藏加载框
     */
    @Override
    public void callError(Throwable error, int commandId) {
        hideLoading();
    }
    private void showLoading() {
        try {
            if (shimmerFrameLayout != null) {
                shimmerFrameLayout.startShimmer();
            }
            // Taps outside the popup do not close it, so it stays up until a callback calls
            // hideLoading.
            progressPopupWindow.setOutsideDismiss(false);
            progressPopupWindow.showAtCenter();
        } catch (Exception e) {
            LogUtils2.logError(e.getMessage());
        }
    }
    private void hideLoading() {
        if (shimmerFrameLayout != null) {
            shimmerFrameLayout.stopShimmer();
        }
        progressPopupWindow.dismissWindow();
    }
    /**
     * url is the feedback text. Image URLs are joined with ";" and the trailing separator is
     * removed, e.g. [u1, u2] becomes "u1;u2". The JSON form carries the account from the user info
     * (or ""), text, app version, images, type and contact. It is encrypted with ContentCipher,
     * URL-encoded as UTF-8, and sent as requestParamaters to commentInfo/createOpinion.
     */
    private void postSuggest(String url, int type) {
        try {
            StringBuffer imgUrls = new StringBuffer();
            if (reversedImageUrls.size() == 0) {
                imgUrls.append("");
            } else {
                int size = reversedImageUrls.size();
                for (int i = 0; i < size; i++) {
                    imgUrls.append(reversedImageUrls.get(i));
                    imgUrls.append(";");
                }
                imgUrls.deleteCharAt(imgUrls.length() - 1);
            }
            // 判断下有没有账号ID
            String account = "";
            if (app.getUserInfo() != null) {
                account = app.getUserInfo().getValueSTR2();
            }
            Map<String, String> requestParams = new HashMap<String, String>(15);
            JSONObject requestParamsJson = new JSONObject();
            requestParamsJson.put("account", account);
            requestParamsJson.put("content", url);
            requestParamsJson.put("version", AppVersionUtil.getVersionName(context));

            requestParamsJson.put("imageUrls", imgUrls.toString());
            requestParamsJson.put("type", String.valueOf(type));
            String contactInfo = contactEdit.getText().toString();
            if (!StringUtils2.isEmptyOrNullLiteral(contactInfo)) {
                requestParamsJson.put("contactInfo",contactInfo);
            } else {
                requestParamsJson.put("contactInfo","");
            }
            requestParams.put("requestParamaters",
                    HttpEncoder.encode(ContentCipher
                            .encrypt(context, requestParamsJson.toString()), "utf-8"));
            // type is passed as the command id, so callBack can tell which tab's thank-you text to
            // show.
            commentRequest = new HttpsClient("commentInfo/createOpinion",
            this, context, type);
            commentRequest.sendPost(requestParams);
        } catch (Exception e) {
            LogUtils2.logError(e.getMessage());
        }
    }

    /**
     * Opens the photo dialog straight away for a logged-in user; otherwise it starts a login sync,
     * and loginListener opens the dialog afterwards.
     */
    @Override
    public void onAddClicked() {
        if (isLoggedIn()) {
            showPhotoDialog();
        } else {
            LoginManager.startSyncTask(context, loginListener);
        }
    }

    /**
     * The dialog is built once, 462 by 234 dp and centered, then reused on later calls; the
     * keyboard is hidden first so it does not cover the dialog.
     */
    private void showPhotoDialog() {
        ((MainActivity)context).hideSoftKeyboard();
        if (photoDialog == null) {
            photoDialog = new DialogManager.Builder(context)
            .setContentView(createPhotoDialogView())
            .setSize(DensityUtil2.dip2px(context, 462),
                     DensityUtil2.dip2px(context, 234))
            .setCenter().build();
        }
        photoDialog.show();
    }
    /**
     * The layout's first option is relabeled as the album and the second as taking a picture; the
     * title, the third option and its divider are hidden.
     */
    private View createPhotoDialogView() {
        View photoView = View.inflate(context, R.layout.setting_pic_dialog,
                                      null);
        TextView photoName = (TextView) photoView.findViewById(R.id.setting_photo);
        TextView photosSelect = (TextView) photoView.findViewById(R.id.setting_photos_select);
        TextView photoFramesSelect = (TextView) photoView.findViewById(R.id.setting_photo_frames_select);
        TextView updatePicCancle = (TextView) photoView.findViewById(R.id.setting_update_pic_cancle);
        TextView updatePicTitle = (TextView) photoView.findViewById(R.id.setting_update_pic_title);
        View linePhoto = photoView.findViewById(R.id.line_two);

        photoName.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.setting_update_pic_cancle_bg_top));
        photoName.setText(context.getResources().getString(R.string.forum_ablum_name));
        photosSelect.setText(context.getResources().getString(R.string.attach_take_pic));

        updatePicTitle.setVisibility(View.GONE);
        photoFramesSelect.setVisibility(View.GONE);
        linePhoto.setVisibility(View.GONE);

        photoName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	openPhotoSelector();
            	photoDialog.dismiss();
            }
        });

        photosSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 判断拍照权限，小于android6直接拍照
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // On Android 6 and later the camera needs a runtime grant. If it is missing
                    // and the "banCamera" preference is false, permissions 0 and 2 of
                    // AppConstants.requiredPermissions are requested with code 1; otherwise
                    // permission dialog 3 is shown.
                    if (context.checkSelfPermission(AppConstants.requiredPermissions[0])
                    != PackageManager.PERMISSION_GRANTED) {
                        if (!SharedPreferenceUtils.getBoolean3(context, "banCamera", false)) {
                            ((MainActivity)context).requestPermissions(new String[]{
                                AppConstants.requiredPermissions[0], AppConstants.requiredPermissions[2]},
                                1);
                        } else {
                            AppInstallChecker.showPermissionDialog(3, context, null);
                        }
                    } else {
                        // 已有权限，直接拍照
                        openCamera();
                    }
                } else {
                    openCamera();
                }
            }
        });
        updatePicCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	photoDialog.dismiss();
            }
        });
        return photoView;
    }

    /**
     * Fires the system capture intent with request code 110 only after a real open of the camera
     * succeeds; MainActivity receives the result.
     */
    protected void openCamera() {
        // 申请到权限后执行的逻辑代码
        boolean backcameraOpen = isCameraAvailable();
        if (backcameraOpen) {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            ((MainActivity)context).startActivityForResult(cameraIntent, 110);
            photoDialog.dismiss();
        } else {
            ToastUtils.showToast(context, context.getString(R.string.setting_update_no_permission));
        }
    }
    // 当前用户是否是登录状态
    private boolean isLoggedIn() {
        // An account stored in the local database under key 2 counts as logged in.
        String account = commonDataDao.getUerAccount(2);
        return !StringUtils2.isEmptyOrNullLiteral(account);
    }
    /**
     * picNumber is the add slot's index, which equals the number of images placed before it, e.g.
     * 2 when two photos are already chosen; the picker answers MainActivity with request code 111.
     */
    private void openPhotoSelector() {
        if (!picUpload) {
            int positon = -1;
            int size = photoItems.size();
            for (int i = 0; i < size; i++) {
                positon = StringUtils2.isEmptyOrNullLiteral(photoItems.get(i).getLabel()) ? i : positon;
            }
            Intent intent = new Intent(context, PhotoSelectedActivity.class);
            intent.putExtra("picNumber", positon);
            intent.putExtra("isSettingPhoto", true);
            ((MainActivity)context).startActivityForResult(intent, 111);
        } else {
            ToastHelper.showToast(context,
                                 context.getResources().getString(R.string.forum_send_poast_prompt_toast), true);
        }
    }
    /**
     * 判断是否有摄像头
     */
    private boolean isCameraAvailable() {
        Camera mCamera = null;
        boolean isAvilible = false;
        try {
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
            isAvilible = true;
        } catch (Exception exception) {
        }

        if (mCamera != null) {
            Log.e("TAG","test");
            try {
                mCamera.release();
            } catch (Exception e) {
            }
        }
        return isAvilible;
    }
    /**
     * 方法功能 ：跳转到图片页面，允许进行图片查看或者删除图片
     * @param position 当前图片所在位置的索引
     */
    @Override
    public void onPhotoClicked(int position) {
        SettingPhotoFragment photoFragment = new SettingPhotoFragment();
        photoFragment.setOnSettingPhotoDeleteClickListener(this);
        Bundle bundle = new Bundle();
        bundle.putString("imageSource", photoItems.get(position).getLabel());
        bundle.putInt("imagePosition", position);
        photoFragment.setParams(bundle);
        ((MainActivity)context).showFragmentThrottled(photoFragment, "SettingPhotoFragment");
    }
    @Override
    public void onPhotoDelete(int position) {
        if (-1 != position) {
            List<ForumTextItem> tempURLArray = new ArrayList<>(15);
            int size = photoItems.size();
            for (int i = 0; i < size; i++) {
                if (!StringUtils2.isEmptyOrNullLiteral(photoItems.get(i).getLabel()) &&
                    !"empty".equals(photoItems.get(i).getLabel()) && i != position) {
                    tempURLArray.add(photoItems.get(i));
                }
            }
            // 更新适配器数据
            int random = 5 - tempURLArray.size();
            if (random > 0) {
                tempURLArray.add(tempURLArray.size() - 0, new ForumTextItem("",
                false, false));
                for (int s = 0; s < random - 1; s++) {
                    ForumTextItem item = new ForumTextItem("empty", false, false);
                    tempURLArray.add(tempURLArray.size() - 0, item);
                }
            }

            photoItems.clear();
            photoItems.addAll(tempURLArray);
            refreshPhotoAdapter();
        }
    }
    /**
     * A new adapter is built over the same list rather than notifying the old one.
     */
    private void refreshPhotoAdapter() {
        photoAdapter = new SuggestPhotoAdapter(context, photoItems);
        photoAdapter.setOnSettingSuggestPhotoClickListener(this);
        photoGrid.setAdapter(photoAdapter);
    }
    /**
     * Reads the DATA column of the first row returned by the activity-managed query for the given
     * content URI.
     */
    private String getRealPathFromUri(Uri contentUri) {
        String[] proj = { MediaStore.Images.Media.DATA };
        @SuppressWarnings("deprecation")
        Cursor cursor = ((MainActivity) context).managedQuery(
                            contentUri, proj, null, null, null);
        int columnIndex = cursor
                          .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(columnIndex);
    }

    /**
     * Returns null when the file does not exist. A bounds-only pass reads the size, then the image
     * is decoded with a sample size. Example: a 2000×1500 image with target 500 gives round(1500 /
     * 500) = 3, which BitmapFactory rounds to a power of two, so the image decodes at about
     * 1000×750.
     */
    private Bitmap decodeSampledBitmap(String absolutePath,
                                       int heightWidth) {
        if (!new File(absolutePath).exists()) {
            return null;
        }
        // First decode with inJustDecodeBounds=true to check dimensions
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(absolutePath, options);
        // get an image of the size scaled
        int bitmapHeight = options.outWidth;
        int bitmapWidth = options.outHeight;
        int inSampleSize = 1;
        if (bitmapHeight > heightWidth || bitmapWidth > heightWidth) {
            if (bitmapHeight > bitmapWidth) {
                inSampleSize = Math.round(bitmapWidth
                                          / (float)Integer.valueOf(heightWidth));
            } else {
                inSampleSize = Math.round(bitmapHeight
                                          / (float)Integer.valueOf(heightWidth));
            }
        }
        // Decode bitmap with inSampleSize set
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(absolutePath, options);
    }

    /**
     * Writes the picture to updateImg as its base name plus "_small.jpg", e.g. "/x/a.png" becomes
     * ".../updateImg/a_small.jpg". When the longer side is above imageSide it is scaled to fit,
     * e.g. 1000×750 at 500 becomes 500×375, and compressed at compressValue; otherwise it is
     * compressed at 100. bmpDest is recycled here, so the caller must not use it again. Returns
     * null on error.
     */
    private String saveCompressedBitmap(Bitmap bmpDest,int compressValue,int imageSide,String imgArray) {
        FileOutputStream out = null;
        ByteArrayOutputStream baos = null;
        Bitmap bmpDestTmp = null;
        String updateTempPath = null;
        try {
            int lastPointIndex = imgArray.lastIndexOf(".");
            int lastPointIndex1 = imgArray.lastIndexOf("/");
            updateTempPath = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() +"/updateImg" + "/" +
                imgArray.substring(lastPointIndex1 + 1, lastPointIndex) + "_small" + ".jpg";
            out = new FileOutputStream(updateTempPath);
            baos = new ByteArrayOutputStream();
            int bmpWidth = bmpDest.getWidth();
            int bmpHeight = bmpDest.getHeight();
            int maxSize = bmpWidth > bmpHeight ? bmpWidth : bmpHeight;
            if(maxSize > imageSide) {
                Matrix matrix = new Matrix();
                float scaleSize = imageSide * 1.0F / maxSize;
                matrix.setScale(scaleSize, scaleSize);
                bmpDestTmp = Bitmap.createBitmap(bmpDest, 0, 0, bmpWidth, bmpHeight, matrix, true);
                bmpDestTmp.compress(Bitmap.CompressFormat.JPEG, compressValue, baos);
            } else {
                bmpDest.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            }
            out.write(baos.toByteArray());
            out.flush();
        } catch (Exception e) {
            LogUtils2.logError(e.getMessage());
            return null;
        } finally {
            if (!bmpDest.isRecycled()) {
                bmpDest.recycle();
            }
            if (null != bmpDestTmp && !bmpDestTmp.isRecycled()) {
                bmpDestTmp.recycle();
            }
            try {
                if (null != out) {
                    out.close();
                }
            } catch (IOException e) {
                LogUtils2.logError(e.getMessage());
            }
            try {
                if (null != baos) {
                    baos.close();
                }
            } catch (IOException e) {
                LogUtils2.logError(e.getMessage());
            }
        }

        return updateTempPath;
    }

    /**
     * Returns the text length capped at 660: the loop adds one per index until the prefix reaches
     * 660 characters, so 700 characters give 660 and 120 characters give 120.
     */
    private int countTextNumber(String text) {
        int number = 0;
        int textLen = text.length();
        for (int i = 0; i < textLen; i++) {
            String subText = text.substring(0, i);
            if (subText.length() >= 660) {
                break;
            }
            number++;
        }
        return number;
    }
}
