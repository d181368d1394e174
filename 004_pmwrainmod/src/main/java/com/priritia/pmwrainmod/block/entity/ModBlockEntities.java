/*
 * Registers the block entity types for the rain gauge and the warning siren under the
 * pmweather_score_addon namespace through one deferred register. Each type is built lazily inside
 * a supplier that calls get() on the matching block holder in PMWeatherScoreAddon, so that block
 * must already be registered by the time the type is built.
 */
package com.priritia.pmwrainmod.block.entity;

import com.priritia.pmwrainmod.PMWeatherScoreAddon;
import com.priritia.pmwrainmod.block.RainGaugeBlockEntity;
import com.priritia.pmwrainmod.block.WarningSirenBlockEntity;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModBlockEntities {

    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(
            Registries.BLOCK_ENTITY_TYPE, "pmweather_score_addon");

    /**
     * Declared as a DeferredHolder here and as a plain Supplier below, but both fields hold the
     * value that register returns.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<RainGaugeBlockEntity>> RAIN_GAUGE_BE = BLOCK_ENTITIES
            .register("rain_gauge",
                    () -> BlockEntityType.Builder
                            .of(RainGaugeBlockEntity::new, PMWeatherScoreAddon.RAIN_GAUGE.get())
                            .build(null));

    public static final Supplier<BlockEntityType<WarningSirenBlockEntity>> WARNING_SIREN_BE = BLOCK_ENTITIES.register(
            "warning_siren_be",
            () -> BlockEntityType.Builder.of(
                    WarningSirenBlockEntity::new,
                    PMWeatherScoreAddon.WARNING_SIREN.get()).build(null));
}
