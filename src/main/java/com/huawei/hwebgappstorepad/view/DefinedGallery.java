/*
 * Builds a horizontal row of TextViews from a BaseAdapter and gives each child its position as its
 * id. The tapped item turns red and the others turn gray. A click is ignored when this layout's
 * tag is Boolean false. Otherwise it reaches the listener if items are clickable, and then the
 * tapped item is highlighted. setAdapter highlights the first item after all items are added.
 */
package com.huawei.hwebgappstorepad.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hwebgappstorepad.R;

public class DefinedGallery extends LinearLayout {
	private OnItemClickListener itemClickListener;

	private boolean itemClickable = true;

	public DefinedGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setItemClickAble(boolean itemClickable) {
		this.itemClickable = itemClickable;
	}

	public void setOnItemsClickListener(OnItemClickListener listener) {
		itemClickListener = listener;
	}

	public void setBackgroudDrawable(Drawable drawable) {
		setBackgroundDrawable(drawable);
	}

	public void setBackgroudColor(int id) {
		setBackgroundColor(getResources().getColor(id));
	}

	public void setAdapter(BaseAdapter adapter) {
		removeAllViews();

		int len = adapter.getCount();
		for (int index = 0; index < len; index++) {
			// Each adapter view must be a TextView. The id is the position, which onClick and
			// highlightSelected rely on.
			TextView v = (TextView) adapter.getView(index, null, null);
			v.setId(index);
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Object tag = DefinedGallery.this.getTag();
					// A null tag counts as true. Any other tag must be a Boolean, or this cast
					// throws.
					boolean isClickable = tag != null ? (Boolean) tag : true;
					if (!isClickable) {
						return;
					}
					// itemClickable only gates the listener. The highlight below still follows the
					// tap.
					if (itemClickListener != null && itemClickable == true) {
						itemClickListener.onItemClick(view, view.getId());
					}

					Object highlightTag = DefinedGallery.this.getTag();
					boolean highLightSelected = highlightTag != null ? (Boolean) highlightTag
							: true;
					if (highLightSelected) {
						highlightSelected(view.getId());
					}
				}

			});
			v.setPadding(0, 0, (int) getResources().getDimension(R.dimen.app_defualt_margin),
					0);
			setOrientation(LinearLayout.HORIZONTAL);
			LayoutParams layoutParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			v.setGravity(Gravity.CENTER_VERTICAL);
			addView(v, layoutParams);
		}

		// With an empty adapter there are no children, and this does nothing.
		highlightSelected(0);
	}

	public void highlightSelected(int id) {
		int len = getChildCount();
		for (int index = 0; index < len; index++) {
			TextView v = (TextView) getChildAt(index);
			// id is matched against the child position, which equals the id set in setAdapter.
			if (index != id) {
				v.setTextColor(getResources().getColor(R.color.more_tint_gray));
			} else {
				v.setTextColor(getResources().getColor(R.color.text_bg_red));
			}
		}
	}

	public interface OnItemClickListener {
		public void onItemClick(View view, int id);
	}
}
