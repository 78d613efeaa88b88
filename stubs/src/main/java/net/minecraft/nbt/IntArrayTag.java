// Stand-in for Minecraft's IntArrayTag (type 11).
package net.minecraft.nbt;

public record IntArrayTag(int[] getAsIntArray) implements Tag {
    @Override
    public byte getId() { return 11; }
}
