// Stand-in (Minecraft 1.21.1): not the real API; only the members this mod calls, with the real signatures.
package net.minecraft.client.renderer;

public class RenderType {
    private static final RenderType SOLID = new RenderType("solid");
    private static final RenderType LINES = new RenderType("lines");
    private final String name;
    protected RenderType(String name) { this.name = name; }
    public static RenderType solid() { return SOLID; }
    public static RenderType entityCutout(net.minecraft.resources.ResourceLocation texture) { return new RenderType("entity_cutout " + texture); }
    public static RenderType debugLineStrip(double width) { return new RenderType("debug_line_strip"); }
    /** Each pair of vertices is a segment of its own; the normal is the segment's direction. */
    public static RenderType lines() { return LINES; }
    @Override public boolean equals(Object o) { return o instanceof RenderType r && r.name.equals(name); }
    @Override public int hashCode() { return name.hashCode(); }
    @Override public String toString() { return name; }
}
