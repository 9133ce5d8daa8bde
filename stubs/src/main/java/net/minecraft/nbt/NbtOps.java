// Stand-in for Minecraft's NbtOps (not the real class): the only DynamicOps the codec stand-ins serve.
package net.minecraft.nbt;

import com.mojang.serialization.DynamicOps;

public final class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    private NbtOps() {
    }
}
