/*
 * Shows a pager of one or two pages on a background picked by the "theme" extra, holding the
 * intent's theme, name, isSmall and isNew values in fields. When isSmall is 1 only the left page
 * exists. Otherwise the pager opens on the right page, and each time scrolling settles the right
 * page's chang() is called.
 */
package com.zaldanor.dailytodo.afs;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zaldanor.dailytodo.R;
import com.zaldanor.dailytodo.mylist.ListTheme;

public class OptManyThingActivity extends AppCompatActivity {

    public LinearLayout rootLinearLayout;
    private ListTheme listTheme;

    private Intent thisIntent;
    /**
     * Filled from the intent in onCreate; a missing int extra reads as 0, so isSmall defaults to
     * the two-page layout.
     */
    public int thisTheme, isNew, isSmall;
    public String thisName;

    private omtLeftfragment lFragment;
    private omtRightfragment rFragment;
    public ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_optmanything);


        listTheme = new ListTheme();

        thisIntent = this.getIntent();
        thisTheme = thisIntent.getIntExtra("theme", 0);
        thisName = thisIntent.getStringExtra("name");
        isSmall = thisIntent.getIntExtra("isSmall", 0);
        isNew = thisIntent.getIntExtra("isNew", 0);

        rootLinearLayout = findViewById(R.id.opt_manything_root);
        rootLinearLayout.setBackgroundResource(listTheme.getTheme(thisTheme));

        lFragment = new omtLeftfragment();
        rFragment = new omtRightfragment();

        viewPager = findViewById(R.id.optmaything_viewpager);
        FragmentManager fm = getSupportFragmentManager();
        // A recreated screen gets its old pages back from fm, so the right page is the restored one.
        for (Fragment f : fm.getFragments()) if (f instanceof omtRightfragment) rFragment = (omtRightfragment) f;
        // Position 0 maps to the left page and every other position to the right page, so getCount
        // alone decides whether the right page can appear.
        FragmentPagerAdapter mAdapter = new FragmentPagerAdapter(fm) {
            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    return lFragment;
                } else {
                    return rFragment;
                }
            }

            @Override
            public int getCount() {
                if (isSmall == 1) {
                    return 1;
                } else {
                    return 2;
                }
            }

        };
        viewPager.setAdapter(mAdapter);

        // Runs before the listener below is attached, so this first jump to page 1 does not
        // trigger chang().
        if (isSmall != 1)
            viewPager.setCurrentItem(1);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // SCROLL_STATE_IDLE is reported whenever a drag or settle ends, so chang() runs
                // after every finished swipe, even one that lands on the same page; with one page
                // the right fragment is never shown and is skipped.
                if (state == ViewPager.SCROLL_STATE_IDLE && isSmall != 1) {
                    rFragment.chang();
                }
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Passing no_anim for both enter and exit closes the screen without a transition.
        overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
    }
}
