/*
 * Runs an order search screen: a text box, three groups of tappable filter chips (condition,
 * creation time, state) and a list of earlier search strings. setActivity supplies the context and
 * DAO, createContentView and initViews bind the widgets, initPageData builds the chips, the clear
 * dialog and the history list, and initListeners wires the clicks, using dialog buttons that
 * initPageData creates. Submitting stores the trimmed text as a type 6 row in SP_COMMON_DATA_T,
 * reads back which chips are selected, pops two stack entries and opens MyRecordsFragment with
 * those values. Each chip group is a list of FilterItem objects whose selected flags are the only
 * selection state.
 */
package com.huawei.hwebgappstorepad.control.core.ordervisibility;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstore.common.interfaces.Marker2;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.model.DAO.CommonDataDao;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.model.database.DatabaseManager;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.common.callback.TextCallback;
import com.huawei.hwebgappstorepad.control.common.callback.TextChangeListener;
import com.huawei.hwebgappstorepad.control.core.forum.MyRecordsFragment;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.model.core.order.RecentDocsLoader;
import com.huawei.hwebgappstorepad.view.ClearEditText;
import com.huawei.hwebgappstorepad.view.FixGridLayout;
import com.huawei.hwebgappstorepad.view.ScroolLinearlayout;
import com.huawei.hwebgappstorepad.view.image.BrowseRecordReporter;
import com.huawei.hwebgappstorepad.view.image.TextLimitWatcher;
import com.huawei.hwebgappstorepad.view.image.ToastUtils;
import com.huawei.unistart.fragment_jar.SCTFragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The ValidFragment lint check is suppressed because the class has a constructor with arguments.
 */
@SuppressLint("ValidFragment")
public class OrderSearchFragment extends BaseFragment implements TextCallback {
  
  private Context context;
  
  private View rootView;
  
  private ClearEditText searchEdit;
  
  // 状态 排序 创建时间列表信息
  private FixGridLayout conditionGrid;
  
  private FixGridLayout createGrid;
  
  private FixGridLayout stateGrid;
  
  private Button okButton;
  
  private ListView historyList;
  
  private List<String> historyRecords;
  
  private Dialog clearDialog;
  
  private Button dialogOkButton;
  
  private Button dialogCancelButton;
  
  private RecentDocsLoader searchModel;
  
  /**
   * Value arrays pair with the string arrays by position: chip i shows name i and carries value i,
   * so each names array must be no longer than the value array it is paired with.
   */
  private Integer[] conditionValues = new Integer[] {0, 1, 2};
  
  private Integer[] createValues = new Integer[] {0, 1, 2, 3};
  
  /**
   * Used instead of stateValues only when customerType is "Reseller", together with
   * state_array_reseller.
   */
  private Integer[] resellerStateValues = new Integer[] {20, 30, 40, 50, 60};
  
  private Integer[] stateValues = new Integer[] {10, 20, 30, 60, 70, 80, 90, 100};
  
  private List<FilterItem> conditionItems;
  
  private List<FilterItem> createItems;
  
  private List<FilterItem> stateItems;
  
  private String[] conditionNames;
  
  private String[] createNames;
  
  private String[] stateNames;
  
  /**
   * Replaced by getSelectedValues on each submit; stateSelected may instead arrive from the
   * constructor, where it presets the state chips.
   */
  private List<Integer> conditionSelected = new ArrayList<Integer>(15);
  
  private List<Integer> createSelected = new ArrayList<Integer>(15);
  
  private List<Integer> stateSelected = new ArrayList<Integer>(15);
  
  private View backLayout;
  
  private TextView clearHistoryText;
  
  private CommonDataDao commonDataDao;
  
  private ScroolLinearlayout scrollLayout;
  
  private InputMethodManager inputMethodManager = null;
  
  private String searchText = "";
  
  /**
   * Half the screen width minus 155dp, set in initPageData and handed to every grid as its item
   * width.
   */
  private int itemWidth;
  
  /**
   * -1 means no preset; it matches no entry in the value arrays, so the default selection is kept.
   */
  private int conditionIndex = -1;
  
  private int createIndex = -1;
  
  /**
   * Not read here; forwarded unchanged to MyRecordsFragment.
   */
  private boolean autoSearch = false;
  
  private String customerType;
  
  private int margin = 20;
  
  /**
   * Presets only take effect when initConditions runs later in initPageData.
   */
  public OrderSearchFragment(Marker2 stackManager, int conditionIndex, int createIndex,
      List<Integer> stateSelected, String searchKey, String customerType, boolean autoSearch) {
    this.conditionIndex = conditionIndex;
    this.createIndex = createIndex;
    this.stateSelected = stateSelected;
    this.customerType = customerType;
    this.autoSearch = autoSearch;
  }
  
  /**
   * Leaves the -1 presets, so the first condition chip is selected, no creation chip is selected
   * and no state chip is selected.
   */
  public OrderSearchFragment() {
    super();
  }
  
  @Override
  public void setActivity(SCTFragmentActivity activity) {
    super.setActivity(activity);
    // Everything that needs context or the DAO, including initPageData, assumes this has already
    // run.
    this.context = activity;
    // Every method that uses context or commonDataDao, initPageData included, depends on this
    // having run.
    this.commonDataDao = new CommonDataDao(DatabaseManager.getInstance(context));
  }
  
  @Override
  public View createContentView(LayoutInflater inflater) {
    rootView = inflater.inflate(R.layout.ordersearch_fragment, null);
    return rootView;
  }
  
  @Override
  public void initViews() {
    backLayout = rootView.findViewById(R.id.common_back_layout);
    ((TextView) rootView.findViewById(R.id.common_back_show_tv))
        .setText(getStackManager().getStackSize() == 2 ? R.string.menu_common_nomarl
            : R.string.common_back_text);
    searchEdit = (ClearEditText) rootView.findViewById(R.id.order_search_et);
    conditionGrid = (FixGridLayout) rootView.findViewById(R.id.order_search_condition_fgd);
    createGrid = (FixGridLayout) rootView.findViewById(R.id.order_search_create_fgd);
    stateGrid = (FixGridLayout) rootView.findViewById(R.id.order_search_state_fgd);
    okButton = (Button) rootView.findViewById(R.id.order_search_ok);
    scrollLayout = (ScroolLinearlayout) rootView.findViewById(R.id.order_scrool_ll);
    historyList = (ListView) rootView.findViewById(R.id.order_search_history);
    clearHistoryText = (TextView) rootView.findViewById(R.id.clear_history_tv);
  }
  
  @Override
  public void initPageData() {
    // The host must be a MainActivity. Example: a 1600px wide screen at density 2 gives 1600 / 2 -
    // 310 = 490px per item.
    itemWidth = DensityUtil2.getScreenSize((MainActivity) context)[0] / 2
        - DensityUtil2.dpToPx(context, 155f);
    searchModel = new RecentDocsLoader(context);
    scrollLayout.setParentView(rootView);
    scrollLayout.setFocusable(true);
    // Only builds the dialog; it is shown from the clear-history link.
    showClearDialog();
    initConditions();
    loadHistory();
    inputMethodManager = (InputMethodManager) getActivity().getSystemService(
        Context.INPUT_METHOD_SERVICE);
    
  }
  
  /**
   * Each call inflates a fresh dialog view and rebinds dialogOkButton and dialogCancelButton, but
   * reuses the Dialog once one exists.
   */
  private void showClearDialog() {
    if (clearDialog == null) {
      clearDialog = new Dialog(context);
    }
    View view = View.inflate(context, R.layout.forum_delete_dialog_view, null);
    dialogCancelButton = (Button) view.findViewById(R.id.dialog_cancel);
    dialogOkButton = (Button) view.findViewById(R.id.dialog_ok);
    TextView titleText = (TextView) view.findViewById(R.id.forum_delete_dialog_title);
    titleText.setText(getResources2().getString(R.string.clear_search_record_msg));
    int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    // 368dp sets the width; WRAP_CONTENT is used for the height.
    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
        DensityUtil2.dpToPx(context, 368f), width);
    // Android requires requestWindowFeature before setContentView, so this order is fixed.
    clearDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    clearDialog.setContentView(view, params);
    clearDialog.setCanceledOnTouchOutside(true);
  }
  
  @Override
  public void onResume() {
    super.onResume();
    
  }
  
  @SuppressLint("NewApi")
  @Override
  public void initListeners() {
    dialogCancelButton.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
        clearDialog.dismiss();
        
      }
    });
    
    dialogOkButton.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
        // Deletes the stored rows, empties the in-memory list, then rebuilds the adapter so the
        // list and the clear link both reflect the empty state.
        clearHistory();
        historyRecords.clear();
        refreshHistoryList();
        clearDialog.dismiss();
        
      }
    });
    
    backLayout.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
        getStackManager().back();
        
      }
    });
    clearHistoryText.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
        clearDialog.show();
        
      }
    });
    searchEdit.setOnKeyListener(new View.OnKeyListener() {
      
      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only ACTION_DOWN triggers, so one Enter press submits once rather than on both down and
        // up. Returning false lets the default key handling continue.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
          submitSearch();
        }
        return false;
      }
    });
    // Passes 100 and this fragment as the TextCallback; onText here does nothing with what it
    // receives.
    searchEdit.addTextChangedListener(new TextLimitWatcher(searchEdit, 100, context, this));
    searchEdit.setOnTextChange(new TextChangeListener() {
      
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        
      }
      
      @Override
      public void onTextEdited(Editable s) {
        
      }
      
      @Override
      public void onFocusChanged() {
      }
      
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        
      }
    });
    okButton.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
        submitSearch();
        
      }
    });
    historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores taps at positions the list no longer holds.
        if (historyRecords.size() > position) {
          searchEdit.setText(historyRecords.get(position));
          Editable etext = searchEdit.getText();
          // Puts the cursor at the end of the recalled text before submitting it.
          searchEdit.setSelection(etext.length());
          submitSearch();
        }
        
      }
    });
    scrollLayout.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
        // Moves focus off the search box and hides the keyboard when the surrounding area is
        // tapped.
        scrollLayout.requestFocus();
        inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        
      }
    });
  }
  
  @Override
  public void onDestroy2() {
    super.onDestroy2();
    inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
  }
  
  
  /**
   * handle result when to resume with result include speech string result.
   */
  @Override
  public void onResumeWithResult(int resultCode, Bundle data) {
    super.onResumeWithResult(resultCode, data);
    // Reads the recognised speech under the key "speekResult", places it in the box with the
    // cursor at the end and shows the keyboard for editing.
    String speechResult = data.getString("speekResult");
    if (searchEdit != null) {
      searchEdit.setText(speechResult);
      searchEdit.setSelection(speechResult.length());
      searchEdit.setFocusableInTouchMode(true);
      searchEdit.requestFocus();
      searchEdit.setCursorVisible(true);
      inputMethodManager.showSoftInput(searchEdit, 0);
    }
  }
  
  private void submitSearch() {
    // Only non-blank text is reported.
    if (!TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
      BrowseRecordReporter.getInstance(getActivity()).reportError(11,
          searchEdit.getText().toString().trim());
    }
    ((MainActivity) getActivity()).hideSoftKeyboard();
    searchText = searchEdit.getText().toString().trim();
    // When offline nothing is stored or opened; only a toast appears and the screen stays as it
    // is.
    if (NetworkUtils.isNetworkConnected(context)) {
      // History is stored only when StringUtils2 does not judge the text empty, but the search
      // still proceeds either way.
      if (!StringUtils2.isEmptyOrNullLiteral(searchText)) {
        CommonData commonData = new CommonData();
        commonData.setValueSTR1(searchText);
        commonData.setType(6);
        // remove an existing identical record so the new one is stored as the latest
        if (!ListUtils.isEmpty(commonDataDao.findListByWhere(
            "select * from SP_COMMON_DATA_T where TYPE = ? and VALUE_STR1 = ? ", new String[] {
                "6", searchText}))) {
          commonDataDao.deleteByWhere(
              "delete from SP_COMMON_DATA_T where TYPE = ? and VALUE_STR1 = ? ", new Object[] {6,
                  searchText});
        }
        // Type 6 marks these rows as search history; clearHistory deletes by the same type.
        commonDataDao.insert(commonData);
      }
      // Chip flags are read back here; nothing earlier syncs them into these lists.
      conditionSelected = getSelectedValues(conditionItems);
      createSelected = getSelectedValues(createItems);
      stateSelected = getSelectedValues(stateItems);
      // handleCreateClick keeps at most one creation chip selected, so the first value is the only
      // one. Example: the chip with value 2 gives 2, and no chip gives -1.
      int createSelectedIndex = createSelected.size() == 0 ? -1
          : createSelected.get(0).intValue();
      // Two entries are popped from the stack before the results fragment is pushed.
      getStackManager().back();
      getStackManager().back();
      // get(0) relies on at least one condition chip being selected, which buildConditionItems
      // sets up and handleConditionClick keeps.
      MyRecordsFragment myRecordsFragment = new MyRecordsFragment(conditionSelected.get(0),
          createSelectedIndex, stateSelected, searchText, true, autoSearch);
      Bundle params = new Bundle();
      params.putString("selected", "order");
      params.putInt("modele", 1);
      myRecordsFragment.setParams(params);
      ((MainActivity) context).showFragmentThrottled(myRecordsFragment, "ForumCollectFragment");
    } else {
      ToastUtils.showToast(getActivity(), getResources2().getString(R.string.setting_network_bad),
          true);
    }
  }
  
  // ########################## // 搜索标签相关函数 // ##########################
  private void initConditions() {
    // Names must load before the builders read them, and layout settings are applied after the
    // chips are added.
    loadStringArrays();
    buildConditionItems();
    buildCreateItems();
    buildStateItems();
    applyLayoutSettings();
  }
  
  @Override
  public void onText(String text) {
    
  }
  
  private void loadStringArrays() {
    conditionNames = getResources2().getStringArray(R.array.condition_array);
    createNames = getResources2().getStringArray(R.array.create_array);
    // The "Reseller" test must match the one in buildStateItems so names and values stay paired.
    if ("Reseller".equals(customerType)) {
      stateNames = getResources2().getStringArray(R.array.state_array_reseller);
    } else {
      stateNames = getResources2().getStringArray(R.array.state_array);
    }
  }
  
  private void buildConditionItems() {
    conditionItems = new ArrayList<FilterItem>(15);
    createFilterItems(0, conditionNames, conditionValues);
    // The first chip is the default. Example: conditionIndex 2 finds index 2, so only the third
    // chip ends up selected; conditionIndex -1 finds nothing and the first stays selected.
    conditionItems.get(0).select();
    int index = indexOfValue(conditionIndex, conditionValues);
    
    if (index >= 0 && index < conditionValues.length) {
      deselectAll(conditionItems);
      conditionItems.get(index).select();
    }
  }
  
  /**
   * Linear search returning the first position whose value equals the given one, or -1 when none
   * does; the Integer is unboxed, so values are compared rather than references.
   */
  private int indexOfValue(int conditionIndex, Integer[] values) {
    int index = -1;
    int length = values.length;
    for (int i = 0; i < length; i++) {
      if (values[i] == conditionIndex) {
        index = i;
        break;
      }
    }
    
    return index;
  }
  
  private void buildCreateItems() {
    createItems = new ArrayList<FilterItem>(15);
    // Unlike the condition group, no creation chip is selected by default.
    createFilterItems(1, createNames, createValues);
    
    int index = indexOfValue(createIndex, createValues);
    
    if (index >= 0 && index < createValues.length) {
      deselectAll(createItems);
      createItems.get(index).select();
    }
  }
  
  private void buildStateItems() {
    stateItems = new ArrayList<FilterItem>(15);
    Integer[] valuList = stateValues;
    if ("Reseller".equals(customerType)) {
      valuList = resellerStateValues;
    }
    createFilterItems(2, stateNames, valuList);
    // Example: for a reseller with stateSelected [30, 60], indexes 1 and 3 of {20, 30, 40, 50, 60}
    // are selected; values absent from the list are skipped.
    if (!ListUtils.isEmpty(stateSelected)) {
      deselectAll(stateItems);
      for (Integer integer : stateSelected) {
        int index = indexOfValue(integer, valuList);
        if (index >= 0 && index < valuList.length) {
          stateItems.get(index).select();
        }
      }
    }
  }
  
  private void applyLayoutSettings() {
    conditionGrid.setViewMargin(margin);
    createGrid.setViewMargin(margin);
    stateGrid.setViewMargin(margin);
    conditionGrid.setPWidth(itemWidth);
    createGrid.setPWidth(itemWidth);
    stateGrid.setPWidth(itemWidth);
    stateGrid.setHeightMeasureSpec(375);
  }
  
  /**
   * type picks the target list and grid (0 condition, 1 create, 2 state). get(i) assumes the list
   * was empty before this call, as each builder creates it fresh. Returns the last item made, or
   * null for an empty names array.
   */
  private FilterItem createFilterItems(int type, String[] sortNameList, Integer[] sortValueList) {
    FilterItem item = null;
    int length = sortNameList.length;
    for (int i = 0; i < length; i++) {
      switch (type) {
        case 0:
          item = new FilterItem(getActivity(), false, sortNameList[i], sortValueList[i], 0);
          this.conditionItems.add(item);
          conditionGrid.addView(this.conditionItems.get(i).itemView);
          
          break;
        case 1:
          item = new FilterItem(getActivity(), false, sortNameList[i], sortValueList[i], 1);
          this.createItems.add(item);
          createGrid.addView(this.createItems.get(i).itemView);
          
          break;
        case 2:
          item = new FilterItem(getActivity(), false, sortNameList[i], sortValueList[i], 2);
          this.stateItems.add(item);
          stateGrid.addView(this.stateItems.get(i).itemView);
          break;
        
      }
    }
    return item;
  }
  
  @SuppressLint("NewApi")
  private final class FilterItem implements View.OnClickListener {
    private int group;
    
    private int value;
    
    private String text;
    
    private boolean selected;
    
    private TextView label;
    
    private View itemView;
    
    private int measuredWidth;
    
    private FilterItem(Context context, boolean selected, String text, int value, int group) {
      this.selected = selected;
      this.text = text;
      this.value = value;
      this.group = group;
      this.buildView();
    }
    
    private void buildView() {
      // Every item starts deselected whatever the constructor flag was; select is applied
      // afterwards by the builders.
      itemView = LayoutInflater.from(getActivity()).inflate(R.layout.panding_textview, null);
      label = (TextView) itemView.findViewById(R.id.panding_text);
      label.setText(text);
      label.setFocusable(true);
      label.setFocusableInTouchMode(true);
      deselect();
      itemView.setOnClickListener(this);
      // Measures the chip's natural width with an unspecified width and an exact zero height.
      itemView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
          View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY));
      measuredWidth = itemView.getMeasuredWidth();
    }
    
    @Override
    public void onClick(View v) {
      // Taking focus on the chip pulls it from the search box before the keyboard is hidden.
      v.requestFocus();
      InputMethodManager im = (InputMethodManager) getActivity().getSystemService(
          Context.INPUT_METHOD_SERVICE);
      im.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
      switch (group) {
        case 0:
          handleConditionClick();
          break;
        case 1:
          handleCreateClick();
          break;
        case 2:
          handleStateClick();
          break;
      }
    }
    
    /**
     * State chips toggle independently, so the group can end up with none, one or many selected.
     */
    private void handleStateClick() {
      if (!selected) {
        select();
      } else {
        deselect();
      }
    }
    
    /**
     * Selecting clears the rest of the group; tapping the selected chip leaves the group with
     * none.
     */
    private void handleCreateClick() {
      if (!selected) {
        deselectAll(createItems);
        select();
      } else {
        deselect();
      }
    }
    
    /**
     * Since selecting always clears the others first, the count is normally 1, so tapping the
     * selected condition chip leaves it selected.
     */
    private void handleConditionClick() {
      if (!selected) {
        deselectAll(conditionItems);
        select();
      } else {
        // at least one condition stays selected
        final int selectedItemCount = countSelected(conditionItems);
        if (selectedItemCount > 1) {
          deselect();
        }
      }
      
    }
    
    /**
     * Counts by collecting the true flags into a list and returning its size.
     */
    private int countSelected(List<FilterItem> list) {
      List<Boolean> selecteds = new ArrayList<Boolean>(15);
      int length = list.size();
      for (int i = 0; i < length; i++) {
        boolean isSelected = list.get(i).selected;
        if (isSelected) {
          selecteds.add(Boolean.valueOf(isSelected));
        }
      }
      return selecteds.size();
    }
    
    /**
     * Sets the flag and restyles the chip as selected; getSelectedValues reads only the flag.
     */
    public void select() {
      this.selected = true;
      label.setText(text);
      itemView.setBackgroundResource(R.drawable.common_condition_selected_red_bt);
      label.setTextColor(getActivity().getResources().getColor(R.color.white));
    }
    
    public void deselect() {
      this.selected = false;
      label.setText(text);
      itemView.setBackgroundResource(R.drawable.common_condition_unselected_white_bt);
      label.setTextColor(getActivity().getResources().getColor(R.color.text_bg_red));
    }
  }
  
  /**
   * Used to clear a group before a single-select choice or a preset is applied.
   */
  public void deselectAll(List<FilterItem> items) {
    int length = items.size();
    for (int i = 0; i < length; i++) {
      items.get(i).deselect();
    }
    
  }
  
  /**
   * Keeps grid order. Example: state chips 20 and 40 selected gives [20, 40].
   */
  private List<Integer> getSelectedValues(List<FilterItem> items) {
    List<Integer> selectedValues = new ArrayList<Integer>(15);
    Iterator<FilterItem> iterator = items.iterator();
    while (iterator.hasNext()) {
      FilterItem item = iterator.next();
      if (item.selected) {
        selectedValues.add(item.value);
      }
    }
    return selectedValues;
  }
  
  private void loadHistory() {
    // An empty condition map is passed to the loader.
    HashMap<String, Object> loadCondition = new HashMap<String, Object>(15);
    getUnitActionUtil().loadData(searchModel, new ObjectCallback() {
      
      @SuppressWarnings("unchecked")
      @Override
      public void onResult(Object result) {
        // The loaded list becomes the shared historyRecords that item taps, the clear dialog and
        // the adapter all use.
        historyRecords = (List<String>) result;
        if (ListUtils.isEmpty(historyRecords) || !(historyRecords.size() > 0)) {
          clearHistoryText.setVisibility(View.GONE);
        } else {
          clearHistoryText.setVisibility(View.VISIBLE);
        }
        historyList.setAdapter(new ArrayAdapter<String>(context, R.layout.orderseatch_recor_item,
            historyRecords));
        
      }
    }, loadCondition);
  }
  
  private void clearHistory() {
    // Removes every type 6 row, which covers every search text submitSearch stores.
    commonDataDao.deleteByWhere("delete from SP_COMMON_DATA_T where TYPE = ? ",
        new Object[] {6});
  }
  
  /**
   * A new adapter is built over the same list, and the clear link is shown only while records
   * remain.
   */
  private void refreshHistoryList() {
    historyList.setAdapter(new ArrayAdapter<String>(context, R.layout.orderseatch_recor_item,
        historyRecords));
    if (historyRecords.size() > 0) {
      clearHistoryText.setVisibility(View.VISIBLE);
    } else {
      clearHistoryText.setVisibility(View.GONE);
    }
  }
}
