/*
 * Filters the list of methods that ComputerCraft's method supplier returns for a class, dropping
 * each method whose name ComputerCraftConfig reports as disabled for that class. The mixin is
 * gated by MixinIf with the is_computercraft_loaded key. It is marked Pseudo, so the target class
 * does not need to exist at build time.
 */
package dev.dorbeno.propulsionsimulated.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import dan200.computercraft.core.methods.NamedMethod;

import dev.dorbeno.propulsionsimulated.compat.computercraft.ComputerCraftConfig;
import dev.dorbeno.propulsionsimulated.mixin.plugin.MixinIf;

import java.util.List;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(targets = "dan200.computercraft.core.asm.MethodSupplierImpl", remap = false)
@MixinIf("is_computercraft_loaded")
@Pseudo
public class ComputerCraftMethodSupplierMixin {
    @ModifyReturnValue(
            method = "getMethods",
            at = @At("RETURN"),
            remap = false
    )
    private List<NamedMethod<?>> createpropulsion$filterDisabledMethods(List<NamedMethod<?>> value, Class<?> target) {
        List<NamedMethod<?>> filtered = value.stream()
                .filter(method -> ComputerCraftConfig.isMethodEnabled(target, method.name()))
                .toList();
        // The original list is returned when nothing was dropped; otherwise the unmodifiable
        // Stream.toList result is returned, so five methods with two disabled yield a new
        // three-element list.
        return filtered.size() == value.size() ? value : filtered;
    }
}
