/*
 * Lists the ten newest search keywords, stored as CommonData rows of type 1111, lets the user
 * clear them, and forwards a typed or tapped keyword to a search-results screen. Each database
 * step runs as a ShopSearchAction with a ShopSearchDao and a numeric tag, and its result comes
 * back through an ObjectCallback. Clearing and trimming share one path: loadHistoryPage selects a
 * range of rows and deleteHistoryRecords deletes them. clearPending tells the delete callback
 * whether to empty the visible list as well.
 */
package com.huawei.hwebgappstorepad.control.core.shop;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.model.database.DatabaseManager;
import com.huawei.hwebgappstore.util.DateUtils;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.adapter.SearchedCityAdapter;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.model.core.shop.ShopSearchAction;
import com.huawei.hwebgappstorepad.model.core.shop.ShopSearchDao;
import com.huawei.hwebgappstorepad.view.image.BrowseRecordReporter;
import com.huawei.unistart.fragment_jar.SCTFragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索历史界面
 */
public class SearchHistoryFragment extends BaseFragment implements OnClickListener, SearchedCityAdapter.OnCityClickListener,
        AddressSearchBar.AddressSearchListener {
    
    private ListView searchListView;
    private Context context;
    private View rootView;

    /**
     * Keywords taken from STR1 in query order. The adapter is built on this same list, so clearing
     * it and calling notifyDataSetChanged empties the view.
     */
    private List<String> searchHistory;
    private Dialog clearDialog;
    private Button cancelButton;
    private Button okButton;
    private TextView clearHistoryView;
    private AddressSearchBar searchBar;
    private SearchedCityAdapter historyAdapter;
    private LinearLayout backLayout;
    private View speakLayout;
    /**
     * Set only by the dialog's confirm button. It separates a full clear from the trim made on
     * each search, which leaves the shown list untouched.
     */
    private boolean clearPending = false;
    /**
     * Handed to each unit action together with its callback.
     */
    private Handler handler = new Handler();
    @Override
    public void setActivity(SCTFragmentActivity sctFragmentActivity) {
        super.setActivity(sctFragmentActivity);
        context = sctFragmentActivity;
      
    }
    
    @Override
    public void initViews() {
        clearHistoryView = (TextView) rootView.findViewById(R.id.shop_ask_list_clear_history);
        searchListView = (ListView) rootView.findViewById(R.id.shop_ask_list_search_list);
        speakLayout = rootView.findViewById(R.id.shop_ask_list_speek_layout);
        backLayout = (LinearLayout) rootView.findViewById(R.id.common_back_layout);
        TextView backText = (TextView) rootView.findViewById(R.id.common_back_show_tv);
        // With exactly two fragments on the stack the back label uses R.string.menu_common_nomarl;
        // any other depth shows the common back text.
        if (getStackManager().getStackSize() == 2) {
            backText.setText(R.string.menu_common_nomarl);
        } else {
            backText.setText(R.string.common_back_text);
        }
        
    }
    
    @Override
    public void initPageData() {
        
        searchHistory = new ArrayList<String>(15);
        
        // Creates cancelButton and okButton, which initListeners later wires up, so this must
        // run first.
        initClearDialog();
        // The search bar is attached to speakLayout with searching enabled and the speech icon
        // hidden.
        searchBar = new AddressSearchBar(context, speakLayout);
        searchBar.setHint(context.getResources().getString(R.string.shopping_search_hint));
        searchBar.setSearchEnabled(true);
        searchBar.setSpeechIconVisible(false);
        loadSearchHistory();
    }
    
    /**
     * 初始化清除历史记录提示框
     */
    private void initClearDialog() {
        // An existing dialog is reused, but its content view is rebuilt on each call.
        if (clearDialog == null) {
            clearDialog = new Dialog(context);
        }
        View dialogView = View.inflate(context, R.layout.forum_delete_dialog_view, null);
        
        cancelButton = (Button) dialogView.findViewById(R.id.dialog_cancel);
        okButton = (Button) dialogView.findViewById(R.id.dialog_ok);
        TextView titleView = (TextView) dialogView.findViewById(R.id.forum_delete_dialog_title);
        String title = getResources2().getString(R.string.clear_search_record_msg);
        titleView.setText(title);
        
        // The dialog is a fixed 368 dp wide, converted to pixels for this screen, and its height
        // wraps its content.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(DensityUtil2.dip2px(context, 368.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        
        // Android requires requestWindowFeature before setContentView and throws if content was
        // already added.
        clearDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        clearDialog.setContentView(dialogView, layoutParams);
        
        clearDialog.setCanceledOnTouchOutside(true);
    }
    
    /**
     * 加载最近搜索的10条历史数据
     */
    private void loadSearchHistory() {
        // Bind value 1111 matches the type saveSearchRecord writes. The query returns at most 10
        // rows, ordered by VALUE_STR6 descending, the column holding the formatted save time.
        List<String> args = new ArrayList<String>(15);
        args.add(String.valueOf(1111));
        ShopSearchAction searchAction = new ShopSearchAction();
        Map<String, Object> params = new HashMap<String, Object>(15);
        params.put("CommonDataDao", new ShopSearchDao(DatabaseManager.getInstance(context)));
        params.put("tag", 7);
        params.put("context", context);
        params.put("where", "select * from SP_COMMON_DATA_T where TYPE = ? order by VALUE_STR6 desc  limit 0 ,10");
        params.put("whereValues", args);
        super.getUnitActionUtil().execute(searchAction, handler, new ObjectCallback() {
            @Override
            public void onResult(Object result) {
                List<CommonData> temp = new ArrayList<>(15);
                // A null result leaves the adapter unset and nothing shown; an empty one hides the
                // clear link.
                if (null != result) {
                    temp.addAll((List<CommonData>) result);
                    int size = temp.size();
                    for (int i = 0; i < size; i++) {
                        CommonData historyData = temp.get(i);
                        searchHistory.add(historyData.getValueSTR1());
                    }
                    if (searchHistory.size() == 0) {
                        clearHistoryView.setVisibility(View.GONE);
                    } else {
                        clearHistoryView.setVisibility(View.VISIBLE);
                    }
                    historyAdapter = new SearchedCityAdapter(SearchHistoryFragment.this.context, searchHistory);
                    historyAdapter.setRequireNetwork(true);
                    historyAdapter.setOnSearchedCityClickListener(SearchHistoryFragment.this);
                    searchListView.setAdapter(historyAdapter);
                }
            }
        }, params);
    }
    
    @Override
    public void initListeners() {
        clearHistoryView.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        searchBar.setListener(this);
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearDialog.dismiss();
            }
        });
        okButton.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // clearPending must be set before the query starts so that the delete callback
                // empties the list. The range starts at offset 0 with no practical row limit, so
                // every stored record is deleted, not only the ten shown.
                clearHistoryView.setVisibility(View.GONE);
                clearPending = true;
                loadHistoryPage(0, Integer.MAX_VALUE);
                clearDialog.dismiss();
            }
        });
    }
    
    @Override
    public View createContentView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.shop_ask_list_search_fragment, null);
        return rootView;
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_ask_list_clear_history:
                // The clear link only opens the confirmation; deletion happens from okButton.
                clearDialog.show();
                break;
            case R.id.common_back_layout:
                getStackManager().back();
                break;
            
            default:
                break;
        }
    }
    
    @Override
    public void onResumeWithResult(int resultCode, Bundle data) {
        super.onResumeWithResult(resultCode, data);
        searchBar.onSpeechResult(resultCode, data);
    }
    
    @Override
    public void onKeyboardShown() { }
    
    @Override
    public void onKeyboardHidden() { }

    /**
     * 根据关键字进行搜索
     */
    private void openSearchResult(String cityName) {
        //先出栈再进行搜索
        getStackManager().back();
        getStackManager().back();

        ShopAskListFragment searchFragment = new ShopAskListFragment(cityName, true, true);
        ((MainActivity) context).getTaskStack().showFragment(searchFragment, "ShopAskListFragmentNew");
    }
    
    /**
     * 查询指定范围内的搜索记录并将其删除
     */
    private void loadHistoryPage(int from, int to) {
        // The two numbers fill LIMIT ?, ? in offset, count form, so from rows are skipped and up
        // to to rows taken. For example, (10, 20) selects the 11th to 30th newest records, and (0,
        // Integer.MAX_VALUE) selects all of them. Each selected row goes to deleteHistoryRecords.
        List<String> args = new ArrayList<String>(15);
        args.add(String.valueOf(1111));
        args.add(String.valueOf(from));
        args.add(String.valueOf(to));
        ShopSearchAction searchAction = new ShopSearchAction();
        Map<String, Object> params = new HashMap<String, Object>(15);
        params.put("CommonDataDao", new ShopSearchDao(DatabaseManager.getInstance(context)));
        params.put("tag", 7);
        params.put("context", context);
        params.put("where", "select * from SP_COMMON_DATA_T where TYPE = ? order by VALUE_STR6 desc  limit ? , ? ");
        params.put("whereValues", args);
        super.getUnitActionUtil().execute(searchAction, handler, new ObjectCallback() {
            @Override
            public void onResult(Object result) {
                List<CommonData> temp = new ArrayList<CommonData>(15);
                // A null result deletes nothing.
                if (null != result) {
                    temp.addAll((List<CommonData>) result);
                    deleteHistoryRecords(temp);
                }
            }
        }, params);
    }
    
    /**
     * Deletes the given rows with tag 4. The callback empties the visible list only when
     * clearPending is set, and resets the flag so later trims leave the list alone.
     */
    private void deleteHistoryRecords(List<CommonData> commonDatas) {
        ShopSearchAction searchAction = new ShopSearchAction();
        Map<String, Object> params = new HashMap<String, Object>(15);
        params.put("CommonDataDao", new ShopSearchDao(DatabaseManager.getInstance(context)));
        params.put("tag", 4);
        params.put("context", context);
        params.put("commonDatas", commonDatas);
        super.getUnitActionUtil().execute(searchAction, handler, new ObjectCallback() {
            @Override
            public void onResult(Object result) {
                if (clearPending) {
                    clearPending = false;
                    searchHistory.clear();
                    historyAdapter.notifyDataSetChanged();
                }
            }
        }, params);
    }
    
    
    /**
     * Stores the keyword as STR1 and the current formatted time as STR6 under type 1111, the same
     * type and sort column that loadSearchHistory reads. The callback is empty because the screen
     * is popped right after.
     */
    private void saveSearchRecord(String cityName) {
        ShopSearchAction searchAction = new ShopSearchAction();
        Map<String, Object> params = new HashMap<String, Object>(15);
        params.put("CommonDataDao", new ShopSearchDao(DatabaseManager.getInstance(context)));
        params.put("tag", 1);
        CommonData searchCommonData = new CommonData();
        searchCommonData.setType(1111);
        searchCommonData.setValueSTR1(cityName);
        searchCommonData.setValueSTR6(DateUtils.format(System.currentTimeMillis(), DateUtils.FORMAT_DATE_TIME));
        params.put("commonData", searchCommonData);
        params.put("context", context);
        super.getUnitActionUtil().execute(searchAction, new ObjectCallback() {
            @Override
            public void onResult(Object result) {

            }
        }, params);
    }
    
    @Override
    public void onSearch(String cityName) {
        // Only non-empty keywords are reported.
        if(!TextUtils.isEmpty(cityName)) {
            BrowseRecordReporter.getInstance(getActivity())
            .reportError(51, cityName);
        }
        // Each search deletes the records ranked 11th to 30th, keeping only those the list can
        // show plus the new one.
        loadHistoryPage(10, 20);
        // A keyword rejected by isEmptyOrNullLiteral is not saved, but the results screen still
        // opens with it.
        if (!StringUtils2.isEmptyOrNullLiteral(cityName)) {
            saveSearchRecord(cityName);
        }
        openSearchResult(cityName);
    }
    
    @Override
    public void onCityClick(String cityName) {
        if(!TextUtils.isEmpty(cityName)) {
            BrowseRecordReporter.getInstance(getActivity())
            .reportError(51, cityName);
        }
        loadHistoryPage(10, 20);
        if (!StringUtils2.isEmptyOrNullLiteral(cityName)) {
            saveSearchRecord(cityName);
        }
        openSearchResult(cityName);
    }
    
    
    @Override
    public void onStop() {
        ((MainActivity) context).hideSoftKeyboard();
        super.onStop();
    }
}
