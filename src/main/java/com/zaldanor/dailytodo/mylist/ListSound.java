/*
 * Builds the catalogue of the 17 selectable sounds. getList walks ids 0 to size-1 and fills one
 * DataSound per id with a raw resource from getSound and a label from getSoundName. Labels come
 * from Resources fetched once in the constructor. Those Resources are built from the activity held
 * in OneActivity, not from the constructor's argument, so OneActivity has to be set before a
 * ListSound is created.
 */
package com.zaldanor.dailytodo.mylist;

import android.content.Context;
import android.content.res.Resources;

import com.zaldanor.dailytodo.R;
import com.zaldanor.dailytodo.mydata.DataSound;
import com.zaldanor.dailytodo.mytool.OneActivity;
import com.zaldanor.dailytodo.mytool.YvYianZhuangTai;

import java.util.ArrayList;
import java.util.List;

public class ListSound {
    private Resources resources;
    private int size;

    public ListSound(Context context) {
        // 17 matches cases 0 to 16 in both switches below. Raising it without adding cases yields
        // entries whose file is 0 and whose name is empty.
        size =17;
        YvYianZhuangTai yvYianZhuangTai = new YvYianZhuangTai(OneActivity.getOneActivity());
        resources=yvYianZhuangTai.getR();
    }

    public List<DataSound> getList() {
        List<DataSound>list=new ArrayList<>();
        for (int i=0;i<size;i++) {
            DataSound dataSound =new DataSound();
            dataSound.setId(i);
            dataSound.setFile(getSound(i));
            dataSound.setName(getSoundName(i));
            list.add(dataSound);
        }
        return list;
    }

    /**
     * Maps an id to its raw audio resource. Any id outside 0 to 16 falls through the switch and
     * returns 0, which is not a valid Android resource id.
     */
    public int getSound(int id) {
        int file=0;
        switch (id) {
            case 0: file= R.raw.m00;break;case 1: file= R.raw.m01;break;case 2: file= R.raw.m02;break;
            case 3: file= R.raw.m03;break;case 4: file= R.raw.m04;break;case 5: file= R.raw.m05;break;
            case 6: file= R.raw.m06;break;case 7: file= R.raw.m07;break;case 8: file= R.raw.m08;break;
            case 9: file= R.raw.m09;break;case 10: file= R.raw.m10;break;case 11: file= R.raw.m11;break;
            case 12: file= R.raw.m12;break;case 13: file= R.raw.m13;break;case 14: file= R.raw.m14;break;
            case 15: file= R.raw.m15;break;case 16: file= R.raw.m16;break;
        }
        return file;
    }

    /**
     * Resolves the label through the locale-adjusted resources from the constructor, so names
     * follow the language chosen in YvYianZhuangTai at construction time. Unknown ids return an
     * empty string rather than throwing.
     */
    public String getSoundName(int id) {
        String name="";
        switch (id) {
            case 0: name= resources.getString(R.string.m0);break;case 1: name= resources.getString(R.string.m1);break;case 2: name= resources.getString(R.string.m2);break;
            case 3: name= resources.getString(R.string.m3);break;case 4: name= resources.getString(R.string.m4);break;case 5: name= resources.getString(R.string.m5);break;
            case 6: name= resources.getString(R.string.m6);break;case 7: name= resources.getString(R.string.m7);break;case 8: name= resources.getString(R.string.m8);break;
            case 9: name= resources.getString(R.string.m9);break;case 10: name= resources.getString(R.string.m10);break;case 11: name= resources.getString(R.string.m11);break;
            case 12: name= resources.getString(R.string.m12);break;case 13: name= resources.getString(R.string.m13);break;case 14: name= resources.getString(R.string.m14);break;
            case 15: name= resources.getString(R.string.m15);break;case 16: name= resources.getString(R.string.m16);break;
        }
        return name;
    }
}
