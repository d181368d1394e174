// Stand-in (Minecraft 1.21.1): not the real API; only the members this mod calls, with the real signatures.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    /** Buffers per render type; endBatch draws what was buffered through the drawer the owner gave. */
    class BufferSource implements MultiBufferSource {
        public interface Drawer { void draw(RenderType type, java.util.List<float[]> vertices); }
        private final java.util.Map<RenderType, java.util.List<float[]>> pending = new java.util.LinkedHashMap<>();
        private final Drawer drawer;
        public BufferSource(Drawer drawer) { this.drawer = drawer; }
        @Override public VertexConsumer getBuffer(RenderType type) {
            java.util.List<float[]> list = pending.computeIfAbsent(type, t -> new java.util.ArrayList<>());
            return new VertexConsumer() {
                public VertexConsumer addVertex(float x, float y, float z) { list.add(new float[]{x, y, z, 1, 1, 1, 1}); return this; }
                public VertexConsumer setColor(int r, int g, int b, int a) {
                    if (!list.isEmpty()) { float[] v = list.getLast(); v[3] = r / 255f; v[4] = g / 255f; v[5] = b / 255f; v[6] = a / 255f; }
                    return this;
                }
            };
        }
        public void endBatch(RenderType type) { java.util.List<float[]> l = pending.remove(type); if (l != null && !l.isEmpty()) drawer.draw(type, l); }
        public void endBatch() { for (RenderType t : new java.util.ArrayList<>(pending.keySet())) endBatch(t); }
    }
}
