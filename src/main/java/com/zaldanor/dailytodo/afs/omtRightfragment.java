/*
 * Edits one item's name and weekday schedule as a page of OptManyThingActivity, and saves the
 * result through DataLab. onCreateView reads the host's thisName and isNew and loads or defaults
 * the weekday mask sevenDay. It then wires the listeners, fills the name field and paints the day
 * buttons. Weekday taps change sevenDay through changeSevenDay, and sevenDayF5 then redraws the
 * buttons and the summary from it. Two save/cancel rows are swapped by chang and duan, depending
 * on whether the name field is being edited. Save validates the name, then either creates item and
 * paper records and opens SmallActivity, or renames and updates the record and sends a broadcast;
 * delete asks for confirmation before removing.
 */
package com.zaldanor.dailytodo.afs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.zaldanor.dailytodo.R;
import com.zaldanor.dailytodo.mydata.DataLab;
import com.zaldanor.dailytodo.mytool.MyDate;
import com.zaldanor.dailytodo.mytool.YvYianZhuangTai;

/**
 * Editor state lives in fields shared by every listener: name follows the text field and sevenDay
 * follows the day buttons. Both are read only when doSave runs.
 */
public class omtRightfragment extends Fragment {



    /**
     * Cast in onCreateView, so attaching this fragment to any other activity throws
     * ClassCastException. It supplies thisName, isNew, thisTheme and viewPager.
     */
    private OptManyThingActivity activity;

    private DataLab dataLab;
    private MyDate myDate;
    /**
     * Holds only an action, created once per view; the delete and save paths each put a time extra
     * on it before sending it.
     */
    private Intent smallReIntent;

    /**
     * Source for the dialog, toast and summary strings, taken from YvYianZhuangTai; changeText
     * takes its colors from the fragment's own getResources() instead.
     */
    private Resources resources;

    private FrameLayout rootView;
    private EditText editText;
    private TextView xq1,xq2,xq3,xq4,xq5,xq6,xq7;
    private TextView xqL,xqR;
    private TextView xqAboutTitle,xqAbout;
    private LinearLayout goLeft,saveAndCancel,saveAndCancel2;
    private ImageView saveImg,cancelImg,saveImg2,cancelImg2,deleteImg;


    // Weekday bitmask as decimal digits: 10000000 = no fixed day, 11111111 = every day
    private int sevenDay;

    /**
     * Starts as activity.thisName and is replaced on every text change, so doSave compares it with
     * thisName to tell a rename from an unchanged name.
     */
    private String name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_omt_right, container, false);

        activity= (OptManyThingActivity) getActivity();
        resources= new YvYianZhuangTai(activity).getR();
        myDate=new MyDate(activity);
        dataLab=DataLab.getDataLab(activity);
        smallReIntent=new Intent("com.zaldanor.dailytodo.activityre");

        name=activity.thisName;

        // A new item starts with no fixed day; an existing one loads the mask stored in the day
        // field of its item record, keyed by its current name.
        if(activity.isNew==1){
            sevenDay=10000000;
        }else {
            sevenDay=dataLab.readOneInt("item",name,"day");
        }

        bindView(view);

        // Listeners are attached before setText and requestFocus. The watcher therefore fires with
        // the same name, and if the field gains focus the focus listener runs duan, so the second
        // button row shows at start.
        bindListener();

        editText.setText(name);
        editText.requestFocus();

        // Paints the highlights and the summary for the mask just loaded or defaulted.
        sevenDayF5();

        return view;
    }


    /**
     * Every later method uses these fields, so this must run before bindListener and sevenDayF5.
     * The first save/cancel row starts hidden.
     */
    private void bindView(View view){
        rootView=view.findViewById(R.id.opt_root);
        editText=view.findViewById(R.id.opt_edit_text);

        xq1=view.findViewById(R.id.opt_xq1);
        xq2=view.findViewById(R.id.opt_xq2);
        xq3=view.findViewById(R.id.opt_xq3);
        xq4=view.findViewById(R.id.opt_xq4);
        xq5=view.findViewById(R.id.opt_xq5);
        xq6=view.findViewById(R.id.opt_xq6);
        xq7=view.findViewById(R.id.opt_xq7);

        xqL=view.findViewById(R.id.opt_xq_left);
        xqR=view.findViewById(R.id.opt_xq_right);

        xqAboutTitle=view.findViewById(R.id.opt_xq_about_title);
        xqAbout=view.findViewById(R.id.opt_xq_about);

        goLeft=view.findViewById(R.id.opt_go_left);

        saveAndCancel=view.findViewById(R.id.opt_save_and_cancel);
        saveAndCancel.setVisibility(View.GONE);
        saveImg=view.findViewById(R.id.opt_save);
        cancelImg=view.findViewById(R.id.opt_cancel);

        saveAndCancel2=view.findViewById(R.id.opt_save_and_cancel2);
        saveImg2=view.findViewById(R.id.opt_save2);
        cancelImg2=view.findViewById(R.id.opt_cancel2);
        deleteImg=view.findViewById(R.id.opt_delete);

    }

    /**
     * Sets the touch listener of each view found by bindView to null. doSave calls it once
     * validation has passed and before any record is written.
     */
    private void unBindListener(){

        rootView.setOnTouchListener(null);
        editText.setOnTouchListener(null);

        xq1.setOnTouchListener(null);
        xq2.setOnTouchListener(null);
        xq3.setOnTouchListener(null);
        xq4.setOnTouchListener(null);
        xq5.setOnTouchListener(null);
        xq6.setOnTouchListener(null);
        xq7.setOnTouchListener(null);

        xqL.setOnTouchListener(null);
        xqR.setOnTouchListener(null);

        xqAboutTitle.setOnTouchListener(null);
        xqAbout.setOnTouchListener(null);

        goLeft.setOnTouchListener(null);

        saveAndCancel.setOnTouchListener(null);
        saveImg.setOnTouchListener(null);
        cancelImg.setOnTouchListener(null);

        saveAndCancel2.setOnTouchListener(null);
        saveImg2.setOnTouchListener(null);
        cancelImg2.setOnTouchListener(null);

        deleteImg.setOnTouchListener(null);
    }

    private void bindListener() {



        // Tapping empty space, the summary title or the summary itself leaves editing mode through
        // chang.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chang();
            }
        });

        xqAboutTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chang();
            }
        });

        xqAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chang();
            }
        });


        // Only gaining focus matters here. chang clears focus itself, and that loss is ignored, so
        // the row chosen by chang stays shown.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    duan();
                }
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps name equal to the field's text, including an empty string, which doSave
                // rejects.
                name=s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });



        // Each day button leaves editing mode, toggles its own digit (1 for xq1 through 7 for xq7)
        // and redraws.
        xq1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chang();
                changeSevenDay(1);
                sevenDayF5();
            }
        });

        xq2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chang();
                changeSevenDay(2);
                sevenDayF5();
            }
        });

        xq3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chang();
                changeSevenDay(3);
                sevenDayF5();
            }
        });

        xq4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chang();
                changeSevenDay(4);
                sevenDayF5();
            }
        });

        xq5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chang();
                changeSevenDay(5);
                sevenDayF5();
            }
        });

        xq6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chang();
                changeSevenDay(6);
                sevenDayF5();
            }
        });

        xq7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chang();
                changeSevenDay(7);
                sevenDayF5();
            }
        });

        // Sets every day at once regardless of the current mask; xqR below resets to no fixed day
        // in the same way.
        xqL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chang();
                sevenDay=11111111;
                sevenDayF5();

            }
        });

        xqR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chang();
                sevenDay=10000000;
                sevenDayF5();

            }
        });



        // Moves the host's pager to its first page without saving anything.
        goLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.viewPager.setCurrentItem(0);
            }
        });


        // Both save buttons run the same doSave, whichever row is visible.
        saveImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSave();
            }
        });

        // Closes the whole activity, and nothing is written.
        cancelImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });


        saveImg2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSave();
            }
        });

        cancelImg2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

        deleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a stored item goes through the confirmation dialog; a new one has no record
                // yet, so it just closes.
                if (activity.isNew!=1){
                    AlertDialog.Builder dialog=new AlertDialog.Builder(activity);
                    dialog.setTitle(resources.getString(R.string.tishi));
                    dialog.setMessage(resources.getString(R.string.quedingshanchuma));
                    dialog.setPositiveButton(resources.getString(R.string.queding), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The item record is always removed. The paper record is deleted only
                            // when its alltime value is below 1; otherwise it is kept, with
                            // today's date written to over.
                            dataLab.delete("item",activity.thisName);
                            if (dataLab.readOneInt("paper",activity.thisName,"alltime")<1){
                                dataLab.delete("paper",activity.thisName);
                            }else {
                                dataLab.writeInt("paper",activity.thisName,"over",myDate.getNowDate());
                            }
                            // The delete path sends 99996666L and the save path sends 99999999L
                            // under the same action, so receivers can tell the two apart by this
                            // extra.
                            smallReIntent.putExtra("time",99996666L);
                            activity.sendBroadcast(smallReIntent);
                            activity.finish();
                        }
                    });
                    // The negative button has an empty handler, so choosing it just dismisses the
                    // dialog and the item remains.
                    dialog.setNegativeButton(resources.getString(R.string.quxiao), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    dialog.show();
                }else {
                    activity.finish();
                }
            }
        });





    }


    /**
     * Toggles one day's digit by adding or subtracting its place value after testing whether that
     * digit is 1. Day 1 is the millions digit and day 7 the ones digit, while the leading
     * ten-millions 1 never changes. Example with i=2 and 10100010: 10100010 % 1000000 = 100010 ≥
     * 100000, so 100000 is subtracted, giving 10000010. Values of i outside 1..7 leave sevenDay
     * unchanged.
     */
    private void changeSevenDay(int i) {
        switch (i){
            case 1:
                // Modulo can't isolate day 1 because the fixed leading 1 sits directly above it,
                // so it is subtracted instead: 11000000 - 10000000 = 1000000, meaning day 1 is on.
                if (sevenDay-10000000>=1000000){
                    sevenDay=sevenDay-1000000;
                }else {
                    sevenDay=sevenDay+1000000;
                }
                break;
            case 2:
                // Each remaining modulo test keeps the digits below the day's place value; a
                // result at or above that value means the digit is 1, given every digit is 0 or 1.
                if (sevenDay%1000000>=100000){
                    sevenDay=sevenDay-100000;
                }else {
                    sevenDay=sevenDay+100000;
                }
                break;
            case 3:
                if (sevenDay%100000>=10000){
                    sevenDay=sevenDay-10000;
                }else {
                    sevenDay=sevenDay+10000;
                }
                break;
            case 4:
                if (sevenDay%10000>=1000){
                    sevenDay=sevenDay-1000;
                }else {
                    sevenDay=sevenDay+1000;
                }
                break;
            case 5:
                if (sevenDay%1000>=100){
                    sevenDay=sevenDay-100;
                }else {
                    sevenDay=sevenDay+100;
                }
                break;
            case 6:
                if (sevenDay%100>=10){
                    sevenDay=sevenDay-10;
                }else {
                    sevenDay=sevenDay+10;
                }
                break;
            case 7:
                // Nothing lies below the ones digit, so it is compared with 1 directly.
                if (sevenDay%10==1){
                    sevenDay=sevenDay-1;
                }else {
                    sevenDay=sevenDay+1;
                }
                break;
        }
    }

    /**
     * Redraws all nine buttons in three cases. A value strictly between 10000000 and 11111111
     * marks each day whose digit is 1 and neither xqL nor xqR. Exactly 10000000 marks only xqR.
     * Any other value, including 11111111, marks xqL and all seven days. The summary text is
     * rebuilt at the end.
     */
    private void sevenDayF5() {

        // Example 10000010: only the tens digit is 1, and 10000010 % 100 = 10 ≥ 10, so only xq6 is
        // marked. Setting all seven digits reaches 11111111 and falls to the last branch.
        if (sevenDay>10000000&&sevenDay<11111111){
            changeText(xqL,false);
            changeText(xqR,false);

            if (sevenDay-10000000>=1000000){
                changeText(xq1,true);
            }else {
                changeText(xq1,false);
            }

            if (sevenDay % 1000000 >= 100000) {
                changeText(xq2, true);
            } else {
                changeText(xq2, false);
            }

            if (sevenDay % 100000 >= 10000) {
                changeText(xq3, true);
            } else {
                changeText(xq3, false);
            }

            if (sevenDay % 10000 >= 1000) {
                changeText(xq4, true);
            } else {
                changeText(xq4, false);
            }

            if (sevenDay % 1000 >= 100) {
                changeText(xq5, true);
            } else {
                changeText(xq5, false);
            }

            if (sevenDay % 100 >= 10) {
                changeText(xq6, true);
            } else {
                changeText(xq6, false);
            }

            if (sevenDay % 10 == 1) {
                changeText(xq7, true);
            } else {
                changeText(xq7, false);
            }
        }else if (sevenDay==10000000){
            changeText(xqL,false);
            changeText(xqR,true);

            changeText(xq1,false);
            changeText(xq2,false);
            changeText(xq3,false);
            changeText(xq4,false);
            changeText(xq5,false);
            changeText(xq6,false);
            changeText(xq7,false);

        }else {
            changeText(xqL,true);
            changeText(xqR,false);

            changeText(xq1,true);
            changeText(xq2,true);
            changeText(xq3,true);
            changeText(xq4,true);
            changeText(xq5,true);
            changeText(xq6,true);
            changeText(xq7,true);
        }

        changeSevenDayAbout();
    }


    /**
     * Marks a button as chosen (fake bold, text_mark_color, pan) or clears it (no flags, h2o,
     * pan_empty).
     */
    private void changeText(TextView textView,boolean isDo){
        if (isDo){
            // setFlags replaces every paint flag, anti-aliasing included, so it is switched back
            // on right after in both branches.
            textView.getPaint().setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
            textView.getPaint().setAntiAlias(true);
            textView.setTextColor(getResources().getColor(R.color.text_mark_color,null));

            textView.setBackgroundResource(R.drawable.pan);
        }else {
            textView.getPaint().setFlags(0);
            textView.getPaint().setAntiAlias(true);
            textView.setTextColor(getResources().getColor(R.color.h2o,null));

            textView.setBackgroundResource(R.drawable.pan_empty);

        }
    }


    /**
     * For a value inside the range, builds meizhou followed by the string for each chosen day, in
     * order from yi to ri, then strips the first match of rere and appends juhao. 10000000 gives
     * budingqi, and any other value gives meiyitian, each followed by juhao.
     */
    private void changeSevenDayAbout(){
        String s=resources.getString(R.string.meizhou);
        if (sevenDay>10000000&&sevenDay<11111111){
            if (sevenDay-10000000>=1000000){
                s=s+resources.getString(R.string.yi);
            }
            if (sevenDay % 1000000 >= 100000) {
                s = s + resources.getString(R.string.er);
            }
            if (sevenDay % 100000 >= 10000) {
                s = s + resources.getString(R.string.san);
            }
            if (sevenDay % 10000 >= 1000) {
               s = s + resources.getString(R.string.si);
            }
            if (sevenDay % 1000 >= 100) {
                s = s + resources.getString(R.string.wu);
            }
            if (sevenDay % 100 >= 10) {
                s = s + resources.getString(R.string.liu);
            }
            if (sevenDay % 10 == 1) {
               s = s + resources.getString(R.string.ri);
            }

            // replaceFirst treats the rere string as a regular expression and removes only its
            // first match in the built text.
            s=s.replaceFirst(resources.getString(R.string.rere),"");
            s=s+resources.getString(R.string.juhao);
        }else if (sevenDay==10000000){
            s=resources.getString(R.string.budingqi)+resources.getString(R.string.juhao);
        }else {
            s=resources.getString(R.string.meiyitian)+resources.getString(R.string.juhao);
        }
        xqAbout.setText(s);
    }













    /**
     * Leaves text editing: hides the soft keyboard, shows the first row in place of the second,
     * and drops focus from the field. Any exception from the keyboard call is swallowed, so the
     * row swap and clearFocus still run.
     */
    public void chang(){
        try {
            InputMethodManager input= (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            input.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }catch (Exception e){

        }
        saveAndCancel2.setVisibility(View.GONE);
        saveAndCancel.setVisibility(View.VISIBLE);
        editText.clearFocus();
    }

    /**
     * Reverse of chang's row swap, run while the name field has focus.
     */
    private void duan(){
        saveAndCancel.setVisibility(View.GONE);
        saveAndCancel2.setVisibility(View.VISIBLE);
    }

    /**
     * If either check fails, a toast is shown and the editor stays open with its state unchanged.
     * Otherwise the data is written and the activity is closed.
     */
    private void doSave(){
        // Another item already uses the typed name, or, for a rename, a deleted item's kept
        // record does. Keeping the item's own unchanged name is allowed.
        if ((dataLab.isDataHave("item",name)||activity.isNew!=1&&dataLab.isDataHave("paper",name))&&!name.equals(activity.thisName)){
            Toast.makeText(activity,resources.getString(R.string.yiyoutongminghuodong),Toast.LENGTH_SHORT).show();
        }else if (name.equals("")||name==null){
            Toast.makeText(activity,resources.getString(R.string.huodongmingbudeweinull),Toast.LENGTH_SHORT).show();
        }else {
            // Reached only when the name is free or unchanged and is not empty.
            unBindListener();
            if (activity.isNew==1){
                /*原来的表格中，不存在*/
                dataLab.creatOneItem(name,activity.thisTheme,25,sevenDay,0);
                // A paper record survives a delete when its alltime was 1 or more. Reusing that
                // name resets its over field to 0 instead of creating a second record.
                if (!dataLab.isDataHave("paper",name)){
                    dataLab.creatOnePaper(name,myDate.getNowDate(),0,0,0,0,0,0);
                }else {

                    dataLab.writeInt("paper",name,"over",0);
                }
                // Opens SmallActivity with isSmall 0 and the new item's theme, time and name, then
                // closes this editor.
                Intent intent=new Intent(activity,SmallActivity.class);
                intent.putExtra("isSmall",0).putExtra("theme",activity.thisTheme).putExtra("time",25).putExtra("name",name);
                startActivity(intent);
                activity.finish();
            }else {
                if (!name.equals(activity.thisName)){
                    //如果前后用的不是同一个，就要改名
                    dataLab.writeString("item",activity.thisName,"name",name);
                    dataLab.writeString("paper",activity.thisName,"name",name);
                }
                // Keyed by the new name because the rename above has just written it into the item
                // record; for an unchanged name the key is the same.
                dataLab.writeInt("item",name,"day",sevenDay);
                smallReIntent.putExtra("time",99999999L);
                // Unlike the delete broadcast, this one also carries the final name.
                smallReIntent.putExtra("name",name);
                activity.sendBroadcast(smallReIntent);
                activity.finish();
            }

        }
    }




    /**
     * A click listener whose onClick does nothing.
     */
    private class NullOn implements View.OnClickListener{

        @Override
        public void onClick(View v) {

        }
    }


}
