/*
 * Shows the stored paper records as a sorted list under a header with a day count and a master
 * time total, and lets a long press delete one paper. viewF5 reloads everything from DataLab and
 * installs a fresh adapter. It runs when the view is created, on every resume, after a paper is
 * deleted, and when a broadcast with action com.zaldanor.dailytodo.leftre carries num equal to 1.
 * The receiver is registered in onCreateView and unregistered in onDestroyView, so it lives
 * exactly as long as the view. Deleting a paper also subtracts its time from the master total.
 */
package com.zaldanor.dailytodo.afs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldanor.dailytodo.R;
import com.zaldanor.dailytodo.mydata.DataLab;
import com.zaldanor.dailytodo.mydata.PaperData;
import com.zaldanor.dailytodo.mytool.MyDate;
import com.zaldanor.dailytodo.mytool.YvYianZhuangTai;
import com.zaldanor.dailytodo.mytool.ZhuangTai;

import java.util.Collections;
import java.util.List;

public class MainLeftFragment extends Fragment {

    /**
     * Set to the host activity in onCreateView and used for inflating, dialogs and the receiver,
     * so it is null before that call.
     */
    private Context context;
    /**
     * All strings and drawables in this class are read through this instance from
     * YvYianZhuangTai.getR(), not through the fragment's own getResources().
     */
    private Resources resources;

    private DataLab dataLab;
    /**
     * The same list object the current adapter reads; each viewF5 replaces it with a fresh load
     * from DataLab and sorts it.
     */
    private List<PaperData> paperList;
    private RecyclerView recyclerView;
    private LeftReceiver leftReceiver;
    private MyAdapter myAdapter;
    private MyDate myDate;
    private ZhuangTai zhuangTai;


    private TextView meiyou;
    private TextView upText;
    private TextView downText;
    private ImageView settingImg;
    private ImageView red;

    /**
     * Refreshes on every resume, so changes other screens made to the paper records show up when
     * this page comes back.
     */
    @Override
    public void onResume() {
        super.onResume();

        viewF5();
    }

    private void bindView(View view) {
        meiyou = view.findViewById(R.id.paper_meiyou);
        // Stays hidden until viewF5 finds out whether the list is empty.
        meiyou.setVisibility(View.GONE);
        upText = view.findViewById(R.id.paper_up_text);
        downText = view.findViewById(R.id.paper_down_text);
        settingImg = view.findViewById(R.id.paper_list_setting);
        red = view.findViewById(R.id.main_left_red);


        settingImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 以带返回结果的方式打开设置页
                Intent intent = new Intent(context, SettingActivity.class);
                // Started through the host activity, so the result for request code 0 goes to the
                // activity's onActivityResult, not to this fragment.
                getActivity().startActivityForResult(intent,0);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_left, container, false);

        // Everything below needs this context. bindView must run before viewF5, because viewF5
        // writes into the bound views.
        context = getActivity();
        dataLab = DataLab.getDataLab(context);
        myDate = new MyDate(context);
        YvYianZhuangTai yvYianZhuangTai = new YvYianZhuangTai(context);
        resources = yvYianZhuangTai.getR();
        zhuangTai = new ZhuangTai(context);
        // This registration is paired with unregisterReceiver in onDestroyView, so a recreated
        // view registers a new receiver.
        leftReceiver = new LeftReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zaldanor.dailytodo.leftre");
        context.registerReceiver(leftReceiver,intentFilter);

        bindView(view);

        recyclerView = view.findViewById(R.id.paper_rv);
        // 线性布局
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        viewF5();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        context.unregisterReceiver(leftReceiver);
    }

    private void viewF5(){

        // This only ever hides the red marker. Nothing in this class sets it visible again.
        if(zhuangTai.getRedo() == 0){
            red.setVisibility(View.GONE);
        }

        paperList = dataLab.getPapers();
        meiyou.setText(resources.getString(R.string.meiyou));


        if(paperList.size() == 0){
            meiyou.setVisibility(View.VISIBLE);
        }else{
            meiyou.setVisibility(View.GONE);
        }
        // Collections.sort requires PaperData to be Comparable. The resulting order decides which
        // rows get the three rank badges in MyHolder.bind.
        Collections.sort(paperList);

        // A new adapter on every refresh rebinds all rows instead of sending change notifications.
        myAdapter = new MyAdapter(paperList);
        recyclerView.setAdapter(myAdapter);

        // All four header values come from the single master record named one.
        int begin = dataLab.readOneInt("master","one","entry");
        int nowdate = dataLab.readOneInt("master","one","today");
        int alltime = dataLab.readOneInt("master","one","alltime");
        String topName = dataLab.readOneString("master","one","s1");

        // An empty stored title falls back to the default prefix.
        if(topName.equals("") || topName == null){
            topName = "DailyToDo - ";
        }
        // The day number is getDayNumber(begin, nowdate) + 1, so when that call returns 0 the
        // header shows day 1.
        upText.setText(topName +  resources.getString(R.string.di_)
                + (myDate.getDayNumber(begin,nowdate) + 1) + resources.getString(R.string._tian));

        downText.setText(resources.getString(R.string.gongzhuanzhu)+" " + myDate.getHMTimeText(alltime));

    }

    class MyHolder extends RecyclerView.ViewHolder {
        TextView pName, pTime, pText;
        PaperData paperData;
        LinearLayout paperPan;
        ImageView n1;
        ImageView n2;
        ImageView n3;


        public MyHolder(View view) {
            super(view);

            pName = view.findViewById(R.id.holder_paper_name);
            pTime = view.findViewById(R.id.holder_paper_time);
            pText = view.findViewById(R.id.holder_paper_text);

            n1 = view.findViewById(R.id.img_no1);
            n2 = view.findViewById(R.id.img_no2);
            n3 = view.findViewById(R.id.img_no3);

            paperPan = view.findViewById(R.id.holder_papaer_pan);
            // Default foreground. The long-press handler swaps it for the highlight, and both
            // dialog dismiss paths put it back.
            paperPan.setForeground(resources
                    .getDrawable(R.drawable.pan_empty, null));

        }

        public void bind(PaperData paperData, int i) {
            this.paperData = paperData;
            pName.setText(paperData.getName());
            pTime.setText(getPaperTime(this.paperData));

            // The text is yizhuanzhu, the count from getAllx, ci_gong, then the paper's total time
            // as formatted by getHMTimeText.
            pText.setText(resources.getString(R.string.yizhuanzhu)+" "+this.paperData.getAllx()
                    + resources.getString(R.string.ci_gong) + myDate.getHMTimeText(this.paperData.getAlltime()));


            paperPan.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Highlights the row while the confirmation dialog is open.
                    paperPan.setForeground(resources
                            .getDrawable(R.drawable.the_light, null));
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(resources.getString(R.string.tishi));
                    builder.setMessage(resources.getString(R.string.quedingshanchupaperma));
                    builder.setPositiveButton(resources.getString(R.string.queding), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            // The paper's time is read before the record is deleted, then taken
                            // off the master total so the header no longer includes it.
                            int alltime = dataLab.readOneInt("paper",paperData.getName(),"alltime");
                            int masterAlltime = dataLab.readOneInt("master","one","alltime");
                            masterAlltime -= alltime;

                            dataLab.writeInt("master","one","alltime",masterAlltime);

                            dataLab.delete("paper",paperData.getName());

                            // Reloads from DataLab, so the deleted row disappears and the header
                            // shows the reduced total.
                            viewF5();
                        }
                    });
                    builder.setNegativeButton(resources.getString(R.string.quxiao), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            paperPan.setForeground(resources
                                    .getDrawable(R.drawable.pan_empty, null));
                        }
                    });
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            paperPan.setForeground(resources
                                    .getDrawable(R.drawable.pan_empty, null));
                        }
                    });
                    builder.show();

                    // Returning false reports the long click as not consumed.
                    return false;
                }
            });


            // Positions 0, 1 and 2 each show one badge, and every other position hides all three.
            // Each branch sets all three views because holders are reused at other positions.
            if(i == 0){
                n1.setVisibility(View.VISIBLE);
                n2.setVisibility(View.GONE);
                n3.setVisibility(View.GONE);

            }else if(i == 1){
                n1.setVisibility(View.GONE);
                n2.setVisibility(View.VISIBLE);
                n3.setVisibility(View.GONE);
            }else if(i == 2){
                n1.setVisibility(View.GONE);
                n2.setVisibility(View.GONE);
                n3.setVisibility(View.VISIBLE);

            }else{
                n1.setVisibility(View.GONE);
                n2.setVisibility(View.GONE);
                n3.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds "entry date ~ end". An over value below 1 means there is no end yet and
     * R.string.zhijin is used instead; for example, over 0 gives the entry date, then " ~ ", then
     * that string.
     */
    private String getPaperTime(PaperData paperData) {

        int entry = paperData.getEntry();


        String text = myDate.getDateText(entry) + " ~ ";

        if (paperData.getOver() < 1) {
            text += resources.getString(R.string.zhijin);
        } else {
            text += myDate.getDateText(paperData.getOver());
        }

        return text;
    }

    /**
     * Reads the list it is given directly, so rows follow the order viewF5 sorted paperList into.
     */
    class MyAdapter extends RecyclerView.Adapter<MyHolder>{
        private List<PaperData> list;

        MyAdapter(List<PaperData> list){
            this.list = list;
        }

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            View view = layoutInflater.inflate(R.layout.holder_paper,parent,false);

            return new MyHolder(view);
        }

        @Override
        public void onBindViewHolder(MyHolder holder, int position) {
            holder.bind(list.get(position), position);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }

    private class LeftReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing num extra reads as 0, so only broadcasts that put num 1 cause a refresh.
            int isLast = intent.getIntExtra("num",0);
            if(isLast == 1) {
                viewF5();
            }
        }
    }
}
