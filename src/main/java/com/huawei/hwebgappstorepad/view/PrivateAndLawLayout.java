/*
 * A compound view that inflates a checkbox and a text line, builds the text from a format string
 * with a button name and a trailing phrase, and makes two fixed ranges of it clickable so that
 * they open SettingLegalAndPrivacy with different actions. The type attribute (1 for login,
 * anything else for submit) and SCTApplication.dealerType pick the strings and the span offsets.
 * setButtonState ties a caller's button to the checkbox, so after each check change the button is
 * clickable only while checked.
 */
package com.huawei.hwebgappstorepad.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.core.setting.SettingLegalAndPrivacy;

/**
 * Custom combination to help person know about
 * the law of declare.
 *
 */
public class PrivateAndLawLayout extends LinearLayout {
    private Context context;
    private LayoutInflater inflater;
    private View contentView;
    private TextView lawText;
    private SpannableStringBuilder spannableText;
    private Intent intent;
    private CheckBox checkBox;
    private View buttonView;
    /**
     * A color resource id, resolved on each draw in the spans' updateDrawState.
     */
    private int selectedColor = R.color.item_selected;
    /**
     * Set only by the AttributeSet constructor; the other constructors leave 0, which selects the
     * submit variant.
     */
    private int type;


    public PrivateAndLawLayout(Context context) {
        super(context);
        this.context = context;
        initLayout();
    }

    public PrivateAndLawLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads the attribute at styleable index 0 into type before initLayout, because buildView
        // reads type.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PrivateAndLawLayout);
        int count = array.getIndexCount();
        for (int i = 0; i < count; i++) {
            int index = array.getIndex(i);
            switch (index) {
                case 0:
                    type = array.getInt(index, 0);
                    break;
                default:
                    break;
            }
        }
        array.recycle();
        this.context = context;
        initLayout();
    }

    public PrivateAndLawLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initLayout();
    }

    private void initLayout() {
        buildView();
    }

    public void buildView() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0);
        inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.private_law_linearlayout, null);
        checkBox = (CheckBox) contentView.findViewById(R.id.check_box);
        // Starts checked, so the terms read as accepted until the user clears the box.
        checkBox.setChecked(true);
        lawText = (TextView) contentView.findViewById(R.id.private_law_text);
        String buttonName = "";
        String buttonData = "";
        if (type == 1) {
            if (SCTApplication.dealerType == 0) {
                // Under dealerType 0 the button name is wrapped in literal double quotes; in the
                // other branch it is used bare.
                buttonName = "\"" + context.getString(R.string.login) + "\"";
            } else {
                buttonName = context.getString(R.string.login);
            }
            buttonData = context.getString(R.string.login_declare_pt4);
        } else {
            if (SCTApplication.dealerType == 0) {
                buttonName = "\"" + context.getString(R.string.submit) + "\"";
            } else {
                buttonName = context.getString(R.string.submit);
            }
            buttonData = context.getString(R.string.huawei_xinxi_4);
        }
        // private_law must take two %s arguments, the button name and then the trailing phrase.
        String str = String.format(context.getString(R.string.private_law), buttonName, buttonData);
        spannableText = new SpannableStringBuilder(str);
        // Without LinkMovementMethod the ClickableSpans set below would not receive taps.
        lawText.setMovementMethod(LinkMovementMethod.getInstance());
        if (SCTApplication.dealerType == 0) {
            // Offsets are fixed positions in the formatted text and must match the string
            // resources. For dealerType 0 they do not depend on type. The disclaimer span always
            // runs to the end of the string.
            spannableText.setSpan(new PrivacySpan(), 18, 22, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableText.setSpan(new DisclaimerSpan(), 23, str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            // For type 1 the privacy span covers 50..57 and the disclaimer starts at 61; any other
            // type shifts both by one (51..58, 62), matching the different button name.
            int start = type == 1 ? 50 : 51;
            int end = start + 7;
            spannableText.setSpan(new PrivacySpan(), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            end = type == 1 ? 61 : 62;
            spannableText.setSpan(new DisclaimerSpan(), end, str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        lawText.setText(spannableText);
        this.addView(contentView, layoutParams);
        // One intent is shared by both spans; each span sets its own action just before starting
        // the activity.
        intent = new Intent(context, SettingLegalAndPrivacy.class);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setButtonState(View view) {
        buttonView = view;
        buttonView.setBackground(getResources().getDrawable(R.drawable.setting_exit_btstyle));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrivateAndLawLayout.this.buttonView.setBackground(getResources().getDrawable(R.drawable.setting_exit_btstyle));
                PrivateAndLawLayout.this.buttonView.setClickable(isChecked);
            }
        });
    }

    /**
     * Opens SettingLegalAndPrivacy with the privacy action string. updateDrawState does not call
     * super, so ClickableSpan's default underline and link color are dropped and only
     * selectedColor is applied.
     */
    private class PrivacySpan extends ClickableSpan {

        @Override
        public void onClick(View view) {
            intent.setAction("隐私保护");
            context.startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            paint.setColor(getResources().getColor(selectedColor));
        }
    }

    /**
     * Same as PrivacySpan, but with the disclaimer action string, which the target activity can
     * tell apart from the privacy one.
     */
    private class DisclaimerSpan extends ClickableSpan {

        @Override
        public void onClick(View view) {
            intent.setAction("免责声明");
            context.startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            paint.setColor(getResources().getColor(selectedColor));
        }
    }

}
