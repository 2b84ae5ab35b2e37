/*
 * Holds one shared millisecond timestamp. setTheNow replaces the shared instance on every call,
 * and getTheNow returns null until the first call. getTimeName formats a millisecond count as
 * minutes:seconds.
 */
package com.zaldanor.dailytodo.mytool;

public class TheNow {
    private static TheNow theNow;

    private long time;

    private TheNow(long time) {
        this.time =time;
    }

    // 对象初始化
    public static TheNow setTheNow(long startTime) {
        theNow=new TheNow(startTime);
        return theNow;
    }

    // 获取对象（需先调用setTheNow初始化）
    public static TheNow getTheNow() {
        return theNow;
    }

    public void setTime(long t) {
        this.time=t;
    }

    public long getTime() {
        return this.time;
    }

    // 时间显示格式：分:秒（秒补足两位）
    public String getTimeName(long m) {
        // Partial seconds are truncated, and minutes are not wrapped into hours. 125999 ms gives
        // 125 s, which becomes "2:05".
        int n=(int)(m/1000);// 毫秒转秒数
        int min=n/60;
        int se=n%60;
        String t="";
        if (se<10) t=min+":0"+se;
        else t=min+":"+se;
        return t;
    }
}
