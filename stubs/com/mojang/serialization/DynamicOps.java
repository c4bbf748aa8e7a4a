// Stand-in for DataFixerUpper's DynamicOps: the format a codec writes to (here only NBT).
package com.mojang.serialization;

/**
 * Declares no methods, unlike DataFixerUpper's DynamicOps.
 */
public interface DynamicOps<T> {
}
