/*
 * Loops one sound from ListSound with two MediaPlayers that take turns. play1 starts player 1 and
 * schedules Runrun2 two seconds before its end; Runrun2 starts player 2 with the same soundid and
 * schedules Runrun1, and so on. Each player therefore overlaps the next by two seconds. stop and
 * pause cancel both callbacks and release both players. The Handler is bound to the Looper of the
 * thread that constructs the Sounder.
 */
package com.zaldanor.dailytodo.mytool;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;

import com.zaldanor.dailytodo.mylist.ListSound;

public class Sounder {
    private MediaPlayer mediaPlayer1,mediaPlayer2;
    private ListSound listSound;
    private Context context;
    /**
     * -1 means no sound has been chosen yet. The runnables skip replaying while it is -1.
     */
    private int soundid;
    private Handler handler;
    private Runrun1 runrun1;
    private Runrun2 runrun2;

    public Sounder(Context c) {
        context=c;listSound=new ListSound(context);soundid=-1;
        handler=new Handler();runrun1=new Runrun1();runrun2=new Runrun2();
    }

    public void play1(int soundid) {
        // Cancels the pending restart of player 1, then releases the previous player 1 before a
        // new one replaces it.
        stop1();
        try {
            this.soundid =soundid;
            mediaPlayer1 = MediaPlayer.create(context, listSound.getSound(soundid));
            mediaPlayer1.start();
            // Starts the other player two seconds before this clip ends. A 30000 ms clip schedules
            // the switch at 28000 ms.
            handler.postDelayed(runrun2, mediaPlayer1.getDuration() - 2000);
        } catch (Exception ignored) { }
    }

    public void play2(int soundid) {
        stop2();
        try {
            this.soundid =soundid;
            mediaPlayer2 = MediaPlayer.create(context, listSound.getSound(soundid));
            mediaPlayer2.start();
            handler.postDelayed(runrun1,mediaPlayer2.getDuration()-2000);
        } catch (Exception ignored) { }
    }

    public void stop1() {
        try {handler.removeCallbacks(runrun1);} catch (Exception ignored){ }
        if (mediaPlayer1!=null) {
            try {mediaPlayer1.stop();mediaPlayer1.release();} catch (Exception ignored) { }
        }
    }

    public void stop2() {
        try {handler.removeCallbacks(runrun2);} catch (Exception ignored) { }
        if (mediaPlayer2!=null) {
            try {mediaPlayer2.stop();mediaPlayer2.release();} catch (Exception ignored) { }
        }
    }

    public void stop() {
        try {handler.removeCallbacks(runrun1);} catch (Exception ignored) { }
        try {handler.removeCallbacks(runrun2);} catch (Exception ignored) { }
        if (mediaPlayer1!=null) {
            try {mediaPlayer1.stop();mediaPlayer1.release();} catch (Exception ignored) { }
        }
        if (mediaPlayer2!=null) {
            try {mediaPlayer2.stop();mediaPlayer2.release();} catch (Exception ignored) { }
        }
    }

    public void pause() {
        stop();
    }

    /**
     * Unlike play, go leaves player 2 and its pending callback untouched.
     */
    public void go(int soundid) {
        play1(soundid);
    }

    public void play(int soundid) {
        stop();play1(soundid);
    }

    private class Runrun2 implements Runnable {
        @Override
        public void run() {
            if (soundid >-1) {
                play2(soundid);
            }
        }
    }

    private class Runrun1 implements Runnable{
        @Override
        public void run() {
            if (soundid >-1) {
                play1(soundid);
            }
        }
    }
}
