// Stand-in (the BlueMap API (de.bluecolored.bluemap.api)): not the real API; only the members this mod calls, with the real signatures.
package de.bluecolored.bluemap.api;

import de.bluecolored.bluemap.api.markers.MarkerSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BlueMapMap {
    private final String id;
    private final Map<String, MarkerSet> markerSets = new ConcurrentHashMap<>();
    public BlueMapMap(String id) { this.id = id; }
    public String getId() { return id; }
    public Map<String, MarkerSet> getMarkerSets() { return markerSets; }
}
