// Stand-in for the CircularCountdown widget: it shows the seconds left and counts them on the main
// looper, telling its listener each second and at the end.
package douglasspgyn.com.github.circularcountdown;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import douglasspgyn.com.github.circularcountdown.g.a_2;

public class CircularCountdown extends TextView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int passed, total;
    private boolean loop;
    private a_2 listener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            passed++;
            show();
            if (listener != null) listener.b(total - passed);
            if (passed < total) {
                handler.postDelayed(this, 1000);
                return;
            }
            if (listener != null) listener.a(true, total);
            if (loop) {
                passed = 0;
                handler.postDelayed(this, 1000);
            }
        }
    };

    public CircularCountdown(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // create: seconds already passed, seconds in all, and a look
    public void d(int pastSeconds, int totalSeconds, int type) {
        passed = pastSeconds;
        total = totalSeconds;
        show();
    }

    public void e(a_2 listener) {
        this.listener = listener;
    }

    // start again at the end
    public void f(boolean loop) {
        this.loop = loop;
    }

    // start
    public void j() {
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, 1000);
    }

    private void show() {
        setText(String.valueOf(total - passed));
    }
}
