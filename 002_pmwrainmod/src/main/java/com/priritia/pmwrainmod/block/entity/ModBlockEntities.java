/*
 * Registers the rain gauge's block entity type through a Forge deferred register in the
 * "pmweather_score_addon" namespace, which must be attached to the mod event bus.
 */
package com.priritia.pmwrainmod.block.entity;

import com.priritia.pmwrainmod.PMWeatherScoreAddon;
import com.priritia.pmwrainmod.block.RainGaugeBlockEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/**
 * The builder lambda runs only when the registry fires, so PMWeatherScoreAddon.RAIN_GAUGE.get() is
 * read then and the block must already be registered; RAIN_GAUGE_BE.get() cannot resolve before
 * that.
 */
public class ModBlockEntities {

    // ⭐ Registry
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(
                    Registries.f_256922_,
                    "pmweather_score_addon"
            );

    // ⭐ BlockEntity登録
    public static final RegistryObject<BlockEntityType<RainGaugeBlockEntity>> RAIN_GAUGE_BE =
            BLOCK_ENTITIES.register("rain_gauge",
                    () -> BlockEntityType.Builder.m_155273_(
                            RainGaugeBlockEntity::new,
                            PMWeatherScoreAddon.RAIN_GAUGE.get()
                    ).m_58966_(null)
            );
}
