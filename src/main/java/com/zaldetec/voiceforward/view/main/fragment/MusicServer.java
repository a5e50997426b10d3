/*
 * Plays an audio file in a started service whose commands arrive as intent extras: "type" picks
 * the action and "path" names the file. onCreate builds the one MediaPlayer, onStartCommand
 * dispatches to startPlay or stopPlay, and onDestroy stops and releases it. onBind returns null,
 * so the service cannot be bound.
 */
package com.zaldetec.voiceforward.view.main.fragment;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;

import java.io.IOException;

public class MusicServer extends Service {
    /**
     * Created once in onCreate and reused for every file played.
     */
    private MediaPlayer mediaPlayer;
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("print", getClass().getSimpleName()+">>>>--服务----------->");
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.reset();
            // This listener only logs the duration; playback does not depend on it.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    Log.d("print", getClass().getSimpleName()+">>>>------时长------->"+mediaPlayer.getDuration());

                }
            });

        }
    }

    //开始播放
    void startPlay(String path) {
        if (mediaPlayer != null) {
            // reset() returns the player to the idle state, the only state in which setDataSource
            // is accepted, so a new file can follow an earlier one.
            try {
                mediaPlayer.reset();//重置为初始状态
                mediaPlayer.setDataSource(path);//设置数据源
                mediaPlayer.prepare();  //准备
                mediaPlayer.start();//开始
            } catch (IOException e) {
                // A file that cannot be read is only logged, and nothing plays.
                e.printStackTrace();
            }
        }
    }

//暂停播放
    public void pausePlay() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

//停止播放
    public void stopPlay() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String type = intent == null ? null : intent.getStringExtra("type");
        // A restart by the system brings no intent, and an intent without a type asks for nothing.
        if (type == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        String path = intent.getStringExtra("path");
        // Matching uses contains(), so a type holding both words plays the file and then stops it.
        if (type.contains("播放")){
            startPlay(path);
        }
        if (type.contains("停止")){
            stopPlay();
        }
        Log.d("print", "----->onStartCommand"+type);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops and then releases the player, freeing its resources when the service ends.
        mediaPlayer.stop();
        mediaPlayer.release();
    }

}
