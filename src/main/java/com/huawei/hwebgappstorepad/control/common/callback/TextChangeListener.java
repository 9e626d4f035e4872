/*
 * Mirrors TextWatcher's three text-change calls, with the after-change call renamed onTextEdited,
 * plus one for focus changes.
 */
package com.huawei.hwebgappstorepad.control.common.callback;

import android.text.Editable;

/**
 * 输入框文本与焦点变化回调
 */
public interface TextChangeListener {
    void beforeTextChanged(CharSequence s, int start, int count, int after);

    void onTextChanged(CharSequence s, int start, int before, int count);

    void onTextEdited(Editable s);

    void onFocusChanged();
}
