/*
 * Shows the images of one album as a selectable grid and turns the user's picks into a result for
 * the host activity. The starting album, the already-chosen count and the mode arrive as arguments
 * from AlbumCategoryFragment, along with the shared album list, and PhotoGridAdapter reports
 * selection changes back through onSelectionChanged. The user can switch albums through a
 * drop-down popup; every album visited is kept so picks made in earlier albums still count.
 * Confirming gathers the selected image URIs from all those albums, posts them to the handler
 * fetched in setActivity, and pops both this page and the album list page.
 */
package com.huawei.hwebgappstorepad.control.core.forum;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.adapter.PhotoGridAdapter;
import com.huawei.hwebgappstorepad.control.core.main.PhotoSelectedActivity;
import com.huawei.hwebgappstorepad.model.entity.forum.PhotoAibum;
import com.huawei.hwebgappstorepad.model.entity.forum.PhotoItem;
import com.huawei.hwebgappstorepad.view.CommonTopBar;
import com.huawei.unistart.fragment_jar.SCTFragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class AlbumThumbnailFragment extends BaseFragment implements View.OnClickListener, PhotoGridAdapter.OnSelectionChangedListener {


	private PhotoSelectedActivity activity;
	private View rootView;
	private PhotoAibum album;

	/**
	 * Taken from the host in setActivity; the confirm button posts the result here, so setActivity
	 * must have run first.
	 */
	private Handler resultHandler;
	private PhotoGridAdapter thumbnailAdapter;
	private GridView thumbnailGrid;
	private ListView popupList;
	/**
	 * One list reused throughout: collectSelectedPaths clears and refills it, and the same object
	 * is given to the grid adapter and to the preview page's arguments.
	 */
	private ArrayList<String> selectedPaths;
	private LinearLayout bottomBar;
	private LinearLayout showAllLayout;
	private CommonTopBar topBar;
	private BaseForumFragment navigator;
	private TextView previewButton;
	private TextView albumNameView;
	private AlbumPopupAdapter popupAdapter;
	private PopupWindow albumPopup;
	private AlbumCategoryFragment lastFragment;
	/**
	 * From the "photoNumber" argument; the counter text shows 5 minus this as the remaining room.
	 */
	private int photoCount;
	private List<PhotoItem> items;
	/**
	 * Albums opened in this page, without duplicates; collectSelectedPaths scans all of them.
	 */
	private List<PhotoAibum> selectedAlbums;
	private boolean isSettingPhoto = false;
	/**
	 * Last count reported by the adapter, passed into each new adapter so the count carries over
	 * an album switch.
	 */
	private int selectedCount = 0;
	/**
	 * The constructor replaces this with the list owned by AlbumCategoryFragment.
	 */
	private List<PhotoAibum> albums = new ArrayList<PhotoAibum>(15);
	

	public AlbumThumbnailFragment(BaseForumFragment navigator,AlbumCategoryFragment lastFragment,List<PhotoAibum> albums){
		this.navigator = navigator;
		this.lastFragment = lastFragment;
		this.albums = albums;
	}

	@Override
	public View createContentView(LayoutInflater inflater) {
		rootView = inflater.inflate(R.layout.forum_show_thumbnail_photo_layout, null);
		return rootView;
	}

	@Override
	public void setActivity(SCTFragmentActivity fragmentActivity) {
		super.setActivity(fragmentActivity);
		// The host must be a PhotoSelectedActivity, otherwise this cast throws ClassCastException.
		activity = (PhotoSelectedActivity) fragmentActivity;
		resultHandler = activity.getResultHandler();
	}

	@Override
	public void initViews() {
		topBar = (CommonTopBar) rootView.findViewById(R.id.albumthumbnail);

		thumbnailGrid = (GridView) rootView.findViewById(R.id.showthumbnail);
		albumNameView = (TextView) rootView.findViewById(R.id.albumname);
		previewButton = (TextView) rootView.findViewById(R.id.previewAlbum);
		showAllLayout = (LinearLayout) rootView.findViewById(R.id.showallphotots);
		bottomBar = (LinearLayout) rootView.findViewById(R.id.bottomshowphotos);

	}

	@Override
	public void initPageData() {

		topBar.setLeftImageView(R.drawable.top_back_arrow_btn);

		topBar.replaceLeftText(1, getResources2().getString(R.string.forum_ablum_name), R.color.topbar_left_text_color, R.dimen.defualt_textsize_1);


		selectedPaths = new ArrayList<String>(15);
		items = new ArrayList<PhotoItem>(15);
		selectedAlbums = new ArrayList<PhotoAibum>(15);
		Bundle params = getParams();
		if(params != null) {
			if(params.containsKey("isSettingPhoto")) {
				isSettingPhoto = params.getBoolean("isSettingPhoto");
			}
			album = (PhotoAibum) params.getSerializable("AbbreviationPhoto");
			photoCount = params.getInt("photoNumber");
		}
		// The starting album is the first entry scanned when collecting selections.
		selectedAlbums.add(album);
		thumbnailAdapter = new PhotoGridAdapter(getActivity(), album, null,selectedCount, photoCount,this, selectedPaths,lastFragment,AlbumThumbnailFragment.this,navigator);
		thumbnailAdapter.setSelectMode(isSettingPhoto);
		thumbnailGrid.setAdapter(thumbnailAdapter);

	}

	@Override
	public void initListeners() {
		previewButton.setOnClickListener(this);
		albumNameView.setOnClickListener(this);
		showAllLayout.setOnClickListener(this);
		topBar.setleftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getStackManager().back();
			}
		});

		topBar.setRightOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Collect first, since selectedPaths only reflects the last collection; nothing
				// happens when no image is picked.
				collectSelectedPaths();
				if(!selectedPaths.isEmpty()) {
					Message message = new Message();
					// The handler reads what 0 and the "photos" key as the result contract.
					message.what = 0;
					message.getData().putStringArrayList("photos", selectedPaths);
					resultHandler.sendMessage(message);
					// Pops this page; lastFragment then pops the album list page.
					getStackManager().back();
					lastFragment.handleResultBack(true);
				}
				
			}
		});


	}
	/**
	 * 收集所有已选相册中被选中图片的uri
	 */
	public void collectSelectedPaths() {
		// Clearing first keeps repeated calls from duplicating entries. Example: two images picked
		// in album A, then one in album B, gives three URIs, because every visited album is
		// scanned, not only the one on screen.
		selectedPaths.clear();
		for (int j = 0; j < selectedAlbums.size(); j++) {
			items = selectedAlbums.get(j).getBitList();
			for (int i = 0; i < items.size(); i++) {
				PhotoItem selectedAlbum = items.get(i);
				if (selectedAlbum.isSelect()) {
					Uri uri = selectedAlbum.getUri();
					selectedPaths.add(uri.toString());
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.previewAlbum:
			collectSelectedPaths();
			// Preview opens only when at least one image is selected.
			if(selectedPaths.size() != 0) {
				ShowBigPhotoFragment fragment = new ShowBigPhotoFragment(lastFragment,this,navigator);
				Bundle params = new Bundle();
				params.putBoolean("showbit", false);
				params.putStringArrayList("paths", selectedPaths);
				fragment.setParams(params);
				((PhotoSelectedActivity) getActivity()).showFragmentThrottled(fragment, "showbigphic");
			}
			break;
		case R.id.albumname:
			showAlbumPopup();
			break;
		}
	}
	/*** 
	 * 显示从选择相册对话框 
	 */

	public void showAlbumPopup() {

		View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.forum_displays_a_list_of_hoto_collections, null);
		popupList = (ListView) popupView.findViewById(R.id.photonemelist);

		popupAdapter = new AlbumPopupAdapter();
		popupList.setAdapter(popupAdapter);
		popupAdapter.notifyDataSetChanged();

		int height = ((WindowManager) getActivity().getSystemService("window")).getDefaultDisplay().getHeight();


		// Unspecified specs measure the bars at their natural height even if they have not been
		// laid out yet.
		int w = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
		topBar.measure(w, h);
		int topHeight = topBar.getMeasuredHeight();
		bottomBar.measure(w, h);
		int showphotoHeight = bottomBar.getMeasuredHeight();
		// Popup height is the screen height minus both bars and 49 more pixels; for a 1280 screen,
		// a 96 top bar and an 80 bottom bar it is 1280 - 96 - (80 + 49) = 1055.
		height = height - topHeight - (showphotoHeight +49);
		//弹出显示照片集合
		albumPopup = new PopupWindow(popupView,
				ViewGroup.LayoutParams.FILL_PARENT, height, true);


		// A background drawable together with outside-touchable lets touches outside the popup
		// dismiss it.
		albumPopup.setBackgroundDrawable(new BitmapDrawable());
		albumPopup.setOutsideTouchable(true);
		albumPopup.setAnimationStyle(R.style.forum_ablum_popuwindow_anim);
		albumPopup.showAsDropDown(topBar, 0, 0);// 设置弹框显示的位置



		/** 
		 * 设置点击listview的照片集合的某个选项
		 */

		popupList.setOnItemClickListener(new AdapterView.OnItemClickListener()  {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// All flags are cleared first so only the picked album carries the selected mark
				// in the popup list.
				int size = albums.size();
				for(int i = 0; i < size; i++) {
					PhotoAibum photoAibum = albums.get(i);
					if(photoAibum.isSelect()) {
						photoAibum.setSelect(false);
					}
				}
				PhotoAibum photoAibum = albums.get(position);
				photoAibum.setSelect(true);
				// An album revisited later is not added again, so its picks are collected once.
				if(!selectedAlbums.contains(photoAibum)) {
					selectedAlbums.add(photoAibum);
				}
				// A new adapter is built with the current selectedCount and the shared
				// selectedPaths, so the counter continues across albums.
				thumbnailAdapter = new PhotoGridAdapter(getActivity(), photoAibum, null,selectedCount, photoCount,AlbumThumbnailFragment.this, selectedPaths,lastFragment,AlbumThumbnailFragment.this,navigator);
				thumbnailAdapter.setSelectMode(isSettingPhoto);
				thumbnailGrid.setAdapter(thumbnailAdapter);
				thumbnailAdapter.notifyDataSetChanged();
				if(albumPopup.isShowing()){
					albumPopup.dismiss();
				}

			}
		});



	}

	public void handleResultBack(boolean isBack) {
		if(isBack) {
			getStackManager().back();
		}
	}

	private class AlbumPopupAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads the shared album list directly, so flag changes show on the next rebuild.
			return albums.size();
		}

		@Override
		public Object getItem(int position) {
			return albums.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each row is inflated fresh, so an unselected row never keeps a mark from a recycled
			// view.
			View itemView = LayoutInflater.from(getActivity())
					.inflate(R.layout.forum_photo_list_listview, null);
			ImageView photoimage = (ImageView) itemView.findViewById(R.id.showphoto);
			TextView photoname = (TextView) itemView.findViewById(R.id.showallphotolistname);
			TextView photonumber = (TextView) itemView.findViewById(R.id.showallphotolistnumber);
			ImageView isSelect = (ImageView) itemView.findViewById(R.id.photosisselect);
			PhotoAibum photoAibum = albums.get(position);
			// getBitmap holds the id of the album's first image, set in loadAlbums, and is used to
			// fetch its micro thumbnail while the row is built.
			Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(getActivity().getContentResolver(), photoAibum.getBitmap(), MediaStore.Images.Thumbnails.MICRO_KIND, null);
			photoimage.setImageBitmap(bitmap);


			photoname.setText(photoAibum.getName());
			photonumber.setText(photoAibum.getCount()+getResources2().getString(R.string.forum_ablum_more_photots));
			if(photoAibum.isSelect()) {
				isSelect.setBackgroundResource(R.drawable.forum_selection_img);
			}

			return itemView;
		}
	}
	@Override
	public void onSelectionChanged(int selectedCount,ArrayList<String> selectedList, boolean isCancel) {
		this.selectedCount = selectedCount;

		// Example: with photoCount 2 and one image selected, the confirm text ends in "1/3".
		String preStr = getResources2().getString(R.string.forum_slectablum_ensure)+this.selectedCount +"/"+(5-photoCount);
		if(this.selectedCount != 0) {
			previewButton.setText(getResources2().getString(R.string.forum_preview_photos)+"("+this.selectedCount+")");
			previewButton.setTextColor(getResources2().getColor(R.color.forum_thumbanail_wordcolor));
			topBar.replaceRightText(0, preStr, R.color.forum_ablume_textcolor, R.dimen.defualt_textsize_3);
		}else {
			// At zero the preview label drops its count and the confirm text drops its counter.
			previewButton.setText(getResources2().getString(R.string.forum_preview_photos));
			previewButton.setTextColor(getResources2().getColor(R.color.forum_ablum_thumbanail_nonumber));
			topBar.replaceRightText(0, getResources2().getString(R.string.forum_slectablum_ensure), R.color.forum_ablum_ensure_select, R.dimen.defualt_textsize_3);
		}
	}

}
