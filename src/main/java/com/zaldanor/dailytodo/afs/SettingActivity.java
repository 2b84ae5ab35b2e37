/*
 * A settings screen that keeps an editable text, `sign`, stored through dataLab under
 * ("master","one","s1"), stores a sound on/off flag in zhuangTai, and opens other screens. It also
 * runs export and import through beifenHuanyuan, and wipes all data after two confirmations. The
 * TextWatcher keeps `sign` equal to the edit field's text, and onDestroy writes whatever `sign`
 * then holds. beifenOrHuanyuan remembers whether export or import was last requested, so a
 * permission result with request code 1 can run it again. hind() hides the keyboard and clears
 * focus, and the focus listener then hides the done and reset panels.
 */
package com.zaldanor.dailytodo.afs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.zaldanor.dailytodo.R;
import com.zaldanor.dailytodo.mydata.DataLab;
import com.zaldanor.dailytodo.mytool.BeifenHuanyuan;
import com.zaldanor.dailytodo.mytool.YvYianZhuangTai;
import com.zaldanor.dailytodo.mytool.ZhuangTai;

public class SettingActivity extends AppCompatActivity {

    private Context context;
    /**
     * Taken from YvYianZhuangTai(context).getR(); every dialog title, message and button label
     * here is read from these resources, not from the activity's own getString.
     */
    private Resources resources;

    private DataLab dataLab;
    private ZhuangTai zhuangTai;

    /**
     * 0 until an action is chosen, 1 after export, 2 after import; onRequestPermissionsResult
     * reads it to decide which beifenHuanyuan step to repeat.
     */
    private int beifenOrHuanyuan;

    private BeifenHuanyuan beifenHuanyuan;

    private FrameLayout theL;
    private FrameLayout theAbout;
    private FrameLayout theHelp;
    private FrameLayout theYsq;
    private FrameLayout signDonePan;
    private FrameLayout signRePan;

    private LinearLayout theRoot;

    private EditText signEdit;

    private TextView dataIn;
    private TextView dataOut;
    private TextView dataClean;
    private TextView signDone;
    private TextView signRe;

    private SwitchCompat soundSwitch;

    private ImageView red;

    /**
     * Mirrors signEdit through the TextWatcher, so every setText call in this class also updates
     * it.
     */
    private String sign;

    @Override
    protected void onResume() {
        super.onResume();
        if(zhuangTai.getRedo()==0){
            red.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        context=this;
        resources=new YvYianZhuangTai(context).getR();
        dataLab=DataLab.getDataLab(context);
        zhuangTai=new ZhuangTai(context);
        beifenHuanyuan=new BeifenHuanyuan(context);
        beifenOrHuanyuan=0;
        bindView();
        //初始化
        sign=dataLab.readOneString("master","one","s1");
        // This setText fires the TextWatcher, which assigns the same value back to sign.
        signEdit.setText(sign);
        // The switch starts unchecked, so it only changes, and its listener only runs, when the
        // stored value is 1; the listener then writes 1 back and calls hind().
        soundSwitch.setChecked(zhuangTai.getSoundSet()==1);
        hind();
        // Hidden explicitly because the focus listener only runs when focus changes, not on the
        // initial layout.
        signDonePan.setVisibility(View.GONE);
        signRePan.setVisibility(View.GONE);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saves whatever sign holds at this point, including the value reread after a full clear
        // or an import.
        dataLab.writeString("master","one","s1",sign);

        // Sent after the save above, so whoever receives it can read the stored sign.
        Intent reAIntent=new Intent("com.zaldanor.dailytodo.leftre");
        reAIntent.putExtra("num",1);
        sendBroadcast(reAIntent);

    }

    /**
     * Finds every view first, then attaches the listeners; the listeners read fields such as sign
     * and zhuangTai when an event fires, not at bind time.
     */
    private void bindView(){
        red=findViewById(R.id.setting_red);
        theRoot=findViewById(R.id.setting_root);
        signEdit=findViewById(R.id.setting_edit);
        soundSwitch=findViewById(R.id.setting_sound_switch);

        dataIn=findViewById(R.id.setting_data_in);
        dataOut=findViewById(R.id.setting_data_out);
        dataClean=findViewById(R.id.setting_data_clean);
        theAbout=findViewById(R.id.setting_about);
        theL=findViewById(R.id.setting_l);

        signDone=findViewById(R.id.setting_sign_done);
        signDonePan=findViewById(R.id.setting_sign_done_pan);
        signRe=findViewById(R.id.setting_sign_re);
        signRePan=findViewById(R.id.setting_sign_re_pan);

        theHelp=findViewById(R.id.setting_help);
        theYsq=findViewById(R.id.setting_ysq);

        theRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hind();
            }
        });

        // Only onTextChanged does work; the other two callbacks are empty.
        signEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                sign=s.toString();
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Writes 1 when checked and 0 when unchecked, which is the value onCreate reads back into
        // the switch.
        soundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                hind();
                if(isChecked){
                    zhuangTai.setSoundSet(1);
                }else {
                    zhuangTai.setSoundSet(0);
                }
            }
        });

        dataIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hind();
                AlertDialog.Builder builder=new AlertDialog.Builder(context);
                builder.setTitle(resources.getString(R.string.tishi));
                builder.setMessage(resources.getString(R.string.quedinghuanyuanma));
                builder.setPositiveButton(resources.getString(R.string.queding), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Set before doIt(2) so that a later permission result with code 1 repeats
                        // the import instead of the export.
                        beifenOrHuanyuan=2;
                        beifenHuanyuan.doIt(2);
                        // Like the clear-all path: onDestroy then writes the restored sign.
                        signEdit.setText(sign=dataLab.readOneString("master","one","s1"));
                    }
                });
                builder.setNegativeButton(resources.getString(R.string.quxiao), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
            }
        });

        // Export runs at once with no confirmation dialog, unlike import and clear.
        dataOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hind();
                beifenOrHuanyuan=1;
                beifenHuanyuan.doIt(1);
            }
        });

        dataClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hind();

                // The clear needs two confirmations; only the positive button of the second dialog
                // deletes anything.
                AlertDialog.Builder aBuilder=new AlertDialog.Builder(context);
                aBuilder.setTitle(resources.getString(R.string.tishi));
                aBuilder.setMessage(resources.getString(R.string.quedingqingkongma));
                aBuilder.setPositiveButton(resources.getString(R.string.queding), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AlertDialog.Builder builder=new AlertDialog.Builder(context);
                        builder.setTitle(resources.getString(R.string.jinggao));
                        builder.setMessage(resources.getString(R.string.jiangbeichongzhi));
                        builder.setPositiveButton(resources.getString(R.string.queding), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dataLab.daleteALL();
                                // Rereading here matters: without it, onDestroy would write the
                                // pre-clear text back into the emptied store.
                                sign=dataLab.readOneString("master","one","s1");
                                finish();
                            }
                        });
                        builder.setNegativeButton(resources.getString(R.string.quxiao), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        builder.show();
                    }
                });
                aBuilder.setNegativeButton(resources.getString(R.string.quxiao), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                aBuilder.show();

            }
        });

        theL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hind();
                Intent intent=new Intent(context,YvYanActivity.class);
                // Request code 0; onActivityResult reacts only to result code 8 from this child.
                startActivityForResult(intent,0);
                overridePendingTransition(R.anim.no_anim,R.anim.no_anim);
            }
        });
        theAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hind();
                Intent intent=new Intent(context,AboutActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.no_anim,R.anim.no_anim);
            }
        });
        signDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hind();
            }
        });
        signRe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties both the field and sign, so onDestroy stores an empty string unless the
                // user types again.
                signEdit.setText("");
                sign="";
            }
        });
        // The done and reset panels are shown only while the field holds focus; hind() clears
        // focus and so hides them.
        signEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    signDonePan.setVisibility(View.VISIBLE);
                    signRePan.setVisibility(View.VISIBLE);
                }else {
                    signDonePan.setVisibility(View.GONE);
                    signRePan.setVisibility(View.GONE);
                }
            }
        });

        theHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hind();

                Intent i=new Intent(context,HelpActivity.class);
                startActivity(i);

            }
        });
        theYsq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hind();

                Intent i=new Intent(context,YsqActivity.class);
                startActivity(i);

            }
        });
    }

    /**
     * Any exception from the input manager is swallowed, and clearFocus still runs afterwards.
     */
    private void hind(){
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        try {
            imm.hideSoftInputFromWindow(signEdit.getWindowToken(), 0);
        }catch (Exception e){}
        signEdit.clearFocus();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,String[] permissions,int[] grantResults){
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        // Only request code 1 is handled; with beifenOrHuanyuan still 0 nothing runs.
        switch (requestCode){
            case 1:
                if(beifenOrHuanyuan==1){
                    beifenHuanyuan.beiFen();
                }else if(beifenOrHuanyuan==2){
                    beifenHuanyuan.huanYuan();
                    // After an import, the restored sign is reread into both the field and sign,
                    // as in the dialog path.
                    signEdit.setText(sign=dataLab.readOneString("master","one","s1"));
                }
                break;
                default:
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 8 from the child makes this screen return 7 and close, passing the signal one
        // level further up.
        if(resultCode==8){
            setResult(7);
            finish();
        }
    }

}
