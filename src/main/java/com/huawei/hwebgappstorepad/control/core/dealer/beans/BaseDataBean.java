/*
 * One selectable search option, made of a code, two display values and a selection flag.
 * ConditionAdapter shows getDataValueEN, while SearchRequestBuilder sends either the code or one
 * of the values, depending on the field.
 */
package com.huawei.hwebgappstorepad.control.core.dealer.beans;

public class BaseDataBean {

    private String dataCode;

    private String dataValueCH;

    private String dataValueEN;

    private boolean isSelect;

    public String getDataCode() {
        return dataCode;
    }

    public void setDataCode(String dataCode) {
        this.dataCode = dataCode;
    }

    public String getDataValueCH() {
        return dataValueCH;
    }

    public void setDataValueCH(String dataValueCH) {
        this.dataValueCH = dataValueCH;
    }

    public String getDataValueEN() {
        return dataValueEN;
    }

    public void setDataValueEN(String dataValueEN) {
        this.dataValueEN = dataValueEN;
    }

    /**
     * The flag has no getter here; it is only read back through toString.
     */
    public void setSelect(boolean select) {
        isSelect = select;
    }

    @Override
    public String toString() {
        return "BaseDataBean{" +
                "dataCode='" + dataCode + '\'' +
                ", dataValueCH='" + dataValueCH + '\'' +
                ", dataValueEN='" + dataValueEN + '\'' +
                ", isSelect=" + isSelect +
                '}';
    }
}
