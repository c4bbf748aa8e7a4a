// Stand-in for Minecraft's DataComponentTypes: the components the mod sets, each with its NBT form.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Holds five component types, found by id through BY_ID, each pairing an NBT encoder and decoder.
 */
public final class class_9334 {
    public static final class_9331<class_2561> field_49631 = new class_9331<>("minecraft:custom_name",
            class_2561::getString, nbt -> class_2561.method_43470((String) nbt));
    public static final class_9331<class_9290> field_49632 = new class_9331<>("minecraft:lore",
            lore -> new ArrayList<Object>(lore.lines().stream().map(class_2561::getString).toList()),
            nbt -> new class_9290(((List<?>) nbt).stream().map(s -> (class_2561) class_2561.method_43470((String) s)).toList()));
    public static final class_9331<class_9304> field_49633 = new class_9331<>("minecraft:enchantments",
            class_9304::toNbt, class_9304::fromNbt);
    public static final class_9331<class_9296> field_49617 = new class_9331<>("minecraft:profile",
            profile -> {
                class_2487 nbt = new class_2487();
                nbt.put("id", profile.gameProfile().getId().toString());
                nbt.put("name", profile.gameProfile().getName());
                return nbt;
            },
            nbt -> new class_9296(new GameProfile(UUID.fromString((String) ((class_2487) nbt).get("id")),
                    (String) ((class_2487) nbt).get("name"))));
    /**
     * Patterns are lost here: encoding gives an empty list and decoding a fixed value, unlike
     * Minecraft, which keeps them.
     */
    public static final class_9331<class_9307> field_49619 = new class_9331<>("minecraft:banner_patterns",
            patterns -> new ArrayList<Object>(), nbt -> class_9307.field_49404);

    public static final Map<String, class_9331<?>> BY_ID = Map.of(
            field_49631.id(), field_49631, field_49632.id(), field_49632, field_49633.id(), field_49633,
            field_49617.id(), field_49617, field_49619.id(), field_49619);

    private class_9334() {}
}
