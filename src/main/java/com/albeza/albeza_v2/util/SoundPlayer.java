/*
 * Lazy singleton around a static SoundPool of up to 10 streams on the ring stream. loadClickSound
 * loads the click sound into the pool, and playClickSound plays sound ID 1 once at full volume
 * with no loop. loadClickSound must run before playClickSound can produce sound.
 */
package com.albeza.albeza_v2.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.albeza.albeza_v2_ytb.R;


public class SoundPlayer {

  private static volatile SoundPlayer instance = null;

  private static SoundPlayer loadedInstance = null;

  private static SoundPool soundPool = new SoundPool(10, AudioManager.STREAM_RING, 5);

  private SoundPlayer() {
  }

  public static SoundPlayer getInstance() {
    if (instance == null) {
      // Double-checked locking, paired with the volatile field, creates a single instance even
      // under concurrent first calls.
      synchronized (SoundPlayer.class) {
        if (instance == null) {
          instance = new SoundPlayer();
        }
      }
    }

    return instance;
  }

  public void loadClickSound(Context context){
    if(loadedInstance == null){
      loadedInstance = new SoundPlayer();
    }
    soundPool.load(context, R.raw.click, 1);
  }

  public  void playClickSound(){
    if(soundPool != null) {
      soundPool.play(1, 1, 1, 0, 0, 1);
    }
  }

}
