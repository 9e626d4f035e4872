/*
 * Holds one language option of the download filter: its display text and whether the user checked
 * it, starting unchecked.
 */
package com.huawei.hwebgappstorepad.model.download;

public class LangBean {

    /**
     * Unlike the other option beans, this field has no default, so the text stays null until it is
     * set.
     */
    private String languageStr;
    private boolean isChecked = false;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }


    public String getLanguageStr() {
        return languageStr;
    }

    public void setLanguageStr(String languageStr) {
        this.languageStr = languageStr;
    }

    @Override
    public String toString() {
        return "LangBean{" +
                "languageStr='" + languageStr + '\'' +
                ", isChecked=" + isChecked +
                '}';
    }
}
