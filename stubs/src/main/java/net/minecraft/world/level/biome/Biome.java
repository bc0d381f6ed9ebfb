// Stand-in for Minecraft's Biome: a biome's climate (temperature, precipitation) and water colour.
package net.minecraft.world.level.biome;

/** A biome's climate. */
public final class Biome {
    private final float baseTemperature;
    private final float downfall;
    private final boolean hasPrecipitation;
    private final int waterColor;

    public Biome(float baseTemperature, float downfall, boolean hasPrecipitation, int waterColor) {
        this.baseTemperature = baseTemperature;
        this.downfall = downfall;
        this.hasPrecipitation = hasPrecipitation;
        this.waterColor = waterColor;
    }

    public float getBaseTemperature() {
        return baseTemperature;
    }

    public boolean hasPrecipitation() {
        return hasPrecipitation;
    }

    /** Water colour, 0xRRGGBB. */
    public int getWaterColor() {
        return waterColor;
    }
}
