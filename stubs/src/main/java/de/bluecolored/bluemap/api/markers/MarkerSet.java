// Stand-in (the BlueMap API (de.bluecolored.bluemap.api)): not the real API; only the members this mod calls, with the real signatures.
package de.bluecolored.bluemap.api.markers;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MarkerSet {
    private final String label;
    private final Map<String, Marker> markers = new ConcurrentHashMap<>();
    public MarkerSet(String label) { this.label = label; }
    public Map<String, Marker> getMarkers() { return markers; }
    public void put(String key, Marker marker) { markers.put(key, marker); }
    public Marker remove(String key) { return markers.remove(key); }
    public static Builder builder() { return new Builder(); }
    public static class Builder {
        private String label;
        public Builder label(String label) { this.label = label; return this; }
        public MarkerSet build() { return new MarkerSet(label); }
    }
}
