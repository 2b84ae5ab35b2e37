/*
 * Date helpers built on dates packed as year*10000 + month*100 + day. getNowDate produces that
 * packed form, getDateText and getNowDateText format it as year.MM.dd, and getDayNumber counts
 * days between two packed values. Weekday and hour/minute labels come from Resources that are
 * localized through YvYianZhuangTai.
 */
package com.zaldanor.dailytodo.mytool;

import android.content.Context;
import android.content.res.Resources;

import com.zaldanor.dailytodo.R;

import java.util.Calendar;

public class MyDate {
    private Resources resources;
    private int weekDay;

    /**
     * Days before each month in a non-leap year. Index 0 is January; index 2 (March) is 31 + 28 =
     * 59.
     */
    private final int[] MONTHS={0,31,59,90,120,151,181,212,243,273,304,334};

    public MyDate(Context context) {
        YvYianZhuangTai yvYianZhuangTai=new YvYianZhuangTai(context);
        resources=yvYianZhuangTai.getR();
    }

    /**
     * Calls getNowWek first so that weekDay is current. Calendar numbers Sunday as 1, so 1 maps to
     * xq7 and 2 (Monday) maps to xq1.
     */
    public String getNowDateText() {
        getNowWek();
        String weekText=" ";
        if (weekDay==1) weekText=" "+resources.getString(R.string.xq7);
        else if (weekDay==2) weekText=" "+resources.getString(R.string.xq1);
        else if (weekDay==3) weekText=" "+resources.getString(R.string.xq2);
        else if (weekDay==4) weekText=" "+resources.getString(R.string.xq3);
        else if (weekDay==5) weekText=" "+resources.getString(R.string.xq4);
        else if (weekDay==6) weekText=" "+resources.getString(R.string.xq5);
        else if (weekDay==7) weekText=" "+resources.getString(R.string.xq6);
        int now=getNowDate();
        int year=now/10000;int month=now%10000/100;int day=now%100;
        // Pads a one-digit month or day with a leading 0, so month 3 and day 7 become .03.07.
        return (month<10? (day<10?year+".0"+month+".0"+day:year+".0"+month+"."+day)
                : ((day<10?year+"."+month+".0"+day:year+"."+month+"."+day)))+weekText;
    }

    public int getNowDate() {
        Calendar calendar=Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1.
        return 10000 * calendar.get(Calendar.YEAR) + 100 * (calendar.get(Calendar.MONTH) + 1)
                + calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Also caches the result in weekDay, which getNowDateText relies on.
     */
    public int getNowWek() {
        Calendar calendar=Calendar.getInstance();
        weekDay =calendar.get(Calendar.DAY_OF_WEEK);
        return weekDay;
    }

    // 适用于日分析（后者超过前者一点）
    // 一年一万，一月一百，一日一
    public int getDayNumber(int before,int after) {
        // Returns 0 for the same day, for a reversed order and for a non-positive before. Month
        // digits must be 1 to 12, or the MONTHS lookup throws ArrayIndexOutOfBoundsException.
        if (after<before||before<=0) return 0;
        else {
            int na=after/10000,ma=after%10000/100,da=after%100;
            int nb=before/10000,mb=before%10000/100,db=before%100;
            // Counts as if every year had 365 days. The leap corrections follow. For example, from
            // month 3 day 1 of a leap year Y to month 3 day 1 of Y+1: 365 + 60 - 60, then -1
            // because before lies past February of a leap year, then +1 from the loop for Y,
            // giving 365.
            int dn=(na-nb)*365+(MONTHS[ma-1]+da)-(MONTHS[mb-1]+db);
            // 闰年的2月29日：各自年份内的偏移，以及跨越的整年
            if (isRun(na)&&ma>2) dn+=1;
            if (isRun(nb)&&mb>2) dn-=1;
            // Adds one day for each leap year from nb up to, but not including, na.
            for (int y=nb;y<na;y++) {
                if (isRun(y)) dn+=1;
            }
            return dn;
        }
    }

    /**
     * Gregorian rule: years divisible by 4 are leap years, except century years, which must also
     * be divisible by 400.
     */
    private boolean isRun(int n) {
        if (n%100==0) {
            return n%400==0;
        }
        else return n% 4 == 0;
    }

    // 获取特定的时间文本
    public String getDateText(int date) {
        int year=date/10000;int month=date%10000/100;int day=date%100;
        return month<10? (day<10?year+".0"+month+".0"+day:year+".0"+month+"."+day)
                : ((day<10?year+"."+month+".0"+day:year+"."+month+"."+day));
    }

    /**
     * t is in minutes. 125 gives 2, the hour label, 5 and the minute label. Below 60 the hour part
     * is omitted, unlike TodayZhuangTai.
     */
    public String getHMTimeText(int t) {
        String txt;
        if (t>=60) {
            int h=t/60;int m=t%60;
            txt=h+" "+resources.getString(R.string.h)+" "+m+" "+
                    resources.getString(R.string.min);
        }
        else txt=t+" "+resources.getString(R.string.min);
        return txt;
    }
}
