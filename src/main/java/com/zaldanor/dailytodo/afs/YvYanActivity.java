/*
 * Shows six greeting choices that fade in, highlights the one stored in YvYianZhuangTai, and lets
 * the user pick another. onCreate binds the views before highlighting and fading in, because
 * bindView fills the TextView fields that highlightSelected reads. A tap disables further taps,
 * stores a number from 1 to 6, records that choice's greeting, restyles the rows, sets result 8
 * and finishes; pressing back sets result 4 instead. When zhuangTai.getMain() is below 1, the
 * greeting is shown in a progress dialog while the activity closes.
 */
package com.zaldanor.dailytodo.afs;

import static android.util.TypedValue.COMPLEX_UNIT_SP;

import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zaldanor.dailytodo.R;
import com.zaldanor.dailytodo.mytool.YvYianZhuangTai;
import com.zaldanor.dailytodo.mytool.ZhuangTai;

public class YvYanActivity extends AppCompatActivity {
    private Context context;
    private TextView chineseText, englishText, frenchText, germanText, japaneseText, spanishText;
    private LinearLayout root;
    private String welcome;
    private YvYianZhuangTai yvYianZhuangTai;
    private ZhuangTai zhuangTai;
    /**
     * Stays null unless a choice is made while zhuangTai.getMain() is below 1; onDestroy checks
     * for that.
     */
    private ProgressDialog jiaZai;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yvyan);
        welcome = "";

        context = this;
        yvYianZhuangTai = new YvYianZhuangTai(context);
        zhuangTai = new ZhuangTai(context);
        bindView();
        // Marks the stored choice on entry; a stored value outside 1 to 6 leaves every row in its
        // layout style.
        highlightSelected(yvYianZhuangTai.getYvYian());
        showView();
    }

    /**
     * Maps 1 to 6 onto the Chinese, English, French, German, Japanese and Spanish rows in that
     * order and turns the matching row green at 30sp; any other value falls through the switch and
     * changes nothing. It only adds a highlight, so a caller changing the choice must reset the
     * rows first, as setBig does.
     */
    private void highlightSelected(int yvYian) {
        switch (yvYian){
            case 6:
                spanishText.setTextColor(context.getResources().getColor(R.color.green, null));
                spanishText.setTextSize(COMPLEX_UNIT_SP,30);
                break;
            case 5:
                japaneseText.setTextColor(context.getResources().getColor(R.color.green, null));
                japaneseText.setTextSize(COMPLEX_UNIT_SP,30);
                break;
            case 4:
                germanText.setTextColor(context.getResources().getColor(R.color.green, null));
                germanText.setTextSize(COMPLEX_UNIT_SP,30);
                break;
            case 3:
                frenchText.setTextColor(context.getResources().getColor(R.color.green, null));
                frenchText.setTextSize(COMPLEX_UNIT_SP,30);
                break;
            case 2:
                englishText.setTextColor(context.getResources().getColor(R.color.green, null));
                englishText.setTextSize(COMPLEX_UNIT_SP,30);
                break;
            case 1:
                chineseText.setTextColor(context.getResources().getColor(R.color.green, null));
                chineseText.setTextSize(COMPLEX_UNIT_SP,30);
                break;
        }
    }
    /**
     * Resets all six rows to the h2o colour at 27sp, then highlights only yvYian, so after
     * choosing 4 the German row is the only one at 30sp. The click handler must set welcome before
     * calling this, because showJiaZai reads it.
     */
    private void setBig(int yvYian) {
        chineseText.setTextColor(context.getResources().getColor(R.color.h2o, null));
        chineseText.setTextSize(COMPLEX_UNIT_SP,27);
        englishText.setTextColor(context.getResources().getColor(R.color.h2o, null));
        englishText.setTextSize(COMPLEX_UNIT_SP,27);
        frenchText.setTextColor(context.getResources().getColor(R.color.h2o, null));
        frenchText.setTextSize(COMPLEX_UNIT_SP,27);
        germanText.setTextColor(context.getResources().getColor(R.color.h2o, null));
        germanText.setTextSize(COMPLEX_UNIT_SP,27);
        japaneseText.setTextColor(context.getResources().getColor(R.color.h2o, null));
        japaneseText.setTextSize(COMPLEX_UNIT_SP,27);
        spanishText.setTextColor(context.getResources().getColor(R.color.h2o, null));
        spanishText.setTextSize(COMPLEX_UNIT_SP,27);
        highlightSelected(yvYian);
        // Result 8 marks a completed choice; onBackPressed uses 4 for leaving without one.
        setResult(8);
        if (zhuangTai.getMain()<1){
            showJiaZai(welcome);
        }
        finish();
    }
    /**
     * Swaps every row's listener for one that does nothing, so once a choice is made, further taps
     * before the activity finishes cannot store another value or open a second dialog.
     */
    private void setOnNull() {
        onNull on = new onNull();
        chineseText.setOnClickListener(on);
        englishText.setOnClickListener(on);
        frenchText.setOnClickListener(on);
        germanText.setOnClickListener(on);
        japaneseText.setOnClickListener(on);
        spanishText.setOnClickListener(on);
    }
    private class onNull implements View.OnClickListener{
        @Override
        public void onClick(View v) {
        }
    }
    /**
     * Hides the root so showView can fade it in from alpha 0. Every row handler follows the same
     * order: disable taps, store the number, set the greeting, then call setBig with that number.
     */
    private void bindView(){
        root = findViewById(R.id.l_root);
        root.setVisibility(View.GONE);
        chineseText = findViewById(R.id.l_zhongwen);
        englishText = findViewById(R.id.l_yingwen);
        frenchText = findViewById(R.id.l_fawen);
        germanText = findViewById(R.id.l_dewen);
        japaneseText = findViewById(R.id.l_riwen);
        spanishText = findViewById(R.id.l_xibanyawen);
        chineseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOnNull();
                yvYianZhuangTai.setYvYian(1);
                welcome = "欢 迎";
                setBig(1);
            }
        });
        englishText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOnNull();
                yvYianZhuangTai.setYvYian(2);
                welcome = "Welcome";
                setBig(2);
            }
        });
        frenchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOnNull();
                yvYianZhuangTai.setYvYian(3);
                welcome = "Bienvenue";
                setBig(3);
            }
        });
        germanText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOnNull();
                yvYianZhuangTai.setYvYian(4);
                welcome = "Willkommen";
                setBig(4);
            }
        });
        japaneseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOnNull();
                yvYianZhuangTai.setYvYian(5);
                welcome = "ようこそ";
                setBig(5);
            }
        });
        spanishText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOnNull();
                yvYianZhuangTai.setYvYian(6);
                welcome = "Bienvenido";
                setBig(6);
            }
        });
    }
    /**
     * Makes the root visible and animates its alpha from 0 to 1 over 1000 ms.
     */
    private void showView(){
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(root,"alpha",0f,1f).setDuration(1000);
        root.setVisibility(View.VISIBLE);
        objectAnimator.start();
    }

    @Override
    public void onBackPressed() {
        setResult(4);
        finish();
    }
    private void showJiaZai(String all){
        // The title is empty, and the dialog cannot be cancelled; onDestroy closes it.
        jiaZai = ProgressDialog.show(YvYanActivity.this, "",all,false);
    }

    @Override
    protected void onDestroy() {
        // jiaZai is null when no dialog was shown, hence the check.
        if (jiaZai != null) jiaZai.dismiss();
        super.onDestroy();
    }
}
