/*
 * Shows the item list, which always ends with one extra add row, along with the current date and
 * the text from TodayZhuangTai.getTodayTimeText. viewF5 reloads the items from DataLab and
 * installs a new adapter; it runs when the view is created and on every resume. Rows slide in with
 * a staggered animation until isLeftDone becomes 1, half a second after resume. An ItemTouchHelper
 * lets item rows be dragged up or down to reorder them, with the change passed to DataLab. Item
 * rows can also be swiped left to delete after confirmation, which removes the item and then
 * either deletes its paper record or writes today's date as that paper's over value.
 */
package com.zaldanor.dailytodo.afs;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldanor.dailytodo.R;
import com.zaldanor.dailytodo.mydata.DataLab;
import com.zaldanor.dailytodo.mydata.ItemData;
import com.zaldanor.dailytodo.mylist.ListTheme;
import com.zaldanor.dailytodo.mytool.MyDate;
import com.zaldanor.dailytodo.mytool.MyMark;
import com.zaldanor.dailytodo.mytool.SmallZhuangTai;
import com.zaldanor.dailytodo.mytool.TodayZhuangTai;
import com.zaldanor.dailytodo.mytool.YvYianZhuangTai;

import java.util.List;

public class MainRightFragment extends Fragment {

    /**
     * Cast to MainActivity because goLeft uses that activity's mainPager, so the fragment needs
     * that host.
     */
    private MainActivity activity;
    private Resources resources;

    /**
     * 0 while rows should animate in. Each resume sets it to 1 after 500 ms, after which doAni
     * does nothing; only onCreateView sets it back to 0.
     */
    private int isLeftDone;
    /**
     * While this is 1, clearView skips fading the row back to full alpha.
     */
    private int isDeleteIng;

    private DataLab dataLab;
    private List<ItemData> itemDataList;

    private RecyclerView recyclerView;
    private TextView dateText;
    private TextView tongjiText;
    private MyAdapter myAdapter;
    private ImageView startSmall;
    private FrameLayout goLeft;

    private TodayZhuangTai todayZhuangTai;
    private SmallZhuangTai smallZhuangTai;
    private ListTheme listTheme;
    private MyDate myDate;
    private MyMark myMark;

    private ItemTouchHelper itemTouchHelper;

    @Override
    public void onResume() {
        super.onResume();

        viewF5();
        Handler handler  = new Handler();
        // Rows bound within 500 ms of resuming still animate; rows bound later, for example after
        // a refresh, do not.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isLeftDone = 1;
            }
        },500);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_right, container, false);

        activity = (MainActivity) getActivity();
        YvYianZhuangTai yvYianZhuangTai = new YvYianZhuangTai(activity);
        resources = yvYianZhuangTai.getR();

        smallZhuangTai = new SmallZhuangTai(activity);
        todayZhuangTai = new TodayZhuangTai(activity);

        listTheme = new ListTheme();
        myDate = new MyDate(activity);
        myMark = new MyMark();


        isLeftDone = 0;
        isDeleteIng = 0;

        recyclerView = view.findViewById(R.id.item_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        // bindView must run before viewF5, which writes into startSmall and the text views, and
        // dataLab must be set before viewF5 reads items from it.
        MyCallback itemtouchCallback = new MyCallback();


        bindView(view);

        dataLab = DataLab.getDataLab(activity);

        viewF5();

        // Attached after the first adapter is set. The helper belongs to the RecyclerView, so it
        // keeps working when viewF5 later swaps adapters.
        itemTouchHelper = new ItemTouchHelper(itemtouchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        return view;
    }

    private void bindView(View view) {
        dateText = view.findViewById(R.id.item_date_text);
        tongjiText = view.findViewById(R.id.item_tongji_text);
        startSmall = view.findViewById(R.id.item_start_small);

        goLeft = view.findViewById(R.id.item_go_left);

        goLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches the host's pager to its first page.
                activity.mainPager.setCurrentItem(0);
            }
        });
        startSmall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, SmallActivity.class);
                // Sends isSmall 1 with the saved theme and time and an empty name; doOpen sends
                // isSmall 0 with one item's values instead.
                intent.putExtra("isSmall", 1).putExtra("theme", smallZhuangTai.getSTheme()).putExtra("time", smallZhuangTai.getSTime()).putExtra("name", "");
                startActivity(intent);
            }
        });

    }

    private void viewF5(){

        // getTheme maps a stored theme number to a drawable resource ID for setBackgroundResource.
        startSmall.setBackgroundResource(listTheme.getTheme(smallZhuangTai.getSTheme()));

        itemDataList = dataLab.getItems();

        // A new adapter on every refresh. The adapter shares itemDataList, which onMove also
        // reorders in place.
        myAdapter = new MyAdapter(itemDataList);
        recyclerView.setAdapter(myAdapter);

        String text = myDate.getNowDateText();
        dateText.setText(text);

        text = resources.getString(R.string.jinriyizhuanzhu) + todayZhuangTai.getTodayTimeText();

        tongjiText.setText(text);

    }


    /**
     * One row, bound either as an item (root and plan shown) or, at the last position, as the add
     * button.
     */
    class MyHolder extends RecyclerView.ViewHolder{
        private ItemData iData;
        private int i;

        private FrameLayout root;
        private LinearLayout plan;
        private FrameLayout master;

        private LinearLayout face;
        private TextView itemName;
        private TextView itemText;
        private TextView itemTime;
        private ImageView add;
        private ImageView red;

        /**
         * Item name cached at bind time for the swipe-delete dialog. Binding the add row leaves
         * the previous value in place.
         */
        private String name;
        MyHolder(View view){
            super(view);
            master = view.findViewById(R.id.holder_item_master);
            add = view.findViewById(R.id.holder_item_add);
            root = view.findViewById(R.id.holder_item_root);
            plan = view.findViewById(R.id.holder_item_plan);
            itemName = view.findViewById(R.id.holder_item_name);
            itemTime = view.findViewById(R.id.holder_item_time);
            itemText = view.findViewById(R.id.holder_item_text);
            red = view.findViewById(R.id.holder_item_red);
            face = view.findViewById(R.id.holder_item_face);
        }

        public void bind(ItemData iData,boolean isLast,int i){

            this.i = i;
            this.iData = iData;
            if(this.iData != null){
                this.name = iData.getName();
            }

            // The add row gets null data, so this branch must not touch iData.
            if(isLast){
                red.setVisibility(View.GONE);
                root.setVisibility(View.GONE);
                plan.setVisibility(View.GONE);
                add.setVisibility(View.VISIBLE);

                add.setOnClickListener(new doNew());

            }else{
                // The red marker shows only when MyMark.isToday matches the item's day value
                // against the current weekday and getIsx is not 1.
                if(myMark.isToday(iData.getDay(),myDate.getNowWek())){
                    if(iData.getIsx() == 1){
                        red.setVisibility(View.GONE);
                    }else{
                        red.setVisibility(View.VISIBLE);
                    }
                }else{
                    red.setVisibility(View.GONE);
                }

                root.setVisibility(View.VISIBLE);
                plan.setVisibility(View.VISIBLE);
                add.setVisibility(View.GONE);

                  // The master's size is only known after layout, so root is sized to it once, at
                  // the first layout after this bind. The theme is read through the holder field so
                  // that it uses the item bound at layout time, unless the holder is now the add row.
                  face.getViewTreeObserver().addOnGlobalLayoutListener (
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                face.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                if(MyHolder.this.iData == null) return;
                                int width = master.getWidth();
                                int height = master.getHeight();
                                root.getLayoutParams().height = height;
                                root.getLayoutParams().width = width;
                                root.setBackgroundResource(listTheme.getTheme(MyHolder.this.iData.getTheme()));
                            }
                        }
                );
                itemName.setText(iData.getName());

                // The value 1666 is shown as dashes; any other value is shown as a whole hour, so
                // 9 becomes 9:00.
                if(iData.getTime() == 1666){
                    itemTime.setText("- - : - -");
                }else{
                    itemTime.setText(iData.getTime() + ":00");
                }

                plan.setOnClickListener(new doOpen() );

                itemText.setText(getItemText(iData.getDay()));

            }

            // Runs for the add row as well as for item rows.
            doAni();
        }

        private void doAni(){
            if(isLeftDone==0){
                // Offsets are in pixels. Row i starts 400 + 100·i px to the right and lasts 200 +
                // 50·i ms, so row 2 starts 600 px away and takes 300 ms, which gives the staggered
                // slide-in.
                TranslateAnimation animation = new TranslateAnimation( 400+i*100 , 0f , 0f,0f);
                animation.setDuration(200 + i*50);

                master.setAnimation(animation);
                animation.start();
            }
        }

        /**
         * onSwiped reads this to know which item and paper records to change.
         */
        public String getItemName(){
            return this.name;
        }

        class doNew implements View.OnClickListener{

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, OptManyThingActivity.class);
                intent.putExtra("theme", 0).putExtra("name","").putExtra("isNew",1).putExtra("time",25);
                startActivity(intent);
            }
        }

        class doOpen implements View.OnClickListener{

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SmallActivity.class);
                // Reads iData when clicked, so it uses whatever item the holder was bound to last.
                intent.putExtra("isSmall", 0).putExtra("theme", iData.getTheme()).putExtra("time", iData.getTime()).putExtra("name", iData.getName());
                startActivity(intent);
            }
        }

    }

    class MyAdapter extends RecyclerView.Adapter<MyHolder>{

        List<ItemData> list;
        MyAdapter(List<ItemData> list){
            this.list = list;
        }

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(activity);
            View view = layoutInflater.inflate(R.layout.holder_item,parent,false);

            return new MyHolder(view);
        }

        @Override
        public void onBindViewHolder(MyHolder holder, int position) {

            // The position equal to list.size() is the extra row that getItemCount adds. With 3
            // items, positions 0 to 2 are items and 3 is the add row.
            boolean isLast = position == list.size();

            if(isLast){
                holder.bind(null, isLast,position);
            }else{
                holder.bind(list.get(position),isLast,position);
            }

        }

        @Override
        public int getItemCount() {
            // One more than the data size, so the add row is there even when the list is empty.
            return list.size() + 1;
        }
    }

    /**
     * wek is a leading 1 followed by seven digits. For values strictly between 10000000 and
     * 11111111, each set digit from millions down to units appends one string, R.string.yi through
     * R.string.ri, and then the first match of R.string.rere is removed. For example, 10100001
     * appends R.string.er (hundred-thousands digit) and R.string.ri (units digit). Exactly
     * 10000000 gives R.string.budingqi; anything else, including 11111111, gives
     * R.string.meiyitian.
     */
    private String getItemText(int wek){
        String text = resources.getString(R.string.meizhou);

        if(wek > 10000000 && wek < 11111111){


            // For the millions digit the leading 1 is subtracted; each later test isolates its
            // digit with a remainder and compares it against that digit's place value.
            if(wek - 10000000 >= 1000000 )
                text += resources.getString(R.string.yi);
            if(wek % 1000000 >= 100000)
                text += resources.getString(R.string.er);
            if(wek % 100000 >= 10000)
                text += resources.getString(R.string.san);
            if(wek % 10000 >= 1000)
                text += resources.getString(R.string.si);
            if(wek % 1000 >= 100)
                text += resources.getString(R.string.wu);
            if(wek % 100 >= 10)
                text += resources.getString(R.string.liu);
            if(wek % 10 == 1)
                text += resources.getString(R.string.ri);

            text = text.replaceFirst(resources.getString(R.string.rere),"");
        }else if(wek == 10000000 ){
            text = resources.getString(R.string.budingqi);
        }else{
            text = resources.getString(R.string.meiyitian);
        }
        return text;
    }


    class MyCallback extends  ItemTouchHelper.Callback {

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Rows can be dragged vertically and swiped only to the left.
            int dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            int swipeFlag = ItemTouchHelper.LEFT;
            return makeMovementFlags(dragFlag,swipeFlag);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            int startPosition = viewHolder.getAdapterPosition();
            int targetPosition = target.getAdapterPosition();
            // The add row sits at itemDataList.size(). A move from or onto it returns true without
            // changing any data, so the add row stays last.
            int addRowPosition = itemDataList.size();
            if(startPosition == addRowPosition || targetPosition == addRowPosition){
                return true;
            }
            // DataLab gets the list before the in-memory move. The same move is then applied to
            // itemDataList and reported to the adapter, so the row follows the drag.
            dataLab.turnItemDataByList(itemDataList,startPosition,targetPosition);
            itemDataList.add(targetPosition,itemDataList.remove(startPosition));
            myAdapter.notifyItemMoved(startPosition,targetPosition);
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            // Swiping the add row does nothing except rebind all rows, which brings it back into
            // view.
            if(viewHolder.getAdapterPosition() != itemDataList.size()) {

                isDeleteIng = 1;
                final MyHolder h = (MyHolder) viewHolder;
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(resources.getString(R.string.tishi));
                builder.setMessage(resources.getString(R.string.quedingshanchuma));
                builder.setPositiveButton(resources.getString(R.string.queding), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Deletes by the name the holder cached at bind time.
                        dataLab.delete("item",h.getItemName());


                        int paperAlltime = dataLab.readOneInt("paper",h.getItemName(),"alltime");

                        // A paper whose alltime is below 1 is removed entirely. Otherwise it is
                        // kept with today as its over value, which MainLeftFragment's getPaperTime
                        // then shows as the end date.
                        if(paperAlltime < 1){
                            dataLab.delete("paper",h.getItemName());
                        }else{
                            int nowdate = myDate.getNowDate();
                            dataLab.writeInt("paper",h.getItemName(),"over",nowdate);
                        }
                        viewF5();
                    }
                });
                builder.setNegativeButton(resources.getString(R.string.quxiao), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        // Rebinding all rows brings the swiped-away row back.
                        myAdapter.notifyDataSetChanged();
                    }
                });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        myAdapter.notifyDataSetChanged();
                    }
                });
                builder.show();
                isDeleteIng = 0;
            }else{
                myAdapter.notifyDataSetChanged();
            }

        }


        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // Fades the row's root to 0.3 alpha over 200 ms when a drag or swipe starts.
            if(actionState != ItemTouchHelper.ACTION_STATE_IDLE){
                View itemView = viewHolder.itemView;
                View pan = itemView.findViewById(R.id.holder_item_root);
                ObjectAnimator.ofFloat(pan, "alpha", 1,0.3f).setDuration(200).start();
            }
            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Fades the root back to full alpha when the gesture ends, unless isDeleteIng is 1.
            if(isDeleteIng == 0){
                View itemView = viewHolder.itemView;
                View pan = itemView.findViewById(R.id.holder_item_root);
                ObjectAnimator.ofFloat(pan, "alpha", 0.3f,1).setDuration(200).start();

            }
            super.clearView(recyclerView, viewHolder);
        }
    }

}
