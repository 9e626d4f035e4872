/*
 * Shows shopping cart products, one row each, with a select toggle, an image, a name, and an
 * editable count that the minus and add buttons keep between 1 and 9999. Row actions are reported
 * through ItemActionListener: selection, long press, each step up or down, and the final count
 * when a count field loses focus. While a count field has focus, a global layout listener is
 * attached to its view tree and reports soft keyboard show and hide events through
 * KeyboardListener. focusedPosition, set on touch, and editingPosition, set on focus gain, decide
 * which row's focus changes are acted on. The context is cast to MainActivity for its window and
 * app settings, so it must be that activity.
 */
package com.huawei.hwebgappstorepad.control.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.view.image2.ImageLoaderFactory;

import java.util.List;

/**
 * 购物车产品列表adapter
 */
public class ShoppingListAdapter extends BaseAdapter
{
    // 记录获得焦点的数量框的位置
    private int focusedPosition = -1;
    /**
     * Position of the row whose count field gained focus, or -1. A focus loss acts only when it
     * matches that row.
     */
    private int editingPosition = -1;
    private LayoutInflater layoutInflater;
    // 获取产品列表的信息
    private List<DataInfo> dataList;
    private Context context;
    /**
     * Created with the looper of the thread that builds the adapter, which is used to defer the
     * keyboard check.
     */
    private Handler handler = new Handler();
    /**
     * The two flags make each keyboard change be reported once. Both start as true, so the first
     * reading fires whichever callback matches it.
     */
    private boolean keyboardHidden = true;
    private boolean keyboardShown = true;
    
    private ItemActionListener itemActionListener;
    private KeyboardListener keyboardListener;
    
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener()
    {
        
        @Override
        public void onGlobalLayout()
        {
            // The check is posted rather than run inside the layout callback. The visible frame is
            // then read by a later message.
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    Rect r = new Rect();
                    ((MainActivity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                    // heightDiff is the height of the window hidden below the visible frame. For
                    // example, a root height of 1600 with a visible bottom of 1000 gives 600,
                    // which counts as keyboard shown. A difference of 0 counts as hidden.
                    int heightDiff =
                        ((MainActivity) context).getWindow().getDecorView().getRootView().getHeight()
                            - (r.bottom);
                    // confirm if the keyboard is visible
                    if (heightDiff == 0 && keyboardShown)
                    {
                        keyboardShown = false;
                        keyboardHidden = true;
                        if(keyboardListener != null)
                        {
                            keyboardListener.onKeyboardHidden();
                        }
                    }
                    if (heightDiff >  0 && keyboardHidden)
                    {
                        keyboardHidden = false;
                        keyboardShown = true;
                        if(keyboardListener != null)
                        {
                            keyboardListener.onKeyboardShown();
                        }
                    }
                }
            });
            
            
        }
    };
    
    private static class ViewHolder
    {
        private LinearLayout selectLayout;
        private ImageView selectImage;
        private ImageView productImage;
        private TextView productName;
        private EditText countEdit;
        private ImageView minusButton;
        private ImageView addButton;
        /**
         * Kept so a recycled row can drop its previous watcher before a new one is added.
         * Otherwise the old watchers would keep firing on the same field.
         */
        private TextWatcher countWatcher;
    }
    
    public interface ItemActionListener
    {
        public void onItemSelected(int position);
        
        public void onItemLongClicked(int position);

        public void onCountIncreased(int position);

        public void onCountDecreased(int position);

        public void onCountCommitted(int position, String count);
    }
    
    public interface KeyboardListener
    {
        
        public void onKeyboardShown();
        
        public void onKeyboardHidden();
    }
    
    public ShoppingListAdapter(Context context, List<DataInfo> appUpdateList)
    {
        layoutInflater = LayoutInflater.from(context);
        this.context = context;
        dataList = appUpdateList;
    }
    
    @Override
    public int getCount()
    {
        // Reads the caller's list directly. Changes to that list appear after the adapter is
        // notified.
        return dataList.size();
    }
    
    @Override
    public Object getItem(int position)
    {
        return dataList.get(position);
    }
    
    @Override
    public long getItemId(int position)
    {
        return position;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.shopping_list_item, null);
            holder.selectLayout = (LinearLayout) convertView.findViewById(R.id.shopping_select_linearlayout);
            holder.selectImage = (ImageView) convertView.findViewById(R.id.shopping_select_imageview);
            holder.productImage = (ImageView) convertView.findViewById(R.id.shopping_product_imageview);
            holder.productName = (TextView) convertView.findViewById(R.id.shopping_product_name);
            holder.minusButton = (ImageView) convertView.findViewById(R.id.shopping_count_minus);
            holder.countEdit = (EditText) convertView.findViewById(R.id.shopping_count);
            holder.addButton = (ImageView) convertView.findViewById(R.id.shopping_count_add);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        // 将品类列表信息显示在界面上
        DataInfo dataInfo = dataList.get(position);
        if (dataInfo != null)
        {
            holder.selectImage.setBackgroundResource(dataInfo.isSelected()?R.drawable.shop_pop_check:R.drawable.shop_pop_no_check);
            
            // The count is stored as text and parsed here. A count at or below 1 disables minus,
            // and a count at or above 9999 disables add. Enabling buttons happens in the text
            // watcher and the button handlers.
            if(Integer.parseInt(dataInfo.getProductCount()) <= 1)
            {
                holder.minusButton.setClickable(false);
                holder.minusButton.setImageResource(R.drawable.shop_del_disable);
            }
            else if(Integer.parseInt(dataInfo.getProductCount()) >= 9999)
            {
                holder.addButton.setClickable(false);
                holder.addButton.setImageResource(R.drawable.shopping_list_btn_add_disable);
            }
            
            String icon = dataInfo.getImageUrl();
            if (StringUtils2.isEmptyOrNullLiteral(icon))
            {
                holder.productImage.setImageResource(R.drawable.lv_icon_default);
            }
            else
            {
                // Remote images load only when the app's image setting allows it. Otherwise the
                // default icon is shown, as it is for an empty URL.
                if (((MainActivity)context).app.isImageLoadEnabled())
                {
                    try
                    {
                        ImageLoaderFactory.getDefault().loadImage(context, holder.productImage,
                            icon, 1, null);
                    }
                    catch (Exception e)
                    {
                        LogUtils2.logError(e.getMessage());
                    }
                }
                else
                {
                    holder.productImage.setImageResource(R.drawable.lv_icon_default);
                }
            }
            
            holder.productName.setText(dataInfo.getDocTitle());
            holder.countEdit.setText(dataInfo.getProductCount());
            
            EditText countEditText = holder.countEdit;
            // Stores the row's current position on the field, so the focus listener can find which
            // row a recycled field belongs to.
            countEditText.setTag(R.id.pos, position);
            countEditText.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    // A touch records the row before focus arrives. Focus that moves to a field
                    // without a touch is therefore ignored by the focus listener.
                    focusedPosition = position;
                    return false;
                }
            });
            
            bindCountEditor(position, holder, holder, countEditText);
            bindButtons(convertView, position, holder, holder, countEditText);
            
        }
        return convertView;
    }
    
    /**
     * holder and row are passed the same ViewHolder. countEdit is holder.countEdit.
     */
    private void bindCountEditor(final int position, final ViewHolder holder, final ViewHolder row,
        final EditText countEdit)
    {
        
        if (holder.countWatcher != null)
        {
            holder.countEdit.removeTextChangedListener(holder.countWatcher);
        }
        holder.countWatcher = new TextWatcher()
        {
            @Override  
            public void onTextChanged(CharSequence s, int start, int before, int count) 
            {  
                // Updates the buttons on every edit. A value of 1 disables minus, 0 disables minus
                // and clears the field, 9999 disables add, a value of 2 or more enables minus, and
                // a value below 9999 enables add. For example, typing 5 enables both buttons.
                if (!StringUtils2.isEmptyOrNullLiteral(countEdit.getText().toString()))
                {
                    int countValue = Integer.parseInt(countEdit.getText().toString());
                    if (1 == countValue)
                    {
                        row.minusButton.setClickable(false);
                        row.minusButton.setImageResource(R.drawable.shop_del_disable);
                        countEdit.setSelection(countEdit.length());
                    }
                    
                    if (0 == countValue)
                    {
                        row.minusButton.setClickable(false);
                        row.minusButton.setImageResource(R.drawable.shop_del_disable);
                        // Clearing the text fires this watcher again. The empty text is skipped,
                        // so the field is left empty until focus is lost or add is pressed.
                        countEdit.setText("");
                        countEdit.setSelection(countEdit.length());
                    }
                    
                    if (9999 == countValue)
                    {
                        row.addButton.setClickable(false);
                        row.addButton.setImageResource(R.drawable.shopping_list_btn_add_disable);
                    }
                    if (countValue >= 2)
                    {
                        row.minusButton.setClickable(true);
                        row.minusButton.setImageResource(R.drawable.shop_del_enable);
                    }
                    
                    if (countValue < 9999)
                    {
                        row.addButton.setClickable(true);
                        row.addButton.setImageResource(R.drawable.shop_add_enable);
                    }
                }
            }  
              
            public void beforeTextChanged(CharSequence s, int start, int count, int after) 
            {  
            } 
              
            @Override  
            public void afterTextChanged(Editable s) 
            {  
                if (!StringUtils2.isEmptyOrNullLiteral(countEdit.getText().toString()))
                {
                    // Strips one leading zero per pass. The setText call runs the watcher again,
                    // so "007" becomes "07" and then "7".
                    if('0' == (countEdit.getText().toString()).charAt(0))
                    {
                        int length = countEdit.getText().toString().length();
                        countEdit.setText(countEdit.getText().toString().substring(1, length));
                    }
                }
            }  
        };
        holder.countEdit.addTextChangedListener(holder.countWatcher);
        
        // Gaining focus acts only for the row the user touched; losing focus acts for the row being
        // edited. Losing focus commits the count, resetting empty text to 1 first, then detaches
        // the keyboard listener and hides the keyboard. Gaining focus sends a null count and
        // attaches the keyboard listener.
        holder.countEdit.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                final EditText editText = (EditText) v;
                // Uses the tag, not the bound position, because this listener stays on a recycled
                // field that may now show another row.
                final int rowPosition = (Integer) editText.getTag(R.id.pos);
                if (hasFocus ? focusedPosition == rowPosition : editingPosition == rowPosition)
                {
                    if (!hasFocus)
                    {
                        editingPosition = -1;
                        if(StringUtils2.isEmptyOrNullLiteral(editText.getText().toString()))
                        {
                            row.minusButton.setClickable(true);
                            row.minusButton.setImageResource(R.drawable.shop_del_enable);
                            editText.setText(Integer.toString(1));
                            // Empty text is committed as 1, so onCountCommitted never receives an
                            // empty count from this path.
                            editText.setSelection(countEdit.length());
                        }
                        if (itemActionListener != null)
                        {
                            itemActionListener.onCountCommitted(rowPosition, editText.getText().toString());
                        }
                        // removeOnGlobalLayoutListener is available only from API 16 (Jelly Bean).
                        // Older releases use the deprecated removeGlobalOnLayoutListener.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                        {
                            editText.getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener);
                        }
                        else
                        {
                            editText.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
                        }
                        
                        ((MainActivity)context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        editText.setCursorVisible(false);
                    }
                    else
                    {
                        if (itemActionListener != null)
                        {
                            // A null count marks the start of an edit on this row, before any
                            // value is committed.
                            itemActionListener.onCountCommitted(rowPosition, null);
                        }
                        editingPosition = rowPosition;
                        
                        editText.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
                        
                        ((MainActivity)context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                            | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                        editText.setCursorVisible(true);
                    }
                }
            }
            
        });
    }
    
    /**
     * listView is the row's root view, and holder and row are the same ViewHolder. Each handler
     * reads the field's current text, not the stored DataInfo count.
     */
    private void bindButtons(final View listView, final int position, final ViewHolder holder,
        final ViewHolder row, final EditText countEdit)
    {
        holder.minusButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                String productCountString = row.countEdit.getText().toString().trim();
                
                // Does nothing for an empty field or a count of 1, so minus never goes below 1.
                // For example, 3 becomes 2 and then fires onCountDecreased.
                if (productCountString.length() == 0 || (Integer.parseInt(productCountString) == 1))
                {
                    return;
                }
                
                // Reached only for counts below 1, such as 0. It disables minus and leaves the
                // text unchanged.
                if (Integer.parseInt(productCountString) - 1 < 1)
                {
                    row.minusButton.setClickable(false);
                    row.minusButton.setImageResource(R.drawable.shop_del_disable);
                }
                else
                {
                    countEdit.setText(String.valueOf((Integer.parseInt(productCountString)) - 1));
                    if(itemActionListener != null)
                    {
                        itemActionListener.onCountDecreased(position);
                    }
                }
                // Any press of minus that gets past the early return leaves room below 9999, so
                // add is enabled again.
                row.addButton.setClickable(true);
                row.addButton.setImageResource(R.drawable.shop_add_enable);
            }
        });
        
        holder.addButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                String productCountString = row.countEdit.getText().toString().trim();
                
                // An empty field is first set to 1 and then incremented below, so pressing add on
                // an empty field gives 2.
                if (StringUtils2.isEmptyOrNullLiteral(productCountString))
                {
                    row.minusButton.setClickable(true);
                    row.minusButton.setImageResource(R.drawable.shop_del_enable);
                    countEdit.setText(Integer.toString(1));
                    countEdit.setSelection(countEdit.length());
                    productCountString = Integer.toString(1);
                }
                
                if (Integer.parseInt(productCountString) == 9999)
                {
                    return;
                }
                
                // Reached only for values above 9999. It disables add without changing the text.
                if (Integer.parseInt(productCountString) + 1 > 9999)
                {
                    row.addButton.setClickable(false);
                    row.addButton.setImageResource(R.drawable.shopping_list_btn_add_disable);
                }
                else
                {
                    // setText runs the text watcher, which updates the button states before the
                    // listener hears about the step.
                    countEdit.setText(String.valueOf((Integer.parseInt(productCountString)) + 1));
                    if(itemActionListener != null)
                    {
                        itemActionListener.onCountIncreased(position);
                    }
                }
                row.minusButton.setClickable(true);
                row.minusButton.setImageResource(R.drawable.shop_del_enable);
            }
        });
        
        holder.selectLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(itemActionListener != null)
                {
                    itemActionListener.onItemSelected(position);
                }
            }
        });
        // A long press on the whole row is reported and consumed by returning true.
        listView.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                if(itemActionListener != null)
                {
                    itemActionListener.onItemLongClicked(position);
                }
                return true;
            }
        });
        
    }
    
    /**
     * The listener is called from the posted keyboard check while a count field has the global
     * layout listener attached.
     */
    public void setOnProductCountLayoutKeyBordListener(KeyboardListener keyboardListener)
    {
        this.keyboardListener = keyboardListener;
    }

    public void setItemActionListener(ItemActionListener itemActionListener)
    {
        this.itemActionListener = itemActionListener;
    }
    
}
