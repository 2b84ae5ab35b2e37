/*
 * Offers a list of durations in minutes, with 1666 standing for count-up, and marks the one passed
 * in the "time" extra (25 by default). Tapping a row stores the value, in SmallZhuangTai when
 * isSmall is 1 and otherwise through DataLab under the item named by the "name" extra. It then
 * broadcasts on the "activityre" action and closes. It reuses the music picker's layout and
 * fade-in.
 */
package com.zaldanor.dailytodo.afs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldanor.dailytodo.R;
import com.zaldanor.dailytodo.mydata.DataLab;
import com.zaldanor.dailytodo.mylist.ListTheme;
import com.zaldanor.dailytodo.mytool.SmallZhuangTai;
import com.zaldanor.dailytodo.mytool.YvYianZhuangTai;

public class OptTimeActivity extends AppCompatActivity {

    /**
     * One intent reused for each broadcast sent on tap.
     */
    private Intent smallReIntent;

    private Context context;
    // 声明recyclerview
    private RecyclerView recyclerView;
    private MyAdapter myAdapter;

    /**
     * The currently marked minutes; set from the intent and updated on tap so the refresh marks
     * the new choice.
     */
    private int smallActivityTime;
    private String theName;
    private int[] theList;
    private int isSmall;

    private Resources resources;
    private DataLab dataLab;
    private SmallZhuangTai smallZhuangTai;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shares the music picker's layout, which is why the ids used below are opt_music_rv and
        // opt_music_root.
        setContentView(R.layout.activity_rv_optmusic);

        context = this;

        // 获取资源，以便读国际化资源
        YvYianZhuangTai yvYianZhuangTai = new YvYianZhuangTai(context);
        // Only the count-up label is read through these resources; colours still come from the
        // activity's own getResources().
        resources = yvYianZhuangTai.getR();

        dataLab = DataLab.getDataLab(context);

        smallZhuangTai = new SmallZhuangTai(this);

        smallReIntent = new Intent("com.zaldanor.dailytodo.activityre");

        // rv配置
        recyclerView = findViewById(R.id.opt_music_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // 默认不显示，由fadeIn显示
        recyclerView.setVisibility(View.GONE);

        // recyclerView；1666 表示正计时
        theList = new int[]{1666, 1, 5, 10, 15, 20, 25, 30, 35, 40, 45, 50, 60, 70, 80, 90, 100, 110, 120, 150, 180};

        // 获取传参
        smallActivityTime = getIntent().getIntExtra("time", 25);
        theName = getIntent().getStringExtra("name");
        isSmall = getIntent().getIntExtra("isSmall", 0);

        // theme
        ListTheme listTheme = new ListTheme();
        int temTheme = getIntent().getIntExtra("theme", 0);
        LinearLayout linearLayout = findViewById(R.id.opt_music_root);
        linearLayout.setBackgroundResource(listTheme.getTheme(temTheme));

        // 应用adapter
        myAdapter = new MyAdapter(theList);
        recyclerView.setAdapter(myAdapter);

        // 定位到当前选中的时间
        int y = 0;
        // Finds the index of the current time; if it is not in the list, y stays 0, the count-up
        // row. For time 25, y is 6 and the scroll target is 10.
        for (int i = 0; i < theList.length; i++) {
            if (smallActivityTime == theList[i]) {
                y = i;
                break;
            }
        }
        recyclerView.smoothScrollToPosition(y + 4);
        fadeIn();
    }

    private void refreshList() {
        myAdapter.notifyDataSetChanged();
    }

    // 淡入
    private void fadeIn() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1.0f);
        alphaAnimation.setDuration(300);
        recyclerView.setAnimation(alphaAnimation);
        //开始
        alphaAnimation.start();
        recyclerView.setVisibility(View.VISIBLE);
    }


    // RV-holder
    class MyHolder extends RecyclerView.ViewHolder {
        TextView timeText;
        int min;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.holder_time_text);
            timeText.setOnClickListener(new TimeClickListener());
        }

        public void bind(int time) {
            String title;

            // The sentinel shows the localized count-up label; any other value shows as minutes,
            // e.g. 45 becomes "45:00".
            if (time == 1666) {
                title = resources.getString(R.string.zhengjishi);
            } else {
                title = time + ":00";
            }

            // Kept for the click listener, refreshed on each bind since holders are recycled.
            min = time;


            if (smallActivityTime == min) {
                timeText.setText(">    " + title + "    <");
                // setFlags replaces all paint flags, so anti-aliasing is set again after each
                // call; 0 in the else branch removes bold.
                timeText.getPaint().setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
                timeText.getPaint().setAntiAlias(true);

                timeText.setTextColor(getResources().getColor(R.color.text_mark_color, null));
            } else {
                timeText.setText(title);
                timeText.getPaint().setFlags(0);
                timeText.getPaint().setAntiAlias(true);

                timeText.setTextColor(getResources().getColor(R.color.h2o, null));
            }
        }


        // holder-listener
        class TimeClickListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                // isSmall 1 stores the minutes in SmallZhuangTai; otherwise the "time" field of
                // the item named theName is written through DataLab.
                if (isSmall == 1) {
                    smallZhuangTai.setSTime(min);
                } else {
                    dataLab.writeInt("item", theName, "time", min);
                }

                smallActivityTime = min;
                refreshList();
                // The broadcast carries the fixed value 99997777 under "time", not the chosen
                // minutes, which were already stored above.
                smallReIntent.putExtra("time", 99997777L);
                OptTimeActivity.this.sendBroadcast(smallReIntent);
                finish();
            }
        }

    }

    // rv-adapter
    class MyAdapter extends RecyclerView.Adapter<MyHolder> {
        int[] adapterList;

        MyAdapter(int[] theList) {
            // Uses the activity's array directly, so getItemCount is always 21.
            adapterList = theList;
        }

        @NonNull
        @Override
        public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);

            View view = layoutInflater.inflate(R.layout.holder_opt_time, parent, false);
            return new MyHolder(view);
        }

        @SuppressLint("ResourceType")
        @Override
        public void onBindViewHolder(final MyHolder holder, int position) {

            int time = adapterList[position];
            holder.bind(time);
        }

        @Override
        public int getItemCount() {
            return adapterList.length;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Closes with no transition animation.
        overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
    }
}
