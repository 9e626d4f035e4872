/*
 * Runs the search entry page, which has a keyword box, a grid of product-type tags and a grid of
 * past searches read from a local table. A search starts from the Enter key or from a tap on a
 * past entry, and it waits for a login first when one is required. Enter checks the network, a
 * non-empty keyword and at least one selected tag. It then stores the keyword as a TYPE 1 row,
 * replacing any row with the same text, and opens SearchListFragment with the record and the
 * selected type codes. A tapped entry is saved again and opens only if a tag is selected. The last
 * keyword and type codes stay in fields so initPageData can restore them. While the page is shown
 * it hides MainActivity's title bar and sets search mode, and onDestroy2 reverts both.
 */
package com.huawei.hwebgappstorepad.control.core.search;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstore.model.DAO.CommonDataDao;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.model.database.DatabaseManager;
import com.huawei.hwebgappstore.model.operatelog.OperationLogManager;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.ToastHelper;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.adapter.SearchHistoryAdapter;
import com.huawei.hwebgappstorepad.control.common.callback.TextCallback;
import com.huawei.hwebgappstorepad.control.common.callback.TextChangeListener;
import com.huawei.hwebgappstorepad.control.core.login.LoginManager;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.model.core.account.IntResultListener;
import com.huawei.hwebgappstorepad.view.ClearEditText;
import com.huawei.hwebgappstorepad.view.FixGridLayout;
import com.huawei.hwebgappstorepad.view.image.AppFlags;
import com.huawei.hwebgappstorepad.view.image.AppInstallChecker;
import com.huawei.hwebgappstorepad.view.image.BrowseRecordReporter;
import com.huawei.hwebgappstorepad.view.image.StatService;
import com.huawei.hwebgappstorepad.view.image.TextLimitWatcher;
import com.huawei.hwebgappstorepad.view.image.ToastUtils;
import com.huawei.unistart.fragment_jar.SCTFragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SearchRecordFragment extends BaseFragment implements TextCallback,
        TextChangeListener {
    private View rootView;
    private ClearEditText searchEdit;
    private Context activity;
    private List<CommonData> searchRecords;
    private OperationLogManager searchStatistics;
    private CommonDataDao commonDataDao;
    private InputMethodManager inputMethodManager;
    private Button dialogOk;
    private Button dialogCancel;
    private TextView dialogTitle;
    private Dialog clearDialog;

    private GridView recordGrid;
    private TextView confirmText;
    private FixGridLayout typeGridLayout;
    private LinearLayout  backLayout;
    private String[] productTypeNames;
    private TextView clearHistoryText;
    private long startTime;
    private long endTime;

    /**
     * Last submitted or clicked keyword. initPageData puts it back into the edit box, and
     * saveSearchRecord matches stored rows on it.
     */
    private String keyword = "";
    /**
     * Spacing handed to typeGridLayout.setViewMargin in initPageData.
     */
    private int gridMargin = 12;

    /**
     * Type codes paired by index with the productTypeList strings when dealerType is 0;
     * typeCodesEn pairs the same way with productTypeListEn. Both start with 0, the code that
     * deselectOtherTypes and deselectFirstType expect at index 0.
     */
    private Integer[] typeCodes = { 0, 1, 2, 3, 4, 8, 9, 6, 10, 11, 31, 32 };
    private Integer[] typeCodesEn = { 0, 1, 2, 3, 4, 8, 9, 6, 11, 31, 32 };
    /**
     * Type codes chosen at the last submitted or clicked search; initPageData hands them to
     * buildTypeTags so the same tags come back selected. When the list is empty, the first tag is
     * selected instead.
     */
    private List<Integer> selectedTypes = new ArrayList<Integer>(15);

    /**
     * One RecordTag per product type name, in the same order as the views added to typeGridLayout.
     */
    private List<RecordTag> tagViews;
    private Handler handler = new Handler();

    /**
     * Builds the DAO and the operation-log manager as soon as the host activity is attached,
     * before any view exists, so later callbacks can use them.
     */
    @Override
    public void setActivity(SCTFragmentActivity activity) {
        super.setActivity(activity);
        this.activity = activity;
        commonDataDao = new CommonDataDao(DatabaseManager.getInstance(getActivity()));
        searchStatistics = OperationLogManager.getInstance(getActivity().getApplicationContext());
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.product_search_record, null);
        return rootView;
    }

    /**
     * Hides the shared title bar and marks search mode each time the page starts; onDestroy2
     * undoes both.
     */
    @Override
    public void onStart2() {
        super.onStart2();
        ((MainActivity) activity).getTitleBar().setVisibility(View.GONE);
        ((MainActivity) activity).setSearchMode(true);

        focusSearchEdit();
    }

    @Override
    public void initViews() {
        searchEdit = (ClearEditText) rootView.findViewById(R.id.edit_search_record);
        searchEdit.setSpeechDrawableVisible(false);
        confirmText = (TextView) rootView.findViewById(R.id.tex_search_confirm);
        typeGridLayout = (FixGridLayout) rootView.findViewById(R.id.grid_search_record_type);
        recordGrid = (GridView) rootView.findViewById(R.id.gridview_search_record);
        clearHistoryText = (TextView) rootView.findViewById(R.id.clear_history_tv);
        backLayout = (LinearLayout ) rootView.findViewById(R.id.common_back_layout);
        TextView backShwTV = (TextView ) rootView.findViewById(R.id.common_back_show_tv);
        // A page right above the home page (two on the stack) shows the menu label on the back
        // control instead of the plain back text.
        int backStatus = getStackManager().getStackSize();
        backShwTV.setText(backStatus == 2 ? R.string.menu_common_nomarl : R.string.common_back_text);
    }

    /**
     * Reloads the history from the DAO on every resume and rebuilds the grid adapter over the
     * fresh list.
     */
    @Override
    public void onResume() {
        super.onResume();
        searchRecords = commonDataDao.getSearchRecordList();
        refreshRecordList();

        // onPause builds the same token string to clear it, so the two expressions must stay
        // identical.
        AppFlags.setToken(getActivity().getResources().getString(R.string.pagetitle_search)
                + "-" + getActivity().getResources().getString(R.string.pagetitle_common_text));
        // The keyboard toggle runs 50 ms later, after the edit box has had time to take focus.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((MainActivity) getActivity()).toggleSoftKeyboard();
            }
        }, 50);
        searchEdit.setCursorVisible(true);
        ((MainActivity) activity).getTitleBar().setVisibility(View.GONE);
        ((MainActivity) activity).setSearchMode(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        AppFlags.clearToken(getActivity().getResources().getString(R.string.pagetitle_search)
                + "-" + getActivity().getResources().getString(R.string.pagetitle_common_text));

        ((MainActivity) activity).hideSoftKeyboard();
        // inputMethodManager is assigned in initPageData, so that must have run before the
        // fragment pauses.
        inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Takes a voice-input result returned to this page. After 200 ms it writes a non-empty
     * "speekResult" text into the box, moves the cursor to its end and focuses the box; the soft
     * keyboard is shown either way, using the inputMethodManager set in initPageData.
     */
    @Override
    public void onResumeWithResult(int requestCode, final Bundle bundle) {
        super.onResumeWithResult(requestCode, bundle);
        handler.postDelayed(new Runnable() {
            public void run() {

                String voiceText = bundle.getString("speekResult");
                if (searchEdit != null) {
                    if (!TextUtils.isEmpty(voiceText)) {
                        searchEdit.setText(voiceText);
                        searchEdit.setSelection(voiceText.length());

                        searchEdit.setFocusable(true);
                        searchEdit.setFocusableInTouchMode(true);
                        searchEdit.requestFocus();
                    }
                }
                inputMethodManager.showSoftInput(searchEdit, 0);
            }
        }, 200);
    }

    private void focusSearchEdit() {
        searchEdit.setFocusable(true);
        searchEdit.requestFocus();
        searchEdit.setFocusableInTouchMode(true);
        searchEdit.setCursorVisible(true);
    }

    /**
     * If MainActivity is still in search mode on restart, the old query is wiped so the box opens
     * empty.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        focusSearchEdit();
        if (((MainActivity) activity).isSearchMode()) {
            searchEdit.setText("");
        }
        ((MainActivity) activity).getTitleBar().setVisibility(View.GONE);
        ((MainActivity) activity).setSearchMode(true);
    }

    @Override
    public void initPageData() {
        // startTime and endTime bracket this method for the duration event sent at its end.
        startTime = System.currentTimeMillis();
        searchEdit.setFocusable(true);

        searchEdit.setOnTextChange(this);// 设置监听方法
        searchEdit.requestFocus();
        searchEdit.setText(keyword);
        if (keyword != null && !"".equals(keyword)) {
            searchEdit.setSelection(keyword.length());
        }

        loadProductTypes();
        // Empties any history already held; onResume is where the list is read from the DAO.
        if (searchRecords != null && searchRecords.size() > 0) {
            searchRecords.clear();
        }
        // Tag names must already be loaded, since buildTypeTags indexes productTypeNames; the
        // codes from the last search pick which tags start selected.
        buildTypeTags(selectedTypes);

        typeGridLayout.setViewMargin(gridMargin);

        // Width left for the tag grid is the screen width in pixels minus 424 dp converted to
        // pixels. On a 1920 px wide screen where 424 dp comes to 848 px, the grid gets 1072 px.
        int displayWidth = DensityUtil2.getScreenSize((MainActivity) activity)[0] - DensityUtil2.dip2px(activity, 424f);
        typeGridLayout.setPWidth(displayWidth);
        // Assigned here and read later by onPause and onResumeWithResult.
        inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        // init clear dialog
        clearDialog = new Dialog(activity);
        // The clear-history dialog is built once per page setup. It is 368 dp wide with no title
        // bar and closes on a touch outside it; bindDialogViews wires its buttons.
        View dialogView = View.inflate(activity, R.layout.forum_delete_dialog_view, null);
        bindDialogViews(dialogView);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(DensityUtil2.dip2px(activity, 368f),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        clearDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        clearDialog.setContentView(dialogView, params);
        clearDialog.setCanceledOnTouchOutside(true);
        OperationLogManager.getInstance(application).
                saveOperationLog(1, "", 55, 0, "", "", "", "", 1, 1);

        endTime = System.currentTimeMillis();
        // time spent on initialisation, capped at 3 seconds
        long duration = endTime - startTime > 3000 ? 3000 : endTime - startTime;
        // The duration above is capped, so 4200 ms of setup is reported as 3000 and 800 ms as 800.
        Map<String, String> keyValues = new HashMap<String, String>(1);
        keyValues.put("ev_l", "goal");
        StatService.onEventDuration(application, "SearchRecordFragment", duration, keyValues);

    }

    /**
     * The confirm text and the back layout both pop the page from the stack; the clear-history
     * text opens the confirmation dialog.
     */
    @Override
    public void initListeners() {
        backLayout.setOnClickListener(new ActionClickListener());
        confirmText.setOnClickListener(new ActionClickListener());
        recordGrid.setOnItemClickListener(itemClickListener);
        clearHistoryText.setOnClickListener(new ActionClickListener());
        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Only Enter is consumed; any other key returns false so the edit box handles it
                // normally. For Enter, every action other than ACTION_DOWN is swallowed, so one
                // key press starts one search rather than two.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (event.getAction() != KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    // When nobody is logged in, the search waits for the login and runs from its
                    // callback, whatever result code comes back.
                    if (AppInstallChecker.isLoginRequired()) {
                        ToastHelper.showToast(getActivity(), R.string.is_login, true);
                        LoginManager.startSyncTask(getActivity(), new IntResultListener() {
                            @Override
                            public void onResult(int code) {
                                submitSearch();
                            }
                        });

                    } else {
                        submitSearch();
                    }
                    return true;
                }
                return false;
            }
        });

        // Text watcher given a 100-character limit, the same limit onTextChanged enforces.
        searchEdit.addTextChangedListener(new TextLimitWatcher(searchEdit, 100, activity, this));
    }

    /**
     * Opens a history entry on tap, behind the same login step as the Enter key; position is final
     * so the login callback can still use it.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            if (AppInstallChecker.isLoginRequired()) {
                ToastHelper.showToast(getActivity(), R.string.is_login, true);
                LoginManager.startSyncTask(activity, new IntResultListener() {
                    @Override
                    public void onResult(int code) {
                        onRecordClick(position);
                    }
                });

            } else {
                onRecordClick(position);
            }
        }
    };

    /**
     * 显示清除记录的对话框
     */
    private void showClearDialog() {
        clearDialog.show();
    }

    /**
     * OK deletes every TYPE 1 row from SP_COMMON_DATA_T, the type search records are saved with.
     * It then empties the in-memory list and refreshes the grid, which also hides the
     * clear-history text.
     */
    private void bindDialogViews(View dialogView) {
        dialogCancel = (Button) dialogView.findViewById(R.id.dialog_cancel);
        dialogOk = (Button) dialogView.findViewById(R.id.dialog_ok);
        dialogTitle = (TextView) dialogView.findViewById(R.id.forum_delete_dialog_title);
        dialogTitle.setText(getResources2().getString(R.string.clear_search_record_msg));
        dialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearDialog.dismiss();
            }
        });
        dialogOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDataDao.deleteByWhere("delete from SP_COMMON_DATA_T where TYPE = ? ", new Object[] { 1 });
                searchRecords.clear();
                refreshRecordList();
                clearDialog.dismiss();
            }
        });
    }

    /**
     * Shared by the back layout, the confirm text and the clear-history text, told apart by view
     * id.
     */
    private class ActionClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tex_search_confirm:
                    getStackManager().back();
                    break;
                case R.id.common_back_layout:
                    getStackManager().back();
                    break;
                case R.id.clear_history_tv:
                    showClearDialog();
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * 读取产品类型列表
     */
    private void loadProductTypes() {
        // This dealerType test must match the one in buildTypeTags, which pairs these names by
        // index with typeCodes or typeCodesEn.
        if (SCTApplication.dealerType == 0) {
            productTypeNames = getResources2().getStringArray(R.array.productTypeList);
        } else {
            productTypeNames = getResources2().getStringArray(R.array.productTypeListEn);
        }
    }

    /**
     * 刷新记录列表
     */
    private void refreshRecordList() {
        // searchRecords must be non-null here, and onResume assigns it right before its call. Each
        // call makes a fresh adapter over the current list, and the clear-history text shows only
        // while the list has entries.
        recordGrid.setAdapter(new SearchHistoryAdapter(activity, searchRecords, commonDataDao));
        if (searchRecords.size()>0){
            clearHistoryText.setVisibility(View.VISIBLE);
        }else{
            clearHistoryText.setVisibility(View.GONE);
        }
    }

    /**
     * 构建类型标签，并选中指定标签
     */
    private int tagWidth = 0;
    /**
     * Each name at index i gets the code at index i. The name array may therefore be no longer
     * than its code array: 12 entries for typeCodes, 11 for typeCodesEn. Tags are appended to
     * typeGridLayout in order, and tagWidth ends up holding the width of the last tag built.
     */
    private void buildTypeTags(List<Integer> selectedTypes) {
        tagViews = new ArrayList<RecordTag>(15);
        int length = productTypeNames.length;
        LogUtils2.logInfo("5c00 setGridLayout length=" + length );

        for (int i = 0; i < length; i++) {
            RecordTag tag;
            if (SCTApplication.dealerType == 0) {
                tag = new RecordTag(getActivity(), false, productTypeNames[i], typeCodes[i]);
            } else {
                tag = new RecordTag(getActivity(), false, productTypeNames[i], typeCodesEn[i]);
                // Code 32 in the dealer list gets a text width fixed at 100 dp.
                if (32 == typeCodesEn[i]) {
                    tag.setFixedWidth();
                }
            }
            tagViews.add(tag);
            typeGridLayout.addView(tagViews.get(i).tagView);
            tagWidth = tag.getTagWidth();
        }
        // Every tag whose code appears in selectedTypes is selected, and codes with no matching
        // tag are ignored; selectedTypes [3, 8] selects the tags carrying 3 and 8. With no
        // selection given, the first tag, code 0, is selected instead.
        if (selectedTypes != null && selectedTypes.size() > 0) {
            int tagCnt = tagViews.size();
            Iterator<Integer> iterator = selectedTypes.iterator();
            int selectedCode;
            while (iterator.hasNext()) {
                selectedCode = iterator.next();
                for (int i = 0; i < tagCnt; i++) {
                    if (selectedCode == tagViews.get(i).typeCode ) {
                        tagViews.get(i).select();
                    }
                }
            }
        } else {
            tagViews.get(0).select();
        }
    }

    /**
     * 获取选中的标签序号列表
     */
    private List<Integer> getSelectedTypes() {
        // Collects the codes of selected tags in tag order, so with tags 0, 1 and 2 and only 2
        // selected, the result is [2].
        List<Integer> result = new ArrayList<Integer>(15);
        for (RecordTag tag : tagViews) {
            if (tag.selected) {
                result.add(tag.typeCode);
            }
        }
        return result;
    }

    /**
     * 取消选择序号非0的标签
     */
    public void deselectOtherTypes() {
        // The loop starts at 1 because index 0 holds the code 0 tag, which is the one being kept.
        int cnt = tagViews.size();
        for (int i = 1; i < cnt; i++) {
            tagViews.get(i).deselect();
        }
    }

    /**
     * 取消选择序号为0的标签
     */
    public void deselectFirstType() {
        // Index 0 holds the code 0 tag because both code arrays start with 0.
        tagViews.get(0).deselect();
    }

    /**
     * 记录标签
     */
    @SuppressLint("NewApi")
    private final class RecordTag implements View.OnClickListener {
        /**
         * getSelectedTypes reads the selected flag, and select and deselect keep that flag, the
         * text colour and the background in step.
         */
        private String label;
        private int typeCode = 0;
        private TextView tagText;
        private View tagView;
        private boolean selected = false;

        /**
         * defaultSelect is stored, but initTagView then calls deselect, so every new tag starts
         * unselected.
         */
        private RecordTag(Context context, boolean defaultSelect, String label, int typeCode) {
            selected = defaultSelect;
            this.label = label;
            this.typeCode = typeCode;
            initTagView();
        }

        private void initTagView() {
            tagView = LayoutInflater.from(getActivity()).inflate(R.layout.search_panding_textview, null);
            tagText = (TextView) tagView.findViewById(R.id.panding_text);
            tagText.setText(label);
            deselect();
            tagView.setOnClickListener(this);
            
            // The view is measured right after inflation, before it is attached, so getTagWidth
            // has a value. A later setFixedWidth call leaves this stored width unchanged.
            tagView.measure(0, View.MeasureSpec.EXACTLY);
            tagWidthPx = tagView.getMeasuredWidth();
        }
        
        public void setFixedWidth(){
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tagText.getLayoutParams();
            params.width = DensityUtil2.dip2px(getActivity(), 100);
            tagText.setLayoutParams(params);
        }
        
        private int tagWidthPx;

        public int getTagWidth(){
            return tagWidthPx;
        }
        
        @Override
        public void onClick(View v) {
            // Code 0 excludes the rest: selecting it clears all other tags, and selecting any
            // other tag clears the code 0 tag. Clicking a selected tag only deselects it, so every
            // tag can end up unselected; submitSearch and onRecordClick answer that state with a
            // toast. With 0 selected, tapping 3 leaves only 3, and tapping 0 again leaves only 0.
            if (typeCode == 0) {
                if (selected == false) {
                    select();
                    deselectOtherTypes();
                } else {
                    deselect();
                }
            } else {
                if (selected == false) {
                    select();
                    deselectFirstType();
                } else {
                    deselect();
                }
            }
        }

        public void select() {
            selected = true;
            tagText.setText(label);
            tagText.setTextColor(activity.getResources().getColor(R.color.privacy_red));
            tagView.setBackgroundResource(R.drawable.search_item_selected_bg);
        }

        public void deselect() {
            selected = false;
            tagText.setText(label);
            tagText.setTextColor(activity.getResources().getColor(R.color.black));
            tagView.setBackgroundResource(R.drawable.search_item_normal_bg);

        }
    }

    /**
     * TextCallback hook left empty; this page reacts to text through onTextChanged and
     * onTextEdited.
     */
    @Override
    public void onText(String text) {
    }

    /**
     * The untrimmed text is reported whenever it is non-empty, before any check. selectedTypes and
     * the trimmed keyword are stored even if the search is then refused, so initPageData restores
     * them. A box holding only spaces trims to empty and gets the empty-title toast.
     */
    private void submitSearch() {
        if (!TextUtils.isEmpty(searchEdit.getText().toString()))
            BrowseRecordReporter.getInstance(getActivity()).reportError(55, searchEdit.getText().toString());
        ((MainActivity) getActivity()).hideSoftKeyboard();
        keyword = searchEdit.getText().toString().trim();
        selectedTypes = getSelectedTypes();
        if (NetworkUtils.isNetworkConnected(activity)) {
            if (!"".equals(keyword)) {
                if (selectedTypes.size() == 0) {
                    ToastHelper.showToast(getActivity(), R.string.search_record_type, true);
                } else {
                    // The keyword field must be set before saveSearchRecord, which matches stored
                    // rows on it rather than on the record.
                    CommonData newRecord = new CommonData();
                    newRecord.setValueSTR1(keyword);
                    newRecord.setType(1);
                    saveSearchRecord(newRecord);

                    searchStatistics.saveActionWithStr("", "", 15000, 0, 0, keyword);
                    ((MainActivity) getActivity()).showFragment(new SearchListFragment(newRecord, selectedTypes), "SearchResultFragment");
                }
            } else {
                ToastHelper.showToast(getActivity(), R.string.search_title_cantnull, true);
            }
        } else {
            ToastUtils.showToast(getActivity(), getResources2().getString(R.string.setting_network_bad), true);
        }
    }

    /**
     * A position past the end of the in-memory list is ignored. The tapped record is deleted and
     * inserted again, then passed on unchanged. Any exception, such as one from a record with a
     * null value reaching setSelection, is logged and the tap is dropped.
     */
    private void onRecordClick(final int position) {
        try {
            if (NetworkUtils.isNetworkConnected(activity)) {
                ((MainActivity) getActivity()).hideSoftKeyboard();
                selectedTypes = getSelectedTypes();
                if (position < searchRecords.size()) {
                    CommonData record = searchRecords.get(position);
                    keyword = record.getValueSTR1();
                    searchEdit.setText(keyword);
                    searchEdit.setSelection(keyword.length());
                    if (!TextUtils.isEmpty(searchEdit.getText().toString()))
                        BrowseRecordReporter.getInstance(getActivity()).reportError(55, searchEdit.getText().toString());
                    saveSearchRecord(record);
                    if (getSelectedTypes().size() == 0) {
                        ToastUtils.showToast(getActivity(), getResources2().getString(R.string.search_record_type), true);
                    } else {
                        ((MainActivity) getActivity()).showFragment(new SearchListFragment(searchRecords.get(position), selectedTypes), "SearchResultFragment");
                    }
                }
            } else {
                ToastUtils.showToast(getActivity(), getResources2().getString(R.string.setting_network_bad), true);
            }
        } catch (Exception e) {
            LogUtils2.logError(e.getMessage());
        }
    }

    /**
     * Deletes every TYPE 1 row whose VALUE_STR1 equals the keyword field, then inserts newRecord,
     * so each keyword is stored once; searching "router" twice leaves a single row for it.
     */
    private void saveSearchRecord(CommonData newRecord) {
        List<CommonData> samePlaceList = commonDataDao.findListByWhere(
                "select * from SP_COMMON_DATA_T where TYPE = ? and VALUE_STR1 = ? ", new String[] { String.valueOf(1),
                        keyword });
        if (samePlaceList.size() != 0) {
            commonDataDao.deleteByWhere("delete from SP_COMMON_DATA_T where TYPE = ? and VALUE_STR1 = ? ",
                    new Object[] { 1, keyword });
        }
        commonDataDao.insert(newRecord);
    }

    /**
     * canTrimText blocks a second trim until onTextEdited reports that the edit has finished,
     * because the setText below raises further change events.
     */
    private boolean canTrimText = true;
    private CharSequence trimmedText = "";
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if(s.toString().length() > 100) {
            if(canTrimText) {
                canTrimText = false;
                // limitLength returns the smaller of the length and 100, so a 105-character paste
                // keeps its first 100 characters and the cursor goes to position 100.
                trimmedText = s.subSequence(0, limitLength(s.toString()));
                searchEdit.setText(trimmedText);
                searchEdit.setSelection(trimmedText.length());
                ToastUtils.showToast(activity, activity.getString(R.string.shopping_ask_price_mail_limit), true);
            }
        }
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
    @Override
    public void onTextEdited(Editable s) {
        canTrimText = true;
    }
    @Override
    public void onFocusChanged() { }

    /**
     * The loop stops when i reaches the text length or when the first i characters reach the
     * limit. Since substring(0, i) has length i, the count is the smaller of the two: 100 for a
     * 105-character text, 40 for a 40-character one.
     */
    private int limitLength(String text) {
        int limit = 100;
        int len = text.length();
        int count = 0;
        for (int i = 0; i < len && text.substring(0, i).length() < limit; i++) {
            count++;
        }
        return count;
    }


    /**
     * Shows the title bar again, clears the search mode set by onStart2, onResume and onRestart,
     * and hides the keyboard on the way out.
     */
    @Override
    public void onDestroy2() {
        super.onDestroy2();

        ((MainActivity) activity).hideSoftKeyboard();
        ((MainActivity) getActivity()).hideSoftKeyboard();
        ((MainActivity) activity).getTitleBar().setVisibility(View.VISIBLE);
        ((MainActivity) activity).setSearchMode(false);
    }

}
