// Stand-in for the game's minecart on a straight rail: tick() runs moveOnRail(), which moves the cart by its velocity, each horizontal part clamped to getMaxSpeed().
package net.minecraft;

public class class_1688 extends class_1297 {
    public void tick() {
        moveOnRail();
    }

    public double getMaxSpeed() {
        return 0.4;
    }

    protected void moveOnRail() {
        double max = getMaxSpeed();
        class_243 velocity = method_18798();
        x += Math.max(-max, Math.min(max, velocity.field_1352));
        z += Math.max(-max, Math.min(max, velocity.field_1350));
    }
}
