// Stand-in for the game's Entity: keeps passengers, velocity, silent flag, yaw and position.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1297 {
    private final List<class_1297> passengers = new ArrayList<>();
    private class_243 velocity = new class_243(0, 0, 0);
    private boolean silent;
    /**
     * Nothing here sets yaw, so every entity faces yaw 0, unlike the game's Entity, which has a
     * setter.
     */
    private float yaw;
    protected double z;

    public List<class_1297> method_5685() {
        return passengers;
    }

    public class_1297 method_31483() {
        return passengers.isEmpty() ? null : passengers.get(0);
    }

    public boolean method_5701() {
        return silent;
    }

    public void method_5803(boolean silent) {
        this.silent = silent;
    }

    public class_243 method_18798() {
        return velocity;
    }

    public void method_18799(class_243 velocity) {
        this.velocity = velocity;
    }

    public void method_18800(double x, double y, double z) {
        method_18799(new class_243(x, y, z));
    }

    public float method_36454() {
        return yaw;
    }

    public double method_23321() {
        return z;
    }
}
