/*
 * Holds one row of the master table in memory, with getters and setters for each column. The
 * accessors named S0, I0 and S1 map to the master columns s0, i0 and s1, even though the fields
 * behind them are called extraText0, extraInt and extraText1.
 */
package com.zaldanor.dailytodo.mydata;

public class MasterData {
    /**
     * The master row that DataLab.creatMaster inserts is named "one".
     */
    private String name;
    private String extraText0;
    private int entry;
    private int alltime;
    private int allx;
    private int lastx;
    private int mostx;
    private int moonx;
    private int today;
    private int extraInt;
    private String extraText1;

    /**
     * Leaves every string null and every int 0.
     */
    public MasterData(){
    }

    /**
     * Sets the eight named columns; extraText0, extraInt and extraText1 stay at their defaults
     * until set through setS0, setI0 and setS1.
     */
    public MasterData(String name, int entry, int alltime, int allx, int lastx, int mostx, int moonx, int today){
        this.name = name;
        this.entry = entry;
        this.alltime = alltime;
        this.allx = allx;
        this.lastx = lastx;
        this.mostx = mostx;
        this.moonx = moonx;
        this.today = today;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getS0() {
        return extraText0;
    }

    public void setS0(String extraText0) {
        this.extraText0 = extraText0;
    }

    public int getEntry() {
        return entry;
    }

    public void setEntry(int entry) {
        this.entry = entry;
    }

    public int getAlltime() {
        return alltime;
    }

    public void setAlltime(int alltime) {
        this.alltime = alltime;
    }

    public int getAllx() {
        return allx;
    }

    public void setAllx(int allx) {
        this.allx = allx;
    }

    public int getLastx() {
        return lastx;
    }

    public void setLastx(int lastx) {
        this.lastx = lastx;
    }

    public int getMostx() {
        return mostx;
    }

    public void setMostx(int mostx) {
        this.mostx = mostx;
    }

    public int getMoonx() {
        return moonx;
    }

    public void setMoonx(int moonx) {
        this.moonx = moonx;
    }

    public int getToday() {
        return today;
    }

    public void setToday(int today) {
        this.today = today;
    }

    public int getI0() {
        return extraInt;
    }

    public void setI0(int extraInt) {
        this.extraInt = extraInt;
    }

    public String getS1() {
        return extraText1;
    }

    public void setS1(String extraText1) {
        this.extraText1 = extraText1;
    }
}
