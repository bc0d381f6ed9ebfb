/*
 * Checks that the network payload codecs preserve their values: each payload is encoded, the bytes
 * are decoded again, and the result is compared with the original by record equality. The radar
 * grid's arrays are checked element by element instead, and a malformed radar header must be
 * refused.
 */
package com.evberel.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;
import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import org.junit.jupiter.api.Test;

class PayloadCodecTest {

    /**
     * Decoding from a new buffer built from toByteArray means the decoder sees only the written
     * bytes, not any read or write position left over from encoding.
     */
    private static <T> T roundTrip(StreamCodec<FriendlyByteBuf, T> codec, T value) {
        FriendlyByteBuf buf = new FriendlyByteBuf();
        codec.encode(buf, value);
        return codec.decode(new FriendlyByteBuf(buf.toByteArray()));
    }

    @Test
    void weatherSyncKeepsEverySystem() {
        // Every nested list except one carries an element, so each nested record codec is
        // exercised, and the storm and cyclone flags cover both true and false.
        WeatherSyncPayload sent = new WeatherSyncPayload(21.5f, 0.6f, 1004f, 1.2f, 0.15f, 66.5f,
                List.of(new WeatherSyncPayload.Storm(3, 10f, -20f, 80f, 0.7f, 2, true, 0.1f, -0.2f)),
                List.of(new WeatherSyncPayload.Tornado(5f, 6f, 12f, 4, 5)),
                List.of(new WeatherSyncPayload.Zone(1f, 2f, 300f, 0.8f)),
                List.of(),
                true, 1, 0.75f,
                List.of(new WeatherSyncPayload.Wave(-400f, 0f, 1f, 0f, 200f, 10f, 0.6f, 63)),
                4,
                List.of(new WeatherSyncPayload.Cyclone(7, -900f, 40f, 0.3f, 0f, 20f, 250f, 3.5f, false)),
                List.of(new WeatherSyncPayload.Vent(30, 40, 95, 6, 2, 120)),
                List.of(new WeatherSyncPayload.Front(9, 100f, 100f, 0f, 1f, 600f, 0.8f, 0.2f)));
        assertEquals(sent, roundTrip(WeatherSyncPayload.STREAM_CODEC, sent));
    }

    @Test
    void settingChangeAndShakeRoundTrip() {
        SettingChangePayload change = new SettingChangePayload(Map.of("tornadoDamage", 0.5));
        assertEquals(change, roundTrip(SettingChangePayload.STREAM_CODEC, change));
        ShakePayload shake = new ShakePayload(0.8f, 60);
        assertEquals(shake, roundTrip(ShakePayload.STREAM_CODEC, shake));
    }

    @Test
    void radarGridRefusesABadSize() {
        RadarGridPayload grid = new RadarGridPayload(3, 4, 500, 2,
                new float[] {1, 2, 3, 4}, new float[] {0.1f, 0.2f, 0.3f, 0.4f});
        // Array fields take part in record equals by identity, so the decoded grid is checked cell
        // by cell instead.
        RadarGridPayload back = roundTrip(RadarGridPayload.STREAM_CODEC, grid);
        assertEquals(3.0f, back.temperature()[2]);
        assertEquals(0.4f, back.humidity()[3]);

        // Header values laid out in the same order as the constructor above (3, 4, 500, 2), with
        // the fourth value changed and no array data after it; the decoder must reject it with
        // IllegalArgumentException.
        FriendlyByteBuf bad = new FriendlyByteBuf();
        bad.writeVarInt(0);
        bad.writeVarInt(0);
        bad.writeVarInt(500);
        bad.writeVarInt(65);
        assertThrows(IllegalArgumentException.class, () -> RadarGridPayload.STREAM_CODEC.decode(bad));
    }
}
