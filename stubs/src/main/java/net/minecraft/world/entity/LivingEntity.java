// Stand-in for Minecraft's LivingEntity.
package net.minecraft.world.entity;

import java.util.UUID;

public abstract class LivingEntity {
    private final UUID uuid;

    protected LivingEntity(UUID uuid) { this.uuid = uuid; }

    public UUID getUUID() { return uuid; }
}
