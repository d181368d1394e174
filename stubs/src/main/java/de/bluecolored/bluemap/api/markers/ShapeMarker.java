// Stand-in (the BlueMap API (de.bluecolored.bluemap.api)): not the real API; only the members this mod calls, with the real signatures.
package de.bluecolored.bluemap.api.markers;

import de.bluecolored.bluemap.api.math.Color;
import de.bluecolored.bluemap.api.math.Shape;

public class ShapeMarker extends Marker {
    private final Shape shape;
    private final float shapeY;
    private final Color fillColor, lineColor;
    private ShapeMarker(String label, Shape shape, float shapeY, Color fill, Color line) { super(label); this.shape = shape; this.shapeY = shapeY; this.fillColor = fill; this.lineColor = line; }
    public Shape getShape() { return shape; }
    public Color getFillColor() { return fillColor; }
    public static Builder builder() { return new Builder(); }
    public static class Builder {
        private String label; private Shape shape; private float y; private Color fill, line;
        public Builder label(String label) { this.label = label; return this; }
        public Builder shape(Shape shape, float y) { this.shape = shape; this.y = y; return this; }
        public Builder fillColor(Color c) { fill = c; return this; }
        public Builder lineColor(Color c) { line = c; return this; }
        /**
         * Colours left unset stay null in this stub, whereas BlueMap's ShapeMarker falls back to
         * default line and fill colours.
         */
        public ShapeMarker build() { return new ShapeMarker(label, shape, y, fill, line); }
    }
}
