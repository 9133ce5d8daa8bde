// Stand-in for NeoForge's FluidStack (not the real class): a fluid and an amount in mB.
package net.neoforged.neoforge.fluids;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

public final class FluidStack {
    public static final FluidStack EMPTY = new FluidStack(Fluids.EMPTY, 0);
    /**
     * Empty stacks encode here too, while NeoForge's CODEC rejects them.
     */
    public static final Codec<FluidStack> CODEC = MapCodec.<FluidStack>of((stack, tag) -> {
        tag.putString("id", BuiltInRegistries.FLUID.getKey(stack.getFluid()).toString());
        tag.putInt("amount", stack.getAmount());
    }, tag -> new FluidStack(BuiltInRegistries.FLUID.get(ResourceLocation.parse(tag.getString("id"))), tag.getInt("amount"))).codec();
    public static final StreamCodec<RegistryFriendlyByteBuf, FluidStack> STREAM_CODEC = StreamCodec.of((buf, stack) -> {
        ResourceLocation.STREAM_CODEC.encode(buf, BuiltInRegistries.FLUID.getKey(stack.getFluid()));
        buf.writeVarInt(stack.getAmount());
    }, buf -> new FluidStack(BuiltInRegistries.FLUID.get(ResourceLocation.STREAM_CODEC.decode(buf)), buf.readVarInt()));

    private final Fluid fluid;
    private int amount;

    public FluidStack(Fluid fluid, int amount) {
        this.fluid = fluid;
        this.amount = amount;
    }

    public Fluid getFluid() {
        return isEmpty() ? Fluids.EMPTY : fluid;
    }

    public int getAmount() {
        return isEmpty() ? 0 : amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public boolean isEmpty() {
        return fluid == Fluids.EMPTY || amount <= 0;
    }

    public FluidStack copy() {
        return new FluidStack(fluid, amount);
    }

    /**
     * A zero-amount stack with a real fluid can give a non-empty copy here, while NeoForge returns
     * EMPTY for an empty stack.
     */
    public FluidStack copyWithAmount(int amount) {
        return new FluidStack(fluid, amount);
    }

    public boolean is(Fluid other) {
        return getFluid() == other;
    }

    public Component getHoverName() {
        // The key comes from the fluid's id here, while NeoForge uses its FluidType's description.
        ResourceLocation id = BuiltInRegistries.FLUID.getKey(getFluid());
        return Component.translatable("fluid_type." + id.getNamespace() + "." + id.getPath());
    }
}
