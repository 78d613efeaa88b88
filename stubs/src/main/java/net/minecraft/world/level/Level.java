// Stand-in for Minecraft's Level.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.BlockCapability;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse("the_nether"));
    private static final BlockState AIR = new Block(BlockBehaviour.Properties.of()).defaultBlockState();

    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<List<Object>, Function<?, ?>> capabilities = new HashMap<>();

    protected Level(ResourceKey<Level> dimension) { this.dimension = dimension; }

    public ResourceKey<Level> dimension() { return dimension; }

    /** The stand-in keeps its whole world loaded, within the build height. */
    public boolean isLoaded(BlockPos pos) { return pos.y() >= -64 && pos.y() < 320; }

    /**
     * Ignores flags, so no neighbour updates follow, unlike Minecraft's setBlock.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        BlockState old = blocks.getOrDefault(pos, AIR);
        if (old == state) return false;
        blocks.put(pos, state);
        old.onRemove(this, pos, state, false);
        return true;
    }

    /**
     * Always leaves air and ignores isMoving; Minecraft's leaves the fluid's block when one was
     * there.
     */
    public boolean removeBlock(BlockPos pos, boolean isMoving) { return setBlock(pos, AIR, 3); }

    /** Host hook: the block at pos exposes cap, answered per side (null: not there). */
    public <T, C> void registerCapability(BlockCapability<T, C> cap, BlockPos pos, Function<C, T> provider) {
        capabilities.put(List.of(cap, pos), provider);
    }

    @SuppressWarnings("unchecked")
    public <T, C> T getCapability(BlockCapability<T, C> cap, BlockPos pos, C context) {
        Function<C, T> provider = (Function<C, T>) capabilities.get(List.of(cap, pos));
        return provider == null ? null : provider.apply(context);
    }
}
