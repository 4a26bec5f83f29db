package unnamed;

import android.content.Context;
import android.media.SoundPool;

import java.util.HashMap;

/**
 * Plays short raw sounds, loaded ahead by resource id.
 */
public final class SoundPlayer {
    private final Context context;
    public final SoundPool soundPool = new SoundPool.Builder().setMaxStreams(4).build();
    private final HashMap<Integer, Integer> soundIds = new HashMap<>();

    public SoundPlayer(Context context) {
        this.context = context;
    }

    public void load(int[] resIds) {
        for (int resId : resIds) {
            soundIds.put(resId, soundPool.load(context, resId, 1));
        }
    }

    /**
     * A sound that was not loaded is not played.
     */
    public void play(int resId) {
        Integer soundId = soundIds.get(resId);
        if (soundId != null) {
            soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
        }
    }
}
