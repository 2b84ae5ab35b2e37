/*
 * Hosts the two-page main screen and does the daily bookkeeping on launch. onCreate schedules the
 * pager build for 1 s later and makes sure a master record exists. When the stored day differs
 * from today, it clears every item's "isx" flag and today's time, and on day 01 also the "moonx"
 * counter, then stores today. If ZhuangTai's main state is 0, it starts YvYanActivity for a
 * result: 7 rebuilds the pager, 8 also creates three starter items and sets main state 1, and 4
 * finishes. onResume reopens SmallActivity when the state is 3 or 4, and for state 2 it first
 * sends a command to the service.
 */
package com.zaldanor.dailytodo.afs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zaldanor.dailytodo.R;
import com.zaldanor.dailytodo.mydata.DataLab;
import com.zaldanor.dailytodo.mytool.MyDate;
import com.zaldanor.dailytodo.mytool.OneActivity;
import com.zaldanor.dailytodo.mytool.SmallZhuangTai;
import com.zaldanor.dailytodo.mytool.TodayZhuangTai;
import com.zaldanor.dailytodo.mytool.YvYianZhuangTai;
import com.zaldanor.dailytodo.mytool.ZhuangTai;

public class MainActivity extends AppCompatActivity {

    private Context context;

    private DataLab dataLab;

    private MyDate myDate;

    private ZhuangTai zhuangTai;

    private TodayZhuangTai todayZhuangTai;

    private SmallZhuangTai smallZhuangTai;

    public ViewPager mainPager;

    private FragmentPagerAdapter pagerAdapter;

    private MainLeftFragment leftFragment;
    private MainRightFragment rightFragment;

    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //引入一面
        prefs = getSharedPreferences("thezhuangtai", Context.MODE_PRIVATE);
        // Both branches call into(); the only difference is that the first launch also stores
        // "the" = 1 in the "thezhuangtai" preferences.
        if (prefs.getInt("the", 0) == 0) {
            into();
            prefs.edit().putInt("the", 1).apply();
        } else {
            into();
        }

        setContentView(R.layout.activity_main);

        context = this;

        myDate = new MyDate(context);

        dataLab = DataLab.getDataLab(MainActivity.this);

        zhuangTai = new ZhuangTai(MainActivity.this);

        todayZhuangTai = new TodayZhuangTai(MainActivity.this);

        smallZhuangTai = new SmallZhuangTai(MainActivity.this);

        //日期
        if (!dataLab.isDataHave("master", "one")) {
            dataLab.creatMaster(myDate.getNowDate());
        }
        // Day rollover: each item's "isx" and today's total time are reset to 0. "moonx" is reset
        // only when the date value ends in 01, so a month whose 1st has no launch keeps its old
        // count.
        if (dataLab.readOneInt("master", "one", "today") != myDate.getNowDate()) {
            dataLab.writeIntAllItem("isx", 0);
            todayZhuangTai.setTodayTime(0);

            if (myDate.getNowDate() % 100 == 1) {
                dataLab.writeInt("master", "one", "moonx", 0);
            }
        }
        // Written on every launch, so the rollover reset runs at most once per date value.
        dataLab.writeInt("master", "one", "today", myDate.getNowDate());

        // State 0 shows YvYanActivity with no transition animation; onActivityResult then acts on
        // the code it returns.
        if (zhuangTai.getMain() == 0) {
            Intent yvyian = new Intent(MainActivity.this, YvYanActivity.class);
            startActivityForResult(yvyian, 0);
            overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
        }
    }

    //创建ViewPager
    private void creatVP() {
        // Fresh fragments are made on each build. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only
        // the visible page is resumed; position 0 is the left page and every other position is the
        // right.
        leftFragment = new MainLeftFragment();
        rightFragment = new MainRightFragment();
        mainPager = findViewById(R.id.main_pager);
        FragmentManager fragmentManager = getSupportFragmentManager();
        pagerAdapter = new FragmentPagerAdapter(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    return leftFragment;
                } else {
                    return rightFragment;
                }
            }

            @Override
            public int getCount() {
                return 2;
            }
        };
        mainPager.setAdapter(pagerAdapter);
        // Opens on the right page.
        mainPager.setCurrentItem(1);

        //列表重读
        // The pages are rebuilt on each result 7 or 8, so the listener of an earlier build goes.
        mainPager.clearOnPageChangeListeners();
        mainPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Every settle, even on the same page, broadcasts "leftre" with num 1 so the list
                // is reread.
                if (state == ViewPager.SCROLL_STATE_IDLE) {         //表示稍作停留
                    Intent intent = new Intent("com.zaldanor.dailytodo.leftre");
                    intent.putExtra("num", 1);
                    sendBroadcast(intent);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        //如果有小窗口，这里就是去小窗口
        int k = zhuangTai.get();
        if (k == 4 || k == 3) {
            goTo();
        } else if (k == 2) {
            Intent smallIntent = new Intent("com.zaldanor.dailytodo.servicere");
            smallIntent.putExtra("command", 2);
            sendBroadcast(smallIntent);

            zhuangTai.set(3);
            goTo();
        }

        // Registered again on every resume.
        OneActivity.setOneActivity(this);
    }

    /**
     * A non-empty current name reopens that item with the theme and time from its "item" row and
     * isSmall 0. An empty name opens a free session with the theme and time from SmallZhuangTai
     * and isSmall 1.
     */
    private void goTo() {
        String nowName = zhuangTai.getNowName();
        if (!nowName.equals("")) {
            Intent intent = new Intent(context, SmallActivity.class);
            intent.putExtra("isSmall", 0)
                    .putExtra("theme", dataLab.readOneInt("item", nowName, "theme"))
                    .putExtra("time", dataLab.readOneInt("item", nowName, "time"))
                    .putExtra("name", nowName);
            startActivity(intent);
        } else {
            Intent intent2 = new Intent(context, SmallActivity.class);
            intent2.putExtra("isSmall", 1)
                    .putExtra("theme", smallZhuangTai.getSTheme())
                    .putExtra("time", smallZhuangTai.getSTime())
                    .putExtra("name", "");
            startActivity(intent2);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 7 rebuilds the pages. 8 creates the starter items, then the pages, then sets main state
        // 1 so the check in onCreate no longer shows YvYanActivity. 9 does nothing, and 4
        // finishes.
        if (resultCode == 7) {
            creatVP();
        } else if (resultCode == 8) {
            creatNewborn();
            creatVP();
            zhuangTai.setMain(1);
        } else if (resultCode == 9) {

        } else if (resultCode == 4) {
            finish();
        }
    }

    //新用户
    private void creatNewborn() {
        YvYianZhuangTai yvYianZhuangTai = new YvYianZhuangTai(context);
        Resources resources = yvYianZhuangTai.getR();

        dataLab.creatOneItem(resources.getString(R.string.aaa), 0, 25, 10000000, 0);
        dataLab.creatOneItem(resources.getString(R.string.aaa2), 0, 25, 10000000, 0);
        dataLab.creatOneItem(resources.getString(R.string.aaa3), 0, 25, 10000000, 0);
    }

    //一面
    private void into() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                creatVP();
            }
        }, 1000);
    }

}
