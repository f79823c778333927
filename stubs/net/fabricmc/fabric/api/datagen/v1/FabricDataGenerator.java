// Stand-in for Fabric API's FabricDataGenerator: offers nothing to add, as the mod adds nothing.
package net.fabricmc.fabric.api.datagen.v1;

public class FabricDataGenerator {
}
