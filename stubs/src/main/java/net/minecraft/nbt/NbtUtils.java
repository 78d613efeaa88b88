// Stand-in for Minecraft's NbtUtils.
package net.minecraft.nbt;

import java.util.Optional;

import net.minecraft.core.BlockPos;

public final class NbtUtils {
    public static Tag writeBlockPos(BlockPos pos) { return new IntArrayTag(new int[] {pos.x(), pos.y(), pos.z()}); }

    public static Optional<BlockPos> readBlockPos(CompoundTag tag, String key) {
        int[] ints = tag.getIntArray(key);
        return ints.length == 3 ? Optional.of(new BlockPos(ints[0], ints[1], ints[2])) : Optional.empty();
    }
}
