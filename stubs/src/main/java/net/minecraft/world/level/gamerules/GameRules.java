// Stand-in for Minecraft's GameRules: the values of the game rules of a world (mobGriefing and blockDrops true).
package net.minecraft.world.level.gamerules;

import java.util.HashMap;
import java.util.Map;

/** The game rules of a world. */
public final class GameRules {
    public static final GameRule<Boolean> MOB_GRIEFING = new GameRule<>("mob_griefing", true);
    public static final GameRule<Boolean> BLOCK_DROPS = new GameRule<>("block_drops", true);
    public static final GameRule<Boolean> ADVANCE_WEATHER = new GameRule<>("advance_weather", true);
    public static final GameRule<Boolean> ADVANCE_TIME = new GameRule<>("advance_time", true);

    private final Map<GameRule<?>, Object> values = new HashMap<>();

    /** The rule's value (its default unless set). */
    @SuppressWarnings("unchecked")
    public <T> T get(GameRule<T> rule) {
        Object v = values.get(rule);
        return v == null ? rule.defaultValue() : (T) v;
    }

    public <T> void set(GameRule<T> rule, T value) {
        values.put(rule, value);
    }
}
