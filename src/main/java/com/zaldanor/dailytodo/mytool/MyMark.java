/*
 * Counts and filters ItemData lists. getDoneTaskNumber counts the items whose isx is 1. getIsToday
 * and isToday test a weekday against the decimal digits of an item's day value, with n in
 * Calendar's DAY_OF_WEEK numbering (1 is Sunday).
 */
package com.zaldanor.dailytodo.mytool;

import com.zaldanor.dailytodo.mydata.ItemData;

import java.util.ArrayList;
import java.util.List;

// 把某些数据变成列表或数量
public class MyMark {
    public int getDoneTaskNumber(List<ItemData> itemDataList) {
        int n=0;
        for (ItemData c : itemDataList) {
            // Only an isx of exactly 1 counts; any other value is treated as not done.
            if (c.getIsx()==1) {
                n=n+1;
            }
        }
        return n;
    }

    // day按十进制位记录星期：个位为星期日，百万位为星期一，十位为星期六
    public List<ItemData> getIsToday(List<ItemData> itemDataList, int n) {
        int m=1;
        switch (n) {
            case 1:m=1;break;
            case 2: m=1000000;break;
            case 3: m=100000;break;
            case 4: m=10000;break;
            case 5: m=1000;break;
            case 6: m=100;break;
            case 7: m=10;break;
            // An n outside 1 to 7 returns null here, while isToday returns false.
            default: return null;
        }
        List<ItemData>list=new ArrayList<>();
        for (ItemData c : itemDataList) {
            // Tests whether the digit at place m is nonzero. For day 1000010 and n 2 (m 1000000),
            // 1000010 % 10000000 is at least 1000000, so it matches. For n 3 (m 100000), 1000010 %
            // 1000000 is 10, so it does not.
            if (c.getDay()%(m*10)>=m) {
                list.add(c);
            }
        }
        return list;
    }

    public boolean isToday(int day,int n) {
        int m=1;switch (n) {
            case 1:m=1;break;
            case 2: m=1000000;break;
            case 3: m=100000;break;
            case 4: m=10000;break;
            case 5: m=1000;break;
            case 6: m=100;break;
            case 7: m=10;break;
            default: return false;
        }
        return day%(m*10)>=m;
    }
}
