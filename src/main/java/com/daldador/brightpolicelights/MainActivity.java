/*
 * Holds the pattern as a list shared with the card editor, and plays it: Start runs nextStep at
 * once, which shows a step's colour, switches the torch and reposts itself after that step's
 * duration, looping through the list until stop removes the pending callback. step doubles as the
 * running flag. Pausing always stops playback, and the flash helper is released when the activity
 * is destroyed.
 */
package com.daldador.brightpolicelights;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;

/**
 * Edits the pattern as a list of cards and plays it on the light area and the torch.
 */
public class MainActivity extends AppCompatActivity {

    private ArrayList<PatternElement> elements = new ArrayList<>();
    private View light;
    private Button btnStart;
    /**
     * Created with the activity, so posted steps run on the main thread's looper and may touch
     * views.
     */
    private Handler handler = new Handler();
    // index of the step being shown, -1 while stopped
    private int step = -1;

    private final Runnable nextStep = new Runnable() {
        @Override
        public void run() {
            // The list may have shrunk since the last step; the modulo keeps the index in range.
            step = (step + 1) % elements.size();
            PatternElement el = elements.get(step);
            light.setBackgroundColor(el.getColor());
            if (el.isFlash()) {
                FlashManager.getInstance().turnOnFlash();
            } else {
                FlashManager.getInstance().turnOffFlash();
            }
            // Rescheduling from inside run keeps a single pending callback, which removeCallbacks
            // in stop cancels.
            handler.postDelayed(this, el.getDuration());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        FlashManager.getInstance().init(this);
        FlashManager.getInstance().takePermissions();

        // Default pattern: red with the torch for 500 ms, a 100 ms black pause, blue with the
        // torch for 500 ms, another 100 ms pause.
        elements.add(new PatternElement(500, Color.RED, true));
        elements.add(new PatternElement(100, Color.rgb(0, 0, 0), false));
        elements.add(new PatternElement(500, Color.BLUE, true));
        elements.add(new PatternElement(100, Color.rgb(0, 0, 0), false));

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the same list instance, so card edits are read by nextStep on its next
        // step without any copying.
        recyclerView.setAdapter(new CardAdapter(elements, this, recyclerView));

        light = findViewById(R.id.light);
        btnStart = (Button) findViewById(R.id.btnStart);
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A negative step means stopped; running nextStep once moves step from -1 to 0 and
                // starts the loop.
                if (step < 0) {
                    btnStart.setText(R.string.stop);
                    nextStep.run();
                } else {
                    stop();
                }
            }
        });
    }

    private void stop() {
        handler.removeCallbacks(nextStep);
        step = -1;
        light.setBackgroundColor(Color.BLACK);
        btnStart.setText(R.string.start);
        FlashManager.getInstance().turnOffFlash();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FlashManager.getInstance().release();
    }
}
