/*
 * Binds a list of DataInfo records to product rows in an adapter view, reusing each row's child
 * views through a ViewHolder stored as the row's tag. Each row shows an image, a title and two
 * formatted counts. Both the row and its add-to-cart area open a ProductInfoDetailFragment for
 * that record through the hosting MainActivity. The add-to-cart area and its divider appear only
 * when SCTApplication.dealerType is 0. The context passed in must be a MainActivity, because
 * getView casts it to read settings and to navigate.
 */
package com.huawei.hwebgappstorepad.control.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.common.adapter.BaseListAdapter;
import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.control.core.shop.ProductInfoDetailFragment;
import com.huawei.hwebgappstorepad.model.core.CommonHelper;
import com.huawei.hwebgappstorepad.view.image2.ImageLoaderFactory;

import java.util.List;

public class ProductInfoAdapter extends BaseListAdapter{
    /**
     * Holds the caller's list itself rather than a copy, so setData clears and refills that same
     * list. It may be null, in which case getCount reports 0 and setData does nothing.
     */
    private List<DataInfo> dataList;
    private Context context;
    /**
     * Shared CommonHelper instance, used here only to turn the comment and praise numbers into
     * display text.
     */
    private CommonHelper countFormatter;
    
    public ProductInfoAdapter(Context context, List<DataInfo> list){
        super();
        this.context = context;
        this.dataList = list;
        countFormatter = CommonHelper.getInstance(context);
    }
    
    @Override
    public int getCount() {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // A new row is inflated and its child views are looked up once. Recycled rows reuse the
        // holder saved in the tag, which avoids repeated findViewById calls while scrolling.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.product_info_fragment_single_item, null);
            viewHolder.productImage = (ImageView) convertView
                    .findViewById(R.id.product_info_fragment_single_item_image);
            viewHolder.productName = (TextView) convertView
                    .findViewById(R.id.product_ino_fragment_single_item_product_name);
            viewHolder.praiseCount = (TextView) convertView
                    .findViewById(R.id.product_info_fragment_single_item_praise_count);
            viewHolder.zanCount = (TextView) convertView
                    .findViewById(R.id.product_info_fragment_single_item_zan_count);
            viewHolder.divider = convertView.findViewById(R.id.product_info_fragment_line);
            viewHolder.addToCart = (LinearLayout) convertView
                    .findViewById(R.id.product_info_fragment_single_item_addtoshopping);
            viewHolder.itemLayout = (LinearLayout) convertView
                    .findViewById(R.id.product_info_fragment_single_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Visibility is set in both branches on every bind, because a recycled row keeps whatever
        // state the previous binding left.
        if (SCTApplication.dealerType == 0) {
            viewHolder.divider.setVisibility(View.VISIBLE);
            viewHolder.addToCart.setVisibility(View.VISIBLE);
        } else {
            viewHolder.divider.setVisibility(View.GONE);
            viewHolder.addToCart.setVisibility(View.GONE);
        }
        
        final DataInfo dataInfo = dataList.get(position);
        // A null entry leaves the recycled row's previous image, text and listeners in place.
        if (dataInfo != null) {
            String imageUrl = dataInfo.getImageUrl();
            String name = dataInfo.getDocTitle();
            // An empty or null-literal URL shows the default icon, and so does turning off auto
            // icon download in the MainActivity's app settings. Only otherwise is the loader asked
            // to fetch the URL, and any loader exception is just logged so the rest of the row is
            // still bound.
            if (StringUtils2.isEmptyOrNullLiteral(imageUrl)) {
                viewHolder.productImage.setImageResource(R.drawable.lv_icon_default);
            } else if (((MainActivity) context).app.isAutoDownloadIcon()) {
                try {
                    ImageLoaderFactory.getDefault().loadImage(context, viewHolder.productImage, imageUrl,
                            1,null);
                } catch (Exception e) {
                    LogUtils2.logError("ProductInfoAdapter displayImage fail :" + e.getMessage());
                }
                
            } else {
                viewHolder.productImage.setImageResource(R.drawable.lv_icon_default);
            }
            viewHolder.productName.setText(name);
            // The view held as praiseCount receives the comment count, while zanCount receives the
            // praise count.
            viewHolder.praiseCount.setText(countFormatter.formatCount(dataInfo.getCommentCount()));
            viewHolder.zanCount.setText(countFormatter.formatCount(dataInfo.getPraiseCount()));
            // Listeners are replaced on each bind and capture the final dataInfo, so a recycled
            // row opens the record it currently shows. Both targets open the same detail fragment,
            // under the tag productInfoDetailFragment, through MainActivity.showFragmentThrottled.
            viewHolder.addToCart.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    ProductInfoDetailFragment pidFragment = new ProductInfoDetailFragment(dataInfo);
                    ((MainActivity) context).showFragmentThrottled(pidFragment,
                            "productInfoDetailFragment");
                }
            });
            viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    ProductInfoDetailFragment pidFragment = new ProductInfoDetailFragment(dataInfo);
                    ((MainActivity) context).showFragmentThrottled(pidFragment,
                            "productInfoDetailFragment");
                }
            });
        }
        return convertView;
    }
    
    private static class ViewHolder {
        private ImageView productImage;
        private TextView productName;
        private TextView zanCount;
        private TextView praiseCount;
        private LinearLayout addToCart;
        private LinearLayout itemLayout;
        private View divider;
    }
    
    @Override
    public void updateItem(int index, Object data) {
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public void setData(List<?> datas) {
        // Does nothing when either list is null. Otherwise it replaces the contents in place and
        // redraws.
        if (datas != null && dataList != null) {
            dataList.clear();
            dataList.addAll((List<DataInfo>) datas);
            notifyDataSetChanged();
        }
    }
    
    @Override
    public void addData(List<?> datas) {
    }
    
    @Override
    public int findPosition(List<?> datas, int v) {
        return 0;
    }
    
}
