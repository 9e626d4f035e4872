/*
 * Lists the image albums found in the device's external media store as a grid so the user can open
 * one. loadAlbums runs one media query per call and folds each image row into a per-bucket album
 * entry; initPageData and onResume both rebuild the grid from a fresh result. A tapped album is
 * marked selected and handed to AlbumThumbnailFragment, together with the whole album list and the
 * values read from this page's arguments. That fragment can later call handleResultBack so this
 * page is popped as well.
 */
package com.huawei.hwebgappstorepad.control.core.forum;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.adapter.PhotoAlbumAdapter;
import com.huawei.hwebgappstorepad.control.common.callback.ActionCallback;
import com.huawei.hwebgappstorepad.control.core.main.PhotoSelectedActivity;
import com.huawei.hwebgappstorepad.model.entity.forum.PhotoAibum;
import com.huawei.hwebgappstorepad.model.entity.forum.PhotoItem;
import com.huawei.hwebgappstorepad.view.CommonTopBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AlbumCategoryFragment extends BaseFragment implements
		ActionCallback {


	private View rootView;
	private GridView albumGrid;
	private CommonTopBar topBar;
	private BaseForumFragment navigator;
	private List<PhotoAibum> albums;
	private PhotoAlbumAdapter albumAdapter;
	/**
	 * Arguments for the thumbnail page, rebuilt from scratch on every album tap.
	 */
	private Bundle pendingArgs;
	/**
	 * Read from the "picNumber" argument and forwarded as "photoNumber"; it stays 0 when the
	 * argument is absent.
	 */
	private int picNumber;
	private boolean isSettingPhoto = false;
	/**
	 * loadAlbums reads columns by position: DATA at 1, _ID at 3, BUCKET_ID at 4 and
	 * BUCKET_DISPLAY_NAME at 5, so reordering this array changes what it reads.
	 */
	private static final String[] projection = new String[] {
			MediaStore.Images.ImageColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns.DATA,
			MediaStore.Images.ImageColumns.LONGITUDE, MediaStore.Images.ImageColumns._ID,
			MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME };

	public AlbumCategoryFragment(BaseForumFragment navigator) {
		this.navigator = navigator;
	}
	@Override
	public View createContentView(LayoutInflater inflater) {
		rootView = inflater.inflate(R.layout.forum_album_category_layout, null);
		return rootView;
	}

	@Override
	public void initViews() {
		albumGrid = (GridView) rootView.findViewById(R.id.album_gridview);
		topBar = (CommonTopBar) rootView.findViewById(R.id.albumcategory);
		

	}

	@Override
	public void onPerform() {
		// Ends the whole host activity rather than popping just this fragment.
		this.getActivity().finish();
	}

	@Override
	public void initPageData() {

		albums = loadAlbums();
		albumAdapter = new PhotoAlbumAdapter(getActivity(), albums);
		albumGrid.setAdapter(albumAdapter);
		Bundle params = getParams();
		if(params != null) {
			if(params.containsKey("picNumber")) {
				picNumber = params.getInt("picNumber");
			}
			if(params.containsKey("isSettingPhoto")) {
				isSettingPhoto = params.getBoolean("isSettingPhoto");
			}
		}

		topBar.setLeftImageView(R.drawable.top_back_arrow_btn);
		topBar.replaceLeftText(1, getResources2().getString(R.string.forum_ablum_name), R.color.topbar_left_text_color, R.dimen.defualt_textsize_1);


	}

	@Override
	public void onResume() {
		super.onResume();
		albums.clear();

		// loadAlbums returns a new list, so the adapter is recreated against it instead of being
		// notified; images added while the page was hidden show up on return.
		albums = loadAlbums();
		albumAdapter = new PhotoAlbumAdapter(getActivity(), albums);
		albumGrid.setAdapter(albumAdapter);

	}

	@Override
	public void initListeners() {

		albumGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Position indexes the current list, which always matches the adapter because both
				// are replaced together.
				PhotoAibum photoAibum = albums.get(position);
				
				photoAibum.setSelect(true);
				// The same list object is passed on, so selection flags changed in the thumbnail
				// page are visible in this list.
				AlbumThumbnailFragment fragment = new AlbumThumbnailFragment(navigator,AlbumCategoryFragment.this,albums);
				pendingArgs = new Bundle();
				pendingArgs.putSerializable("AbbreviationPhoto", photoAibum);
				pendingArgs.putBoolean("isSettingPhoto", isSettingPhoto);
				pendingArgs.putString("albumName", albums.get(position).getName());
				// The picture count travels under a different key, "photoNumber", which the
				// thumbnail page reads.
				pendingArgs.putInt("photoNumber", picNumber);
				fragment.setParams(pendingArgs);
				((PhotoSelectedActivity) getActivity()).showFragmentThrottled(fragment, "showthumbnai");
			}
		});

		topBar.setleftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getStackManager().back();
			}
		});

	}
	/**
	 * 装载所有图片集合对象
	 */
	private List<PhotoAibum> loadAlbums(){
		// Each cursor row is one image; the first image seen in a bucket creates its album, and
		// later images in that bucket are appended to it.
		List<PhotoAibum> phoAibums = new ArrayList<PhotoAibum>(15);
		/**获取所有的图片集合*/
		Cursor cursor = MediaStore.Images.Media.query(getActivity().getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection);
		
		Map<String, PhotoAibum> map = new HashMap<String, PhotoAibum>(15);
		while(cursor.moveToNext()) {
			String path = cursor.getString(1);		
			String photoId = cursor.getString(3);	//相册对照图片id
			String bucketId = cursor.getString(4);	//相册id
			String name = cursor.getString(5);		//相册名称
			// The per-image content URI is the external images URI plus "/" plus the row id, for
			// example ".../images/media/42".
			Uri uri = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()+"/"+cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID)));
			if(!map.containsKey(bucketId)) {
				//每个图片集锁，图片数量，对应的bitmap，获得名称，每张图片的id集合
				PhotoAibum ablum = new PhotoAibum();
				ablum.setName(name);
				// The album's cover is the id of its first image, later passed to the thumbnail
				// lookup in the album popup.
				ablum.setBitmap(Integer.parseInt(photoId));
				ablum.setCount("1");
				ablum.setUri(uri);
				ablum.getBitList().add(new PhotoItem(Integer.parseInt(photoId),path,uri));
				ablum.setSelect(false);
				map.put(bucketId, ablum);
			}else {
				PhotoAibum ablum = map.get(bucketId);
				// The count is kept as a decimal string, so it is parsed, incremented and
				// rewritten; three images in one bucket give "1", then "2", then "3".
				ablum.setCount(String.valueOf(Integer.parseInt(ablum.getCount())+1));
				ablum.getBitList().add(new PhotoItem(Integer.parseInt(photoId),path,uri));
			}
		}
		/* 关闭游标 */
		cursor.close();
		/*将HashMap内的相册都放入List中*/
		Iterator<String> iterator = map.keySet().iterator();
		// Albums come out in HashMap order, which need not match the query order.
		while(iterator.hasNext()) {
			String key = iterator.next();
			phoAibums.add(map.get(key));
		}
		return phoAibums;
	}

	/**
	 * Called by the thumbnail page after it has sent a result, so this page is popped too; false
	 * leaves the stack unchanged.
	 */
	public void handleResultBack(boolean isBack) {
		if (isBack) {
			getStackManager().back();
		}
	}

	/**
	 * Same as handleResultBack, for the cancel path.
	 */
	public void handleCancelBack(boolean isBack) {
		if (isBack) {
			getStackManager().back();
		}
	}

}
