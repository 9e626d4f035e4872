/*
 * Shows in-progress downloads from a caller's list of DownloadItemEntity: the file name, the
 * percent done or paused state, a file-type icon, and a delete checkbox while in delete mode.
 * Delete mode is read from the first item's flag and applies to every row. User actions are
 * reported, not carried out: the delete box and long presses go to itemActionListener with the
 * file name and a code, and the pause area sends the file URL and current status to
 * itemStatusListener. The adapter itself never changes the list.
 */
package com.huawei.hwebgappstorepad.control.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.common.callback.StringIntBoolListener;
import com.huawei.hwebgappstorepad.control.common.callback.StringIntCallback;
import com.huawei.hwebgappstorepad.model.entity.DownloadItemEntity;
import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstorepad.view.image.AppInstallChecker;

import java.net.URLDecoder;
import java.util.List;

/** 
 * 下载管理 正在下载列表的适配器
 * 
 */

public class DownloadingAdapter extends BaseAdapter {

	/**
	 * Kept by reference, so the caller changes it and must call notifyDataSetChanged for the rows
	 * to follow.
	 */
	private List<DownloadItemEntity> items;
	private StringIntBoolListener itemActionListener;
	private StringIntCallback itemStatusListener;
	private LayoutInflater inflater;

	public void setItemActionListener(StringIntBoolListener itemActionListener) {
		this.itemActionListener = itemActionListener;
	}

	public void setItemStatusListener(StringIntCallback itemStatusListener) {
		this.itemStatusListener = itemStatusListener;
	}

	public DownloadingAdapter(Context context, List<DownloadItemEntity> items) {
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = this.inflater.inflate(R.layout.downloading_listview_item, null);
			holder.mainLayout = (LinearLayout) convertView.findViewById(R.id.download_main);
			holder.fileName = (TextView) convertView.findViewById(R.id.file_name_tv);
			holder.checkIcon = (ImageView) convertView.findViewById(R.id.down_delete_image);
			holder.deleteLayout = (RelativeLayout) convertView.findViewById(R.id.download_delete_layout);
			holder.typeIcon = (ImageView) convertView.findViewById(R.id.down_item_type_iv);
			holder.pauseLayout = (RelativeLayout) convertView.findViewById(R.id.download_puse_rl);
			holder.pauseText = (TextView) convertView.findViewById(R.id.download_pause_tv);
			holder.statusIcon = (ImageView) convertView.findViewById(R.id.download_stat_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final DownloadItemEntity entity = this.items.get(position);
		// getView is only called for existing rows, so the list has at least one item here; the
		// first item's flag decides delete mode for the whole list.
		if (this.items.get(0).isShowDeleteView()) {
			holder.deleteLayout.setVisibility(View.VISIBLE);
		} else {
			holder.deleteLayout.setVisibility(View.GONE);
		}
		final String fileName = entity.getFilename();
		boolean checkFlag = entity.getIsDelete();
		holder.checkIcon.setImageResource(checkFlag ? R.drawable.check_pressed : R.drawable.check_normal);
		// Names ending in ".hw" show the text before the first ".hw", so "report.pdf.hw" shows
		// "report.pdf"; other names are URL-decoded, so "a%20b.pdf" shows "a b.pdf".
		if (fileName.endsWith(".hw")) {
			holder.fileName.setText(fileName.split("\\.hw")[0]);
		} else {
			holder.fileName.setText(URLDecoder.decode(fileName));
		}

		// Status 0 shows the percent with the pause icon, 3 shows the continue text with the pause
		// icon, and 1 shows the paused text with the start icon; any other value leaves the text
		// and icon as the reused view had them.
		int status = entity.getDownloadStatus();
		// 开始下载后可以暂停
		if (status == 0) {
			holder.pauseText.setText(entity.getDownloadNum() + "%");
			holder.statusIcon.setBackgroundResource(R.drawable.pause_download);
		} else if (3 == status) {
			holder.pauseText.setText(R.string.contiue);
			holder.statusIcon.setBackgroundResource(R.drawable.pause_download);
		} else if (1 == status) {
			holder.pauseText.setText(R.string.download_pause);
			holder.statusIcon.setBackgroundResource(R.drawable.start_download);
		}
		holder.deleteLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (DownloadingAdapter.this.itemActionListener != null) {
					// Code 3 with true is sent both from the delete box and from a plain tap in
					// delete mode, so both toggle the same way.
					DownloadingAdapter.this.itemActionListener.onStringIntBool(fileName, 3, true);
				}
			}
		});
		holder.mainLayout.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (DownloadingAdapter.this.itemActionListener != null) {
					// A long press sends code 2 and returns true, which consumes the press so no
					// plain click follows it.
					DownloadingAdapter.this.itemActionListener.onStringIntBool(fileName, 2, true);
				}
				return true;
			}
		});
		holder.mainLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Outside delete mode a plain tap on the row does nothing.
				if (DownloadingAdapter.this.items.get(0).isShowDeleteView()) {
					if (DownloadingAdapter.this.itemActionListener != null) {
						DownloadingAdapter.this.itemActionListener.onStringIntBool(fileName, 3, true);
					}
				}
			}
		});
		holder.pauseLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (DownloadingAdapter.this.itemStatusListener != null) {
					// The status is read when the click happens, not when the row was bound, so
					// the listener gets the entity's current state.
					DownloadingAdapter.this.itemStatusListener.onStringInt(entity.getFileUrl(), entity.getDownloadStatus());
				}
			}
		});
		// The display name is worked out again to get the extension, which is the text after the
		// last dot: "report.pdf" gives "pdf", and a name with no dot gives the whole name, since
		// lastIndexOf returns -1 and the substring starts at 0.
		String filename;
		if (fileName.endsWith(".hw")) {
			String[] sp = fileName.split("\\.hw");
			filename = sp[0];
		} else {
			filename = URLDecoder.decode(fileName);
		}
		String type;
		if (!StringUtils2.isEmptyOrNullLiteral(filename)) {
			type = filename.substring(filename.lastIndexOf(".") + 1);
		} else {
			type = "";
		}
		AppInstallChecker.setFileTypeIcon(holder.typeIcon, type);
		return convertView;
	}

	private static class ViewHolder {

		private LinearLayout mainLayout;
		private RelativeLayout deleteLayout;
		private ImageView checkIcon;
		private TextView fileName, pauseText;
		private ImageView typeIcon, statusIcon;
		private RelativeLayout pauseLayout;
	}
	
}
