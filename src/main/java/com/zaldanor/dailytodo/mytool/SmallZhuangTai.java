/*
 * Persists two ints in the private SharedPreferences file "smallzhuangtai", using the application
 * context: stime (default 25) and stheme (default 0). The setters use apply, which writes to disk
 * asynchronously, but the value is visible to the next get immediately.
 */
package com.zaldanor.dailytodo.mytool;

import android.content.Context;
import android.content.SharedPreferences;

public class SmallZhuangTai {
    private SharedPreferences preferences;
    private Context appContext;

    public SmallZhuangTai(Context c) {
        appContext=c.getApplicationContext();
        preferences=appContext.getSharedPreferences("smallzhuangtai",Context.MODE_PRIVATE);
    }

    public void setSTime(int time) {
        preferences.edit().putInt("stime",time).apply();
    }
    public int getSTime() {
        return preferences.getInt("stime",25);
    }

    public void setSTheme(int theme) {
        preferences.edit().putInt("stheme",theme).apply();
    }

    public int getSTheme() {
        return preferences.getInt("stheme",0);
    }
}
