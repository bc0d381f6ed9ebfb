/*
 * Draws a radar console for a container menu, rebuilt from scratch every frame. A 60×60 grid of
 * sample points covers a 1000-block square centred on the menu's block position, and each cell is
 * coloured either from the synced weather payload (reflectivity) or from the client temperature
 * grid (thermal). Over that it paints range rings, a rotating sweep, hazard markers clipped to the
 * map, a legend and a text panel on the right. Moving systems are extrapolated as position plus
 * velocity times the ticks since the last sync, so the screen shares ClientWeatherState.latest,
 * lastSyncTime and grid with whatever fills them. Each layer covers the ones before it, so
 * extractBackground draws them in a fixed order.
 */
package com.evberel.client.screen;

import com.evberel.client.ClientWeatherState;
import com.evberel.disaster.Volcano;
import com.evberel.entity.TornadoVariant;
import com.evberel.menu.RadarMenu;
import com.evberel.network.RadarGridPayload;
import com.evberel.network.WeatherSyncPayload;
import com.evberel.weather.Enso;
import com.evberel.weather.StormStage;
import com.evberel.weather.WeatherEngine;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;

/**
 * 雷达机的主界面。气象数据来自同步包，色块网格以及所有标记都在客户端逐帧计算。
 *
 * 绘制逻辑：
 *  - 两种显示模式：反射率（拟 dBZ：风暴单体 / 飓风 / 龙卷 / 沙尘暴）
 *    与热成像（地面温度图铺底，强回波处压暗）。
 *  - 以雷达为中心 1000 格见方的范围划成 60×60 的格子，每格算一次反射率，画成 3px 的块。
 *  - 器材语法：旋转扫描线 + 拖影、距离环与中心十字刻度，危险标记闪烁。
 *
 * 控件只有一个：「模式」按钮（反射率/热成像切换）。
 */
public class RadarScreen extends AbstractContainerScreen<RadarMenu> {

    /**
     * The map is 180×180 pixels and spans 1000 blocks, so the 500 blocks from the centre to any
     * edge take 90 pixels.
     */
    private static final int MAP = 180; // 地图边长（像素）
    private static final int CELLS = 60; // 反射率网格边长
    /**
     * CELLS must divide MAP evenly; with 64 cells CELL would truncate to 2 and the grid would
     * cover only 128 of the 180 pixels.
     */
    private static final int CELL = MAP / CELLS; // 每格 3px

    /** dBZ 色标（自下而上）：绿→黄→橙→红→洋红。 */
    private static final int[] DBZ_COLORS = {
            0xFF0B5E1E, 0xFF13A52C, 0xFF27E33E, 0xFFF0E321,
            0xFFF59A16, 0xFFE5231B, 0xFFB5121B, 0xFFD02BD4};
    /**
     * Pairs with DBZ_COLORS by index, so both arrays must keep the same length and ascending
     * order; dbzColor picks the colour of the highest step not above the value.
     */
    private static final float[] DBZ_STEPS = {0.07F, 0.18F, 0.30F, 0.42F, 0.55F, 0.68F, 0.80F, 0.92F};

    /** 热成像色标（°C）：蓝→浅蓝→青绿→黄绿→橙→红。 */
    private static final float[] TEMP_STOPS = {-10F, 0F, 12F, 22F, 32F, 45F};
    /**
     * These are bare 24-bit RGB values with no alpha, so callers OR in 0xFF000000; they pair index
     * by index with the ascending TEMP_STOPS.
     */
    private static final int[] TEMP_COLORS = {0x3048FF, 0x2FB5FF, 0x2EE59A, 0xC8EB2E, 0xFFA51F, 0xFF2B1F};

    /**
     * Starts false, so a newly opened screen shows reflectivity; only the button flips it, and the
     * value is held per screen instance.
     */
    private boolean thermal;

    public RadarScreen(RadarMenu menu, Inventory inventory, Component title) {
        // The panel is 316×214: the map with its 8-pixel margin plus a 136-pixel info column, and
        // room below for the legend and the button.
        super(menu, inventory, title, MAP + 136, 160 + 54);
    }

    @Override
    protected void init() {
        super.init();
        // The lambda only flips the flag; the next frame reads it again because every colour is
        // recomputed per frame.
        this.addRenderableWidget(Button.builder(Component.translatable("gui.evberel.radar.mode"),
                        b -> this.thermal = !this.thermal)
                .bounds(this.leftPos + 136 + 60, this.topPos + 160 + 30, 112, 18)
                .build());
    }

    /**
     * Coordinates here are relative to the panel corner, while extractBackground adds
     * leftPos/topPos itself; the mode name is right-aligned so it ends at x = MAP + 8, the map's
     * right edge.
     */
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        graphics.text(this.font, this.title, 8, 7, 0xFF9CFFB0, false);
        Component mode = Component.translatable(this.thermal
                ? "gui.evberel.radar.thermal" : "gui.evberel.radar.reflectivity");
        graphics.text(this.font, mode,
                MAP + 8 - this.font.width(mode), 7, 0xFF7FA88A, false);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        int x0 = this.leftPos;
        int y0 = this.topPos;
        // 机箱：外框 + 内底
        graphics.fill(x0, y0, x0 + this.imageWidth, y0 + this.imageHeight, 0xFF2A2F36);
        graphics.fill(x0 + 1, y0 + 1, x0 + this.imageWidth - 1, y0 + this.imageHeight - 1, 0xFF161A1F);

        int mx = x0 + 8; // 地图原点
        int my = y0 + 18;
        graphics.fill(mx - 1, my - 1, mx + MAP + 1, my + MAP + 1, 0xFF3C6E47);
        graphics.fill(mx, my, mx + MAP, my + MAP, 0xFF04110A);

        // Adding partialTick keeps the sweep and the extrapolated positions moving smoothly
        // between game ticks.
        float time = this.minecraft.level.getGameTime() + partialTick;
        // The clamp caps extrapolation at 60 ticks, so a lapsed sync leaves systems frozen rather
        // than drifting; 100 ticks stale gives 60, and a clock behind the sync time gives 0.
        float since = Mth.clamp(time - ClientWeatherState.lastSyncTime, 0.0F, 60.0F);
        WeatherSyncPayload w = ClientWeatherState.latest;
        BlockPos c = this.menu.getPos();
        // 1000 blocks to 180 pixels gives 0.18 pixels per block.
        float scale = MAP / 1000.0F; // 每方块像素数

        // ---- 主图：反射率网格 / 热成像 ----
        for (int i = 0; i < CELLS; i++) {
            for (int j = 0; j < CELLS; j++) {
                // Cell centres run from -491.67 at i = 0 to +491.67 at i = 59; i grows toward +X
                // (east) and j toward +Z (south), matching N at the top.
                double wx = c.getX() + ((i + 0.5) / CELLS * 2.0 - 1.0) * 500.0;
                double wz = c.getZ() + ((j + 0.5) / CELLS * 2.0 - 1.0) * 500.0;
                int color;
                // Reflectivity is computed in both modes because thermal mode uses it to shade
                // storms; with no payload it is 0.
                float refl = w == null ? 0F : reflectivity(w, wx, wz, since, time);
                if (this.thermal) {
                    color = thermalColor(wx, wz);
                    if (refl > 0.3F) {
                        // Cells above 0.3 keep their hue at 55% brightness so strong echoes show
                        // on the heat map.
                        color = darken(color, 0.55F); // 强回波处压暗
                    }
                } else {
                    // Zero means below the first 0.07 step, and such cells are skipped so the dark
                    // map floor shows through.
                    color = dbzColor(refl);
                    float sand = w == null ? 0F : sandstorm(w, wx, wz);
                    if (sand > 0.1F) {
                        // An empty cell blends from the map floor colour instead of 0, so sand
                        // alone still shows; the tint is capped at 85%.
                        color = blend(color == 0 ? 0xFF04110A : color,
                                0xFFD9B26A, Math.min(0.85F, sand));
                    }
                }
                // Thermal colours and darkened colours always carry full alpha, so in thermal mode
                // every cell is filled.
                if (color != 0) {
                    int px = mx + i * CELL;
                    int py = my + j * CELL;
                    graphics.fill(px, py, px + CELL, py + CELL, color);
                }
            }
        }

        // ---- 扫描器材图层 ----
        drawRangeRings(graphics, mx + MAP / 2, my + MAP / 2, scale);
        drawSweep(graphics, mx + MAP / 2, my + MAP / 2, time);
        if (w != null) {
            drawMarkers(graphics, w, mx, my, c, scale, since, time);
        }

        // 中心点 + 十字刻度
        int cx = mx + MAP / 2;
        int cy = my + MAP / 2;
        graphics.fill(cx - 3, cy, cx + 4, cy + 1, 0xFFFFFFFF);
        graphics.fill(cx, cy - 3, cx + 1, cy + 4, 0xFFFFFFFF);
        graphics.text(this.font, "N", cx - 2, my + 2, 0xFFB8FFC6, false);
        graphics.text(this.font, "S", cx - 2, my + MAP - 10, 0xFFB8FFC6, false);
        graphics.text(this.font, "W", mx + 2, cy - 4, 0xFFB8FFC6, false);
        graphics.text(this.font, "E", mx + MAP - 7, cy - 4, 0xFFB8FFC6, false);

        // ---- 图例 + 情报栏 ----
        drawLegend(graphics, mx, my + MAP + 3);
        drawInfo(graphics, x0 + MAP + 16, y0 + 18, w, c, since);
    }

    /** 单点反射率：暴风雨单体（各阶段）+ 飓风螺旋带 + 龙卷核心。 */
    private static float reflectivity(WeatherSyncPayload w, double wx, double wz, float since, float time) {
        // Each storm and cyclone is merged as 1 - (1 - v)(1 - val), which keeps the total at or
        // below 1 while overlapping echoes build up: 0.5 and 0.5 give 0.75.
        float v = 0F;
        for (WeatherSyncPayload.Storm s : w.storms()) {
            // The cell centre is moved by velocity times the ticks since the last sync.
            double sx = s.x() + s.vx() * since;
            double sz = s.z() + s.vz() * since;
            double dx = wx - sx;
            double dz = wz - sz;
            // Radius is floored at 10 blocks, so tiny cells still show and d2 never divides by a
            // value near zero.
            double r = Math.max(10F, s.radius());
            double d2 = (dx * dx + dz * dz) / (r * r);
            // d2 is the squared distance in radii; past two radii the Gaussian below is about
            // e^-8.8 ≈ 0.00015, so those storms are skipped.
            if (d2 > 4.0) continue;
            // 单体内部的带状纹理
            double band = 0.85 + 0.15 * Math.sin(Math.atan2(dz, dx) * 3.0 + Math.sqrt(d2) * 6.0 - time * 0.02);
            // At the centre the value is (0.15 + energy) times the ripple, and it falls off as
            // exp(-2.2·d2).
            double val = (0.15 + s.energy()) * Math.exp(-d2 * 2.2) * band;
            // The stage field is an ordinal, so this holds for WALL_CLOUD and every later stage.
            if (s.supercell() && s.stage() >= StormStage.WALL_CLOUD.ordinal()) {
                // 超级单体：风暴后侧附着一个钩状回波
                double speed = Math.max(1e-4, Math.sqrt(s.vx() * s.vx() + s.vz() * s.vz()));
                double fx = s.vx() / speed, fz = s.vz() / speed;
                // The hook lies 0.45r behind the storm along its heading and 0.35r to the side
                // along the perpendicular (-fz, fx).
                double hx = sx - fx * r * 0.45 - fz * r * 0.35;
                double hz = sz - fz * r * 0.45 + fx * r * 0.35;
                // Dividing by r²·0.04 makes the hook a Gaussian of width 0.2r, much tighter than
                // the storm body.
                double hd = ((wx - hx) * (wx - hx) + (wz - hz) * (wz - hz)) / (r * r * 0.04);
                val = Math.max(val, s.energy() * 0.9 * Math.exp(-hd));
            }
            v = (float) (1.0f - (1.0f - v) * (1.0 - Math.min(1.0, val)));
        }
        for (WeatherSyncPayload.Cyclone h : w.hurricanes()) {
            double hx = h.x() + h.vx() * since;
            double hz = h.z() + h.vz() * since;
            double dx = wx - hx;
            double dz = wz - hz;
            double d = Math.sqrt(dx * dx + dz * dz);
            // Only points between the eye and the outer radius count, so the eye stays clear.
            if (d > h.radius() || d < h.eye()) continue;
            // 螺旋带：角度 + 对数半径同时取正弦，南半球旋向相反
            double dir = h.southern() ? -1.0 : 1.0;
            // Three arms; the log term winds them as logarithmic spirals, and dir flips the
            // winding for the southern hemisphere.
            double spiral = 0.5 + 0.5 * Math.sin(3.0 * Math.atan2(dz, dx) * dir
                    - Math.log(d / h.eye()) * 3.6 + time * 0.01);
            // Falls from 1 next to the eye to 0 at the outer radius, with the exponent 0.7 keeping
            // the bands strong further out.
            double outer = Math.pow(1.0 - d / h.radius(), 0.7);
            // The eyewall is a ring peaking at 1.4× the eye radius, with a width of 0.6× the eye.
            double wall = Math.exp(-Math.pow((d - h.eye() * 1.4) / (h.eye() * 0.6), 2.0));
            // For example intensity 3 gives 0.4 + 0.5 = 0.9; any intensity from 3.6 up reaches 1.
            double strength = Math.min(1.0, 0.4 + h.intensity() / 6.0F);
            // The spiral bands are held to 75% so the eyewall reads as the strongest ring.
            double val = Math.max(wall * strength, outer * spiral * 0.75 * strength);
            v = (float) (1.0f - (1.0f - v) * (1.0 - Math.min(1.0, val)));
        }
        for (WeatherSyncPayload.Tornado t : w.tornadoes()) {
            // 龙卷：很小的核心 + 极强回波
            double dx = wx - t.x();
            double dz = wz - t.z();
            // Tornadoes use their synced position without extrapolation; the core scale is 14
            // blocks, and d2 < 4 limits the echo to 28 blocks.
            double d2 = (dx * dx + dz * dz) / (14.0 * 14.0);
            if (d2 < 4.0) {
                // This takes a max rather than merging, and the peak of 1.05 exceeds the top step
                // of 0.92, so a tornado core always shows magenta; at 14 blocks it is 1.05/e ≈
                // 0.39.
                v = Math.max(v, (float) (1.05 * Math.exp(-d2)));
            }
        }
        return v;
    }

    /**
     * Returns the strongest zone as strength·exp(-1.5·d2), counted out to √2 radii; zones are not
     * extrapolated.
     */
    private static float sandstorm(WeatherSyncPayload w, double wx, double wz) {
        float v = 0F;
        for (WeatherSyncPayload.Zone z : w.sandstorms()) {
            double dx = wx - z.x();
            double dz = wz - z.z();
            double d2 = (dx * dx + dz * dz) / (z.radius() * z.radius());
            if (d2 < 2.0) {
                v = Math.max(v, (float) (z.strength() * Math.exp(-d2 * 1.5)));
            }
        }
        return v;
    }

    /**
     * A value of 0.5 passes steps 0.07 through 0.42, so it ends on index 3, yellow; anything below
     * 0.07 returns 0.
     */
    private static int dbzColor(float v) {
        int color = 0;
        for (int i = 0; i < DBZ_STEPS.length; i++) {
            if (v >= DBZ_STEPS[i]) color = DBZ_COLORS[i];
        }
        return color;
    }

    /** 热成像：双线性采样地面热图（RadarGridPayload 的温度）。 */
    private int thermalColor(double wx, double wz) {
        RadarGridPayload grid = ClientWeatherState.grid;
        // With no grid, or fewer than two samples to interpolate between, the cell gets a flat
        // dark blue-grey.
        if (grid == null || grid.size() < 2) return 0xFF10202A;
        // The grid spans centre ± radius, mapped onto indices 0..size-1: with size 5 and radius
        // 100 around 0, wx = -100 gives 0 and wx = +100 gives 4.
        double fx = (wx - (grid.centerX() - grid.radius())) / (grid.radius() * 2.0) * (grid.size() - 1);
        double fz = (wz - (grid.centerZ() - grid.radius())) / (grid.radius() * 2.0) * (grid.size() - 1);
        // The clamp keeps ix + 1 inside the row (4 becomes 3.999, so ix = 3), and points outside
        // the grid repeat its edge values.
        fx = Mth.clamp(fx, 0.0, grid.size() - 1.001);
        fz = Mth.clamp(fz, 0.0, grid.size() - 1.001);
        int ix = (int) fx;
        int iz = (int) fz;
        double ax = fx - ix;
        double az = fz - iz;
        int n = grid.size();
        float[] t = grid.temperature();
        // Temperatures are read row-major with z as the row, so the array must hold at least
        // size×size values.
        double top = Mth.lerp(ax, t[iz * n + ix], t[iz * n + ix + 1]);
        double bottom = Mth.lerp(ax, t[(iz + 1) * n + ix], t[(iz + 1) * n + ix + 1]);
        float temp = (float) Mth.lerp(az, top, bottom);
        return 0xFF000000 | tempRgb(temp);
    }

    /**
     * Colours are interpolated linearly between stops: 17 °C lies halfway from 12 to 22, giving
     * 0x7BE864; values outside the range clamp to the end colours.
     */
    private static int tempRgb(float temp) {
        if (temp <= TEMP_STOPS[0]) return TEMP_COLORS[0];
        for (int i = 1; i < TEMP_STOPS.length; i++) {
            if (temp <= TEMP_STOPS[i]) {
                float f = (temp - TEMP_STOPS[i - 1]) / (TEMP_STOPS[i] - TEMP_STOPS[i - 1]);
                return lerpRgb(TEMP_COLORS[i - 1], TEMP_COLORS[i], f);
            }
        }
        return TEMP_COLORS[TEMP_COLORS.length - 1];
    }

    /** 距离环（100/200/300/400/500 格）+ 十字线，像素点阵画出来。 */
    private void drawRangeRings(GuiGraphicsExtractor g, int cx, int cy, float scale) {
        // The rings fall at 18, 36, 54, 72 and 90 pixels; 2.5 dots per pixel of radius, against a
        // circumference of about 6.28 per pixel, spaces the dots about 2.5 pixels apart.
        for (int r = 100; r <= 500; r += 100) {
            float pr = r * scale;
            int points = (int) (pr * 2.5F);
            // The outer 500-block ring marking the range limit gets alpha 0x90, the inner rings
            // 0x50.
            int color = r == 500 ? 0x9040FF60 : 0x5040FF60;
            for (int k = 0; k < points; k++) {
                float a = (float) k / points * Mth.TWO_PI;
                int px = cx + Math.round(Mth.cos(a) * pr);
                int py = cy + Math.round(Mth.sin(a) * pr);
                g.fill(px, py, px + 1, py + 1, color);
            }
        }
        // 十字准线
        g.fill(cx - 90, cy, cx + 90, cy + 1, 0x2040FF60);
        g.fill(cx, cy - 90, cx + 1, cy + 90, 0x2040FF60);
    }

    /** 旋转扫描线：逐点绘制的扫描线 + 逐渐变淡的拖影。 */
    private void drawSweep(GuiGraphicsExtractor g, int cx, int cy, float time) {
        // One turn takes 2π / 0.06 ≈ 105 ticks, about 5.2 seconds at 20 ticks per second; screen y
        // points down, so a growing angle turns clockwise.
        float base = time * 0.06F; // 角速度 0.06 rad/tick（约 5 秒一圈）
        for (int trail = 0; trail < 8; trail++) {
            // Each trail line lags 0.04 rad further behind, and its alpha falls by 0x10, from 0x90
            // to 0x20 on the eighth line.
            float a = base - trail * 0.04F;
            int alpha = 0x90 - trail * 0x10;
            float c = Mth.cos(a);
            float s = Mth.sin(a);
            // Dots from radius 0 to 89 keep the line inside the 90-pixel map radius.
            for (int k = 0; k < MAP / 2; k++) {
                int px = cx + Math.round(c * k);
                int py = cy + Math.round(s * k);
                g.fill(px, py, px + 1, py + 1, (alpha << 24) | 0x60FF80);
            }
        }
    }

    /** 所有危险标记：裁剪在地图内 + 闪烁。 */
    private void drawMarkers(GuiGraphicsExtractor g, WeatherSyncPayload w,
                             int mx, int my, BlockPos c, float scale, float since, float time) {
        // Everything up to disableScissor is clipped to the map square, so markers beyond range
        // are cut off; the enable and disable must stay paired.
        g.enableScissor(mx, my, mx + MAP, my + MAP);

        // 地震：扩散圈
        for (WeatherSyncPayload.Zone q : w.earthquakes()) {
            // World to screen: the map centre plus the block offset from the radar times 0.18.
            int px = mx + MAP / 2 + Math.round((float) (q.x() - c.getX()) * scale);
            int py = my + MAP / 2 + Math.round((float) (q.z() - c.getZ()) * scale);
            // Repeats every 30 ticks, growing the ring from 4 to 18 pixels.
            float pulse = (time % 30F) / 30F;
            float pr = 4F + pulse * 14F;
            for (int k = 0; k < 40; k++) {
                float a = k / 40F * Mth.TWO_PI;
                int x = px + Math.round(Mth.cos(a) * pr);
                int y = py + Math.round(Mth.sin(a) * pr);
                g.fill(x, y, x + 1, y + 1, 0xFFFF9020);
            }
            g.text(this.font, "M" + String.format("%.1f", q.strength()), px + 4, py - 10, 0xFFFFB050, true);
        }
        // 龙卷：闪烁的倒三角标
        for (WeatherSyncPayload.Tornado t : w.tornadoes()) {
            int px = mx + MAP / 2 + Math.round((float) (t.x() - c.getX()) * scale);
            int py = my + MAP / 2 + Math.round((float) (t.z() - c.getZ()) * scale);
            // Alternates red and white every 6 ticks, a 12-tick cycle.
            boolean blink = ((int) (time / 6F)) % 2 == 0;
            int color = blink ? 0xFFFF2020 : 0xFFFFFFFF;
            for (int k = 0; k < 6; k++) {
                // Six rows shrink from 11 pixels wide to 1, pointing down.
                g.fill(px - (5 - k), py - 4 + k, px + (5 - k) + 1, py - 3 + k, color);
            }
            TornadoVariant variant = TornadoVariant.byId(t.variant());
            String label = "F" + t.category()
                    + (variant == TornadoVariant.CLASSIC ? "" : " " + variant.shortCode);
            // The push/pop pair keeps the 0.75 scale and the offset to this label alone.
            g.pose().pushMatrix();
            g.pose().translate(px + 6, py - 9);
            g.pose().scale(0.75F, 0.75F);
            g.text(this.font, label, 0, 0, 0xFFFFFFFF, true);
            g.pose().popMatrix();
        }
        // 龙卷警告：处于警告阶段的单体画闪烁方框
        for (WeatherSyncPayload.Storm s : w.storms()) {
            if (s.stage() != StormStage.TORNADO_WARNING.ordinal()) continue;
            // Unlike the tornado icon, the warning box uses the extrapolated storm centre.
            int px = mx + MAP / 2 + Math.round((float) (s.x() + s.vx() * since - c.getX()) * scale);
            int py = my + MAP / 2 + Math.round((float) (s.z() + s.vz() * since - c.getZ()) * scale);
            // The half size is 60% of the scaled radius, with a floor of 6 pixels so small cells
            // stay visible.
            int half = Math.max(6, Math.round(s.radius() * scale * 0.6F));
            int color = ((int) (time / 8F)) % 2 == 0 ? 0xFFFF3030 : 0xFFAA0000;
            g.outline(px - half, py - half, half * 2, half * 2, color);
        }
        // 火山：锥形符号，活跃时闪烁
        for (WeatherSyncPayload.Vent v : w.volcanoes()) {
            int vx = mx + MAP / 2 + Math.round((float) (v.x() - c.getX()) * scale);
            int vz = my + MAP / 2 + Math.round((float) (v.z() - c.getZ()) * scale);
            // Phases between TREMOR and LAVA inclusive count as active, compared by ordinal; the
            // info panel uses the same range.
            boolean active = v.phase() >= Volcano.Phase.TREMOR.ordinal()
                    && v.phase() <= Volcano.Phase.LAVA.ordinal();
            int color = active ? (((int) (time / 5F)) % 2 == 0 ? 0xFFFF6A00 : 0xFFFFD000) : 0xFF9A8E80;
            for (int k = 0; k < 5; k++) {
                // Five rows widen from 1 to 9 pixels, forming a cone.
                g.fill(vx - k, vz - 2 + k, vx + k + 1, vz - 1 + k, color);
            }
        }
        // 飓风/热带气旋：分级名（预测位置）
        for (WeatherSyncPayload.Cyclone h : w.hurricanes()) {
            int hx = mx + MAP / 2 + Math.round((float) (h.x() + h.vx() * since - c.getX()) * scale);
            int hz = my + MAP / 2 + Math.round((float) (h.z() + h.vz() * since - c.getZ()) * scale);
            // Category 0 is labelled TS; the label is centred on the extrapolated eye.
            String label = h.category() == 0 ? "TS" : "H" + h.category();
            g.text(this.font, label, hx - this.font.width(label) / 2, hz - 4, 0xFFFF77FF, true);
        }
        // 海啸：垂直于传播方向的波前线段 + 传播方向指示
        for (WeatherSyncPayload.Wave wave : w.tsunamis()) {
            // The wavefront centre moves along its direction at its speed for the ticks since the
            // last sync.
            double wx = wave.x() + wave.dirX() * wave.speed() * since;
            double wz = wave.z() + wave.dirZ() * wave.speed() * since;
            // At least 8 segments, so narrow waves still draw as a line.
            int steps = Math.max(8, (int) (wave.width() * scale));
            int color = ((int) (time / 6F)) % 2 == 0 ? 0xFF35C8FF : 0xFFFFFFFF;
            for (int k = 0; k <= steps; k++) {
                double t = (double) k / steps - 0.5; // -0.5..0.5
                int px = mx + MAP / 2
                        + (int) Math.round((wx - wave.dirZ() * t * wave.width() - c.getX()) * scale);
                int py = my + MAP / 2
                        + (int) Math.round((wz + wave.dirX() * t * wave.width() - c.getZ()) * scale);
                g.fill(px - 1, py - 1, px + 1, py + 1, color);
            }
            // 从波前中心沿传播方向伸出的点列
            int ax = mx + MAP / 2 + (int) Math.round((wx - c.getX()) * scale);
            int az = my + MAP / 2 + (int) Math.round((wz - c.getZ()) * scale);
            // Each dot steps one pixel along (dirX, dirZ), so a unit direction gives a 6-pixel
            // pointer.
            for (int k = 1; k <= 6; k++) {
                g.fill(ax + Math.round(wave.dirX() * k), az + Math.round(wave.dirZ() * k),
                        ax + Math.round(wave.dirX() * k) + 1, az + Math.round(wave.dirZ() * k) + 1, color);
            }
        }
        // 锋面：长线 + 推进方向刻度
        for (WeatherSyncPayload.Front f : w.fronts()) {
            double fx = f.x() + f.dirX() * f.speed() * since;
            double fz = f.z() + f.dirZ() * f.speed() * since;
            // Fronts are drawn 750 blocks to each side, which at 0.18 px/block is 135 pixels,
            // enough to cross the whole map.
            int half = 750;
            for (int k = -half; k <= half; k += 2) {
                int px = mx + MAP / 2 + (int) Math.round((fx - f.dirZ() * k - c.getX()) * scale);
                int py = my + MAP / 2 + (int) Math.round((fz + f.dirX() * k - c.getZ()) * scale);
                g.fill(px - 1, py - 1, px + 1, py + 1, 0xFF2F7BFF);
                // floorMod picks multiples of 60 on the negative side as well, giving ticks from
                // -720 to 720 about 10.8 pixels apart.
                if (Math.floorMod(k, 60) == 0) {
                    // 每 60 格画一个指向推进方向的小三角
                    for (int t = 1; t <= 4; t++) {
                        // Four steps along the heading with half widths 3, 2, 1 and 0, each padded
                        // by a pixel, taper into a triangle; the abs components turn the width
                        // across the heading.
                        int w2 = 4 - t;
                        int tx = px + Math.round(f.dirX() * t);
                        int ty = py + Math.round(f.dirZ() * t);
                        g.fill(tx - Math.round(Math.abs(f.dirZ()) * w2) - 1,
                                ty - Math.round(Math.abs(f.dirX()) * w2) - 1,
                                tx + Math.round(Math.abs(f.dirZ()) * w2) + 1,
                                ty + Math.round(Math.abs(f.dirX()) * w2) + 1, 0xFF2F7BFF);
                    }
                }
            }
        }
        g.disableScissor();
    }

    /** 色标图例：反射率是 dBZ 色块，热成像是温度条（-10~45°C）。 */
    private void drawLegend(GuiGraphicsExtractor g, int x, int y) {
        int width = MAP;
        if (this.thermal) {
            for (int i = 0; i < width; i++) {
                // Each pixel column maps linearly onto -10 to 45 °C, the full range of TEMP_STOPS.
                float temp = Mth.lerp(i / (float) width, -10F, 45F);
                g.fill(x + i, y, x + i + 1, y + 6, 0xFF000000 | tempRgb(temp));
            }
            return;
        }
        // 180 / 8 = 22 pixels per block, so the eight blocks cover 176 pixels and leave 4 blank on
        // the right.
        int step = width / DBZ_COLORS.length;
        for (int i = 0; i < DBZ_COLORS.length; i++) {
            g.fill(x + i * step, y, x + (i + 1) * step, y + 6, DBZ_COLORS[i]);
        }
    }

    /** 右侧情报栏：气象读数 + 最高威胁 + 最近龙卷的方向距离 + 各类灾害提示。 */
    private void drawInfo(GuiGraphicsExtractor g, int x, int y, WeatherSyncPayload w, BlockPos c, float since) {
        // Lines are 11 pixels apart; yy grows as entries are added, with no cap.
        int line = 11;
        if (w == null) {
            g.text(this.font, Component.translatable("gui.evberel.radar.no_data"), x, y, 0xFFAAAAAA, false);
            return;
        }
        g.text(this.font, Component.translatable("gui.evberel.radar.temperature",
                String.format("%.1f", w.temperature())), x, y, 0xFFE0E0E0, false);
        g.text(this.font, Component.translatable("gui.evberel.radar.humidity",
                Math.round(w.humidity() * 100F)), x, y + line, 0xFFE0E0E0, false);
        g.text(this.font, Component.translatable("gui.evberel.radar.pressure",
                Math.round(w.pressure())), x, y + line * 2, 0xFFE0E0E0, false);
        // Passing the wind's unit vector as a target seen from the origin makes compassKey name
        // the wind direction.
        Component windDir = Component.translatable(
                WeatherEngine.compassKey(0.0, 0.0,
                        Math.cos(w.windAngle()), Math.sin(w.windAngle())));
        g.text(this.font, Component.translatable("gui.evberel.radar.wind",
                String.format("%.1f", w.windSpeed() * 20F), windDir), x, y + line * 3, 0xFFE0E0E0, false);
        // Phase 0 is shown as neutral; phases 1 and 2 get the warm and cool colours below, with
        // strength as a percentage.
        Component enso = w.ensoPhase() == 0
                ? Component.translatable("enso.evberel.neutral")
                : Component.translatable("gui.evberel.radar.enso",
                Component.translatable(Enso.Phase.byId(w.ensoPhase()).key()),
                Math.round(w.ensoStrength() * 100F));
        g.text(this.font, enso, x, y + line * 4, w.ensoPhase() == 1 ? 0xFFFFB347
                : w.ensoPhase() == 2 ? 0xFF7FB2FF : 0xFFAAAAAA, false);

        int yy = y + line * 5 + 6;
        g.fill(x, yy - 4, x + 112, yy - 3, 0xFF3C6E47);
        // 范围内最高的威胁等级（龙卷警告 > 墙云 > 雷暴 > 雨）
        StormStage worst = null;
        int stormsInRange = 0;
        // Threat, nearest tornado, sandstorm and volcano entries count only within a 500-block
        // circle, so the map corners (up to about 707 blocks) are left out.
        double r2 = 500.0 * 500.0;
        for (WeatherSyncPayload.Storm s : w.storms()) {
            double dx = s.x() + s.vx() * since - c.getX();
            double dz = s.z() + s.vz() * since - c.getZ();
            if (dx * dx + dz * dz > r2) continue;
            stormsInRange++;
            StormStage st = StormStage.byId(s.stage());
            // Stages are ranked by ordinal, so the enum's declaration order sets the threat
            // ranking.
            if (worst == null || st.ordinal() > worst.ordinal()) worst = st;
        }
        g.text(this.font, Component.translatable("gui.evberel.radar.storms", stormsInRange),
                x, yy, 0xFFE0E0E0, false);
        yy += line;
        Component threat;
        int threatColor;
        if (worst == null) {
            threat = Component.translatable("gui.evberel.radar.clear");
            threatColor = 0xFF55FF55;
        } else {
            threat = Component.translatable(worst.translationKey());
            // This switch has no default, so it must list every StormStage constant; adding one
            // would fail to compile until it is given a colour here.
            threatColor = switch (worst) {
                case RAIN -> 0xFF55FF55;
                case THUNDERSTORM -> 0xFFFFFF55;
                case WALL_CLOUD -> 0xFFFFAA00;
                case TORNADO_WARNING -> 0xFFFF5555;
            };
        }
        g.text(this.font, threat, x, yy, threatColor, false);
        yy += line;

        // 最近的龙卷：强度 + 距离 + 方向
        WeatherSyncPayload.Tornado nearest = null;
        double best = Double.MAX_VALUE;
        for (WeatherSyncPayload.Tornado t : w.tornadoes()) {
            double dx = t.x() - c.getX();
            double dz = t.z() - c.getZ();
            double d = dx * dx + dz * dz;
            // Squared distances are compared, and sqrt is taken only for display; tornado
            // positions here are not extrapolated.
            if (d < best && d <= r2) {
                best = d;
                nearest = t;
            }
        }
        if (nearest != null) {
            Component dir = Component.translatable(
                    WeatherEngine.compassKey(
                            c.getX(), c.getZ(), nearest.x(), nearest.z()));
            Component variant = Component.translatable("radar.evberel.variant."
                    + TornadoVariant.byId(nearest.variant()).id());
            g.text(this.font, Component.translatable("gui.evberel.radar.tornado",
                            nearest.category(), (int) Math.sqrt(best), dir)
                    .withStyle(ChatFormatting.RED), x, yy, 0xFFFF5555, false);
            yy += line;
            g.text(this.font, variant, x, yy, 0xFFFF9999, false);
            yy += line;
        }
        if (w.floodLevel() >= 0.5F) {
            g.text(this.font, Component.translatable("gui.evberel.radar.flood",
                    String.format("%.1f", w.floodLevel())), x, yy, 0xFF55AAFF, false);
            yy += line;
        }
        // The break limits the sandstorm warning to one line however many zones are in range.
        for (WeatherSyncPayload.Zone s : w.sandstorms()) {
            double dx = s.x() - c.getX();
            double dz = s.z() - c.getZ();
            if (dx * dx + dz * dz < r2) {
                g.text(this.font, Component.translatable("gui.evberel.radar.sandstorm"),
                        x, yy, 0xFFE8C27A, false);
                yy += line;
                break;
            }
        }
        for (WeatherSyncPayload.Vent v : w.volcanoes()) {
            if (v.phase() < Volcano.Phase.TREMOR.ordinal() || v.phase() > Volcano.Phase.LAVA.ordinal()) continue;
            double dx = v.x() - c.getX();
            double dz = v.z() - c.getZ();
            if (dx * dx + dz * dz > r2) continue;
            Component dir = Component.translatable(
                    WeatherEngine.compassKey(c.getX(), c.getZ(), v.x(), v.z()));
            g.text(this.font, Component.translatable("gui.evberel.radar.volcano",
                    (int) Math.sqrt(dx * dx + dz * dz), dir), x, yy, 0xFFFF8A30, false);
            yy += line;
        }
        // Hurricanes, fronts and tsunamis are listed at any distance, using synced positions
        // without the extrapolation the map uses.
        for (WeatherSyncPayload.Cyclone h : w.hurricanes()) {
            double dx = h.x() - c.getX();
            double dz = h.z() - c.getZ();
            Component dir = Component.translatable(
                    WeatherEngine.compassKey(c.getX(), c.getZ(), h.x(), h.z()));
            Component text = h.category() == 0
                    ? Component.translatable("gui.evberel.radar.tropical_storm",
                    (int) Math.sqrt(dx * dx + dz * dz), dir)
                    : Component.translatable("gui.evberel.radar.hurricane",
                    h.category(), (int) Math.sqrt(dx * dx + dz * dz), dir);
            g.text(this.font, text, x, yy, 0xFFFF77FF, false);
            yy += line;
        }
        for (WeatherSyncPayload.Front f : w.fronts()) {
            double dx = f.x() - c.getX();
            double dz = f.z() - c.getZ();
            Component dir = Component.translatable(
                    WeatherEngine.compassKey(c.getX(), c.getZ(), f.x(), f.z()));
            g.text(this.font, Component.translatable("gui.evberel.radar.front",
                    (int) Math.sqrt(dx * dx + dz * dz), dir), x, yy, 0xFF5A9BFF, false);
            yy += line;
        }
        for (WeatherSyncPayload.Wave wave : w.tsunamis()) {
            double dx = wave.x() - c.getX();
            double dz = wave.z() - c.getZ();
            Component dir = Component.translatable(
                    WeatherEngine.compassKey(c.getX(), c.getZ(), wave.x(), wave.z()));
            g.text(this.font, Component.translatable("gui.evberel.radar.tsunami",
                    (int) Math.sqrt(dx * dx + dz * dz), dir), x, yy, 0xFF35C8FF, false);
            yy += line;
        }
        // Earthquakes add one generic line, whatever their number.
        if (!w.earthquakes().isEmpty()) {
            g.text(this.font, Component.translatable("gui.evberel.radar.earthquake"),
                    x, yy, 0xFFFF9020, false);
        }
    }

    /**
     * Each channel is interpolated separately and truncated toward zero; alpha is dropped, so
     * callers add it back.
     */
    private static int lerpRgb(int a, int b, float f) {
        int r = (int) Mth.lerp(f, (a >> 16) & 0xFF, (b >> 16) & 0xFF);
        int gr = (int) Mth.lerp(f, (a >> 8) & 0xFF, (b >> 8) & 0xFF);
        int bl = (int) Mth.lerp(f, a & 0xFF, b & 0xFF);
        return (r << 16) | (gr << 8) | bl;
    }

    /**
     * The alpha of both inputs is ignored, and the result is always opaque.
     */
    private static int blend(int base, int over, float f) {
        return 0xFF000000 | lerpRgb(base & 0xFFFFFF, over & 0xFFFFFF, f);
    }

    /**
     * Each channel is scaled and truncated, and alpha is forced opaque: 0xFF2B1F at 0.55 gives
     * 0xFF8C1711.
     */
    private static int darken(int color, float f) {
        int r = (int) (((color >> 16) & 0xFF) * f);
        int gr = (int) (((color >> 8) & 0xFF) * f);
        int b = (int) ((color & 0xFF) * f);
        return 0xFF000000 | (r << 16) | (gr << 8) | b;
    }
}
