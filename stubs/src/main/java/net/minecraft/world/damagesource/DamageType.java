// Stand-in for Minecraft's DamageType: the data-driven kind of a damage (message id, scaling, exhaustion).
package net.minecraft.world.damagesource;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;

/**
 * A kind of damage. Mods' types are data: {@link #load(Identifier)} reads
 * {@code data/<ns>/damage_type/<path>.json} from the class path (the registry access serves
 * {@code lookupOrThrow(Registries.DAMAGE_TYPE)} with it); the vanilla ones are built in {@link DamageTypes}.
 */
public record DamageType(String msgId, DamageScaling scaling, float exhaustion) {
    public DamageType(String msgId, float exhaustion) {
        this(msgId, DamageScaling.WHEN_CAUSED_BY_LIVING_NON_PLAYER, exhaustion);
    }

    static {
        RegistryAccess.registerDataLoader(Registries.DAMAGE_TYPE, DamageType::fromJson);
    }

    /**
     * Stand-in internal: the damage type of that id from its data file on the class path, or null if there is no
     * such file.
     */
    @Nullable
    public static DamageType load(Identifier id) {
        String path = "data/" + id.getNamespace() + "/damage_type/" + id.getPath() + ".json";
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) loader = DamageType.class.getClassLoader();
        try (InputStream in = loader.getResourceAsStream(path)) {
            if (in == null) return null;
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return fromJson(id, JsonParser.parseReader(reader).getAsJsonObject());
            }
        } catch (IOException e) {
            throw new IllegalStateException("Couldn't read " + path, e);
        }
    }

    /**
     * Stand-in internal: a damage type from its JSON ({@code message_id}, {@code exhaustion}, optional
     * {@code scaling}); a file without message_id or exhaustion throws, as the codec would.
     */
    public static DamageType fromJson(Identifier id, JsonObject json) {
        JsonElement msg = json.get("message_id");
        JsonElement exhaustion = json.get("exhaustion");
        if (msg == null || exhaustion == null) {
            throw new IllegalStateException("Damage type " + id + ": missing " + (msg == null ? "message_id" : "exhaustion"));
        }
        DamageScaling scaling = json.has("scaling")
                ? DamageScaling.byName(json.get("scaling").getAsString())
                : DamageScaling.WHEN_CAUSED_BY_LIVING_NON_PLAYER;
        return new DamageType(msg.getAsString(), scaling, exhaustion.getAsFloat());
    }
}
