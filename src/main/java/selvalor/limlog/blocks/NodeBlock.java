package selvalor.limlog.blocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import selvalor.limlog.backend.LogisticsNetworkData;

/**
 * Узел сети. Поставленный игроком, он регистрируется в его сети; снесённый - уходит из сети.
 */
public class NodeBlock extends Block {
    // true - Extraction Node (вход), false - Insertion Node (выход).
    private final boolean isInput;

    public NodeBlock(boolean isInput) {
        super(BlockBehaviour.Properties.of());
        this.isInput = isInput;
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        // Узел принадлежит тому игроку, который его поставил.
        if (level instanceof ServerLevel serverLevel && placer instanceof Player player) {
            LogisticsNetworkData.get(serverLevel).registerNode(player.getUUID(), GlobalPos.of(level.dimension(), pos), isInput);
        }
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Broken, replaced or blown up: the position leaves the network for every owner.
        if (level instanceof ServerLevel serverLevel) {
            LogisticsNetworkData.get(serverLevel).removeNodeFromAll(GlobalPos.of(level.dimension(), pos), isInput);
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
