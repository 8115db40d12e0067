// Stand-in for Cobblemon's PosableState: the animation clock of a posed model (an entity's or a GUI portrait's),
// counted in ticks of age plus the partial tick.
package com.cobblemon.mod.common.client.render.models.blockbench;

import net.minecraft.class_1297;

public class PosableState {
    private final class_1297 entity;
    protected int age;
    private float partialTicks;

    public PosableState(class_1297 entity) {
        this.entity = entity;
    }

    public class_1297 getEntity() {
        return entity;
    }

    public final float getPartialTicks() {
        return partialTicks;
    }

    /** One client tick of the model's clock. */
    public void tick() {
        age++;
    }

    public void updatePartialTicks(float partialTicks) {
        this.partialTicks = partialTicks;
    }

    public float getAnimationSeconds() {
        return (age + getPartialTicks()) / 20F;
    }
}
