/*
 * Carries one SP_COMMON_DATA_T row as a flat Serializable bean: an id, a TYPE, twenty-eight string
 * slots, ten numeric slots and a tick flag, each with a plain getter and setter and no checks.
 * Nothing in the bean knows which slots a given TYPE uses, so code that reads a slot has to know
 * the row's TYPE first. The Handler is the only member outside the table. It is transient, so
 * serialization drops it and a deserialized copy has a null handler.
 */
package com.huawei.hwebgappstore.model.DO;

import android.os.Handler;

/**
 * One row of SP_COMMON_DATA_T, the app's general-purpose table. TYPE tells what a row holds, and
 * the meaning of each VALUE_STR and VALUE_NUM column depends on it. For TYPE 2, the signed-in user,
 * STR1 is the nick name, STR2 the account, STR3 the phone number, STR4 the user id and STR5 the role
 * id; NUM1 is 1 while the user is signed in.
 */
public class CommonData implements BaseDomain {
    /**
     * A fixed version keeps serialized copies readable across builds as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    /** row id (_id) in SP_COMMON_DATA_T */
    private int id;
    /** kind of row (TYPE column), e.g. 2 for the signed-in user */
    private int type;
    /** VALUE_STR1 column */
    private String valueSTR1;
    /** VALUE_STR2 column */
    private String valueSTR2;
    /** VALUE_STR3 column */
    private String valueSTR3;
    /** VALUE_STR4 column */
    private String valueSTR4;
    /** VALUE_STR5 column */
    private String valueSTR5;
    /** VALUE_STR6 column */
    private String valueSTR6;
    /** VALUE_STR7 column */
    private String valueSTR7;
    /** VALUE_STR8 column */
    private String valueSTR8;
    /** VALUE_STR9 column */
    private String valueSTR9;
    /** strAttr7 column */
    private String valueSTR10;
    /** VALUE_STR11 column */
    private String valueSTR11;
    /** VALUE_STR12 column */
    private String valueSTR12;
    /** VALUE_STR13 column */
    private String valueSTR13;
    /** VALUE_STR14 column */
    private String valueSTR14;
    /** VALUE_STR15 column */
    private String valueSTR15;
    /** VALUE_STR16 column */
    private String valueSTR16;
    /** VALUE_STR17 column */
    private String valueSTR17;
    /** VALUE_STR18 column */
    private String valueSTR18;
    /** VALUE_STR19 column */
    private String valueSTR19;
    /** VALUE_STR20 column */
    private String valueSTR20;
    /** valueSTR21 column */
    private String valueSTR21;
    /** valueSTR22 column */
    private String valueSTR22;
    /** valueSTR23 column */
    private String valueSTR23;
    /** valueSTR24 column */
    private String valueSTR24;
    /** valueSTR25 column */
    private String valueSTR25;
    /** valueSTR26 column */
    private String valueSTR26;
    /** valueSTR27 column */
    private String valueSTR27;
    /** valueSTR28 column */
    private String valueSTR28;
    /** VALUE_NUM1 column */
    private int valueNum1;
    /** VALUE_NUM2 column */
    private int valueNum2;
    /** VALUE_NUM3 column */
    private int valueNum3;
    /** VALUE_NUM4 column */
    private int valueNum4;
    /** VALUE_NUM5 column */
    private int valueNum5;
    /** VALUE_NUM6 column */
    private int valueNum6;
    /** VALUE_NUM7 column */
    private int valueNum7;
    /** VALUE_NUM8 column */
    private int valueNum8;
    /** VALUE_NUM9 column */
    private int valueNum9;
    /** VALUE_NUM10 column */
    private int valueNum10;
    /** VALUE_NUM11 column: 1 when the row is ticked in a list */
    private int isChecked;
    /** receives the progress of a download started for this row; not stored */
    private transient Handler handler;

    /**
     * 0 until set; as a primitive int, an unset id and an id of 0 read the same.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Check this before reading any slot, since what a slot means depends on TYPE. A bean built
     * with the default constructor has TYPE 0.
     */
    public int getType() {
        return type;
    }

    /**
     * Changing TYPE does not clear the slots, so their old values stay and are read under the new
     * meaning.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Each string getter returns exactly what its setter stored, null included; nothing is trimmed
     * or defaulted here.
     */
    public String getValueSTR1() {
        return valueSTR1;
    }

    public void setValueSTR1(String valueSTR1) {
        this.valueSTR1 = valueSTR1;
    }

    public String getValueSTR2() {
        return valueSTR2;
    }

    public void setValueSTR2(String valueSTR2) {
        this.valueSTR2 = valueSTR2;
    }

    public String getValueSTR3() {
        return valueSTR3;
    }

    public void setValueSTR3(String valueSTR3) {
        this.valueSTR3 = valueSTR3;
    }

    public String getValueSTR4() {
        return valueSTR4;
    }

    public void setValueSTR4(String valueSTR4) {
        this.valueSTR4 = valueSTR4;
    }

    public String getValueSTR5() {
        return valueSTR5;
    }

    public void setValueSTR5(String valueSTR5) {
        this.valueSTR5 = valueSTR5;
    }

    public String getValueSTR6() {
        return valueSTR6;
    }

    public void setValueSTR6(String valueSTR6) {
        this.valueSTR6 = valueSTR6;
    }

    public String getValueSTR7() {
        return valueSTR7;
    }

    public void setValueSTR7(String valueSTR7) {
        this.valueSTR7 = valueSTR7;
    }

    public String getValueSTR8() {
        return valueSTR8;
    }

    public void setValueSTR8(String valueSTR8) {
        this.valueSTR8 = valueSTR8;
    }

    public String getValueSTR9() {
        return valueSTR9;
    }

    public void setValueSTR9(String valueSTR9) {
        this.valueSTR9 = valueSTR9;
    }

    public String getValueSTR10() {
        return valueSTR10;
    }

    public void setValueSTR10(String valueSTR10) {
        this.valueSTR10 = valueSTR10;
    }

    public String getValueSTR11() {
        return valueSTR11;
    }

    public void setValueSTR11(String valueSTR11) {
        this.valueSTR11 = valueSTR11;
    }

    public String getValueSTR12() {
        return valueSTR12;
    }

    public void setValueSTR12(String valueSTR12) {
        this.valueSTR12 = valueSTR12;
    }

    public String getValueSTR13() {
        return valueSTR13;
    }

    public void setValueSTR13(String valueSTR13) {
        this.valueSTR13 = valueSTR13;
    }

    public String getValueSTR14() {
        return valueSTR14;
    }

    public void setValueSTR14(String valueSTR14) {
        this.valueSTR14 = valueSTR14;
    }

    public String getValueSTR15() {
        return valueSTR15;
    }

    public void setValueSTR15(String valueSTR15) {
        this.valueSTR15 = valueSTR15;
    }

    public String getValueSTR16() {
        return valueSTR16;
    }

    public void setValueSTR16(String valueSTR16) {
        this.valueSTR16 = valueSTR16;
    }

    public String getValueSTR17() {
        return valueSTR17;
    }

    public void setValueSTR17(String valueSTR17) {
        this.valueSTR17 = valueSTR17;
    }

    public String getValueSTR18() {
        return valueSTR18;
    }

    public void setValueSTR18(String valueSTR18) {
        this.valueSTR18 = valueSTR18;
    }

    public String getValueSTR19() {
        return valueSTR19;
    }

    public void setValueSTR19(String valueSTR19) {
        this.valueSTR19 = valueSTR19;
    }

    public String getValueSTR20() {
        return valueSTR20;
    }

    public void setValueSTR20(String valueSTR20) {
        this.valueSTR20 = valueSTR20;
    }

    public String getValueSTR21() {
        return valueSTR21;
    }

    public void setValueSTR21(String valueSTR21) {
        this.valueSTR21 = valueSTR21;
    }

    public String getValueSTR22() {
        return valueSTR22;
    }

    public void setValueSTR22(String valueSTR22) {
        this.valueSTR22 = valueSTR22;
    }

    public String getValueSTR23() {
        return valueSTR23;
    }

    public void setValueSTR23(String valueSTR23) {
        this.valueSTR23 = valueSTR23;
    }

    public String getValueSTR24() {
        return valueSTR24;
    }

    public void setValueSTR24(String valueSTR24) {
        this.valueSTR24 = valueSTR24;
    }

    public String getValueSTR25() {
        return valueSTR25;
    }

    public void setValueSTR25(String valueSTR25) {
        this.valueSTR25 = valueSTR25;
    }

    public String getValueSTR26() {
        return valueSTR26;
    }

    public void setValueSTR26(String valueSTR26) {
        this.valueSTR26 = valueSTR26;
    }

    public String getValueSTR27() {
        return valueSTR27;
    }

    public void setValueSTR27(String valueSTR27) {
        this.valueSTR27 = valueSTR27;
    }

    public String getValueSTR28() {
        return valueSTR28;
    }

    public void setValueSTR28(String valueSTR28) {
        this.valueSTR28 = valueSTR28;
    }

    /**
     * Numeric slots default to 0, so an unset slot and a stored 0 read the same. For a TYPE 2 row,
     * a NUM1 of 0 therefore also covers a row that was never marked signed in.
     */
    public int getValueNum1() {
        return valueNum1;
    }

    public void setValueNum1(int valueNum1) {
        this.valueNum1 = valueNum1;
    }

    public int getValueNum2() {
        return valueNum2;
    }

    public void setValueNum2(int valueNum2) {
        this.valueNum2 = valueNum2;
    }

    public int getValueNum3() {
        return valueNum3;
    }

    public void setValueNum3(int valueNum3) {
        this.valueNum3 = valueNum3;
    }

    public int getValueNum4() {
        return valueNum4;
    }

    public void setValueNum4(int valueNum4) {
        this.valueNum4 = valueNum4;
    }

    public int getValueNum5() {
        return valueNum5;
    }

    public void setValueNum5(int valueNum5) {
        this.valueNum5 = valueNum5;
    }

    public int getValueNum6() {
        return valueNum6;
    }

    public void setValueNum6(int valueNum6) {
        this.valueNum6 = valueNum6;
    }

    public int getValueNum7() {
        return valueNum7;
    }

    public void setValueNum7(int valueNum7) {
        this.valueNum7 = valueNum7;
    }

    public int getValueNum8() {
        return valueNum8;
    }

    public void setValueNum8(int valueNum8) {
        this.valueNum8 = valueNum8;
    }

    public int getValueNum9() {
        return valueNum9;
    }

    public void setValueNum9(int valueNum9) {
        this.valueNum9 = valueNum9;
    }

    public int getValueNum10() {
        return valueNum10;
    }

    public void setValueNum10(int valueNum10) {
        this.valueNum10 = valueNum10;
    }

    /**
     * Returns an int despite the is prefix, so a caller compares it with 1 instead of testing it
     * as a boolean.
     */
    public int isChecked() {
        return isChecked;
    }

    /**
     * Stores any int; nothing here limits it to 0 and 1.
     */
    public void setIsChecked(int isChecked) {
        this.isChecked = isChecked;
    }

    /**
     * Null until setHandler is called, and again after deserialization, because the field is
     * transient.
     */
    public Handler getHandler() {
        return handler;
    }

    /**
     * Stores the caller's Handler itself, and the bean keeps that reference for as long as the
     * bean lives.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }
}
