// Stand-in for Minecraft's BlockPos.
package net.minecraft.core;

/**
 * Record with x(); Minecraft's BlockPos is a class with getX().
 */
public record BlockPos(int x, int y, int z) {
    public static final BlockPos ZERO = new BlockPos(0, 0, 0);

    public BlockPos relative(Direction d) { return new BlockPos(x + d.stepX, y + d.stepY, z + d.stepZ); }
}
