package selvalor.limlog.backend;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Хранит информацию о том, где расположены узлы каждого игрока.
 * Используем NBT, чтобы данные сохранялись при выходе из игры.
 */
public class LogisticsNetworkData extends SavedData {
    /**
     * This is the key under which the data is stored in the overworld data storage. Renaming it
     * makes existing saves load as empty.
     */
    private static final String DATA_NAME = "limlog_logistics";

    // Связываем UUID игрока с позициями его блоков.
    // Set<GlobalPos> - это гарантирует, что одна позиция не будет добавлена дважды.
    private final Map<UUID, Set<GlobalPos>> inputNodes = new HashMap<>();
    private final Map<UUID, Set<GlobalPos>> outputNodes = new HashMap<>();

    // Получаем наши данные из хранилища мира
    public static LogisticsNetworkData get(ServerLevel level) {
        // Данные всегда хранятся в верхнем мире, независимо от переданного измерения
        return level.getServer().overworld().getDataStorage().computeIfAbsent(
                new Factory<>(LogisticsNetworkData::new, LogisticsNetworkData::load, null),
                DATA_NAME
        );
    }

    /**
     * Добавляет узел в сеть.
     */
    public void registerNode(UUID playerUuid, GlobalPos globalPos, boolean isInput) {
        // Inputs and outputs are separate maps, so one position can be registered in both.
        Map<UUID, Set<GlobalPos>> targetMap = isInput ? this.inputNodes : this.outputNodes;
        // computeIfAbsent - создает пустой сет для нового игрока, если его еще нет.
        targetMap.computeIfAbsent(playerUuid, k -> new HashSet<>()).add(globalPos);
        setDirty(); // Отмечаем данные как "грязные", чтобы их сохранили на диск.
    }

    /**
     * Удаляет узел из сети.
     */
    public void removeNode(UUID playerUuid, GlobalPos globalPos, boolean isInput) {
        Map<UUID, Set<GlobalPos>> targetMap = isInput ? this.inputNodes : this.outputNodes;
        if (targetMap.containsKey(playerUuid)) {
            // The player's set is kept even when it becomes empty. The engine skips such players.
            targetMap.get(playerUuid).remove(globalPos);
            setDirty();
        }
    }

    /**
     * These return the live maps, not copies. Changes made through them are not marked dirty.
     */
    public Map<UUID, Set<GlobalPos>> getInputNodes() { return inputNodes; }
    public Map<UUID, Set<GlobalPos>> getOutputNodes() { return outputNodes; }

    // --- Методы для сохранения и загрузки в NBT ---

    private LogisticsNetworkData() { }

    public static LogisticsNetworkData load(CompoundTag nbt, HolderLookup.Provider registries) {
        LogisticsNetworkData data = new LogisticsNetworkData();
        // A missing or mistyped key yields an empty list, so a fresh save loads with no nodes.
        loadMap(nbt.getList("Inputs", Tag.TAG_COMPOUND), data.inputNodes);
        loadMap(nbt.getList("Outputs", Tag.TAG_COMPOUND), data.outputNodes);
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag nbt, HolderLookup.Provider registries) {
        nbt.put("Inputs", saveMap(inputNodes));
        nbt.put("Outputs", saveMap(outputNodes));
        return nbt;
    }

    private static void loadMap(ListTag list, Map<UUID, Set<GlobalPos>> targetMap) {
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompound(i);
            UUID uuid = entry.getUUID("Player");
            ListTag positionsList = entry.getList("Positions", Tag.TAG_COMPOUND);
            // computeIfAbsent merges repeated entries for the same player into one set.
            Set<GlobalPos> set = targetMap.computeIfAbsent(uuid, k -> new HashSet<>());
            for (int j = 0; j < positionsList.size(); j++) {
                CompoundTag posTag = positionsList.getCompound(j);
                // Измерение хранится строкой идентификатора, позиция без тега - BlockPos.ZERO.
                ResourceKey<Level> dim = ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(posTag.getString("Dim")));
                BlockPos pos = NbtUtils.readBlockPos(posTag, "Pos").orElse(BlockPos.ZERO);
                set.add(GlobalPos.of(dim, pos));
            }
        }
    }

    private static ListTag saveMap(Map<UUID, Set<GlobalPos>> sourceMap) {
        ListTag mainList = new ListTag();
        for (Map.Entry<UUID, Set<GlobalPos>> entry : sourceMap.entrySet()) {
            CompoundTag entryTag = new CompoundTag();
            entryTag.putUUID("Player", entry.getKey());
            ListTag positionsList = new ListTag();
            for (GlobalPos gPos : entry.getValue()) {
                CompoundTag posTag = new CompoundTag();
                // Берем строку напрямую из location() ключа.
                posTag.putString("Dim", gPos.dimension().location().toString());
                // This must stay in the form that readBlockPos reads back under the "Pos" key.
                // Otherwise positions load as BlockPos.ZERO.
                posTag.put("Pos", NbtUtils.writeBlockPos(gPos.pos()));
                positionsList.add(posTag);
            }
            entryTag.put("Positions", positionsList);
            mainList.add(entryTag);
        }
        return mainList;
    }
    /**
     * Removes the position from every player's set regardless of owner. The data is marked dirty
     * only if some set actually contained it.
     */
    public void removeNodeFromAll(GlobalPos globalPos, boolean isInput) {
        Map<UUID, Set<GlobalPos>> targetMap = isInput ? this.inputNodes : this.outputNodes;
        boolean changed = false;
        for (Set<GlobalPos> positions : targetMap.values()) {
            if (positions.remove(globalPos)) {
                changed = true;
            }
        }
        if (changed) {
            setDirty();
        }
    }
}
