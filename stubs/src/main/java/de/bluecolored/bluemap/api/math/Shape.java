// Stand-in (the BlueMap API (de.bluecolored.bluemap.api)): not the real API; only the members this mod calls, with the real signatures.
package de.bluecolored.bluemap.api.math;

import com.flowpowered.math.vector.Vector2d;

public class Shape {
    private final Vector2d[] points;
    public Shape(Vector2d... points) { this.points = points; }
    public Vector2d[] getPoints() { return points; }
    public static Shape createCircle(Vector2d center, double radius, int pointCount) {
        Vector2d[] pts = new Vector2d[pointCount];
        for (int i = 0; i < pointCount; i++) {
            double a = 2 * Math.PI * i / pointCount;
            pts[i] = center.add(Math.cos(a) * radius, Math.sin(a) * radius);
        }
        return new Shape(pts);
    }
}
