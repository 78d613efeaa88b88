// Stand-in for Minecraft's DimensionDataStorage.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Keeps saved data as tags in the given map rather than as files on disk, as the game does.
 */
public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Map<String, CompoundTag> folder; // plays the data folder
    private final HolderLookup.Provider registries = new HolderLookup.Provider() { };

    public DimensionDataStorage(Map<String, CompoundTag> folder) { this.folder = folder; }

    /** Loaded, else read from the folder by the factory's deserializer, else new. */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        return (T) cache.computeIfAbsent(name, key -> folder.containsKey(key)
                ? factory.deserializer().apply(folder.get(key), registries) : factory.constructor().get());
    }

    /**
     * Writes only into the map, where the game writes each dirty entry to a file.
     */
    public void save() {
        cache.forEach((name, data) -> {
            if (data.isDirty()) folder.put(name, data.save(new CompoundTag(), registries));
            data.setDirty(false);
        });
    }
}
