// Stand-in for the CircularCountdown widget: it shows the seconds left and counts them on the main
// looper, telling its listener each second and at the end.
package douglasspgyn.com.github.circularcountdown;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import douglasspgyn.com.github.circularcountdown.listener.CircularListener;

public class CircularCountdown extends TextView {
    public static final int TYPE_SECOND = 0;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int passed, total;
    private boolean loop;
    private CircularListener listener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            passed++;
            show();
            if (listener != null) listener.onTick(total - passed);
            if (passed < total) {
                handler.postDelayed(this, 1000);
                return;
            }
            if (listener != null) listener.onFinish(true, total);
            if (loop) {
                passed = 0;
                handler.postDelayed(this, 1000);
            }
        }
    };

    public CircularCountdown(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // seconds already passed, seconds in all, and the unit
    public void create(int pastSeconds, int totalSeconds, int type) {
        passed = pastSeconds;
        total = totalSeconds;
        show();
    }

    public void listener(CircularListener listener) {
        this.listener = listener;
    }

    // start again at the end
    public void loop(boolean loop) {
        this.loop = loop;
    }

    public void start() {
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, 1000);
    }

    private void show() {
        setText(String.valueOf(total - passed));
    }
}
