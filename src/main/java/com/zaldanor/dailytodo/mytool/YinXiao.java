/*
 * One shared SoundPool that plays four short effects, loaded when it is first created, with at
 * most 3 streams playing at once. getYinXiao builds it on the first call and keeps that first
 * context for later calls. play sounds only when ZhuangTai's sound setting is 1.
 */
package com.zaldanor.dailytodo.mytool;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;

import com.zaldanor.dailytodo.R;

import java.util.HashMap;

public class YinXiao {
    private static YinXiao yinXiao;
    private SoundPool soundPool;
    private ZhuangTai zhuangTai;
    private HashMap<Integer,Integer>soundIds;
    private Context context;

    private YinXiao(Context c) {
        context=c;
        zhuangTai=new ZhuangTai(context);
        SoundPool.Builder builder=new SoundPool.Builder();
        builder.setMaxStreams(3);
        AudioAttributes.Builder aabs=new AudioAttributes.Builder();
        aabs.setLegacyStreamType(AudioManager.STREAM_MUSIC);
        builder.setAudioAttributes(aabs.build());
        soundPool =builder.build();
        soundIds =new HashMap<>();
        // SoundPool.load is asynchronous, so playing before loading completes produces no sound.
        soundIds.put(1, soundPool.load(c,R.raw.yx_done,1));
        soundIds.put(2, soundPool.load(c,R.raw.yx_noti,1));
        soundIds.put(3, soundPool.load(c,R.raw.yx_g3,1));
        soundIds.put(4, soundPool.load(c,R.raw.yx_c4,1));
    }

    public static YinXiao getYinXiao(Context context) {
        if (yinXiao==null) {
            yinXiao=new YinXiao(context);
        }
        return yinXiao;
    }

    public void play(int id) {
        // Any sound setting other than 1 leaves every effect silent.
        if (zhuangTai.getSoundSet()==1) {
            if (id==2) soundPool.play(id,2,2,1,0,1);
            else soundPool.play(id,1,1,1,0,1);//优先级1 不循环 倍速1
        }
    }
}
