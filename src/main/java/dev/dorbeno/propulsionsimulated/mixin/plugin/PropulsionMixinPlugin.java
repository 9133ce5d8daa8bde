/*
 * Decides, while mixins are being chosen, whether each mixin of this config is applied.
 * shouldApplyMixin reads the mixin's class bytes with ASM and looks for a MixinIf annotation. If
 * one is present, its condition string goes to test, which maps each known condition to a check on
 * the mod list FML is loading. A mixin with no annotation, or whose class file is not found, is
 * always applied, and an unknown condition throws. The other plugin hooks do nothing.
 */
package dev.dorbeno.propulsionsimulated.mixin.plugin;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Set;

import net.neoforged.fml.loading.FMLLoader;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;

/**
 * Applies a mixin only when the condition named by its {@link MixinIf} holds. The mixin class is
 * read as bytes, never loaded, and the mod list is the loading one because ModList is not ready
 * while mixins are chosen.
 */
public class PropulsionMixinPlugin implements IMixinConfigPlugin {
    /**
     * ASM keeps an annotation's type in AnnotationNode.desc in the JVM descriptor form (L...;), so
     * the comparison below needs this form rather than the class name.
     */
    private static final String MIXIN_IF = Type.getDescriptor(MixinIf.class);

    @Override
    public void onLoad(final String mixinPackage) {
    }

    @Override
    public String getRefMapperConfig() {
        // Returning null leaves the refmap named in the mixin config in use.
        return null;
    }

    @Override
    public boolean shouldApplyMixin(final String targetClassName, final String mixinClassName) {
        final String condition = conditionOf(mixinClassName);
        return condition == null || test(condition);
    }

    static boolean test(final String condition) {
        return switch (condition) {
            // Either mod id counts, so the mixin applies when at least one of the two is in the
            // loading list.
            case "is_computercraft_loaded" -> isLoading("computercraft") || isLoading("cc_tweaked");
            // An unrecognised name stops mixin selection with this message instead of quietly
            // applying or dropping the mixin.
            default -> throw new IllegalArgumentException("Unknown @MixinIf condition: " + condition);
        };
    }

    private static boolean isLoading(final String modId) {
        return FMLLoader.getLoadingModList().getModFileById(modId) != null;
    }

    private String conditionOf(final String mixinClassName) {
        final ClassNode node = new ClassNode();
        // The resource path is the class name with dots turned into slashes, e.g. a.b.C becomes
        // a/b/C.class.
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(mixinClassName.replace('.', '/') + ".class")) {
            if (in == null) {
                return null;
            }
            // SKIP_CODE leaves out method bodies, and the class-level annotations needed here are
            // still read.
            new ClassReader(in).accept(node, ClassReader.SKIP_CODE);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read mixin " + mixinClassName, e);
        }
        // Only annotations with runtime retention are listed in visibleAnnotations, so MixinIf
        // must be runtime-retained to be found.
        if (node.visibleAnnotations == null) {
            return null;
        }
        for (final AnnotationNode annotation : node.visibleAnnotations) {
            // values alternates names and values: ["value", "is_computercraft_loaded"].
            if (MIXIN_IF.equals(annotation.desc) && annotation.values != null) {
                // Index 1 is the value of the first name-value pair, so the condition must be the
                // annotation's first element.
                return (String) annotation.values.get(1);
            }
        }
        return null;
    }

    @Override
    public void acceptTargets(final Set<String> myTargets, final Set<String> otherTargets) {
    }

    @Override
    public List<String> getMixins() {
        // Null adds no mixins beyond those the config lists.
        return null;
    }

    @Override
    public void preApply(final String targetClassName, final ClassNode targetClass, final String mixinClassName, final IMixinInfo mixinInfo) {
    }

    @Override
    public void postApply(final String targetClassName, final ClassNode targetClass, final String mixinClassName, final IMixinInfo mixinInfo) {
    }
}
