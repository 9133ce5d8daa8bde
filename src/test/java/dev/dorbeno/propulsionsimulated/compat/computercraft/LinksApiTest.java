package dev.dorbeno.propulsionsimulated.compat.computercraft;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.Create;
import com.simibubi.create.content.redstone.link.RedstoneLinkBlock;
import com.simibubi.create.content.redstone.link.RedstoneLinkBlockEntity;
import dan200.computercraft.api.lua.ILuaAPI;
import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.core.computer.Computer;
import dev.dorbeno.propulsionsimulated.TestMod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.simibubi.create.content.redstone.link.LinkBehaviour;
import com.simibubi.create.content.redstone.link.RedstoneLinkNetworkHandler;
import dev.dorbeno.propulsionsimulated.mixin.RedstoneLinkNetworkHandlerMixin;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Method;
import net.minecraft.world.level.LevelAccessor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.SimpleRemapper;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

class LinksApiTest {
    static RedstoneLinkBlockEntity receiver(ServerLevel level, BlockPos pos) {
        RedstoneLinkBlockEntity receiver = TestMod.place(level, pos, AllBlocks.REDSTONE_LINK.defaultBlockState().setValue(RedstoneLinkBlock.RECEIVER, true));
        level.tick();
        receiver.getLink().setFrequency(true, new ItemStack(Items.REDSTONE));
        return receiver;
    }

    @Test
    void aComputerPowersLinksAndHearsThem() throws LuaException {
        ServerLevel level = TestMod.serverLevel();
        RedstoneLinkBlockEntity receiver = receiver(level, new BlockPos(5, 64, 0));
        Computer computer = new Computer(level, BlockPos.ZERO);
        Computer listener = new Computer(level, new BlockPos(0, 64, 8));
        ILuaAPI links = computer.getApi("links");
        ILuaAPI listening = listener.getApi("links");
        assertEquals(0.0, ((Number) listener.call(listening, "listen", "minecraft:redstone", null)[0]).doubleValue());

        computer.call(links, "sendLinkSignal", "minecraft:redstone", null, 9.0);
        assertEquals(9, receiver.getReceivedSignal());
        assertEquals(9, level.getSignal(new BlockPos(5, 64, 0), net.minecraft.core.Direction.UP));
        Object[] event = listener.pollEvent();
        assertEquals("redstone_link", event[0]);
        assertEquals(9, ((Number) event[3]).intValue());

        assertEquals("bad argument #1 (unknown item 'minecraft:nothing')",
                assertThrows(LuaException.class, () -> computer.call(links, "sendLinkSignal", "minecraft:nothing", null, 3.0)).getMessage());
        for (int color = 0; color < 127; color++)
            computer.call(links, "sendLinkSignal", Map.of("item", "minecraft:stick", "color", (double) color), null, 1.0);
        computer.call(links, "sendLinkSignal", Map.of("item", "minecraft:stick", "color", 5.0), null, 7.0);
        assertEquals("Too many transmitters on this computer (max 128)", assertThrows(LuaException.class,
                () -> computer.call(links, "sendLinkSignal", Map.of("item", "minecraft:stick", "color", 500.0), null, 1.0)).getMessage());
    }

    @Test
    void shipScopedSignalsStayOnTheirShip() throws Exception {
        ServerLevel level = TestMod.serverLevel();
        BlockPos deck = new BlockPos(100000, 64, 100000);
        ServerSubLevel ship = new ServerSubLevel(level, "ship");
        ship.getPlot().addBlock(deck);
        ship.logicalPose().position().set(0, 64, 0);
        ship.logicalPose().rotationPoint().set(100000, 64, 100000);
        Computer sender = new Computer(level, deck);
        Computer aboard = new Computer(level, deck.east(2));
        Computer ashore = new Computer(level, new BlockPos(2, 64, 0));
        assertEquals(0, ((Number) aboard.call(aboard.getApi("links"), "listen", "minecraft:redstone", null, "ship")[0]).intValue());
        assertEquals(0, ((Number) ashore.call(ashore.getApi("links"), "listen", "minecraft:redstone", null)[0]).intValue());

        sender.call(sender.getApi("links"), "sendLinkSignal", "minecraft:redstone", null, 12.0, "ship");
        assertEquals(12, ((Number) aboard.pollEvent()[3]).intValue());
        assertEquals(null, ashore.pollEvent(), "a ship-scoped signal does not leave its ship");

        RedstoneLinkBlockEntity onDeck = receiver(level, deck.south(3));
        RedstoneLinkBlockEntity onShore = receiver(level, new BlockPos(0, 64, 3));
        RedstoneLinkNetworkHandler network = withMixin();
        network.networksIn(level).putAll(Create.REDSTONE_LINK_NETWORK_HANDLER.networksIn(level));
        Method scope = network.getClass().getDeclaredMethod("propulsion$scopeActor", LinkBehaviour.class, int.class, Operation.class, LevelAccessor.class);
        scope.setAccessible(true);
        int[] applied = new int[1];
        Operation<Void> setReceived = args -> {
            applied[0] = (int) args[1];
            return null;
        };
        scope.invoke(network, onDeck.getLink(), 12, setReceived, level);
        assertEquals(12, applied[0], "a ship-scoped signal reaches a receiver on its ship");
        scope.invoke(network, onShore.getLink(), 12, setReceived, level);
        assertEquals(0, applied[0], "and not one off it");
    }

    /** The handler as the mixin merges it into RedstoneLinkNetworkHandler: no mixin runtime runs here. */
    static RedstoneLinkNetworkHandler withMixin() throws Exception {
        String mixin = Type.getInternalName(RedstoneLinkNetworkHandlerMixin.class);
        String target = Type.getInternalName(RedstoneLinkNetworkHandler.class);
        String merged = Type.getInternalName(LinksApiTest.class) + "$Merged";
        ClassWriter writer = new ClassWriter(0);
        new ClassReader(RedstoneLinkNetworkHandlerMixin.class.getName()).accept(new ClassRemapper(new ClassVisitor(Opcodes.ASM9, writer) {
            @Override
            public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
                super.visit(version, Opcodes.ACC_PUBLIC, name, signature, target, interfaces);
            }

            @Override
            public MethodVisitor visitMethod(int access, String name, String descriptor, String signature, String[] exceptions) {
                return new MethodVisitor(Opcodes.ASM9, super.visitMethod(name.equals("<init>") ? Opcodes.ACC_PUBLIC : access, name, descriptor, signature, exceptions)) {
                    @Override
                    public void visitMethodInsn(int opcode, String owner, String method, String desc, boolean isInterface) {
                        super.visitMethodInsn(opcode, opcode == Opcodes.INVOKESPECIAL && method.equals("<init>") ? target : owner, method, desc, isInterface);
                    }
                };
            }
        }, new SimpleRemapper(mixin, merged)), 0);
        Class<?> cls = MethodHandles.lookup().defineClass(writer.toByteArray());
        return (RedstoneLinkNetworkHandler) cls.getDeclaredConstructor().newInstance();
    }
}
