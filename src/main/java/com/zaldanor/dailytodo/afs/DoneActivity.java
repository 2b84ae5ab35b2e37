/*
 * Plays a short completion summary for one item and then closes itself. onCreate reads the minutes
 * just added ("thetime"), a theme index and the item name from the launching intent. It reads the
 * item's "allx" count and "alltime" total from DataLab's "paper" table and builds two versions of
 * each label: the totals before this session and the totals after it. All views start hidden; a
 * chain of nested Handler posts reveals the name, count and time, swaps in the after text with a
 * floating "+" label, and calls finish about 2.9 s after the start.
 */
package com.zaldanor.dailytodo.afs;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zaldanor.dailytodo.R;
import com.zaldanor.dailytodo.mydata.DataLab;
import com.zaldanor.dailytodo.mylist.ListTheme;
import com.zaldanor.dailytodo.mytool.MyDate;
import com.zaldanor.dailytodo.mytool.YvYianZhuangTai;

public class DoneActivity extends AppCompatActivity {

    private Context context;
    private Resources resources;
    private ListTheme listTheme;

    private DataLab dataLab;

    private MyDate myDate;

    /**
     * Minutes of this session; 0 when the extra is absent.
     */
    private int theTime;    //传入的值
    /**
     * Index passed to ListTheme.getTheme to pick the background resource.
     */
    private int theme;      //传入的值
    /**
     * Key for the DataLab reads, also shown as the heading.
     */
    private String name;    //传入的值

    /**
     * numText and timeText hold the totals before this session; numText2 and timeText2 hold them
     * after it, and animateNumAdd and animateTimeAdd swap the second set in.
     */
    private String numText;
    private String timeText;

    private String numText2;
    private String timeText2;

    private TextView doneName;
    private TextView doneNumAdd;
    private TextView doneNum;
    private TextView doneTimeAdd;
    private TextView doneTime;
    private FrameLayout doneRoot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_done);

        context = this;
        YvYianZhuangTai yvYianZhuangTai = new YvYianZhuangTai(context);
        resources = yvYianZhuangTai.getR();

        listTheme = new ListTheme();

        dataLab = DataLab.getDataLab(context);
        myDate = new MyDate(context);

        theTime = getIntent().getIntExtra("thetime", 0);
        theme = getIntent().getIntExtra("theme", 0);
        name = getIntent().getStringExtra("name");

        // The stored count already includes this session, so one is subtracted for the before
        // text; with allx 5 the label shows 4 first and 5 later.
        numText = resources.getString(R.string.yizhuanzhu) + " " + (dataLab.readOneInt("paper", name, "allx") - 1) + " " + resources.getString(R.string.ci);
        // Likewise the stored total minus theTime: alltime 125 with theTime 25 formats 100 minutes
        // through getHMTimeText first, then 125.
        timeText = resources.getString(R.string.gong) + " " +
                myDate.getHMTimeText(dataLab.readOneInt("paper", name, "alltime") - theTime);

        numText2 = resources.getString(R.string.yizhuanzhu) + " " + dataLab.readOneInt("paper", name, "allx") + " " + resources.getString(R.string.ci);
        timeText2 = resources.getString(R.string.gong) + " " +
                myDate.getHMTimeText(dataLab.readOneInt("paper", name, "alltime"));

        // Must run before the setters below, because the view fields stay null until bindView
        // assigns them.
        bindView();

        doneRoot.setBackgroundResource(listTheme.getTheme(theme));
        doneName.setText(name);
        doneNum.setText(numText);
        doneTime.setText(timeText);
        // The text is set now, but doneTimeAdd stays GONE until animateTimeAdd shows it.
        doneTimeAdd.setText("+ " + theTime + " " + resources.getString(R.string.min));
        //特效
        animateName();
        // Timeline: name at 0 ms, count and time at 50 ms, count increment at 1050 ms, time
        // increment at 1100 ms, finish at 2900 ms. Each step is posted from inside the previous
        // one, so the delays add up.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                animateNum();
                animateTime();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animateNumAdd();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                animateTimeAdd();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                }, 1800);
                            }
                        }, 50);
                    }
                }, 1000);
            }
        }, 50);
    }

    /**
     * Looks up the views and hides all five text views; each animate method makes its own view
     * visible just before starting its animator, so each one appears only when its animation
     * begins.
     */
    private void bindView() {
        doneRoot = findViewById(R.id.done_root);
        doneName = findViewById(R.id.done_name);
        doneNum = findViewById(R.id.done_number);
        doneNumAdd = findViewById(R.id.done_number_add);
        doneTime = findViewById(R.id.done_time);
        doneTimeAdd = findViewById(R.id.done_time_add);

        doneName.setVisibility(View.GONE);
        doneNum.setVisibility(View.GONE);
        doneNumAdd.setVisibility(View.GONE);
        doneTime.setVisibility(View.GONE);
        doneTimeAdd.setVisibility(View.GONE);
    }

    /**
     * Slides the name 5 px down into place while fading it in; the slide takes 500 ms with
     * acceleration and the fade takes 1000 ms, and both start together.
     */
    private void animateName() {
        //动画1
        ObjectAnimator ani1 = ObjectAnimator.ofFloat(doneName,"translationY", -5, 0).setDuration(500);
        ani1.setInterpolator(new AccelerateInterpolator());
        ObjectAnimator ani2 = ObjectAnimator.ofFloat(doneName, "alpha", 0f, 1f).setDuration(1000);
        //总
        AnimatorSet mainSet = new AnimatorSet();
        mainSet.play(ani1).with(ani2);
        doneName.setVisibility(View.VISIBLE);
        mainSet.start();
    }

    /**
     * animateNum and animateTime repeat the same slide and fade as animateName on their own views.
     */
    private void animateNum() {
        //动画1
        ObjectAnimator ani1 = ObjectAnimator.ofFloat(doneNum,"translationY", -5, 0).setDuration(500);
        ani1.setInterpolator(new AccelerateInterpolator());
        ObjectAnimator ani2 = ObjectAnimator.ofFloat(doneNum, "alpha", 0f, 1f).setDuration(1000);
        //总
        AnimatorSet mainSet = new AnimatorSet();
        mainSet.play(ani1).with(ani2);
        doneNum.setVisibility(View.VISIBLE);
        mainSet.start();
    }

    private void animateTime() {
        //动画1
        ObjectAnimator ani1 = ObjectAnimator.ofFloat(doneTime,"translationY", -5, 0).setDuration(500);
        ani1.setInterpolator(new AccelerateInterpolator());
        ObjectAnimator ani2 = ObjectAnimator.ofFloat(doneTime, "alpha", 0f, 1f).setDuration(1000);
        //总
        AnimatorSet mainSet = new AnimatorSet();
        mainSet.play(ani1).with(ani2);
        doneTime.setVisibility(View.VISIBLE);
        mainSet.start();
    }

    /**
     * Swaps the count to its after text, then floats the "+" label up 20 px while fading it out
     * over 2 s. At the same time it squeezes the count's width from 103% back to 100% over 1.2 s
     * as a pulse.
     */
    private void animateNumAdd() {
        //动画1
        ObjectAnimator ani1 = ObjectAnimator.ofFloat(doneNumAdd,"translationY", 0, -20).setDuration(2000);
        ani1.setInterpolator(new AccelerateInterpolator());
        ObjectAnimator ani2 = ObjectAnimator.ofFloat(doneNumAdd, "alpha", 1f, 0f).setDuration(2000);
        ObjectAnimator ani3 = ObjectAnimator.ofFloat(doneNum, "scaleX", 1.03f, 1f).setDuration(1200);
        //总
        AnimatorSet mainSet = new AnimatorSet();
        mainSet.play(ani1).with(ani2).with(ani3);
        doneNum.setText(numText2);
        doneNumAdd.setVisibility(View.VISIBLE);
        mainSet.start();
    }

    /**
     * Same as animateNumAdd, applied to the time label and its "+ N min" text.
     */
    private void animateTimeAdd() {
        //动画1
        ObjectAnimator ani1 = ObjectAnimator.ofFloat(doneTimeAdd,"translationY", 0, -20).setDuration(2000);
        ani1.setInterpolator(new AccelerateInterpolator());
        ObjectAnimator ani2 = ObjectAnimator.ofFloat(doneTimeAdd, "alpha", 1f, 0f).setDuration(2000);
        ObjectAnimator ani3 = ObjectAnimator.ofFloat(doneTime, "scaleX", 1.03f, 1f).setDuration(1200);
        //总
        AnimatorSet mainSet = new AnimatorSet();
        mainSet.play(ani1).with(ani2).with(ani3);
        doneTime.setText(timeText2);
        doneTimeAdd.setVisibility(View.VISIBLE);
        mainSet.start();
    }
}
