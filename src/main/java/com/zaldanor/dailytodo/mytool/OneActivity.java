/*
 * Process-wide holder for the main activity. Only the first setOneActivity call stores it; later
 * calls are ignored and return the same holder. getOneActivity returns null until the first call.
 */
package com.zaldanor.dailytodo.mytool;

import android.app.Activity;

/**
 * 保存唯一的主活动，只在第一次调用setOneActivity时初始化
 * 其他情况都只能是getOneActivity方法来获取对象
 */
public class OneActivity {
    private static Activity activity;
    private static OneActivity oneActivity;

    private OneActivity(Activity act) {
        activity =act;
    }

    public static OneActivity setOneActivity(Activity act) {
        if (oneActivity ==null) {
            oneActivity=new OneActivity(act);
        }
        return oneActivity;
    }

    public static Activity getOneActivity() {
        return activity;
    }
}
