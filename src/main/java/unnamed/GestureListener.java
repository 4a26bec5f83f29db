package unnamed;

/**
 * Receives the gestures a TouchFilter catches: 1 a horizontal swipe, 2 a vertical one.
 */
public interface GestureListener {
    void onGameEvent(int event);
}
