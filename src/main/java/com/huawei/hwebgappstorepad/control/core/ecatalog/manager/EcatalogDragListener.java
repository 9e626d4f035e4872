/*
 * Handles drag-and-drop of catalog items between RecyclerViews. The dragged item view arrives as
 * the event's local state, and its tag gives its index in its source adapter. On a drop, the bean
 * is removed from that adapter and from the database. It is then either put back into the source
 * list or filed into the folder cell under the drop point. The constructor used fixes sourceType,
 * where 0 selects EcatalogDao and 1 selects DownloadDao, and every database step branches on that
 * value. onDrag drives the flow, while updateDropHighlight paints the hovered cell, saveToFolder
 * writes the folder change and addBeanToAdapter re-inserts the bean.
 */
package com.huawei.hwebgappstorepad.control.core.ecatalog.manager;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.hwebgappstore.model.DAO.EcatalogDao;
import com.huawei.hwebgappstore.model.DO.EcatalogBean;
import com.huawei.hwebgappstore.model.database.DatabaseManager;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.adapter.EcatalogAdapter;
import com.huawei.hwebgappstorepad.model.core.download.DownloadDao;
import com.huawei.hwebgappstorepad.model.entity.FolderBean;

import java.util.List;

public class EcatalogDragListener  implements View.OnDragListener {

    private EcatalogDao ecatalogDao;

    private DownloadDao downloadDao;

    // 处理的数据根源来自于文件夹内或者下载页面 0：文件夹内 1:下载页面
    private int sourceType;

    private Context context;

    private boolean dropped = false;

    /**
     * Background shown on a folder cell that can accept the drop; bigGridDrawable is the normal
     * background restored on exit and at drag end.
     */
    private Drawable highlightDrawable;

    private Drawable bigGridDrawable;

    /**
     * Folder-side constructor: sets sourceType 0 and builds only ecatalogDao, so downloadDao stays
     * null for this instance.
     */
    public EcatalogDragListener(Context context) {
        this.context = context;
        sourceType = 0;
        ecatalogDao = new EcatalogDao(DatabaseManager.getInstance(context));
        highlightDrawable = context.getResources().getDrawable(R.drawable.m_collect_grid_shape_hightlight);
        bigGridDrawable = context.getResources().getDrawable(R.drawable.m_collect_big_grid_shape);

    }

    /**
     * Download-page constructor: the int argument is never read and only selects this overload,
     * which sets sourceType 1 and builds only downloadDao.
     */
    public EcatalogDragListener(Context context, int nothing) {
        this.context = context;
        sourceType = 1;
        downloadDao = new DownloadDao(DatabaseManager.getInstance(context), 2);
        highlightDrawable = context.getResources().getDrawable(R.drawable.m_collect_grid_shape_hightlight);
        bigGridDrawable = context.getResources().getDrawable(R.drawable.m_collect_big_grid_shape);
    }

    @Override
    @TargetApi(16)
    public boolean onDrag(View view, DragEvent event) {
        // Every event ends by returning true, so this view keeps receiving the later events of the
        // same drag.
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_ENTERED:
                updateDropHighlight(view);
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                view.setBackground(bigGridDrawable);
                break;
            case DragEvent.ACTION_DROP:
                dropped = true;
                // The local state is the view that started the drag; its tag holds its adapter
                // index as a string.
                View item = (View) event.getLocalState();
                //判断所在的view是子item还是文件夹item
                switch (view.getId()) {
                    case R.id.bean_item_frame_layout:
                    case R.id.m_manager_main_recycler:
                    case R.id.m_manager_sub_recycler:
                        RecyclerView targetRecycler;
                        int landIdx = -1;

                        // A drop on a recycler itself leaves landIdx at -1 (no folder). A drop on
                        // an item frame uses the frame's parent RecyclerView and its tag as the
                        // landing index, so a tag of "3" gives landIdx 3.
                        switch (view.getId()) {
                            case R.id.m_manager_main_recycler:
                                targetRecycler = (RecyclerView) view.getRootView().findViewById(R.id.m_manager_main_recycler);
                                break;
                            case R.id.m_manager_sub_recycler:
                                targetRecycler = (RecyclerView) view.getRootView().findViewById(R.id.m_manager_sub_recycler);
                                break;
                            default:
                                ViewGroup tmpGroup = (ViewGroup) view.getParent();
                                targetRecycler = (RecyclerView) tmpGroup;
                                landIdx = Integer.parseInt(view.getTag().toString());
                                break;
                        }

                        //首先在原来的列表删除这个item
                        if (item != null) {
                            // The source list is whatever RecyclerView holds the dragged view. If
                            // that view is detached or the recycler has no adapter, the drop is
                            // abandoned before anything is removed.
                            RecyclerView recyclerView = (RecyclerView) item.getParent();
                            if (recyclerView == null || recyclerView.getAdapter() == null) {
                                break;
                            }
                            EcatalogAdapter ecatalogAdapter = (EcatalogAdapter) recyclerView.getAdapter();
                            int idx = Integer.parseInt(item.getTag().toString());
                            // The bean is captured before the removal below, because after
                            // remove(idx) that position no longer holds it.
                            EcatalogBean bean = idx < ecatalogAdapter.getCatalogBeans().size()
                                    ? (EcatalogBean) ecatalogAdapter.getCatalogBeans().get(idx) : null;
                            List<EcatalogBean> oldCatalogBeans = ecatalogAdapter.getCatalogBeans();
                            if (idx < oldCatalogBeans.size()) {
                                //在数据库中删除该条数据
                                if (sourceType == 0) {
                                    // The row is deleted from the store matching sourceType before
                                    // the in-memory list shrinks.
                                    ecatalogDao.deleteSelectedData(oldCatalogBeans.get(idx));
                                } else {
                                    downloadDao.deleteSelectedData(oldCatalogBeans.get(idx));
                                }
                                oldCatalogBeans.remove(idx);
                                ecatalogAdapter.notifyItemClicked(idx);
                                // The same list is set back and the whole adapter is refreshed, so
                                // the source grid redraws without the item.
                                ecatalogAdapter.setCatalogBeans(oldCatalogBeans, 0);
                                ecatalogAdapter.notifyDataSetChanged();
                            } else {
                                // An index at or past the list size stops here with only a log
                                // entry, and nothing is deleted.
                                Log.e("newTest", "数组越界");
                                break;
                            }
                            //然后把对象转移到文件夹中
                            EcatalogAdapter ecatalogTarget = (EcatalogAdapter) targetRecycler.getAdapter();
                            ecatalogTarget.setHighlightedIndex(-1);
                            // The bean goes back through addBeanToAdapter, which re-inserts it at
                            // idx in the source list and store, in four cases: target mode 0 or 2,
                            // a drop on the already selected folder, a drop on the recycler
                            // background (landIdx -1), or a duplicate. Only a drop on another
                            // folder cell moves it.
                            if (ecatalogTarget.getMode() == 0 || 2 == ecatalogTarget.getMode()) {
                                addBeanToAdapter(ecatalogAdapter, ecatalogTarget, idx, bean);
                            } else {
                                if (landIdx == ecatalogTarget.getSelectedPosition()) {
                                    addBeanToAdapter(ecatalogAdapter, ecatalogTarget, idx, bean);
                                } else {
                                    // getItems(0) returns the folder list. The bean is appended to
                                    // the landing folder's file list only when saveToFolder
                                    // reports it was not already collected there.
                                    List<FolderBean> folderBeanList = ecatalogTarget.getItems(0);
                                    if (landIdx >= 0) {
                                        if (!saveToFolder(folderBeanList.get(landIdx), bean)) {
                                            folderBeanList.get(landIdx).getFileList().add(bean);
                                            ecatalogTarget.notifyBeanDropped(landIdx, bean);
                                            ecatalogTarget.setItems(folderBeanList);
                                            ecatalogTarget.notifyDataSetChanged();
                                        } else {
                                            // The file is already in that folder, so the user is
                                            // told and the bean is restored to its source
                                            // position.
                                            ToastUtils.showToast(context,context.getResources().getString(R.string.collect_upload_file_exists));
                                            addBeanToAdapter(ecatalogAdapter, ecatalogTarget, idx, bean);
                                        }
                                    } else {
                                        addBeanToAdapter(ecatalogAdapter, ecatalogTarget, idx, bean);
                                    }
                                }
                            }
                        }
                        break;
                }
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                view.setBackground(bigGridDrawable);
            default:
                break;
        }
        // This only runs while no drop has been recorded, so a drag released outside any target
        // leaves the dragged view visible. dropped is set on the first drop and this class never
        // clears it.
        if (!dropped && event.getLocalState() != null) {
            ((View) event.getLocalState()).setVisibility(View.VISIBLE);
        }
        return true;
    }

    /**
     * 把item增加到landIdx的文件夹内数据库内
     */
    public void addBeanToAdapter(EcatalogAdapter ecatalogAdapter, EcatalogAdapter ecatalogTarget, int landIdx, EcatalogBean bean) {
        // The landIdx parameter receives the source index from onDrag. A non-negative value
        // reinserts at that position, so putting c back at 2 in [a,b,d] gives [a,b,c,d], and a
        // negative value appends. Both branches insert into the store first. The source adapter
        // gets its list back and both adapters are redrawn.
        List<EcatalogBean> ecatalogBeans = ecatalogAdapter.getCatalogBeans();
        if (landIdx >= 0) {
            if (sourceType == 0) {
                ecatalogDao.insert(bean);
            } else {
                downloadDao.insert(bean);
            }
            ecatalogBeans.add(landIdx, bean);
        } else {
            if (sourceType == 0) {
                ecatalogDao.insert(bean);
            } else {
                downloadDao.insert(bean);
            }
            ecatalogBeans.add(bean);
        }
        ecatalogAdapter.setCatalogBeans(ecatalogBeans, 0);
        ecatalogAdapter.notifyDataSetChanged();
        ecatalogTarget.notifyDataSetChanged();
    }

    @TargetApi(16)
    private void updateDropHighlight(View dropView) {
        //如果view的id是R.id.bean_item_frame_layout的话，那说明视图切到了子view的framelayout的id。否则滑到了mainview
        switch (dropView.getId()) {
            case R.id.bean_item_frame_layout:
            case R.id.m_manager_main_recycler:
            case R.id.m_manager_sub_recycler:
                int landIdx = -1;
                RecyclerView itemRecycler;
                switch (dropView.getId()) {
                    case R.id.m_manager_main_recycler:
                        itemRecycler = (RecyclerView) dropView.getRootView().findViewById(R.id.m_manager_main_recycler);
                        break;
                    case R.id.m_manager_sub_recycler:
                        itemRecycler = (RecyclerView) dropView.getRootView().findViewById(R.id.m_manager_sub_recycler);
                        break;
                    default:
                        itemRecycler = (RecyclerView) dropView.getParent();
                        landIdx = Integer.parseInt(dropView.getTag().toString());
                        break;
                }
                EcatalogAdapter ecatalogAdapter  = (EcatalogAdapter) itemRecycler.getAdapter();
                // Only an item cell (landIdx not -1) that is not the adapter's selected position
                // is highlighted. Recycler backgrounds and the selected folder get the plain
                // background.
                if (-1 != landIdx && landIdx != ecatalogAdapter.getSelectedPosition()) {
                    dropView.setBackground(highlightDrawable);
                } else {
                    dropView.setBackground(bigGridDrawable);
                }
                break;
        }
    }

    /**
     * 移动新组别中对数据库做相对应的操作
     *
     * @return 文件是否已在目标文件夹中收藏
     */
    private boolean saveToFolder(FolderBean targetFolderBean, EcatalogBean ecatalogBean) {
        // The lookup uses the bean's docID and the target folder's name. If a record already
        // matches, the DAO is given the target folder name and that record is updated. Otherwise
        // the bean's favorite dir is set to the folder and the bean is inserted as a new record.
        // onDrag treats a true result as a duplicate in that folder.
        boolean isCollected;
        if (sourceType == 0) {
            isCollected = ecatalogDao.isCurrentFileCollected(ecatalogBean.getDocID(), targetFolderBean.getFolderName());
        } else {
            isCollected = downloadDao.isCurrentFileCollected(ecatalogBean.getDocID(), targetFolderBean.getFolderName());

        }
        if (isCollected) {
            if (sourceType == 0) {
                ecatalogDao.setNewFolderName(targetFolderBean.getFolderName());
                ecatalogDao.update(ecatalogBean);
            } else {
                downloadDao.setNewFolderName(targetFolderBean.getFolderName());
                downloadDao.update(ecatalogBean);
            }

        } else {
            ecatalogBean.setFavoriteDir(targetFolderBean.getFolderName());
            if (sourceType == 0) {
                ecatalogDao.insert(ecatalogBean);
            } else {
                downloadDao.insert(ecatalogBean);
            }
        }
        return isCollected;
    }
}
