/*
 * Drives an address search field and its search button inside a given root view: typed or spoken
 * text goes through performSearch, which throttles calls, checks the text and network, then hands
 * the cleaned text to the AddressSearchListener set by setListener. Text edits come back through
 * the TextChangeListener methods, which recolour the button and cut input to 100 characters.
 * Because the window is set not to resize for the soft keyboard, a global-layout listener measures
 * the visible frame to decide when the keyboard appears or goes. The keyboardHidden and
 * keyboardShown flags make those callbacks fire only on a change of state. The context must be a
 * MainActivity, since it is cast to one for the window and for hiding the keyboard.
 */
package com.huawei.hwebgappstorepad.control.core.shop;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.huawei.hwebgappstore.model.operatelog.OperationLogManager;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.PromptUtils;
import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.common.callback.TextChangeListener;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.view.ClearEditText;
import com.huawei.hwebgappstorepad.view.image.AppFlags;
import com.huawei.hwebgappstorepad.view.image.ToastUtils;

public class AddressSearchBar implements TextChangeListener {
    /** 搜索回调监听. */
    public interface AddressSearchListener {
        void onSearch(String text);

        void onKeyboardShown();

        void onKeyboardHidden();
    }

    /** 根布局. */
    private View rootView;

    /** context. */
    private Context context;

    /** 搜索输入框. */
    private ClearEditText searchEdit;

    /** 搜索按钮. */
    private TextView searchButton;

    /** InputMethodManager. */
    private InputMethodManager inputMethodManager;

    /** 是否可支持直接搜索. */
    private boolean searchEnabled = false;

    /** 搜索按钮是否需要非空. */
    private boolean requireNonEmpty = false;
    /**
     * Posts the keyboard measurement so it runs after the current layout pass instead of inside
     * it.
     */
    private Handler handler = new Handler();
    /**
     * Starts true so the first measured rise in the bottom gap is reported as the keyboard being
     * shown.
     */
    private boolean keyboardHidden = true;
    /**
     * Starts true as well, so the first layout pass with no extra gap reports the keyboard hidden
     * once.
     */
    private boolean keyboardShown = true;

    /** 防重复点击的时间. */
    private long lastSearchTime;

    /** Smallest root-to-visible-bottom gap seen, such as a navigation bar. */
    private int minHeightDifference = Integer.MAX_VALUE;

    /** 搜索回调监听. */
    private AddressSearchListener listener;

    /**
     * Constructor.
     * @param context context
     * @param rootView rootView
     */
    public AddressSearchBar(final Context context, final View rootView) {
        // Fields must be set before the steps below: findViews reads rootView, and setupInput and
        // bindListeners use the views it finds.
        this.rootView = rootView;
        this.context = context;
        setSoftInputAdjust();
        findViews();
        setupInput();
        bindListeners();
    }

    /**
     * 设置软键盘弹出时不调整窗口.
     */
    private void setSoftInputAdjust() {
        ((MainActivity) context).getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    /**
     * 初始化控件
     */
    public void findViews() {
        searchEdit = (ClearEditText) rootView.findViewById(R.id.edit_adress);
        searchButton = (TextView) rootView.findViewById(R.id.tex_search_adress);
    }

    /**
     * setupInput.
     */
    public void setupInput() {
        // 设置输入框改变时的监听器
        searchEdit.setOnTextChange(this);
        inputMethodManager = (InputMethodManager) rootView.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
    }

    /**
     * setSpeechIconVisible.
     * @param visible visible
     */
    public void setSpeechIconVisible(boolean visible) {
        searchEdit.setSpeechDrawableVisible(visible);
    }

    /**
     * setSearchEnabled.
     * @param searchEnabled searchEnabled
     */
    public void setSearchEnabled(boolean searchEnabled) {
        // The flag decides whether an empty query still reaches the listener; the button is made
        // clickable and red whichever value is passed.
        this.searchEnabled = searchEnabled;
        searchButton.setClickable(true);
        searchButton.setTextColor(context.getResources().getColor(R.color.dealer_search_red));
    }

    /**
     * setHint.
     * @param hint hint
     */
    public void setHint(String hint) {
        searchEdit.setHint(hint);
    }

    /**
     * 监听搜索按钮事件
     */
    public void bindListeners() {
        searchButton.setOnClickListener(searchClickListener);
        searchEdit.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // A key listener gets both the down and the up event for Enter, so this can run
                // twice; the 1500 ms throttle in isSearchAllowed drops the second call.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    performSearch();
                }
                // Returning false lets the edit field handle the key as well.
                return false;
            }
        });
    }

    /**
     * 点击搜索事件
     */
    private View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tex_search_adress:
                    performSearch();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * performSearch.
     * 点击搜索按钮或者键盘回车点击按钮，执行搜索功能
     */
    private void performSearch() {
        // The timestamp is updated here even when a later check below returns without searching.
        if (!isSearchAllowed()) {
            return;
        }
        // Only applies when requireNonEmpty is set: fully empty text is ignored silently, while
        // whitespace-only text falls through to the toast below.
        if (requireNonEmpty && StringUtils2.isEmptyOrNullLiteral(searchEdit.getText().toString())) {// 检查是否为空
            return;
        }
        if (requireNonEmpty
                && StringUtils2.isEmptyOrNullLiteral(searchEdit.getText().toString().trim())) {
            ToastUtils.showToast(context, context.getResources().getString(
                    R.string.search_title_cantnull), true);
            return;
        }
        ((MainActivity) context).hideSoftKeyboard();
            // The keyboard is hidden before the text is read, so it goes away even when nothing is
            // sent.
            String searchText = searchEdit.getText().toString().trim();
            if (!StringUtils2.isEmptyOrNullLiteral(searchText)) {
                // Every apostrophe is removed, so "o'hara st" is sent as "ohara st".
                if (searchText.contains("'")) {
                    searchText = searchText.replace("'", "");
                }
            }
            // In direct-search mode the action is logged and the listener is called even for an
            // empty query; otherwise empty text sends nothing.
            if (searchEnabled) {
                OperationLogManager.getInstance(context.getApplicationContext()).saveAction("", "",
                        26003, 2, 3000);
                StringBuilder sb = new StringBuilder();
                // Builds the same three numbers joined by underscores, "26003_2_3000".
                sb.append(26003).append('_').append(2).append('_').append(3000);
                AppFlags.configure(context, sb.toString());
                // Without a connection a prompt is shown and the listener is not called.
                if (NetworkUtils.isNetworkConnected(context)) {
                    listener.onSearch(searchText);
                } else {
                    PromptUtils.showPrompt(context, context.getResources().getString(
                            R.string.setting_network_bad), true);
                }
            } else {
                if (searchText != null && !"".equals(searchText)) {
                    if (NetworkUtils.isNetworkConnected(context)) {
                        listener.onSearch(searchText);
                    } else {
                        PromptUtils.showPrompt(context, context.getResources().getString(
                                R.string.setting_network_bad), true);
                    }
                }
            }

    }

    /**
     * 防重复点击机制
     * @return boolean
     */
    private boolean isSearchAllowed() {
        long currentTime = System.currentTimeMillis();
        // Example: a search at 10000 ms sets lastSearchTime; one at 11200 ms is refused (gap
        // 1200), one at 11600 ms is allowed (gap 1600).
        if (currentTime - lastSearchTime > 1500) {
            lastSearchTime = currentTime;
            return true;
        } else {
            return false;
        }
    }

    /**
     * onSpeechResult.
     * @param resultCode resultCode
     * @param data data
     */
    public void onSpeechResult(int resultCode, Bundle data) {
        // data must not be null; only the "speekResult" string is read, and the cursor is placed
        // after it.
        String speekResult = data.getString("speekResult");
        if (speekResult != null && searchEdit != null) {
            searchEdit.setText(speekResult);
            searchEdit.setSelection(speekResult.length());
        }
        // The keyboard is opened whether or not a result was found.
        showKeyboard();
    }

    /**
     * 键盘弹出
     */
    private void showKeyboard() {
        searchEdit.setFocusableInTouchMode(true);
        searchEdit.requestFocus();
        // SHOW_FORCED with toggleSoftInput opens the keyboard even though focus was not gained by
        // a touch.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * 监听输入框一直改变过程，控制搜索按钮的状态
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Button state follows the text only when non-empty input is required; otherwise it stays
        // as set.
        if (requireNonEmpty) {
            if (s.length() == 0) {
                searchButton.setClickable(false);
                searchButton.setTextColor(context.getResources().getColor(
                        R.color.base_dialog_ling));
            } else {
                searchButton.setClickable(true);
                searchButton.setTextColor(context.getResources().getColor(
                        R.color.dealer_search_red));
            }
        }
        // canTrim stops the trim from running again on the change that setText below raises
        // itself.
        if (s.toString().length() > 100 && canTrim) {

            canTrim = false;
            // For any text over 100 characters measureLimitedLength returns 100, so for example
            // 130 pasted characters keep the first 100.
            trimmedText = s.subSequence(0, measureLimitedLength(s.toString()));

            searchEdit.setText(trimmedText);
            searchEdit.setSelection(trimmedText.length());
            ToastUtils.showToast(context, context.getResources().getString(
                    R.string.shopping_ask_price_mail_limit), true);
        }
    }

    /**
     * Cleared just before trimming and set back to true in onTextEdited once the edit has
     * finished.
     */
    private boolean canTrim = true;

    private CharSequence trimmedText = "";

    /**
     * Counts prefix lengths 0, 1, 2 and so on while they stay under 100, so the result is the
     * smaller of the text length and 100: 40 characters give 40, 150 give 100.
     */
    private int measureLimitedLength(String text) {
        int total = text.length();
        int count = 0;
        for (int i = 0; i < total; i++) {
            String textBuffer = text.substring(0, i);
            if (textBuffer.length() < 100) {
                count++;
            } else {
                break;
            }
        }
        return count;
    }

    @Override
    public void onTextEdited(Editable s) {
        // Re-arms trimming for the next edit after the current change, including one made by
        // setText, has completed.
        canTrim = true;
    }

    @Override
    public void onFocusChanged() {
    }

    /**
     * setListener.
     * @param listener listener
     */
    public void setListener(AddressSearchListener listener) {
        this.listener = listener;
    }

    /**
     * 动态监听软键盘
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Rect r = new Rect();
                            ((MainActivity) context).getWindow().getDecorView()
                                    .getWindowVisibleDisplayFrame(r);
                            int screenHeight = ((MainActivity) context).getWindow()
                                    .getDecorView().getRootView().getHeight();
                            // Example: a root height of 1600 and a visible bottom of 1000 give
                            // 600, less the smallest gap seen so far (such as a navigation bar),
                            // read as keyboard shown. Only a remainder of exactly 0 counts as hidden.
                            int heightDifference = screenHeight - r.bottom;
                            // The smallest gap seen is taken as the fixed part of the screen, such
                            // as a navigation bar, and taken off every later reading.
                            minHeightDifference = Math.min(minHeightDifference, heightDifference);
                            heightDifference -= minHeightDifference;
                            // Acts only on the hidden-to-shown change, so repeated layouts while
                            // the keyboard stays open give one callback.
                            if (heightDifference > 0 && keyboardHidden) {
                                keyboardHidden = false;
                                keyboardShown = true;
                                searchEdit.requestFocus();
                                // callbacks
                                if (listener != null) {
                                    listener.onKeyboardShown();
                                }
                            }
                            // Only a remainder of exactly 0 counts as hidden, and the field loses
                            // focus so the cursor leaves it.
                            if (heightDifference == 0 && keyboardShown) {
                                keyboardHidden = true;
                                keyboardShown = false;
                                searchEdit.clearFocus();
                                // callbacks
                                if (listener != null) {
                                    listener.onKeyboardHidden();
                                }
                            }
                        }
                    });
                }
            };
}
