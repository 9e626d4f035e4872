/*
 * Binds CommonData address records into editable rows. Each row shows the formatted name, phone
 * and email from valueSTR1 to valueSTR3, the company from valueSTR4, and two industry labels from
 * valueSTR8 and valueSTR9. A record whose valueNum2 is 0 is shown as the default address. Four tap
 * targets forward the row's record to one OnShopAddressAdapterClickListener: the row body, the
 * edit area, the delete area and the default icon. Every callback is skipped when no listener is
 * set.
 */
package com.huawei.hwebgappstorepad.control.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.common.ThrottledClickListener;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.view.image.AppInstallChecker;

import java.util.List;

/**
 * 编辑界面地址适配器
 */
public class ShopAddressAdapter extends BaseAdapter {

	private Context context;
	private List<CommonData> dataList;
	private OnShopAddressAdapterClickListener listener;
	private boolean editMode = false;
	
	public ShopAddressAdapter(Context context, List<CommonData> dataList) {
		this.context = context;
		this.dataList = dataList;
	}
	
	@Override
	public int getCount() {
		// A null list yields zero rows instead of throwing.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShopAddressViewHolder vh = null;
		// Each row view is inflated once, and all its subviews are looked up and cached in a
		// holder kept as the view's tag. Later binds of a recycled view read the holder back
		// instead of searching the layout again.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.shop_address_item, null);
			vh = new ShopAddressViewHolder();
			vh.name = (TextView) convertView.findViewById(R.id.shop_address_item_name);
			vh.phone = (TextView) convertView.findViewById(R.id.shop_address_item_phone);
            vh.email = (TextView) convertView.findViewById(R.id.shop_address_item_email);
			vh.company = (TextView) convertView.findViewById(R.id.shop_address_item_company);
			
			vh.itemLayout = (LinearLayout) convertView.findViewById(R.id.shop_address_item_layout);
			vh.defaultIcon = (ImageView) convertView.findViewById(R.id.shop_address_item_default_iv);
			vh.editLayout = (LinearLayout) convertView.findViewById(R.id.shop_address_item_edit_layout);
			vh.deleteLayout = (LinearLayout) convertView.findViewById(R.id.shop_address_item_delete_layout);
            vh.defaultText = (TextView)convertView.findViewById(R.id.shop_address_item_default_tv);

            vh.editLayoutNew = (RelativeLayout)convertView.findViewById(R.id.shop_address_item_edit_layout_new);
            vh.firstIndustryText = (TextView)convertView.findViewById(R.id.first_industry_tv);
            vh.secondIndustryText = (TextView)convertView.findViewById(R.id.second_industry_tv);

            convertView.setTag(vh);
		} else {
			vh = (ShopAddressViewHolder) convertView.getTag();
		}
		// Declared final so the click listeners created below can capture this row's record.
		final CommonData data = dataList.get(position);
		vh.name.setText(AppInstallChecker.formatName(data.getValueSTR1()));
        vh.phone.setText(AppInstallChecker.formatPhone(data.getValueSTR2()));
        vh.email.setText(AppInstallChecker.formatEmail(data.getValueSTR3()));

		// The company line is hidden when StringUtils2 reports valueSTR4 as empty or a null
		// literal. Visibility is set in both branches because a recycled row may carry the state
		// of another record.
		if(StringUtils2.isEmptyOrNullLiteral(data.getValueSTR4())) {
			vh.company.setVisibility(View.GONE);
		} else {
			vh.company.setVisibility(View.VISIBLE);
			vh.company.setText(data.getValueSTR4());
		}

        // Each industry label gets both its text and its visibility on every bind. An empty value
        // gives blank text and GONE, so a recycled row cannot show a label left from another
        // address.
        vh.firstIndustryText.setText(StringUtils2.isEmptyOrNullLiteral(data.getValueSTR8()) ? "" : data.getValueSTR8());
        vh.firstIndustryText.setVisibility(StringUtils2.isEmptyOrNullLiteral(data.getValueSTR8()) ? View.GONE : View.VISIBLE);
        vh.secondIndustryText.setText(StringUtils2.isEmptyOrNullLiteral(data.getValueSTR9()) ? "" : data.getValueSTR9());
        vh.secondIndustryText.setVisibility(StringUtils2.isEmptyOrNullLiteral(data.getValueSTR9()) ? View.GONE : View.VISIBLE);

        vh.editLayoutNew.setVisibility(View.GONE);
        // The default label is hidden first, and only the default-address branch shows it again.
        // This stops a recycled view from keeping the label of a previous default record.
        vh.defaultText.setVisibility(View.GONE);

        //默认地址
        if(data.getValueNum2() == 0) {
            // A valueNum2 of 0 marks the default address. For example, a record with 0 gets the
            // label and the selected icon, while a record with 1 gets only the unselected icon.
            vh.defaultText.setVisibility(View.VISIBLE);
            vh.defaultIcon.setImageResource(R.drawable.home_diolog_selected);
        }else {
            vh.defaultIcon.setImageResource(R.drawable.home_diolog_unseleced);
        }

        // The new edit area ends up visible for every row, whatever the record holds.
        vh.editLayoutNew.setVisibility(View.VISIBLE);

		// The row tap and the default-icon tap use ThrottledClickListener, which calls
		// onClick(View, int). The edit and delete areas use plain View.OnClickListener.
		vh.itemLayout.setOnClickListener(new ThrottledClickListener() {

			@Override
			public void onClick(View v, int count) {
				if (listener != null) {
					listener.onItemClick(data);
				}
			}
		});

		vh.editLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onEdit(data);
				}
			}
		});

		vh.deleteLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onDelete(data);
				}
			}
		});

		vh.defaultIcon.setOnClickListener(new ThrottledClickListener() {
			
			@Override
			public void onClick(View v, int count) {
				if (listener != null) {
					listener.onSetDefault(data);
				}
			}
		});

        return convertView;
	}

	/**
	 * Only one listener is kept; setting another replaces it for all rows, including ones already
	 * bound, because the click handlers read this field when clicked.
	 */
	public void setOnShopAddressAdapterClickListener(OnShopAddressAdapterClickListener listener) {
		this.listener = listener;
	}
	
	public static interface OnShopAddressAdapterClickListener {
		void onEdit(CommonData data);
		void onDelete(CommonData data);
		void onItemClick(CommonData data);
		void onSetDefault(CommonData data);
	}
	
	/**
	 * Stores the flag and calls notifyDataSetChanged so the visible rows are bound again.
	 */
	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		notifyDataSetChanged();
	}
	
	/**
	 * Caches the subviews of one inflated row, so a rebind only reassigns text, visibility, images
	 * and listeners.
	 */
	private static class ShopAddressViewHolder {
		private TextView name, phone, company,email;
		private ImageView defaultIcon;
		private LinearLayout editLayout, deleteLayout;
        private TextView defaultText;
        private LinearLayout itemLayout;
        private RelativeLayout editLayoutNew;
        private TextView firstIndustryText, secondIndustryText;
	}

}
