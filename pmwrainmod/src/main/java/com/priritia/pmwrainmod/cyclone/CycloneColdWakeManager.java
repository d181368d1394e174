package com.priritia.pmwrainmod.cyclone;

import com.priritia.pmwrainmod.Config;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Overview:
 * CycloneColdWakeManager is responsible for building, maintaining, and decaying
 * cold cooling "wakes" left behind by tropical cyclones as they move across the
 * ocean surface. These wakes modify sea-surface temperature (SST) by reducing
 * temperature in a radius around storm centers, influenced by wind strength and
 * storm forward speed.
 *
 * Purpose:
 * This mimics how real cyclones churn and mix the upper ocean layer, causing
 * cooler water to rise temporarily. The effect increases with wind speed and
 * is slightly reduced for fast-moving storms.
 */
public final class CycloneColdWakeManager {

    /**
     * CELL SIZE (cell edge length, 32 means each cell is 32 blocks)
     * MAX_COOLING (max temp decrease)
     *
     * INNER_RADIUS = 150f (main wake radius)
     * OUTER_RADIUS = 250f (how far the outer wake fades)
     * INNER_FULL_TIME = 450L (factors in how long it takes for cooling to reach max)
     * OUTER_FULL_TIME = 900L (^^^)
     * HALF_LIFE = 12000L (cooling strength is halved every x ticks, how long it takes for wake to fade)
     *
     * SLOW_SPEED = 0.05f (speed at or below which the storm gets full cooling)
     * FAST_SPEED = 1.0f (speed at which the storm is considered fast and apply the strongest suppression)
     * -- storm speed suppression --
     * MAX_WAKE_CELLS = 50_000 (max amount of cooling cells each world can store before clean-up)
     *
     * WAKE_UPDATE_INTERVAL (currently unused)
     * WAKE_GROWTH_INTERVAL = 240L (controls the rate at which new cooling can build up in each cell)
     */

    private static final int CELL_SIZE = 32;
    /**
     * Caps both the stored cooling of one cell and the summed result of getCooling.
     */
    private static final float MAX_COOLING = 6f;

    private static final float INNER_RADIUS = 150f;
    private static final long INNER_FULL_TIME = 450L;

    private static final float OUTER_RADIUS = 250f;
    private static final long OUTER_FULL_TIME = 900L;

    private static final long HALF_LIFE = 12000L;

    private static final float SLOW_SPEED = 0.05f;
    private static final float FAST_SPEED = 1.0f;

    private static final int MAX_WAKE_CELLS = 50_000;

    private static final long WAKE_UPDATE_INTERVAL = 1L;
    private static final long WAKE_GROWTH_INTERVAL = 240L;

    private CycloneColdWakeManager() {}

    /**
     * Data structures: contains dimension, cell coordinates, and a wake object which
     * holds data like the current and max cooling, update times, etc
     */

    private static final Map<ResourceKey<Level>, Long> NEXT_WAKE_UPDATE = new HashMap<>();

    /**
     * Cell maps keyed by dimension. applyWake fills them, tick purges stale cells, and an emptied
     * dimension map is removed.
     */
    private static final Map<ResourceKey<Level>, Map<Cell, Wake>> WAKES = new HashMap<>();

    /**
     * applyWake
     * <p>
     * Adds cooling to cells near the tropical cyclone's center.
     * - Checks whether wakes are enabled.
     * - Computes storm speed suppression.
     * - Determines a per-storm maxCooling for this call based on windspeed.
     * - Divides the storm area into discrete cells; for each cell within a small
     * radius of the storm center, update its wake using distance falloff and
     * elapsed time since "FirstUpdate".
     * - Growth is rate-limited by WAKE_GROWTH_INTERVAL so the visible wake grows slowly.
     */
    public static void applyWake(Level level, Vec3 pos, float windspeed, Vec3 velocity) {
        if (!Config.ENABLE_CYCLONE_COLD_WAKE.get()) return;
        // Returns on the client side, so wakes are only built on the server.
        if (level == null || level.isClientSide()) return;
        if (pos == null) return;

        ResourceKey<Level> dim = level.dimension();
        long gameTime = level.getGameTime();

        /**
         * WAKES map: key = dimension ResourceKey, value = map of Cell -> Wake.
         * We lazily create the map for the dimension if it does not exist.
         * cleanupOldestWakes limits memory by removing oldest wakes when too many.
         */
        // get or create the wake map for this dimension
        Map<Cell, Wake> map = WAKES.computeIfAbsent(dim, d -> new HashMap<>());

        // Clean up old wakes if we have too many
        if (map.size() > MAX_WAKE_CELLS) {
            // Cleanup runs before this call adds its cells, so the map can exceed MAX_WAKE_CELLS
            // by up to 289 cells (17x17) until the next call.
            cleanupOldestWakes(map);
        }

        // Converts velocity vector into forward-speed
        // note: velocity is a vec3 {x, y, z} as the change in each *per tick*
        // pythag to get movement velocity (same as hypot function) then calculates speedFactor
        float forwardSpeed = 0f;
        if (velocity != null) {
            // Only horizontal movement counts; vertical velocity is ignored.
            forwardSpeed = (float) Math.sqrt(velocity.x * velocity.x + velocity.z * velocity.z);
        }

        /**
         * Speed suppression: reduces cooling when storm moves fast (less mixing).
         * If forwardSpeed <= SLOW_SPEED -> factor = 1.0 (full effect)
         * If forwardSpeed >= FAST_SPEED -> factor = 0.8 (minimum effect)
         * Otherwise linear interpolation between 1.0 and 0.8 based on speed.
         */
        float speedFactor;
        if (forwardSpeed <= SLOW_SPEED) {
            speedFactor = 1f;
        } else if (forwardSpeed >= FAST_SPEED) {
            speedFactor = 0.8f;
        } else {
            // Example: forwardSpeed = 0.525 gives t = 0.5 and speedFactor = 0.9.
            float t = (forwardSpeed - SLOW_SPEED) / (FAST_SPEED - SLOW_SPEED);
            speedFactor = 1f - t * 0.2f;
        }

        /**
         * Wind speed buckets -> per-storm maxCooling
         * Stronger storms imprint a stronger maximum cooling.
         */
        float stormMaxCooling;
        // Buckets include their lower bound: windspeed 100 gives 1.4. The top bucket equals
        // MAX_COOLING.
        if (windspeed < 40f) {
            stormMaxCooling = 0.08f;
        } else if (windspeed < 60f) {
            stormMaxCooling = 0.15f;
        } else if (windspeed < 80f) {
            stormMaxCooling = 0.4f;
        } else if (windspeed < 100f) {
            stormMaxCooling = 0.9f;
        } else if (windspeed < 120f) {
            stormMaxCooling = 1.4f;
        } else if (windspeed < 140f) {
            stormMaxCooling = 2.5f;
        } else if (windspeed < 157f) {
            stormMaxCooling = 4.5f;
        } else {
            stormMaxCooling = 6f;
        }

        // Determine which grid cell contains the storm center
        int centerCellX = floorCell(pos.x);
        int centerCellZ = floorCell(pos.z);

        // Radius in cells to consider (a square; cells beyond OUTER_RADIUS are skipped below)
        int rings = 8;

        /**
         * Loop over square of cells around storm center and calculate distance so
         * final falloff can be applied, select targetWakeCooling based on storm position
         * and type, and calculates finalcooling
         */
        // iterate cells in a square around the center location
        for (int dx = -rings; dx <= rings; dx++) {
            // Eight rings are enough. The storm sits in the centre cell, so ring 9 cell centres
            // are at least 272 blocks away, beyond OUTER_RADIUS, while ring 8 can be as close as
            // 240.
            for (int dz = -rings; dz <= rings; dz++) {

                int cellX = centerCellX + dx;
                int cellZ = centerCellZ + dz;

                // cell center coordinates (approx)
                double cx = cellX * CELL_SIZE + (CELL_SIZE / 2.0);
                double cz = cellZ * CELL_SIZE + (CELL_SIZE / 2.0);

                // horizontal distance in blocks from storm center to cell center
                double distance = Math.sqrt(Math.pow(cx - pos.x, 2) + Math.pow(cz - pos.z, 2));

                // skip cells with no wake
                if (distance > OUTER_RADIUS) continue;

                // choose inner wake or outer wake (inner wake closest to storm and has stronger cooling)
                boolean inner = distance <= INNER_RADIUS;

                // Cell is a record, so a new instance with the same coordinates matches the
                // existing map key.
                Cell cell = new Cell(cellX, cellZ);

                // get or create the Wake the first time this cell is touched
                Wake wake = map.get(cell);
                if (wake == null) {
                    // first contact: record the max cooling that this storm will imprint and the timestamp
                    wake = new Wake(gameTime, stormMaxCooling);
                    // firstUpdate is fixed at first contact. A later storm crossing a cell that
                    // has not been purged finds elapsed already large and gets full timeFactor at
                    // once. maxCooling only ever rises.
                    map.put(cell, wake);
                } else {
                    // if another call later gives a larger max cooling, update max
                    if (stormMaxCooling > wake.maxCooling) wake.maxCooling = stormMaxCooling;
                }

                // elapsed ticks since first recorded touch for this cell (used to grow with time)
                long elapsed = gameTime - wake.firstUpdate;

                // time-based growth factor: inner grows faster (shorter full time)
                float timeFactor;
                if (inner) {
                    // Example: 225 ticks after first contact, inner timeFactor is 0.5 and outer is
                    // 0.25.
                    timeFactor = Math.clamp((float) elapsed / INNER_FULL_TIME, 0f, 1f);
                } else {
                    timeFactor = Math.clamp((float) elapsed / OUTER_FULL_TIME, 0f, 1f);
                }

                // spatial falloff: linear distance across the whole wake, squared for smoothness,
                // so it runs on over the inner radius instead of restarting at full in the outer band
                float spatialFalloff;
                if (inner) {
                    // distance normalized to [0,1] across the outer radius
                    spatialFalloff = 1f - (float) (distance / OUTER_RADIUS);
                } else {
                    // the same falloff beyond the inner radius, down to 0 at the outer radius
                    spatialFalloff = 1f - (float) (distance / OUTER_RADIUS);
                }
                spatialFalloff = Math.clamp(spatialFalloff, 0f, 1f);

                // square for heavier weight near center
                spatialFalloff *= spatialFalloff;

                /**
                 * finalCooling: per-cell target cooling for this call.
                 * - inner full = maxCooling * timeFactor * spatialFalloff
                 * - outer scaled = maxCooling * 0.7 * timeFactor * spatialFalloff
                 * - multiply by storm speed suppression
                 */
                float finalCooling;
                if (inner) {
                    // Example: maxCooling 2.5, timeFactor 1, falloff 0.25 and speedFactor 0.9 give
                    // 0.5625.
                    finalCooling = wake.maxCooling * timeFactor * spatialFalloff;
                } else {
                    finalCooling = wake.maxCooling * 0.7f * timeFactor * spatialFalloff;
                }

                // apply speed suppression
                finalCooling *= speedFactor;

                // Growth rate limiter so changes ramp slowly
                boolean allowGrowth = gameTime - wake.lastGrowthUpdate >= WAKE_GROWTH_INTERVAL;

                // only update stored cooling if the newly computed value is larger
                if (finalCooling > wake.cooling && allowGrowth) {
                    wake.cooling = Math.min(finalCooling, MAX_COOLING);
                    wake.lastGrowthUpdate = gameTime;
                }

                // record last update (used for decay)
                wake.lastUpdate = gameTime;
            }
        }
    }


    /**
     * getCooling:
     * Returns a smoothed cooling value at given world position by looking at
     * nearby cells (cell offsets -8..+8). Contribution decays with distance and
     * with the time since that cell was last updated (wake.lastUpdate).
     *
     * The returned value has been clamped to [0, MAX_COOLING] so that adjustments
     * to surface temperature are bounded.
     */
    public static float getCooling(Level level, Vec3 pos) {
        if (!Config.ENABLE_CYCLONE_COLD_WAKE.get()) return 0f;
        if (level == null) return 0f;

        // If no wakes for this dimension, return zero quickly
        Map<Cell, Wake> map = WAKES.get(level.dimension());
        if (map == null) return 0f;

        int centerCellX = floorCell(pos.x);
        int centerCellZ = floorCell(pos.z);

        float sum = 0f;

        // look at cells in a 17x17 neighborhood (radius 8 cells = 256 blocks)
        for (int dx = -8; dx <= 8; dx++) {
            for (int dz = -8; dz <= 8; dz++) {

                Cell cell = new Cell(centerCellX + dx, centerCellZ + dz);
                Wake wake = map.get(cell);
                if (wake == null) continue;

                long now = level.getGameTime();
                // Clamped so a lastUpdate ahead of the current time cannot raise the contribution
                // above the stored value.
                long dt = Math.max(0, now - wake.lastUpdate);

                // half-life decay factor: after HALF_LIFE ticks, contribution is 0.5
                double halfLifeFactor = Math.pow(0.5, dt / (double) HALF_LIFE);
                float decayed = (float) (wake.cooling * halfLifeFactor);

                // world center coords of this cell
                double cx = (centerCellX + dx) * CELL_SIZE + CELL_SIZE / 2.0;
                double cz = (centerCellZ + dz) * CELL_SIZE + CELL_SIZE / 2.0;

                // distance from query pos to cell center
                double distance = Math.sqrt(Math.pow(pos.x - cx, 2) + Math.pow(pos.z - cz, 2));

                /**
                 * spatialFalloff: reduce contribution by distance (linear to 96 blocks, clamp to [0..1]).
                 * This keeps only the closest cells meaningfully contributing and softens edges.
                 */
                float spatialFalloff = 1f - Math.clamp((float) distance / 96f, 0f, 1f);

                sum += decayed * spatialFalloff;
            }
        }

        return Math.clamp(sum, 0f, MAX_COOLING);
    }


    /**
     * modifySST:
     * Given an original sea-surface temperature, subtract the cooling (from the wake)
     * and return the reduced value.
     */
    public static Float modifySST(Level level, Vec3 pos, Float original) {
        if (!Config.ENABLE_CYCLONE_COLD_WAKE.get()) return original;
        // Boxed input: null passes through unchanged, and when wakes are disabled the original is
        // returned as is.
        if (original == null) return null;

        return original - getCooling(level, pos);
    }


    /**
     * tick:
     * - Remove wakes that are older than 8 half-lives (effectively negligible).
     * - If a dimension map becomes empty, remove the dimension entry entirely.
     */
    public static void tick(Level level) {
        if (level == null) return;

        Map<Cell, Wake> map = WAKES.get(level.dimension());
        if (map == null) return;

        long now = level.getGameTime();
        Iterator<Map.Entry<Cell, Wake>> it = map.entrySet().iterator();

        while (it.hasNext()) {
            Map.Entry<Cell, Wake> e = it.next();
            Wake w = e.getValue();

            // purge wake if it hasn't been touched for 8 half-lives (negligible contribution)
            long dt = now - w.lastUpdate;
            // After 8 half-lives (96000 ticks) at most 1/256 of the cooling would remain.
            if (dt > HALF_LIFE * 8) {
                it.remove();
            }
        }

        // clean up empty dimension maps to avoid holding on to unused keys
        if (map.isEmpty()) WAKES.remove(level.dimension());
    }


    /**
     * cleanupOldestWakes:
     * Repeatedly remove the cell with the oldest lastUpdate timestamp until the map
     * size is at or below MAX_WAKE_CELLS. This is a simple policy to limit memory use.
     *
     * may be performance-costly for large maps but is simple and robust.
     */
    private static void cleanupOldestWakes(Map<Cell, Wake> map) {
        // Each pass scans the whole map to remove one entry. On equal lastUpdate, the first entry
        // in iteration order goes.
        while (map.size() > MAX_WAKE_CELLS) {
            Cell oldPos = null;
            Wake oldest = null;

            // find the Wake with the smallest lastUpdate
            for (Map.Entry<Cell, Wake> e : map.entrySet()) {
                Wake w = e.getValue();
                if (oldest == null || w.lastUpdate < oldest.lastUpdate) {
                    oldest = w;
                    oldPos = e.getKey();
                }
            }

            // if we somehow didn't find one, break to avoid infinite loop
            if (oldPos == null) break;

            // remove the oldest entry and try again until size is acceptable
            map.remove(oldPos);
        }
    }


    /**
     * floorCell Converts a world coordinate (x or z) into a cell coordinate (integer)
     */
    private static int floorCell(double v) {
        // Math.floor keeps negative coordinates in the right cell: -1 maps to cell -1, where an
        // int cast alone would give 0.
        return (int) Math.floor(v / CELL_SIZE);
    }


    /**
     * record Cell: small immutable key for the map. Represents a cell index.
     */
    private record Cell(int x, int z) {}


    /**
     * class Wake: mutable wake state stored per cell, which also holds metadata used by updates and decay
     * - cooling: current cooling amount of that cell
     * - maxCooling: maximum amount the cell can be cooled
     * - firstUpdate: time when the wake object was created (used for growth interpolation)
     * - lastUpdate: time of the most recent write (used for decay)
     * - lastGrowthUpdate: used for rate-limiting growth steps
     */
    private static class Wake {
        /**
         * Starts at 0 and is only raised by applyWake, never above MAX_COOLING.
         */
        float cooling = 0f;
        float maxCooling;
        long firstUpdate;
        long lastUpdate;
        long lastGrowthUpdate;
        Wake(long time, float maxCooling) {
            this.maxCooling = maxCooling;
            this.firstUpdate = time;
            this.lastUpdate = time;
            this.lastGrowthUpdate = time;
        }
    }
}
