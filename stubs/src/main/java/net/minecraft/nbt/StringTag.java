// Stand-in for Minecraft's StringTag (type 8).
package net.minecraft.nbt;

public record StringTag(String getAsString) implements Tag {
    @Override
    public byte getId() { return 8; }
}
