/*
 * Declares a thruster block bound to VectorThrusterBlockEntity, passing that class and the given
 * block entity type on to ThrusterBlock.
 */
package dev.dorbeno.propulsionsimulated.content.thruster.vector_thruster.creative_vector_thruster;

import dev.dorbeno.propulsionsimulated.content.thruster.ThrusterBlock;
import dev.dorbeno.propulsionsimulated.content.thruster.vector_thruster.VectorThrusterBlockEntity;

import java.util.function.Supplier;

import net.minecraft.world.level.block.entity.BlockEntityType;

/**
 * The creative vector thruster: a vector thruster whose activation link slots sit on its FACING face.
 */
public class CreativeVectorThrusterBlock extends ThrusterBlock<VectorThrusterBlockEntity> {
    public CreativeVectorThrusterBlock(final Properties properties,
                                       final Supplier<? extends BlockEntityType<? extends VectorThrusterBlockEntity>> type) {
        // The type stays a supplier, so it is only resolved when ThrusterBlock calls it.
        super(properties, VectorThrusterBlockEntity.class, type);
    }
}
