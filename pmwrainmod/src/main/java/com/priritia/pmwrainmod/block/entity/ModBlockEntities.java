/*
 * Registers three block entity types in a deferred register under the pmweather_score_addon
 * namespace. Each type is built lazily from its constructor and one block from
 * PMWeatherScoreAddon. The holders resolve only once registration has run, so get() calls such as
 * the one in the siren's constructor depend on it having happened.
 */
package com.priritia.pmwrainmod.block.entity;

import com.priritia.pmwrainmod.PMWeatherScoreAddon;
import com.priritia.pmwrainmod.block.RainGaugeBlockEntity;
import com.priritia.pmwrainmod.block.TelevisionBlockEntity;
import com.priritia.pmwrainmod.block.WarningSirenBlockEntity;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModBlockEntities {

    /**
     * The namespace string gives ids such as pmweather_score_addon:rain_gauge.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(
            Registries.BLOCK_ENTITY_TYPE,
            "pmweather_score_addon"
    );

    /**
     * Typed as DeferredHolder, unlike the two Supplier fields below; all three expose get().
     * build(null) passes no data-fixer type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<RainGaugeBlockEntity>> RAIN_GAUGE_BE =
            BLOCK_ENTITIES.register("rain_gauge",
                    () -> BlockEntityType.Builder.of(RainGaugeBlockEntity::new,
                            PMWeatherScoreAddon.RAIN_GAUGE.get()).build(null));

    public static final Supplier<BlockEntityType<WarningSirenBlockEntity>> WARNING_SIREN_BE =
            BLOCK_ENTITIES.register("warning_siren_be",
                    () -> BlockEntityType.Builder.of(WarningSirenBlockEntity::new,
                            PMWeatherScoreAddon.WARNING_SIREN.get()).build(null));

    public static final Supplier<BlockEntityType<TelevisionBlockEntity>> TELEVISION_BE =
            BLOCK_ENTITIES.register("television_be",
                    () -> BlockEntityType.Builder.of(TelevisionBlockEntity::new,
                            PMWeatherScoreAddon.TELEVISION.get()).build(null));
}
