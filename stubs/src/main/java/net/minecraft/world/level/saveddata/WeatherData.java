// Stand-in for Minecraft's WeatherData: the world's rain and thunder flags and their timers.
package net.minecraft.world.level.saveddata;

import net.minecraft.nbt.CompoundTag;

/** Rain and thunder state, set by MinecraftServer.setWeatherParameters and counted down each tick. */
public class WeatherData extends SavedData {
    private int clearWeatherTime;
    private int rainTime;
    private int thunderTime;
    private boolean raining;
    private boolean thundering;

    public boolean isRaining() {
        return raining;
    }

    public boolean isThundering() {
        return thundering;
    }

    public void setRaining(boolean raining) {
        this.raining = raining;
        setDirty();
    }

    public void setThundering(boolean thundering) {
        this.thundering = thundering;
        setDirty();
    }

    public void setClearWeatherTime(int ticks) {
        this.clearWeatherTime = ticks;
        setDirty();
    }

    public void setRainTime(int ticks) {
        this.rainTime = ticks;
        setDirty();
    }

    public void setThunderTime(int ticks) {
        this.thunderTime = ticks;
        setDirty();
    }

    /**
     * Stand-in internal: one tick of vanilla weather. A set clear-weather time holds the sky clear; otherwise the
     * rain and thunder timers count down and flip their flags when they run out.
     */
    public void tick(net.minecraft.util.RandomSource random) {
        if (clearWeatherTime > 0) {
            clearWeatherTime--;
            thunderTime = thundering ? 0 : 1;
            rainTime = raining ? 0 : 1;
            thundering = false;
            raining = false;
            return;
        }
        if (thunderTime > 0) {
            if (--thunderTime == 0) thundering = !thundering;
        } else {
            thunderTime = thundering ? 3600 + random.nextInt(12000) : 12000 + random.nextInt(168000);
        }
        if (rainTime > 0) {
            if (--rainTime == 0) raining = !raining;
        } else {
            rainTime = raining ? 12000 + random.nextInt(12000) : 12000 + random.nextInt(168000);
        }
    }

    public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        t.putInt("clear_weather_time", clearWeatherTime);
        t.putInt("rain_time", rainTime);
        t.putInt("thunder_time", thunderTime);
        t.putBoolean("raining", raining);
        t.putBoolean("thundering", thundering);
        return t;
    }

    public void load(CompoundTag t) {
        clearWeatherTime = t.getIntOr("clear_weather_time", 0);
        rainTime = t.getIntOr("rain_time", 0);
        thunderTime = t.getIntOr("thunder_time", 0);
        raining = t.getBooleanOr("raining", false);
        thundering = t.getBooleanOr("thundering", false);
    }
}
