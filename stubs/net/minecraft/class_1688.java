// Stand-in for the game's minecart on a straight rail along +z: tick() runs moveOnRail(), which moves the cart by its velocity clamped to getMaxSpeed().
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
        z += Math.max(-max, Math.min(max, method_18798().field_1350));
    }
}
