/*
 * TextView that counts down on the main looper. start sets an end time on the elapsed-realtime
 * clock and runs one tick immediately. Each tick shows the remaining time as hours, minutes and
 * seconds, then reschedules itself until the time left reaches zero. At zero it calls the end
 * listener once, if one is set.
 */
package com.velritec.fgsdk.ui.myview.cv;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * 倒计时控件：显示剩余时间（时:分:秒），到零时回调 OnCountdownEndListener
 */
public class CountdownView extends TextView {

    public interface OnCountdownEndListener {
        void onEnd(CountdownView cv);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnCountdownEndListener onCountdownEndListener;
    private long endTime;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long left = Math.max(0, endTime - SystemClock.elapsedRealtime());
            // Rounds up, so 1500 ms left shows 00:00:02 and 00:00:00 appears only at the end.
            // 3725000 ms gives 3725 s, shown as 01:02:05; hours above 99 print more digits.
            long seconds = (left + 999) / 1000;
            setText(String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
            if (left > 0) {
                // Waiting at most the time left keeps the final tick from landing late.
                handler.postDelayed(this, Math.min(1000, left));
            } else if (onCountdownEndListener != null) {
                onCountdownEndListener.onEnd(CountdownView.this);
            }
        }
    };

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start(long millis) {
        // Removing any pending tick first stops a restart from running two tick chains.
        handler.removeCallbacks(tick);
        // elapsedRealtime ignores wall-clock changes. A zero or negative duration ends on this
        // first tick.
        endTime = SystemClock.elapsedRealtime() + millis;
        tick.run();
    }

    public void setOnCountdownEndListener(OnCountdownEndListener listener) {
        this.onCountdownEndListener = listener;
    }
}
