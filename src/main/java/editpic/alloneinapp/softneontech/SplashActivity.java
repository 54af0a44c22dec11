/*
 * Shows the splash layout with a five-dot animated progress bar along the bottom; after two
 * seconds a background thread opens MainActivity and finishes the splash.
 */
package editpic.alloneinapp.softneontech;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.github.silvestrpredko.dotprogressbar.DotProgressBar;
import com.github.silvestrpredko.dotprogressbar.DotProgressBarBuilder;

public class SplashActivity extends AppCompatActivity {

    DotProgressBar dotProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        dotProgressBar = new DotProgressBarBuilder(SplashActivity.this)
                .setDotAmount(5)
                .setStartColor(Color.BLACK)
                .setAnimationDirection(-1)
                .build();
        // The bar is 100 pixels high, full width and docked to the bottom, laid over the splash
        // layout.
        addContentView(dotProgressBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 100, Gravity.BOTTOM));
        // Sleeping on a separate thread keeps the UI thread free so the dots keep animating; any
        // exception, including an interrupt, is silently dropped.
        Thread background = new Thread() {


                @Override
                public void run() {
                    try {
                        // Thread will sleep for 2 seconds
                        sleep(2 * 1000);
                        // After 2 seconds redirect to another intent
                        Intent i = new Intent(getBaseContext(), MainActivity.class);
                        // startActivity and finish are both called from the background thread, not
                        // the UI thread.
                        startActivity(i);
                        //Remove activity
                        finish();
                    } catch (Exception e) {
                    }
                }

        };
        // start thread
        background.start();

    }
}
