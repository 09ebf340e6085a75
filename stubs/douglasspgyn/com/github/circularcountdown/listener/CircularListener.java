// Stand-in for the CircularCountdown widget's listener.
package douglasspgyn.com.github.circularcountdown.listener;

public interface CircularListener {
    void onTick(int secondsLeft);

    void onFinish(boolean finished, int seconds);
}
