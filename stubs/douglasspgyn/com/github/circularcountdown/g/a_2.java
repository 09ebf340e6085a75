// Stand-in for the CircularCountdown widget's listener.
package douglasspgyn.com.github.circularcountdown.g;

public interface a_2 {
    // at the end
    void a(boolean finished, int seconds);

    // each second
    void b(int secondsLeft);
}
