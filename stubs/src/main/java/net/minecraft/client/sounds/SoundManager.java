// Stand-in for Minecraft's SoundManager: keeps the sounds that play and ticks them; nothing is heard.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;

/**
 * The sound engine, silent. {@link #play} keeps the instance as playing (unless it may not play, or starts at
 * volume zero without {@code canStartSilent}); {@link #tick(boolean)} (stand-in internal, once per client tick)
 * ticks each tickable instance and drops those that stopped; a sound that neither loops nor ticks ends after
 * {@link #ONE_SHOT_TICKS} ticks (no audio length is known). {@link #isActive} answers whether an instance is
 * playing.
 */
public class SoundManager {
    /** How many ticks a one-shot (non-looping, non-tickable) sound is kept as playing. */
    public static final int ONE_SHOT_TICKS = 40;

    private final Map<SoundInstance, int[]> playing = new IdentityHashMap<>();
    private final List<SoundInstance> order = new ArrayList<>();

    /** Starts playing the instance (ignored when it is already playing). */
    public void play(SoundInstance sound) {
        if (!sound.canPlaySound() || playing.containsKey(sound)) return;
        if (sound instanceof TickableSoundInstance t && t.isStopped()) return;
        if (sound.getVolume() <= 0.0F && !sound.canStartSilent()) return;
        playing.put(sound, new int[] {0});
        order.add(sound);
    }

    /** Whether the instance is playing. */
    public boolean isActive(SoundInstance sound) {
        return playing.containsKey(sound);
    }

    /** Stops the instance. */
    public void stop(SoundInstance sound) {
        if (playing.remove(sound) != null) order.remove(sound);
    }

    /** Stops every sound. */
    public void stop() {
        playing.clear();
        order.clear();
    }

    /**
     * Stand-in internal, once per client tick: ticks the tickable sounds (unless paused), drops stopped and
     * finished ones.
     */
    public void tick(boolean paused) {
        if (paused) return;
        for (SoundInstance sound : List.copyOf(order)) {
            if (!playing.containsKey(sound)) continue;
            int[] age = playing.get(sound);
            age[0]++;
            if (sound instanceof TickableSoundInstance t) {
                if (!t.isStopped()) t.tick();
                if (t.isStopped()) stop(sound);
            } else if (!sound.isLooping() && age[0] >= ONE_SHOT_TICKS) {
                stop(sound);
            }
        }
    }

    /** Stand-in internal: the playing instances, oldest first (the launcher's {@code sounds} word). */
    public List<SoundInstance> playing() {
        return List.copyOf(order);
    }
}
