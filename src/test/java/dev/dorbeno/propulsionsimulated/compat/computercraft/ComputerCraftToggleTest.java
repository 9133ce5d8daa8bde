package dev.dorbeno.propulsionsimulated.compat.computercraft;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.assertFalse;

import dan200.computercraft.core.asm.MethodSupplierImpl;
import dan200.computercraft.core.computer.Computer;
import dan200.computercraft.core.methods.NamedMethod;
import dev.dorbeno.propulsionsimulated.PropulsionConfig;
import dev.dorbeno.propulsionsimulated.TestMod;
import dev.dorbeno.propulsionsimulated.mixin.ComputerCraftMethodSupplierMixin;
import java.lang.reflect.Method;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.neoforged.neoforge.common.ModConfigSpec;
import org.junit.jupiter.api.Test;

class ComputerCraftToggleTest {
    @SuppressWarnings("unchecked")
    static List<NamedMethod<?>> filter(List<NamedMethod<?>> methods, Class<?> target) throws Exception {
        Method handler = ComputerCraftMethodSupplierMixin.class.getDeclaredMethod("createpropulsion$filterDisabledMethods", List.class, Class.class);
        handler.setAccessible(true);
        return (List<NamedMethod<?>>) handler.invoke(new ComputerCraftMethodSupplierMixin(), methods, target);
    }

    @Test
    void aDisabledApiIsNotGivenToComputers() {
        TestMod.boot();
        ModConfigSpec.ConfigValue<Boolean> thrusters = TestMod.configValue(PropulsionConfig.COMMON_SPEC, "computercraft.apis.thrusters.enabled");
        thrusters.set(false);
        try {
            Computer computer = new Computer(TestMod.serverLevel(), BlockPos.ZERO);
            assertNull(computer.getApi("thrusters"));
            assertNotNull(computer.getApi("ship"));
        } finally {
            thrusters.set(true);
        }
    }

    @Test
    void aDisabledMethodIsDroppedFromTheMethodList() throws Exception {
        TestMod.boot();
        List<NamedMethod<?>> all = List.copyOf(new MethodSupplierImpl().getMethods(ShipAPI.class));
        assertSame(all, filter(all, ShipAPI.class), "nothing disabled keeps the list");
        ModConfigSpec.ConfigValue<Boolean> getMass = TestMod.configValue(PropulsionConfig.COMMON_SPEC, "computercraft.apis.ship.methods.getMass");
        getMass.set(false);
        try {
            List<String> names = filter(all, ShipAPI.class).stream().map(NamedMethod::name).toList();
            assertFalse(names.contains("getMass"));
            assertTrue(names.contains("getPosition"));
            assertTrue(names.size() == all.size() - 1);
        } finally {
            getMass.set(true);
        }
    }
}
