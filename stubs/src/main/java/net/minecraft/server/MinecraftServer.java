// Stand-in for Minecraft's MinecraftServer.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new HashMap<>();

    /** savedData plays the overworld's data folder. */
    @SafeVarargs
    public MinecraftServer(Map<String, CompoundTag> savedData, ResourceKey<Level>... dimensions) {
        for (ResourceKey<Level> dim : dimensions) {
            // Only the overworld keeps savedData; other dimensions start empty on every server,
            // whereas the game saves each dimension's data.
            levels.put(dim, new ServerLevel(this, dim, new DimensionDataStorage(dim == Level.OVERWORLD ? savedData : new HashMap<>())));
        }
    }

    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }

    /** null for a dimension this server doesn't have. */
    public ServerLevel getLevel(ResourceKey<Level> dimension) { return levels.get(dimension); }
}
