package timer;

import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Gives the current time, as "yyyy-MM-dd HH:mm:ss", to its TextSetter once a second on the main
 * thread, from start() until stop().
 */
public class MarkTimer {

    private static final long INTERVAL_MS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private final MarkTimerCallback.TextSetter textSetter;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            textSetter.setText(format.format(new Date()));
            handler.postDelayed(this, INTERVAL_MS);
        }
    };

    public MarkTimer(MarkTimerCallback.TextSetter textSetter) {
        this.textSetter = textSetter;
    }

    /**
     * Ticks at once, then every second. Calling it again while running changes nothing.
     */
    public void start() {
        if (running) return;
        running = true;
        handler.post(tick);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }
}
