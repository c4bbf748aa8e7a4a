// Stand-in for authlib's Property (a skin's "textures", for one).
package com.mojang.authlib.properties;

/**
 * No signature component, unlike authlib's Property.
 */
public record Property(String name, String value) {
}
