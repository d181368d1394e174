/*
 * Replaces squall movement: each call moves the storm by its velocity times 0.05 times the
 * configured squall speed, doubled on x and z, with no vertical movement.
 */
package com.priritia.pmwrainmod.mixin;

import com.priritia.pmwrainmod.Config;

import dev.protomanly.pmweather.weather.storms.Squall;

import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Overwrite;

@Mixin(Squall.class)
public class SquallEventMixin {

    @Overwrite
    public void move() {
        Squall storm = (Squall) (Object) this;

        double speed = Config.SQUALL_SPEED.get();
        Vec3 step = storm.velocity.multiply(
                0.05 * speed,
                0.05 * speed,
                0.05 * speed
        );

        // A velocity of (1, 0.3, 0.5) at speed 1 gives a step of (0.1, 0, 0.05).
        step = step.multiply(2.0, 0.0, 2.0); // scale horizontally
        storm.position = storm.position.add(step);
    }

}
