// Stand-in for authlib's ProfileResult.
package com.mojang.authlib.yggdrasil;

import com.mojang.authlib.GameProfile;

/**
 * No actions component, unlike authlib's ProfileResult.
 */
public record ProfileResult(GameProfile profile) {
}
