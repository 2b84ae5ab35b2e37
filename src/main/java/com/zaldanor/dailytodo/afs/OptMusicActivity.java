/*
 * Lists the sounds from ListSound in a list that fades in, marking the row whose id equals the
 * play id kept by ZhuangTai, on a background chosen by the "theme" extra. Tapping a row's name
 * area stores that sound's id, tells the background service through a broadcast and closes the
 * screen. Tapping elsewhere on the row closes it with nothing changed.
 */
package com.zaldanor.dailytodo.afs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldanor.dailytodo.R;
import com.zaldanor.dailytodo.mydata.DataSound;
import com.zaldanor.dailytodo.mylist.ListSound;
import com.zaldanor.dailytodo.mylist.ListTheme;
import com.zaldanor.dailytodo.mytool.ZhuangTai;

import java.util.List;

public class OptMusicActivity extends AppCompatActivity {
    private ZhuangTai zhuangTai;

    private Context context;

    // 声明RecyclerView及控件
    private RecyclerView recyclerView;
    private MyAdapter myAdapter;

    private ListSound listSound;
    private List<DataSound> theList;

    // 与后台服务进行传递数据
    private Intent serviceReIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rv_optmusic);

        context = this;

        // 开启配置文件，以获得后台播放id
        zhuangTai = new ZhuangTai(getApplicationContext());
        // One intent is reused for every broadcast; its "command" extra is set just before
        // sending.
        serviceReIntent = new Intent("com.zaldanor.dailytodo.servicere");

        // rv配置
        recyclerView = findViewById(R.id.opt_music_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // 默认不显示，由fadeIn显示
        recyclerView.setVisibility(View.GONE);

        // recyclerView
        listSound = new ListSound(context);
        // The adapter keeps this same list object, so rows always reflect what ListSound returned
        // here.
        theList = listSound.getList();

        // theme
        ListTheme listTheme = new ListTheme();
        int temTheme = getIntent().getIntExtra("theme", 0);
        LinearLayout linearLayout = findViewById(R.id.opt_music_root);
        linearLayout.setBackgroundResource(listTheme.getTheme(temTheme));

        // 应用adapter
        myAdapter = new MyAdapter(theList);
        recyclerView.setAdapter(myAdapter);
        // Uses the play id as a list index plus three, so rows below the marked one also scroll
        // into view; e.g. play id 2 scrolls toward position 5.
        recyclerView.smoothScrollToPosition(3 + zhuangTai.getPlayId());

        fadeIn();
    }


    /**
     * Rebinds every row so the marking follows the play id just saved.
     */
    private void refreshList() {
        myAdapter.notifyDataSetChanged();
    }

    // 淡入
    private void fadeIn() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1.0f);
        alphaAnimation.setDuration(300);
        // The list stays GONE until the animation is attached and started, so it appears by fading
        // in over 300 ms rather than popping in.
        recyclerView.setAnimation(alphaAnimation);
        //开始
        alphaAnimation.start();
        recyclerView.setVisibility(View.VISIBLE);
    }

    // rv-holder
    class MyHolder extends RecyclerView.ViewHolder {
        TextView musicName;
        FrameLayout plan;

        FrameLayout root;

        /**
         * Overwritten on each bind because holders are recycled; the click listener reads it at
         * click time, so it always names the row currently shown.
         */
        int id;


        public MyHolder(@NonNull View itemView) {
            super(itemView);
            musicName = itemView.findViewById(R.id.holder_music_name_text);
            plan = itemView.findViewById(R.id.holder_music_name_plan);
            plan.setOnClickListener(new PlanClickListener());

            root = itemView.findViewById(R.id.holder_opt_music_root);
            // The whole row closes the screen without changing anything.
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        public void bind(DataSound dataSound) {
            String title = dataSound.getName();
            id = dataSound.getId();

            if (zhuangTai.getPlayId() == id) {
                musicName.setText("♪  " + title + "      ");
                // setFlags replaces the whole flag set, so anti-aliasing has to be switched back
                // on after each call; the else branch clears bold the same way with 0.
                musicName.getPaint().setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
                musicName.getPaint().setAntiAlias(true);

                musicName.setTextColor(getResources().getColor(R.color.text_mark_color, null));
            } else {
                musicName.setText(title);
                musicName.getPaint().setFlags(0);
                musicName.getPaint().setAntiAlias(true);

                musicName.setTextColor(getResources().getColor(R.color.h2o, null));
            }
        }


        // holder-listener
        class PlanClickListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                // Saving the id comes first so the refresh marks the new row; then command 4 is
                // broadcast, the sound-re flag is set to 1 and the screen closes.
                zhuangTai.setPlayId(id);
                refreshList();
                // 此处广播改变两个状态;
                serviceReIntent.putExtra("command", 4);
                OptMusicActivity.this.sendBroadcast(serviceReIntent);
                zhuangTai.setSoundRe(1);
                finish();
            }
        }
    }

    // rv-adapter
    class MyAdapter extends RecyclerView.Adapter<MyHolder> {
        List<DataSound> adapterList;

        MyAdapter(List<DataSound> theList) {
            // Holds the caller's list, not a copy.
            adapterList = theList;
        }

        @NonNull
        @Override
        public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);

            View view = layoutInflater.inflate(R.layout.holder_opt_music, parent, false);
            return new MyHolder(view);
        }

        @SuppressLint("ResourceType")
        @Override
        public void onBindViewHolder(final MyHolder holder, int position) {

            DataSound dataSound = adapterList.get(position);
            holder.bind(dataSound);
        }

        @Override
        public int getItemCount() {
            return adapterList.size();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Closes with no transition animation, as the other pickers do.
        overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
    }
}
