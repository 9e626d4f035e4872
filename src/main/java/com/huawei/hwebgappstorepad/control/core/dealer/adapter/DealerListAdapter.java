/*
 * Binds a list of DealerInfo records to RecyclerView rows showing name, address and phone, and
 * forwards row taps to an OnItemClickListener. The bound DealerInfo is stored as a tag on the row
 * layout, and the click handler reads it back from there. When the static
 * DealerSearchFragment2.showNoAuthTip flag is set, the row at index 5 hides its dealer content and
 * shows a login panel instead. That panel's button uses the separately registered loginListener,
 * and only when AppInstallChecker reports login as available.
 */
package com.huawei.hwebgappstorepad.control.core.dealer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.core.dealer.DealerSearchFragment2;
import com.huawei.hwebgappstorepad.model.entity.dealer.DealerInfo;
import com.huawei.hwebgappstorepad.view.image.AppInstallChecker;

import java.util.List;

public class DealerListAdapter extends RecyclerView.Adapter {

    private List<DealerInfo> dealers;

    private Context context;

    private OnItemClickListener itemClickListener;

    /**
     * Click handler for the login button on the index-5 tip row; it is attached during binding, so
     * it must be set before that row binds.
     */
    private OnClickListener loginListener;

    public interface OnItemClickListener {
        void onItemClick(DealerInfo dealerInfo);
    }

    public DealerListAdapter(Context context, List<DealerInfo> dealers){
        this.dealers = dealers;
        this.context = context;
    }

    public void setDealers(List<DealerInfo> dealers){
        this.dealers = dealers;
        this.notifyDataSetChanged();
    }

    public void setLoginListener(OnClickListener loginListener) {
        this.loginListener = loginListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DealerViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_search_dealer_englist_list_listitem,parent,false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            // The name falls back to a single space, while address and phone fall back to an empty
            // string; each also treats the literal text "null" as missing, so a record whose
            // address is "null" shows a blank address.
            DealerInfo info = dealers.get(position);
            ((DealerViewHolder)holder).getTitleView().setText(StringUtils2.isEmptyOrNullLiteral(info.getName())
                    || "null".equals(info.getName()) ? " " : info.getName());
            ((DealerViewHolder)holder).getAddressView().setText(info.getAdress() ==null
                    || "null".equals(info.getAdress()) ? "" : info.getAdress());
            ((DealerViewHolder)holder).getPhoneView().setText(info.getTelPhone() ==null
                    || "null".equals(info.getTelPhone()) ? "" : info.getTelPhone());
            ((DealerViewHolder)holder).getRlLayout().setTag(R.id.data,info);
            ((DealerViewHolder)holder).getRlLayout().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    DealerInfo dealer = (DealerInfo) v.getTag(R.id.data);
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(dealer);
                    }
                }
            });
            // For example, with eight dealers and the flag set, the sixth row (index 5) shows the
            // tip and its dealer stays hidden. The else branch restores both visibilities because
            // a recycled holder may still carry the hidden state from an earlier bind at index 5.
            if(position == 5 && DealerSearchFragment2.showNoAuthTip){    //未登录或为未认证用户
                ((DealerViewHolder)holder).getRlLayout().setVisibility(View.GONE);
                ((DealerViewHolder)holder).getLoginLayout().setVisibility(View.VISIBLE);
                // When login is available the tip offers a login button with the login text;
                // otherwise the button is hidden and only the other message is shown.
                if(AppInstallChecker.isLoginAvailable()){
                    ((DealerViewHolder)holder).getLoginButton().setVisibility(View.VISIBLE);
                    ((DealerViewHolder)holder).getLoginText().setText(R.string.shop_login);
                    ((DealerViewHolder)holder).getLoginButton().setOnClickListener(loginListener);
                }
                else{
                    ((DealerViewHolder)holder).getLoginButton().setVisibility(View.GONE);
                    ((DealerViewHolder)holder).getLoginText().setText(R.string.shop_associate);
                }
            }
            else{
                ((DealerViewHolder)holder).getRlLayout().setVisibility(View.VISIBLE);
                ((DealerViewHolder)holder).getLoginLayout().setVisibility(View.GONE);
            }
    }

    @Override
    public int getItemCount() {
        return dealers.size();
    }

    public void setOnItemClickListener(OnItemClickListener  itemClickListener){
        this.itemClickListener = itemClickListener;
    }

}
