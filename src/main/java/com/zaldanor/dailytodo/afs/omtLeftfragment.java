/*
 * Lists the theme backgrounds from ListTheme in a RecyclerView inside OptManyThingActivity and
 * applies the one tapped. The fragment keeps the selected theme id in its own field and copies it
 * to the host's thisTheme, so the check mark and the host stay in step. A tap redraws the list,
 * repaints the host's root background, saves the theme and broadcasts the refresh intent unless
 * the host's isNew is 1, then shows the ViewPager's page at index 1. With isSmall 1 the theme goes
 * to SmallZhuangTai and the host finishes; otherwise it is written to the DataLab item named
 * thisName.
 */
package com.zaldanor.dailytodo.afs;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldanor.dailytodo.R;
import com.zaldanor.dailytodo.mydata.DataLab;
import com.zaldanor.dailytodo.mydata.DataTheme;
import com.zaldanor.dailytodo.mylist.ListTheme;
import com.zaldanor.dailytodo.mytool.SmallZhuangTai;

import java.util.List;

public class omtLeftfragment extends Fragment {
    private OptManyThingActivity activity;
    private DataLab dataLab;
    private RecyclerView recyclerView;
    private MyAdapter myAdapter;
    private ListTheme listTheme;
    private int theme;
    private SmallZhuangTai smallZhuangTai;
    /**
     * Built once per view with a fixed action; every save reuses it with the same time extra.
     */
    Intent smallReIntent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_omt_left, container, false);
        // The cast requires the host to be an OptManyThingActivity; any other host throws
        // ClassCastException here.
        activity = (OptManyThingActivity) getActivity();
        dataLab = DataLab.getDataLab(activity);
        smallZhuangTai = new SmallZhuangTai(activity);
        smallReIntent = new Intent("com.zaldanor.dailytodo.activityre");
        theme = activity.thisTheme;
        listTheme = new ListTheme();
        recyclerView = v.findViewById(R.id.opt_manything_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        myAdapter = new MyAdapter(listTheme.getList());
        recyclerView.setAdapter(myAdapter);
        // Scrolls toward the position four past the current theme id; for theme 2 that is position
        // 6.
        recyclerView.smoothScrollToPosition(theme + 4);
        return v;
    }
    private void refreshAdapter() {
        myAdapter.notifyDataSetChanged();
    }

    class MyHolder extends RecyclerView.ViewHolder{
        FrameLayout themeRoot;
        ImageView themeCurrent;
        public MyHolder(View itemView) {
            super(itemView);
            themeRoot = itemView.findViewById(R.id.theme_root);
            themeCurrent = itemView.findViewById(R.id.theme_current);
        }
        public void bind(final DataTheme dataTheme) {
            themeRoot.setBackgroundResource(dataTheme.getFile());
            // Compares the theme id, not the adapter position, so only the row whose id equals the
            // selected theme shows the mark.
            if (dataTheme.getId() == theme) {
                themeCurrent.setVisibility(View.VISIBLE);
            } else {
                themeCurrent.setVisibility(View.GONE);
            }
            // Set on every bind, so a recycled holder always acts on the item it currently shows.
            themeRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    theme = dataTheme.getId();
                    // Rebinds all rows so the mark moves from the old theme to the new one.
                    refreshAdapter();
                    activity.thisTheme = theme;
                    activity.rootLinearLayout.setBackgroundResource(dataTheme.getFile());
                    // For a new item only the host's fields and background change; nothing is
                    // saved or broadcast.
                    if (activity.isNew != 1) {
                        if (activity.isSmall == 1) {
                            smallZhuangTai.setSTheme(theme);
                        } else {
                            dataLab.writeInt("item", activity.thisName, "theme", theme);
                        }
                        //小部件发送广播
                        smallReIntent.putExtra("time", 99998888L);
                        activity.sendBroadcast(smallReIntent);
                        //小部件发送广播结束
                    }
                    activity.viewPager.setCurrentItem(1);
                    if (activity.isSmall == 1){
                        activity.finish();
                    }
                }
            });
        }
    }
    class MyAdapter extends RecyclerView.Adapter<MyHolder>{
        List<DataTheme> list;
        MyAdapter(List<DataTheme> list) {
            this.list = list;
        }
        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(activity);
            return new MyHolder(layoutInflater.inflate(R.layout.holder_opt_manything, parent, false));
        }
        @Override
        public void onBindViewHolder(MyHolder holder, int position) {
            DataTheme dataTheme = list.get(position);
            holder.bind(dataTheme);
        }
        @Override
        public int getItemCount() {
            return list.size();
        }
    }
}
