/*
 * Plays one YouTube video full screen, with the player controls turned off. The video id comes
 * from the launching intent: first the last path segment of any data URI, then a "vidid" extra if
 * one is present, which overrides it, with a youtu.be prefix stripped. The player view observes
 * this activity's lifecycle, is initialised by hand with a listener that loads the id once the
 * player is ready, and is released in onDestroy.
 */
package com.dormefen.indian_constitution.videos;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.dormefen.indian_constitution.MyPersonalData;
import com.dormefen.indian_constitution.R;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

public class VideoFullActivityP extends AppCompatActivity {

    String vidid;
    MyPersonalData myPersonalData;
    YouTubePlayerView youTubePlayerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.video_p);


        Intent appLinkIntent = getIntent();
        Uri appLinkData = appLinkIntent.getData();
        if (appLinkData != null){
            vidid = appLinkData.getLastPathSegment();
        }

        myPersonalData= new MyPersonalData(this);

        Bundle bundle = getIntent().getExtras();
        // This runs after the URI check, so an extra wins over the data URI when both are present.
        if (getIntent().hasExtra("vidid")) {

            vidid = bundle.getString("vidid");
            // strip the short-link prefix to keep only the video id
            if(vidid.contains("https://")){
                vidid =  vidid.replace("https://youtu.be/","");
            }

        }

        youTubePlayerView = findViewById(R.id.youtube_player_view);
        // As a lifecycle observer, the player view receives this activity's lifecycle events.
        getLifecycle().addObserver(youTubePlayerView);

        // loading of video initialize
        IFramePlayerOptions options = new IFramePlayerOptions.Builder()
                .controls(0)
                .fullscreen(1)
                .build();

        // loadVideo reads vidid when the player becomes ready, so vidid must be set before
        // initialize.
        AbstractYouTubePlayerListener listener = new AbstractYouTubePlayerListener() {
            @Override
            public void onReady(YouTubePlayer youTubePlayer) {
                // load the video from the start
                youTubePlayer.loadVideo(vidid, 0);
            }


        };
        // With automatic initialization off, the view does not initialise itself, and this
        // initialize call is what applies the custom options and listener.
        youTubePlayerView.setEnableAutomaticInitialization(false);
        youTubePlayerView.initialize(listener, options);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releasing frees the player's resources once the activity is destroyed.
        youTubePlayerView.release();
    }
    public void gohome(){
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
