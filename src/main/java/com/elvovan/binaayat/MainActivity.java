/*
 * Game screen whose background track's life follows the activity's: the looping player is created
 * in onCreate, started in onResume only when the "TWO" extra equals "1", paused in onPause and
 * released in onDestroy.
 */
package com.elvovan.binaayat;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Game screen started by HomeScreen.bermula: shows the player named under "ONE" and plays the
 * background music when the flag under "TWO" is "1".
 */
public class MainActivity extends Activity {
    private TextView tvvplayer;
    private String withMusic;
    MediaPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Bundle bdl = getIntent().getExtras();
        tvvplayer = findViewById(R.id.tvplayer);
        tvvplayer.setText(bdl.getString("ONE"));
        withMusic = bdl.getString("TWO");

        // Only onCreate creates the player; onResume, which always follows it, does the first
        // start.
        player = MediaPlayer.create(this,R.raw.bgmusic);
        player.setLooping(true);
        player.setVolume(100,100);
    }

    @Override
    public void onPause(){
        super.onPause();
        if(player.isPlaying()){
            player.pause();
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // Plays only when HomeScreen handed the music flag on.
        if(!player.isPlaying() && "1".equals(withMusic)){
            player.start();
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Playback has already stopped in onPause, so releasing here frees the player, which must
        // not be used again.
        player.release();
    }
}
