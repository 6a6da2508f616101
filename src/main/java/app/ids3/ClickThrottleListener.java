package app.ids3;

import android.view.View;

import java.util.Calendar;

public abstract class ClickThrottleListener implements View.OnClickListener {

    public long lastClickTime = 0;
    public static int intervalMillis = 2000;


    public ClickThrottleListener(){

    }
    @Override
    public void onClick(View view) {
        // Clicks within intervalMillis of the last accepted click are dropped. Because
        // lastClickTime starts at 0, the first click always passes. Dropped clicks do not restart
        // the window.
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (currentTime - lastClickTime > intervalMillis) {
            lastClickTime = currentTime;
            onThrottledClick(view);
        }
    }

    public ClickThrottleListener(int milliseconds) {
        intervalMillis = milliseconds;
    }

    public abstract void onThrottledClick(View v);

}
