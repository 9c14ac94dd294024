/*
 * Reads and changes Android stream volume and mute state through one AudioManager, which
 * initAudioManager caches in a static field from the context of whichever call comes first. Each
 * public method calls initAudioManager before use. Mute handling uses adjustStreamVolume with the
 * mute flags on Android 6.0 (API 23) and later, and setStreamMute before that. The setters catch
 * exceptions and return false instead of throwing.
 */
package com.teltelix.adbserverlibs.utils;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

/*
 * 音量管理器
 * */
public abstract class VolumeUtil {
    private static AudioManager audioManager;

    public static int getStreamVolume(Context context, int streamType){
        initAudioManager(context);
        return audioManager.getStreamVolume(streamType);
    }

    public static boolean setStreamVolume(Context context, int value, int streamType){
        initAudioManager(context);
        try{
            // Flags 0 change the level without showing volume UI or playing a sound; any exception
            // is printed and reported as false.
            audioManager.setStreamVolume(streamType, value, 0);
            return true;
        }catch(Exception e){
            e.printStackTrace();
        }

        return false;
    }

    public static int getStreamMaxVolume(Context context, int streamType){
        initAudioManager(context);
        return audioManager.getStreamMaxVolume(streamType);
    }

    private static void initAudioManager(Context context){
        if(audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
    }

    // 判断是否静音：Audio is off
    public static boolean isStreamMuted(Context context, int streamType){
        initAudioManager(context);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return audioManager.isStreamMute(streamType);
        }else{
            // isStreamMute only exists from API 23, so on older versions a volume of 0 counts as
            // muted.
            return audioManager.getStreamVolume(streamType) == 0;
        }
    }

    public static boolean muteStream(Context context, int streamType){
        initAudioManager(context);

        try {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                audioManager.adjustStreamVolume(streamType, AudioManager.ADJUST_MUTE, 0);
            }else{
                audioManager.setStreamMute(streamType, true);
            }
            return true;
        }catch(Exception ignore){
        }

        return false;
    }

    public static boolean unmuteStream(Context context, int streamType){
        initAudioManager(context);

        try {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                audioManager.adjustStreamVolume(streamType, AudioManager.ADJUST_UNMUTE, 0);
            }else{
                audioManager.setStreamMute(streamType, false);
            }
            return true;
        }catch(Exception ignore){
        }

        return false;
    }

    public static boolean toggleMute(Context context, int streamType){
        initAudioManager(context);

        // The return value is the state that was asked for; the booleans returned by unmuteStream
        // and muteStream are not checked.
        if(isStreamMuted(context, streamType)){
            unmuteStream(context, streamType);
            return false;
        }else{
            muteStream(context, streamType);
            return true;
        }
    }


    /*
     * 切换音乐流静音状态，返回 true 表示已静音
     * */
    public static boolean toggleMusicMute(Context context) {
        initAudioManager(context);

        // Returns true when the music stream was just muted, false when it was unmuted.
        return toggleMute(context, AudioManager.STREAM_MUSIC);
    }


}
