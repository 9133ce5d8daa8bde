/*
 * Item subclass that adds nothing to Item and only passes the properties on.
 */
package dev.dorbeno.propulsionsimulated.assemblerstick.item;

import net.minecraft.world.item.Item;

/**
 * Base for items whose tooltip follows Create's style; subclasses add their own lines.
 */
public class CreateStyleTooltipItem extends Item {
    public CreateStyleTooltipItem(Properties properties) {
        super(properties);
    }
}
