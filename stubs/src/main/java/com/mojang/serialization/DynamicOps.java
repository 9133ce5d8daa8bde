// Stand-in for DataFixerUpper's DynamicOps (not the real class): a marker; the codec stand-ins encode to NBT only.
package com.mojang.serialization;

/**
 * Declares no methods, unlike the real DynamicOps.
 */
public interface DynamicOps<T> {
}
