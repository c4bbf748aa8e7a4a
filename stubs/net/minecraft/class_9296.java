// Stand-in for Minecraft's ProfileComponent (the profile of a player head).
package net.minecraft;

import com.mojang.authlib.GameProfile;

public record class_9296(GameProfile gameProfile) {
}
