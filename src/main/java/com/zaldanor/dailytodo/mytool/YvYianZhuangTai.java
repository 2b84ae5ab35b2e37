/*
 * Stores the chosen language code in the private SharedPreferences file "yvyianzhuangtai" and
 * builds Resources for that language. Code 0, and any code not listed in getLocale, uses the
 * device's default locale. getR changes the activity's own Resources configuration in place, so
 * every later user of those Resources sees the new locale. The constructor casts its argument to
 * Activity and throws ClassCastException for other contexts.
 */
package com.zaldanor.dailytodo.mytool;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Locale;

// 都是用app的context来存，用主活动的context来拿
public class YvYianZhuangTai {
    private SharedPreferences preferences;
    private Activity activity;
    private Context appContext;

    public YvYianZhuangTai(Context c) {
        activity=(Activity) c;
        appContext=c.getApplicationContext();
        preferences=appContext.getSharedPreferences("yvyianzhuangtai",Context.MODE_PRIVATE);
    }

    public void setYvYian(int st) {
        preferences.edit().putInt("yvyian",st).apply();
    }

    public int getYvYian() {
        return preferences.getInt("yvyian",0);
    }
    public Resources getR() {
        // These are the activity's shared Resources, not a copy, so the locale set below affects
        // the whole activity.
        Resources resources=activity.getResources();
        DisplayMetrics displayMetrics=resources.getDisplayMetrics();
        Configuration configuration=resources.getConfiguration();
        configuration.setLocale(getLocale());
        resources.updateConfiguration(configuration,displayMetrics);
        return resources;
    }

    /**
     * 1 to 5 use language-only constants; 6 builds Spanish from the language code "es".
     */
    private Locale getLocale() {
        int yy=getYvYian();Locale locale= Locale.getDefault();
        switch (yy) {
            case 1: locale=Locale.CHINESE;break;
            case 2: locale=Locale.ENGLISH;break;
            case 3: locale=Locale.FRENCH;break;
            case 4: locale=Locale.GERMAN;break;
            case 5: locale=Locale.JAPANESE;break;
            case 6: locale=new Locale("es");break;
        }
        return locale;
    }
}
