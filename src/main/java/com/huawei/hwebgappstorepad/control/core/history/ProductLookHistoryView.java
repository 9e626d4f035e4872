/*
 * Shows a browsing history of DataInfo records in a RecyclerView and stores it in an app-private
 * file through Java serialization. createView must run first: it inflates the layout, finds the
 * views, builds the adapter over the shared historyList, loads the saved list and registers with
 * EventBus. New entries arrive as sticky ValueHolder events of type 0, which move the record to
 * the head of the list and rewrite the file. A tapped record is checked against the list passed to
 * setSolutionList. Matches go to the item listener and are posted again as an event; other records
 * are dropped from the list with a toast.
 */
package com.huawei.hwebgappstorepad.control.core.history;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstore.util.WhitelistObjectInputStream;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.core.list.adapter.HistoryRecordAdapter;
import com.huawei.hwebgappstorepad.model.core.product_solution.ProductAndSolutionLv;
import com.huawei.hwebgappstorepad.model.core.product_solution.ValueHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProductLookHistoryView implements HistoryRecordAdapter.OnRecordClickListener {
    private Context context;
    private View rootView;
    private RecyclerView recyclerView;
    private ImageView clearButton;
    /**
     * Shared with the adapter by reference, so each change to it needs a notifyDataSetChanged call
     * before the screen matches it.
     */
    private List<DataInfo> historyList;
    private HistoryRecordAdapter adapter;
    private View historyView;

    private OnHistoryItemClickListener itemClickListener;
    private OnDismissListener dismissListener;

    /**
     * Null until setSolutionList is called, and while it is null every tapped record counts as
     * invalid.
     */
    private List<ProductAndSolutionLv> solutionList;

    public ProductLookHistoryView(Context context) {
        this.context = context;
    }

    /**
     * Must be called before any method that uses the adapter or historyList, since those fields
     * are set only on this path.
     */
    public View createView(){
        rootView = LayoutInflater.from(context).inflate(R.layout.view_product_look_history,null);
        // bindViews must come first because setupViews reads the views it finds.
        bindViews();
        setupViews();
        return rootView;
    }

    private void bindViews(){
        recyclerView = (RecyclerView)rootView.findViewById(R.id.rv_history);
        clearButton = (ImageView)rootView.findViewById(R.id.iv_del);
        historyView = rootView.findViewById(R.id.history_product_view);
    }

    private void setupViews(){
        // The adapter keeps this same list object, so later edits change this list rather than
        // replacing it.
        historyList = new LinkedList<>();
        adapter = new HistoryRecordAdapter(context,historyList);
        adapter.setRecordClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter.setRecordClickListener(this);
        recyclerView.setAdapter(adapter);
        // Loaded after the adapter is attached, so the notify at the end of loadHistory refreshes
        // a bound list.
        loadHistory();
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing also writes an empty list to the file, so the history stays empty after
                // a restart.
                historyList.clear();
                adapter.notifyDataSetChanged();
                saveHistory();
            }
        });
        historyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on history_product_view close the panel only if a dismiss listener has been
                // set.
                if(dismissListener != null){
                    dismissListener.onDismiss();
                }
            }
        });
        // The check keeps EventBus from throwing on a second register if createView runs again on
        // this instance; registering also delivers any pending sticky ValueHolder to
        // opreateHistoryList.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void loadHistory(){
        // The file name depends on SCTApplication.dealerType: 0 picks the _cn file and any other
        // value the _en file, so each kind keeps its own history; saveHistory builds the same
        // path.
        File directoryFile = new File(context.getFilesDir().getAbsolutePath() +
                (SCTApplication.dealerType == 0 ? "/local_types_product_solution_history_cn" : "/local_types_product_solution_history_en"));
        if (directoryFile.exists() == true) {
            Object object;
            WhitelistObjectInputStream whitelistObjectInputStream = null;
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(directoryFile);
                whitelistObjectInputStream = new WhitelistObjectInputStream(fileInputStream);
                // The list is cleared only once the file has opened, so a read or cast failure
                // after this point leaves it empty.
                historyList.clear();
                object = whitelistObjectInputStream.readObject();
                // The stored object is the list written by saveHistory; any failure here is caught
                // and only logged.
                historyList.addAll((List) object);
            } catch (Exception e2) {
                Log.e("ProductLookHistory", new StringBuilder().append("loadDirectoryDataFromFile-->e: ").append(e2.getMessage()).toString());
            } finally {
                // Only one stream is closed: the wrapper when it was built, otherwise the raw file
                // stream.
                if (whitelistObjectInputStream != null) {
                    try {
                        whitelistObjectInputStream.close();
                    } catch (IOException e) {
                        Log.e("ProductLookHistory", new StringBuilder().append("loadDirectoryDataFromFile-->e: ").append(e.getMessage()).toString());
                    }
                } else if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        Log.e("ProductLookHistory", new StringBuilder().append("loadDirectoryDataFromFile-->e: ").append(e.getMessage()).toString());
                    }
                }
            }

        }
        // Runs even when no file exists or the read failed, so the view shows whatever the list
        // now holds.
        adapter.notifyDataSetChanged();
    }

    /**
     * Overwrites the whole file with the current list; failures are only logged, so the list in
     * memory and the file can then differ.
     */
    public void saveHistory(){
        File file = new File(context.getFilesDir().getAbsolutePath()+(SCTApplication.dealerType == 0 ? "/local_types_product_solution_history_cn" : "/local_types_product_solution_history_en"));
        FileOutputStream stream = null;
        ObjectOutputStream oos = null;
        try {
            stream = new FileOutputStream(file);
            oos = new ObjectOutputStream(stream);
            oos.writeObject(historyList);
            oos.flush();
        } catch (IOException exception) {
            Log.e("productlookhistory", "saveDirectoryDataToFile-->e: " + exception.getMessage());
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    Log.e("ProductLookHistory", new StringBuilder().append("loadDirectoryDataFromFile-->e: ").append(e.getMessage()).toString());
                }
            }
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e2) {
                    Log.e("ProductLookHistory", new StringBuilder().append("loadDirectoryDataFromFile-->e: ").append(e2.getMessage()).toString());
                }
            }
        }
    }


    /**
     * Sticky delivery lets an event posted before registration still reach this method, and the
     * main thread lets it touch the adapter.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void opreateHistoryList(ValueHolder holder){
        // Type 0 carries a DataInfo to record; other types change nothing.
        switch (holder.getType()){
            case 0:
                DataInfo info = (DataInfo)holder.getValue();
                addToHistory(info);
                adapter.notifyDataSetChanged();
                saveHistory();
                break;
            default:
                break;
        }
        // Removed for every type so the same event is not delivered again on the next
        // registration.
        EventBus.getDefault().removeStickyEvent(holder);
    }

    /**
     * Keeps the list newest first with one entry per title. With [A, B, C], adding a record whose
     * title equals B's gives [B, A, C]. Only the first match by StringUtils2.equals2 on
     * getDocTitle is removed.
     */
    private void addToHistory(DataInfo info){
        Iterator<DataInfo> iterator = historyList.iterator();
        while(iterator.hasNext()){
            if(StringUtils2.equals2(iterator.next().getDocTitle(),info.getDocTitle())){
                iterator.remove();
                break;
            }
        }
        historyList.add(0,info);
    }

    /**
     * A record still found in the solution list goes to the item listener and is posted as a
     * sticky type 0 event, which this registered instance receives in opreateHistoryList, moving
     * the record to the top and saving. Any other record is removed in memory only and a toast is
     * shown; the file changes at the next save.
     */
    public void handleItemClick(DataInfo info){
        if(isInSolutionList(info)){
            if(itemClickListener != null){
                itemClickListener.onHistoryItemClick(info);
            }
            ValueHolder holder = new ValueHolder();
            holder.setType(0);
            holder.setValue(info);
            EventBus.getDefault().postSticky(holder);
        }else {
            historyList.remove(info);
            adapter.notifyDataSetChanged();
            ToastUtils.showToast(context, context.getResources().getString(R.string.history_record_invalid), true);
        }
    }

    public void setSolutionList(List<ProductAndSolutionLv> list){
        solutionList = list;
    }

    /**
     * Matches by substring against the toString of the whole list: bridge records (isBridge "1")
     * by doc title, all others by doc name. A null solutionList gives false.
     */
    private boolean isInSolutionList(DataInfo info){
        boolean isIn = false;
        if(solutionList != null) {
            if ("1".equals(info.getIsBridge())) {
                if (solutionList.toString().contains(info.getDocTitle())) {
                    isIn = true;
                }
            } else if (solutionList.toString().contains(info.getDocName())) {
                isIn = true;
            }
        }
        return isIn;
    }

    @Override
    public void onRecordClick(DataInfo info) {
        handleItemClick(info);
    }

    public void setOnHistoryItemClickListener(OnHistoryItemClickListener listener){
        itemClickListener = listener;
    }

    public void setOnDismissClickListener(OnDismissListener listener){
        dismissListener = listener;
    }

    public interface OnHistoryItemClickListener{
        void onHistoryItemClick(DataInfo info);
    }

    public interface OnDismissListener{
        void onDismiss();
    }
}
