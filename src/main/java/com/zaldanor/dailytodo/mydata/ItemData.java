/*
 * Carries one row of the item table: the constructor takes the five core columns, and the two text
 * and two int extras are filled afterwards through their own setters.
 */
package com.zaldanor.dailytodo.mydata;

/**
 * Holder for an item table row. The five-argument constructor fills the core columns; the s and i
 * extras are set afterwards when DataLab reads them.
 */
public class ItemData {
    private String name;
    /**
     * The constructor leaves out the extras, so they stay null (text) or zero (int) until a setter
     * runs; a reader that never sets them gets those defaults back.
     */
    private String extraText0;
    private String extraText1;
    private int theme;
    private int time;
    private int day;
    private int isx;
    private int extraInt0;
    private int extraInt1;

    public ItemData(String name, int theme, int time, int day, int isx){
        this.name = name;
        this.theme = theme;
        this.time = time;
        this.day = day;
        this.isx = isx;
    }

    public String getName() {
        return name;
    }

    public int getTheme() {
        return theme;
    }

    public int getTime() {
        return time;
    }

    public int getDay() {
        return day;
    }

    public int getIsx() {
        return isx;
    }

    public void setS0(String extraText0) {
        this.extraText0 = extraText0;
    }

    public String getS1() {
        return extraText1;
    }

    public void setS1(String extraText1) {
        this.extraText1 = extraText1;
    }

    public int getI0() {
        return extraInt0;
    }

    public void setI0(int extraInt0) {
        this.extraInt0 = extraInt0;
    }

    public int getI1() {
        return extraInt1;
    }

    public void setI1(int extraInt1) {
        this.extraInt1 = extraInt1;
    }
}
