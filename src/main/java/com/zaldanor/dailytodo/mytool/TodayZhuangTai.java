/*
 * Stores today's minute total in the private SharedPreferences file "todayzhuangtai", default 0.
 * getTodayTimeText formats it with hour and minute labels from Resources localized through
 * YvYianZhuangTai. Because YvYianZhuangTai casts to Activity, the constructor needs an Activity
 * context.
 */
package com.zaldanor.dailytodo.mytool;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.zaldanor.dailytodo.R;

public class TodayZhuangTai {
    private SharedPreferences preferences;
    private Resources resources;
    private Context appContext;

    public TodayZhuangTai(Context c) {
        appContext=c.getApplicationContext();
        YvYianZhuangTai yvYianZhuangTai=new YvYianZhuangTai(c);
        resources=yvYianZhuangTai.getR();
        preferences=appContext.getSharedPreferences("todayzhuangtai",Context.MODE_PRIVATE);
    }

    public void setTodayTime(int time) {
        preferences.edit().putInt("todaytime",time).apply();
    }
    public int getTodayTime() {
        return preferences.getInt("todaytime",0);
    }

    /**
     * 125 gives "2 h 5 min", 45 gives "0 h 45 min".
     */
    public String getTodayTimeText() {
        String txt;
        int time=getTodayTime();
        // Unlike MyDate.getHMTimeText, the hour part is always shown, with 0 hours below 60
        // minutes.
        if (time >=60) {
            int h=time/60;
            int m=time%60;
            txt=h+" "+resources.getString(R.string.h)+" "+m +
                    " "+resources.getString(R.string.min);
        } else {
            txt="0"+" "+resources.getString(R.string.h)+" "+time+
                    " "+resources.getString(R.string.min);
        }
        return txt;
    }
}
