/*
 * Holds one extra attribute row as four plain fields, each with a getter and setter and no logic.
 * A numeric value and a text value sit side by side, and neither is derived from the other.
 */
package com.huawei.hwebgappstore.model.DO;

/**
 * An extra attribute of a document (SP_DATA_EXTATTR_T).
 */
public class DataExtAttr implements BaseDomain {
    private static final long serialVersionUID = 1L;

    /** DOC_NAME column */
    private String docName;
    /** TYPE column */
    private int type;
    /** VALUE_NUM column */
    private int valueNum;
    /** VALUE_STR column */
    private String valueSTR;

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * 0 until set, since valueNum is a primitive int.
     */
    public int getValueNum() {
        return valueNum;
    }

    public void setValueNum(int valueNum) {
        this.valueNum = valueNum;
    }

    public String getValueSTR() {
        return valueSTR;
    }

    public void setValueSTR(String valueSTR) {
        this.valueSTR = valueSTR;
    }
}
