/*
 * Shown when no network is available: plays a shake animation on the error view and, on retry,
 * restarts the app from Splash and closes itself.
 */
package com.mirevel.amoledwallpapers;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class NetworkError extends AppCompatActivity {

    /**
     * Has the public View-taking signature an android:onClick handler needs; finish() keeps this
     * screen out of the back stack.
     */
    public void RetryApp(View v) {
        Intent mainIntent = new Intent(this, Splash.class);
        startActivity(mainIntent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.network_error);
        Animation animShake = AnimationUtils.loadAnimation(this, R.anim.shake);
        View errorObject = findViewById(R.id.error_shake);
        errorObject.startAnimation(animShake);
    }
}
