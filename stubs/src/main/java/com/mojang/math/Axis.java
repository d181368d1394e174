// Stand-in (Minecraft 1.21.1): not the real API; only the members this mod calls, with the real signatures.
package com.mojang.math;

import org.joml.Quaternionf;
import org.joml.Vector3f;

@FunctionalInterface
public interface Axis {
    Axis XP = r -> new Quaternionf().rotationX(r);
    Axis XN = r -> new Quaternionf().rotationX(-r);
    Axis YP = r -> new Quaternionf().rotationY(r);
    Axis YN = r -> new Quaternionf().rotationY(-r);
    Axis ZP = r -> new Quaternionf().rotationZ(r);
    Axis ZN = r -> new Quaternionf().rotationZ(-r);
    Quaternionf rotation(float radians);
    default Quaternionf rotationDegrees(float degrees) { return rotation((float) Math.toRadians(degrees)); }
    static Axis of(Vector3f axis) { return r -> new Quaternionf().rotationAxis(r, axis); }
}
