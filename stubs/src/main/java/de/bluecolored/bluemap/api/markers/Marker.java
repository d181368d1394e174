// Stand-in (the BlueMap API (de.bluecolored.bluemap.api)): not the real API; only the members this mod calls, with the real signatures.
package de.bluecolored.bluemap.api.markers;

public abstract class Marker {
    private final String label;
    protected Marker(String label) { this.label = label; }
    public String getLabel() { return label; }
}
