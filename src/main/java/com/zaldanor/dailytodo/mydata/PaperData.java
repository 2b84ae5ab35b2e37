/*
 * Holds one row of the paper table in memory. Ordering is by alltime from highest to lowest, so
 * sorting a list of these puts the largest alltime first.
 */
package com.zaldanor.dailytodo.mydata;

public class PaperData implements Comparable<PaperData> {
    private String name;
    private String extraText0;
    private int entry;
    private int alltime;
    private int allx;
    private int lastx;
    private int mostx;
    private int moonx;
    private int over;
    /**
     * Read and written through getI0 and setI0, matching the paper column i0; extraText0 likewise
     * matches s0.
     */
    private int extraInt;

    public PaperData(){
    }

    /**
     * Parameter order is the one DataLab.creatOnePaper and DataPrinter.printPaper use; the two
     * extra fields are not set here.
     */
    public PaperData(String name, int entry, int alltime, int allx, int lastx, int mostx, int moonx , int over){
        this.name = name;
        this.entry = entry;
        this.alltime = alltime;
        this.allx = allx;
        this.lastx = lastx;
        this.mostx = mostx;
        this.moonx = moonx;
        this.over = over;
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

    public int getOver() {
        return over;
    }

    public void setOver(int over) {
        this.over = over;
    }

    public int getI0() {
        return extraInt;
    }

    public void setI0(int extraInt) {
        this.extraInt = extraInt;
    }

    /**
     * Subtracts this alltime from the other's. Example: this 5, other 9 gives 4, so this sorts
     * after the other and higher alltime comes first.
     */
    @Override
    public int compareTo(PaperData o) {
        return o.getAlltime() - getAlltime();
    }
}
