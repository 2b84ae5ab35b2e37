/*
 * Stores a set of small settings and run-state values in one private SharedPreferences file named
 * "zhuangtai", with a getter/setter pair over its own key for each value. Every setter writes with
 * apply(), so the disk write happens in the background while later getters on the same preferences
 * see the new value at once. Every getter supplies a default for a key that was never written.
 */
package com.zaldanor.dailytodo.mytool;

import android.content.Context;
import android.content.SharedPreferences;

public class ZhuangTai {
    private Context appcontext;
    private SharedPreferences s;
    public ZhuangTai(Context c){
        // Keeping only the application context means this object does not hold on to the Activity
        // or Service that created it.
        appcontext = c.getApplicationContext();
        s = appcontext.getSharedPreferences("zhuangtai", Context.MODE_PRIVATE);
    }
////////0闲置，1优先番茄，2显式，3非显式番茄
    public void set(int id){
        s.edit().putInt("zhuangtai",id).apply();
    }
    public int get(){
        // A key that was never written reads as 0, so 0 is the starting state.
        return s.getInt("zhuangtai",0);
    }
    public void setPauseTime(long time){
        s.edit().putLong("pausezhuangtai",time).apply();
    }
    public long getPauseTime(){
        // Returns 0 until a pause time has been saved.
        return s.getLong("pausezhuangtai",0);
    }
    public void setPlayZhuangtai(int zhuangtai){  //0显示，1后台
        s.edit().putInt("playzhuangtai",zhuangtai).apply();
    }
    public int getPlayZhuangtai(){
        return s.getInt("playzhuangtai",0);
    }
    public void setPlayId(int id){
        s.edit().putInt("playid",id).apply();
    }
    public int getPlayId(){
        return s.getInt("playid",0);
    }

    public void setAutoStart(int zhuangtai){
        s.edit().putInt("autostart",zhuangtai).apply();
    }
    public int getAutoStart(){
        return s.getInt("autostart",0);
    }
    public void setSoundRe(int zhuangtai){
        s.edit().putInt("soundre",zhuangtai).apply();
    }
    public int getSoundRe(){
        return s.getInt("soundre",0);
    }
    public void setZhengMinTime(int time){  //校正时间
        s.edit().putInt("ZhengMinTime",time).apply();
    }
    public int getZhengMinTime(){
        return s.getInt("ZhengMinTime",0);
    }
    public void setNowName(String name){
        s.edit().putString("nowname",name).apply();
    }
    public String getNowName(){
        // Returns an empty string, not null, before any name has been stored.
        return s.getString("nowname","");
    }
    public void setIsZheng(int zhuangtai){
        s.edit().putInt("iszheng",zhuangtai).apply();
    }
    public int getIsZheng(){
        return s.getInt("iszheng",0);
    }
    public void setSoundSet(int zhuangtai){  //0是清脆，1是舒缓
        s.edit().putInt("soundset",zhuangtai).apply();
    }
    public int getSoundSet(){
        // The default is 1 here, unlike most other getters, so an unset value reads as the second
        // option.
        return s.getInt("soundset",1);
    }
    public void setMain(int zhuangtai){  //0是扫一扫，1是日历
        s.edit().putInt("mainin",zhuangtai).apply();
    }
    public int getMain(){
        return s.getInt("mainin",0);
    }
    public void setRedo(int zhuangtai){  //0是终点，1是重来
        s.edit().putInt("Redo",zhuangtai).apply();
    }
    public int getRedo(){
        // The default is 1, so an unset value reads as the second option.
        return s.getInt("Redo",1);
    }
}
