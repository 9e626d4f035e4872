/*
 * Shows one quantity editor per DataInfo product: an image, a title, an editable count, and minus
 * and plus buttons. Each row keeps its count in the record's temCount. The buttons keep the count
 * between 1 and 9999 and report the change with onDecrease or onIncrease. A typed count is stored
 * and reported with onCountChanged when the field loses focus or on a layout pass, which also
 * serves to notice the keyboard closing. The context must be a MainActivity because the layout
 * callback casts it to read the window frame. The adapter-wide flags isMinNo and isCount are
 * shared by every row.
 */
package com.huawei.hwebgappstorepad.control.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.view.image2.ImageLoaderFactory;

import java.util.List;

public class ShopAskPriceProductAdapter extends BaseAdapter {

	private Context context;
	private List<DataInfo> dataList;
	/**
	 * new Handler() binds to the Looper of the thread that builds the adapter. The layout callback
	 * posts its work here, so the window frame is measured after the current layout pass returns.
	 */
	private Handler handler = new Handler();
	private OnNumberClickListener listener;
	/**
	 * Set only by the minus handler. It is true when that press takes the count from 2 to 1, and
	 * then that handler greys out the minus icon.
	 */
	private boolean isMinNo = false;
	/**
	 * Becomes false in onTextChanged and true in afterTextChanged. While the keyboard is open, the
	 * layout callback stores the typed count only when this is true.
	 */
	private boolean isCount = true;

    public void setOnNumberClickListener(OnNumberClickListener listener) {
        this.listener = listener;
    }

    /**
     * onDecrease and onIncrease are called after temCount is already updated. onCountChanged
     * passes no record, so receivers must read temCount back from the list.
     */
    public interface OnNumberClickListener {
        void onDecrease(DataInfo data);
        void onIncrease(DataInfo data);
        void onCountChanged();
    }
	
	public ShopAskPriceProductAdapter(Context context, List<DataInfo> dataList) {
		this.context = context;
		this.dataList = dataList;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ShopAskPriceViewHolder vh = null;
		if (convertView == null) {
			vh = new ShopAskPriceViewHolder();
			convertView = View.inflate(context, R.layout.shop_ask_price_single_item, null);
			vh.productImage = (ImageView) convertView.findViewById(R.id.shop_ask_price_product_iv);
			vh.productName = (TextView) convertView.findViewById(R.id.shop_ask_price_product_name);
            vh.minusButton = (ImageView)convertView.findViewById(R.id.product_count_sub);
            vh.plusButton = (ImageView)convertView.findViewById(R.id.product_count_plus);
            vh.countEdit = (EditText) convertView.findViewById(R.id.shoppingstorage_middle_count_edittext);
			convertView.setTag(vh);
		} else {
			vh = (ShopAskPriceViewHolder)convertView.getTag();
		}
		final DataInfo dataInfo= dataList.get(position);

		// A null entry leaves the row's image, title and count as they were from the last bind.
		if (dataInfo != null) {
			// Image loading errors are logged and swallowed so a bad URL cannot stop the rest of
			// the row from binding.
			try {
				ImageLoaderFactory
						.getDefault()
						.displayImage(context, vh.productImage, dataInfo.getImageUrl(), 1,
								null);
			} catch (Exception e) {
				LogUtils2.logError("mwx-->ShopAskPriecProductAdapter-->getView");
			}
			vh.productName.setText(dataInfo.getDocTitle());
            vh.countEdit.setText(String.valueOf(dataInfo.getTemCount()));

            // The minus icon is enabled only above 1. For example, a temCount of 1 shows the
            // disabled icon, and 2 shows the enabled one.
            if(dataInfo.getTemCount() > 1){
                vh.minusButton.setImageResource(R.drawable.shop_del_enable);
            }else {
                vh.minusButton.setImageResource(R.drawable.shop_del_disable);
            }

            if (dataInfo.getTemCount() >= 9999) {
                vh.plusButton.setImageResource(R.drawable.shop_add_enable);
            }else{
                vh.plusButton.setImageResource(R.drawable.shop_add_enable);
            }
        }
        // Final copies let the listeners made below use this bind's views. Calling
        // setOnClickListener again on a recycled row replaces the earlier listeners.
        final  ShopAskPriceViewHolder finalVh = vh;
        final EditText finalCountEdit = vh.countEdit;

        vh.minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A press acts only on a non-empty count above 1. For example, 5 becomes 4 and
                // temCount is set to 4, while 2 becomes 1 and sets isMinNo, so the minus icon is
                // greyed out.
                if (!StringUtils2.isEmptyOrNullLiteral(finalVh.countEdit.getText().toString().trim())
                        && Integer.parseInt(finalVh.countEdit.getText().toString().trim()) > 1) {
                    if (Integer.parseInt(finalVh.countEdit.getText().toString().trim()) == 2) {
                        isMinNo = true;
                    } else {
                        isMinNo = false;
                    }
                    finalVh.plusButton.setImageResource(R.drawable.shop_add_enable);
                    // The setText call fires this row's TextWatcher before temCount is assigned
                    // from the new text.
                    finalVh.countEdit.setText(String.valueOf(Integer.parseInt(finalVh.countEdit.getText().toString())-1));
                    finalCountEdit.setSelection(finalCountEdit.length());
                    dataInfo.setTemCount(Integer.parseInt(finalVh.countEdit.getText().toString()));
                    if (isMinNo) {
                        finalVh.minusButton.setImageResource(R.drawable.shop_del_disable);
                    }
					if (listener != null) {
						listener.onDecrease(dataInfo);
					}
                }
            }
        });

        vh.plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field is first set to -1 so the increment below gives 0. The watcher's
                // zero case then clears the field, so the empty check at the end stores a temCount
                // of 1.
                if (StringUtils2.isEmptyOrNullLiteral(finalCountEdit.getText().toString())) {
                    finalCountEdit.setText(String.valueOf(-1));
                }
                // At 9999 or above, the press changes nothing and reports nothing. For example,
                // 9999 stays 9999.
                if (Integer.parseInt(finalVh.countEdit.getText().toString().trim()) >= 9999) {
                    finalVh.plusButton.setImageResource(R.drawable.shop_add_enable);
                    return;
                } else {
                    finalVh.minusButton.setImageResource(R.drawable.shop_del_enable);
                    finalVh.countEdit.setText(String.valueOf(Integer.parseInt(finalVh.countEdit.getText().toString())+1));
                    finalCountEdit.setSelection(finalCountEdit.length());

                    if(StringUtils2.isEmptyOrNullLiteral(finalVh.countEdit.getText().toString())){
                        dataInfo.setTemCount(1);
                    }else{
                        dataInfo.setTemCount(Integer.parseInt(finalVh.countEdit.getText().toString()));
                    }

					if (listener != null) {
						listener.onIncrease(dataInfo);
					}
                }
            }
        });

        // A recycled EditText would still hold the watcher from its previous bind, which would
        // write to that other record. It is removed before the new one is added.
        if (vh.countWatcher != null) {
            vh.countEdit.removeTextChangedListener(vh.countWatcher);
        }
        vh.countWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Within a single edit, onTextChanged and afterTextChanged run back to back, so
                // isCount is false only in between.
                isCount = false;
                if (!StringUtils2.isEmptyOrNullLiteral(finalCountEdit.getText().toString())) {
                    int num = Integer.parseInt(finalCountEdit.getText().toString());
                    if (1 == num) {
                        finalVh.minusButton.setImageResource(R.drawable.shop_del_disable);
                        finalCountEdit.setSelection(finalCountEdit.length());
                    }
                    // A typed 0 is cleared to an empty field. The layout or focus handlers later
                    // turn an empty field into 1, or into a temCount of 0.
                    if (num == 0) {
                        finalVh.minusButton.setImageResource(R.drawable.shop_del_disable);
                        finalCountEdit.setText("");
                        finalCountEdit.setSelection(finalCountEdit.length());
                    }
                    if (num >= 2) {
                        finalVh.minusButton.setImageResource(R.drawable.shop_del_enable);
                    }
                    finalVh.plusButton.setImageResource(R.drawable.shop_add_enable);
                    if (num >= 9999) {
                        finalVh.plusButton.setImageResource(R.drawable.shop_add_enable);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                isCount = true;
                if (!StringUtils2.isEmptyOrNullLiteral(finalCountEdit.getText().toString())) {
                    // Strips one leading zero. The setText call runs this watcher again, so "005"
                    // becomes "05" and then "5".
                    if (finalCountEdit.getText().toString().charAt(0) == '0') {
                        int tempInt = finalCountEdit.getText().toString().length();
                        finalCountEdit.setText(finalCountEdit.getText().toString().substring(1, tempInt));
                    }
                }
            }
        };
        vh.countEdit.addTextChangedListener(vh.countWatcher);

        // Like the watcher, the old global layout listener is removed so a recycled row stops
        // updating the record it showed before.
        if (vh.layoutListener != null) {
            vh.countEdit.getViewTreeObserver().removeGlobalOnLayoutListener(vh.layoutListener);
        }
        vh.layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Posting defers the measurement until after the layout pass that triggered this
                // callback.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Rect rect = new Rect();
                        ((MainActivity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

                        View popupView = ((MainActivity) context).getWindow().getDecorView();
                        /*隐藏键盘，判断获取到屏幕真实高度与显示高度*/
                        int screenHeight = popupView.getRootView().getHeight();
                        // The gap is the window's root height minus the bottom of the visible
                        // frame. For example, a root of 1600 with a visible bottom of 1600 gives
                        // 0, which is treated as the keyboard being hidden. A visible bottom of
                        // 1000 gives 600, which is treated as the keyboard being open.
                        int heightDifference = screenHeight - rect.bottom;

                        // With the keyboard hidden, an empty field is reset to 1 with the minus
                        // icon greyed out. The count is then stored and reported.
                        if (heightDifference == 0) {
                            if (StringUtils2.isEmptyOrNullLiteral(finalCountEdit.getText().toString())) {
                                finalVh.minusButton.setImageResource(R.drawable.shop_del_disable);
                                finalCountEdit.setText(Integer.toString(1));
                                finalCountEdit.setSelection(finalCountEdit.length());
                            }

                            dataInfo.setTemCount(Integer.parseInt(finalCountEdit.getText().toString()));

							if (listener != null) {
								listener.onCountChanged();
							}
                        } else if (isCount) {

                            // With the keyboard open and no edit in progress, the typed count is
                            // stored and reported. An empty field stores 0 instead.
                            if (!StringUtils2.isEmptyOrNullLiteral(finalCountEdit.getText().toString())) {
                                dataInfo.setTemCount(Integer.parseInt(finalCountEdit.getText().toString()));
								if (listener != null) {
									listener.onCountChanged();
								}
                            }else{
                                dataInfo.setTemCount(0);
								if (listener != null) {
									listener.onCountChanged();
								}
                            }


                        }

                    }

                    });
            }
        };
        vh.countEdit.getViewTreeObserver().addOnGlobalLayoutListener(vh.layoutListener);

		// Losing focus commits the count the same way a closed keyboard does: an empty field
		// becomes 1, then temCount is stored and onCountChanged is sent.
		vh.countEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText editText = (EditText)v;
				if (!hasFocus) {
					if (StringUtils2.isEmptyOrNullLiteral(editText.getText().toString())) {
						finalVh.minusButton.setImageResource(R.drawable.shop_del_disable);
						finalCountEdit.setText(Integer.toString(1));
						finalCountEdit.setSelection(finalCountEdit.length());
					}
					dataInfo.setTemCount(Integer.parseInt(editText.getText().toString()));
					if (listener != null) {
						listener.onCountChanged();
					}
					// The cursor is shown only while the field has focus.
					finalCountEdit.setCursorVisible(false);
				} else {
					finalCountEdit.setCursorVisible(true);
				}
			}
		});
		return convertView;
	}
	
	/**
	 * Besides the views, the holder keeps the watcher and layout listener last attached to this
	 * row, so the next bind can detach them before adding new ones.
	 */
	private static class ShopAskPriceViewHolder {
		private ImageView productImage;
		private TextView productName;
        private EditText countEdit;
        private ImageView minusButton;
        private ImageView plusButton;
        private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
        private TextWatcher countWatcher;
	}

}
