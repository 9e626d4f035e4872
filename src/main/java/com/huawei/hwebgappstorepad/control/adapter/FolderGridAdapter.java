/*
 * Fills a grid with cover images for up to four EcatalogBean entries. Each cell's cover height is
 * fixed when the cell is first inflated, from the large flag and the hosting MainActivity's
 * isNeedRefreshShop state, so the context must be a MainActivity. Covers come from the entry's
 * cover URL, or from a locally saved PNG for downloaded videos. They load only when the
 * application's auto-download-icon setting is on.
 */
package com.huawei.hwebgappstorepad.control.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.huawei.hwebgappstore.model.DO.EcatalogBean;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.core.download.collect.ECatalogDownloadFragment;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.view.image.AppInstallChecker;
import com.huawei.hwebgappstorepad.view.image2.ImageLoaderFactory;

import java.io.File;
import java.util.List;

public class FolderGridAdapter extends BaseAdapter {

	private Context context;
	private List<EcatalogBean> items;
	/**为true时使用较矮的封面高度,默认为否*/
	private boolean large = false;

	public FolderGridAdapter(Context context, List<EcatalogBean> items) {
		this.context = context;
		this.items = items;
	}
	
	
	/**设置封面高度模式,须在生成条目视图之前调用*/
	public void setLarge(boolean large){
		this.large = large;
	}
	
	/**
	 * 获取显示的数量，最多显示4个
	 * */
	@Override
	public int getCount() {
		// Entries past the fourth are never shown: six items give a count of 4, and a null list
		// gives 0.
		int cnt = 0;
		if(null == this.items) {
			cnt = 0;
		} else if (items.size() > 4) {
			cnt = 4;
		} else {
			cnt = items.size();
		}
		return cnt;
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FolderHolder h;
		if(convertView == null)
		{
			h = new FolderHolder();
			convertView = View.inflate(context, R.layout.m_folder_grid_item, null);
			h.imageView = (ImageView) convertView.findViewById(R.id.m_collect_grid_item_iv);
			// Height table: large with refresh gives 70dp and large without gives 50dp; otherwise
			// 120dp with refresh or 90dp without. Recycled cells keep the height they were built
			// with, so a changed flag only reaches cells inflated afterwards.
			if(large){
				h.imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
						((MainActivity)context).isNeedRefreshShop()?DensityUtil2.dipToPx(context, 70.0F):DensityUtil2.dipToPx(context, 50.0F)));
			}else{
				h.imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
						((MainActivity)context).isNeedRefreshShop()?DensityUtil2.dipToPx(context, 120.0F):DensityUtil2.dipToPx(context, 90.0F)));
			}
			convertView.setTag(h);
		} else {
			h = (FolderHolder) convertView.getTag();
		}
		EcatalogBean ecb = items.get(position);
		//加载预览图
		loadCover(ecb,h.imageView);
		return convertView;
	}
	
	//加载预览图，已下载的视频优先使用本地保存的封面图
	private void loadCover(EcatalogBean catalog,ImageView ivCover){
		
		String url = catalog.getCoverUrl();		
		
		// Only a video entry marked downloaded (isDownload == 1) looks for a saved cover. The file
		// is named by its file ID plus .png, in the videoCover folder under the catalog directory.
		// If that file is missing, the remote cover URL is kept.
		if(AppInstallChecker.isVideoUrl(catalog.getUrl())&&1==catalog.getIsDownload()){
			String localPicName = catalog.getFileID()+".png";
			String localPicUrl = ECatalogDownloadFragment.eCatalogDir + "/videoCover";
			File bitmap = new File(localPicUrl, localPicName);
			if(bitmap.exists()){
				url = "file:///"+bitmap.getAbsolutePath();
				LogUtils2.logError("MCollectFolderGridAdapter"+url);
			}
		}
		
		SCTApplication app = ((MainActivity)context).app;
		// 加载图片
		if (!StringUtils2.isEmptyOrNullLiteral(url)) {
			if (app.isAutoDownloadIcon()) {
				try {
					ImageLoaderFactory.getDefault().displayImage(context,
							ivCover, url,1,null);
				} catch (Exception e) {					
					LogUtils2.logInfo(e.getMessage());
				}
			} else {
				ivCover.setImageResource(R.drawable.lv_icon_default);
			}
		} else {
			ivCover.setImageResource(R.drawable.lv_icon_default);
		}
	}

	private static class FolderHolder {
		private ImageView imageView;
	}

}
