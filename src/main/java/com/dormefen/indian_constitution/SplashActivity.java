/*
 * Shows a full-screen splash layout and, one second later, opens MainActivity. It then finishes
 * itself, so Back from the main screen does not return to the splash.
 */
package com.dormefen.indian_constitution;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity {
    MyPersonalData myPersonalData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        myPersonalData = new MyPersonalData(SplashActivity.this);

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

        setContentView(R.layout.splash);

        moveToHome();
    }

    private void moveToHome() {
        // The no-argument Handler posts to the looper of the thread that called onCreate, so the
        // delayed start runs on the UI thread.
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }, 1000);
    }
}
