/*
 * Block item for the rain gauge; it only passes the block and properties to BlockItem.
 */
package com.priritia.pmwrainmod.item;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public class RainGaugeItem extends BlockItem {
    public RainGaugeItem(Block block, Item.Properties props) {
        super(block, props);
    }

}
