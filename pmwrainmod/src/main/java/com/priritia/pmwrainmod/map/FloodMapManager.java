package com.priritia.pmwrainmod.map;

import com.flowpowered.math.vector.Vector2d;

import de.bluecolored.bluemap.api.BlueMapAPI;
import de.bluecolored.bluemap.api.markers.MarkerSet;
import de.bluecolored.bluemap.api.markers.ShapeMarker;
import de.bluecolored.bluemap.api.math.Color;
import de.bluecolored.bluemap.api.math.Shape;

import net.minecraft.core.BlockPos;

/**
 * All flood markers live in the "priritia" marker set and are keyed by "flood_" plus the packed
 * block position, so each position has at most one marker.
 */
public class FloodMapManager {

    /**
     * Shows a flood circle on BlueMap at the specified position and radius.
     */
    public static void showFloodArea(BlockPos pos, int radius, int level) {
        // The work is queued through onEnable so that it runs against an enabled BlueMap API.
        BlueMapAPI.onEnable(api -> {
            // The marker goes on every map BlueMap knows about, not only the one for the level
            // holding pos.
            api.getMaps().forEach(map -> {


                // Create a circle polygon centered at the given position
                Shape shape = Shape.createCircle(
                        new Vector2d(pos.getX(), pos.getZ()),
                        radius,
                        32 // number of vertices for smoothness
                );
                String label;
                Color fillColor;
                Color lineColor;

                // Levels 1 to 4 give escalating labels and colours. Any other value, including 0
                // or a negative, falls to the generic "Flood" style.
                switch (level) {
                    case 1:
                        label = "Flood Advisory";
                        fillColor = new Color(255,255,0,80f);
                        lineColor = new Color(255,255,0);
                        break;

                    case 2:
                        label = "Flood Warning";
                        fillColor = new Color(255,140,0,100f);
                        lineColor = new Color(255,140,0);
                        break;

                    case 3:
                        label = "Flood Danger";
                        fillColor = new Color(255,0,0,120f);
                        lineColor = new Color(255,0,0);
                        break;

                    case 4:
                        label = "Flood Emergency";
                        fillColor = new Color(180,0,0,150f);
                        lineColor = new Color(255,50,50);
                        break;

                    default:
                        label = "Flood";
                        fillColor = new Color(255,0,0,100f);
                        lineColor = new Color(255,0,0);
                }

                // Build marker
                ShapeMarker marker = ShapeMarker.builder()
                        .label(label)
                        .shape(shape, pos.getY())
                        .fillColor(fillColor)
                        .lineColor(lineColor)
                        .build();

                // Get or create the marker set
                MarkerSet markerSet = map.getMarkerSets().computeIfAbsent(
                        "priritia",
                        s -> MarkerSet.builder()
                                .label("PMW Rain")
                                .build()
                );

// Replace marker if it exists
                markerSet.put("flood_" + pos.asLong(), marker);

// Save marker set back to map
                map.getMarkerSets().put("priritia", markerSet);
            });
        });
    }

    /**
     * Removes the flood marker at the given position from BlueMap.
     */
    public static void clearFloodArea(BlockPos pos) {
        BlueMapAPI.onEnable(api -> {
            api.getMaps().forEach(map -> {
                // The key must match the "flood_" + pos.asLong() form used by showFloodArea. Maps
                // with no "priritia" set are skipped.
                MarkerSet markerSet = map.getMarkerSets().get("priritia");
                if (markerSet != null) {
                    markerSet.remove("flood_" + pos.asLong());
                }
            });
        });
    }
}
