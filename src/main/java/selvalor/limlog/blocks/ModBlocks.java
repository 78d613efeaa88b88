package selvalor.limlog.blocks;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import selvalor.limlog.LimLog;

/**
 * Блоки мода: Extraction Node и Insertion Node.
 */
public class ModBlocks {
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(Registries.BLOCK, LimLog.MOD_ID);

    // Extraction Node - вход сети: забирает энергию из соседних хранилищ.
    public static final DeferredHolder<Block, NodeBlock> EXTRACTION_NODE = BLOCKS.register("extraction_node", () -> new NodeBlock(true));
    // Insertion Node - выход сети: отдаёт энергию соседним хранилищам.
    public static final DeferredHolder<Block, NodeBlock> INSERTION_NODE = BLOCKS.register("insertion_node", () -> new NodeBlock(false));
}
