package app.ids3;

import android.view.View;

import java.util.Calendar;

public abstract class ClickThrottleListener implements View.OnClickListener {

    public long lastClickTime = 0;
    public static int intervalMillis = 2000;
    private Integer ownIntervalMillis;


    public ClickThrottleListener(){

    }
    @Override
    public void onClick(View view) {
        // Clicks within the interval (intervalMillis unless one was given to the constructor)
        // of the last accepted click are dropped. Because
        // lastClickTime starts at 0, the first click always passes. Dropped clicks do not restart
        // the window.
        long currentTime = Calendar.getInstance().getTimeInMillis();
        int interval = ownIntervalMillis != null ? ownIntervalMillis : intervalMillis;
        if (currentTime - lastClickTime > interval) {
            lastClickTime = currentTime;
            onThrottledClick(view);
        }
    }

    public ClickThrottleListener(int milliseconds) {
        ownIntervalMillis = milliseconds;
    }

    public abstract void onThrottledClick(View v);

}
