// Stand-in (the BlueMap API (de.bluecolored.bluemap.api)): not the real API; only the members this mod calls, with the real signatures.
package de.bluecolored.bluemap.api.math;

public class Color {
    private final int r, g, b;
    private final float a;
    public Color(int r, int g, int b, float a) { this.r = r; this.g = g; this.b = b; this.a = a; }
    public Color(int r, int g, int b) { this(r, g, b, 1f); }
    @Override public String toString() { return "rgba(" + r + "," + g + "," + b + "," + a + ")"; }
}
