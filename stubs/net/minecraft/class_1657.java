// Stand-in for the game's PlayerEntity: an entity with forward and sideways movement input.
package net.minecraft;

public class class_1657 extends class_1297 {
    public float field_6250;
    public float field_6212;
}
