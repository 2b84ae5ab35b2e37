/*
 * Lists the 10 themes, each as a DataTheme carrying its id and the drawable from getTheme.
 * getNTheme maps the same ids to a parallel set of nt drawables, which getList does not use.
 */
package com.zaldanor.dailytodo.mylist;

import com.zaldanor.dailytodo.R;
import com.zaldanor.dailytodo.mydata.DataTheme;

import java.util.ArrayList;
import java.util.List;

public class ListTheme {
    private int size;

    public ListTheme() {
        size =10;
    }

    public List<DataTheme> getList() {
        List<DataTheme>list=new ArrayList<>();
        for (int i=0;i<size;i++) {
            DataTheme dataTheme=new DataTheme();
            dataTheme.setId(i);
            dataTheme.setFile(getTheme(i));
            list.add(dataTheme);
        }
        return list;
    }

    /**
     * Unlike ListSound, out-of-range ids such as -1 or 10 fall back to nt0 instead of 0, so
     * callers always get a real drawable.
     */
    public int getNTheme(int id) {
        int file= R.drawable.nt0;
        switch (id) {
            case 1: file=R.drawable.nt1;break;case 2: file=R.drawable.nt2;break;case 3: file=R.drawable.nt3;break;
            case 4: file=R.drawable.nt4;break;case 5: file=R.drawable.nt5;break;case 6: file=R.drawable.nt6;break;
            case 7: file=R.drawable.nt7;break;case 8: file=R.drawable.nt8;break;case 9: file=R.drawable.nt9;break;
        }
        return file;
    }

    /**
     * Same fallback rule: id 0 and any unknown id both give theme0.
     */
    public int getTheme(int id) {
        int file=R.drawable.theme0;
        switch (id) {
            case 1: file=R.drawable.theme1;break;case 2: file=R.drawable.theme2;break;case 3: file=R.drawable.theme3;break;
            case 4: file=R.drawable.theme4;break;case 5: file=R.drawable.theme5;break;case 6: file=R.drawable.theme6;break;
            case 7: file=R.drawable.theme7;break;case 8: file=R.drawable.theme8;break;case 9: file=R.drawable.theme9;break;
        }
        return file;
    }
}
