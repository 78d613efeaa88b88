// Stand-in for Minecraft's CompoundTag.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new HashMap<>();

    public Tag put(String key, Tag tag) { return tags.put(key, tag); }

    public void putString(String key, String value) { put(key, new StringTag(value)); }

    public String getString(String key) { return tags.get(key) instanceof StringTag string ? string.getAsString() : ""; }

    public int[] getIntArray(String key) { return tags.get(key) instanceof IntArrayTag array ? array.getAsIntArray() : new int[0]; }

    public void putUUID(String key, UUID uuid) { putString(key, uuid.toString()); }

    public UUID getUUID(String key) { return UUID.fromString(getString(key)); }

    /** The list under key if it holds one of the given type's tags, else an empty list. */
    public ListTag getList(String key, int type) {
        return tags.get(key) instanceof ListTag list && list.getElementType() == type ? list : new ListTag();
    }

    @Override
    public byte getId() { return TAG_COMPOUND; }
}
