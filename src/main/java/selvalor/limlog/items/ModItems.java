package selvalor.limlog.items;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import selvalor.limlog.LimLog;
import selvalor.limlog.blocks.ModBlocks;

/**
 * Предметы мода: форма блока для каждого узла, под именем блока.
 */
public class ModItems {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.ITEM, LimLog.MOD_ID);

    // Блоки создаются раньше предметов, поэтому get() здесь уже отдаёт блок.
    public static final DeferredHolder<Item, BlockItem> EXTRACTION_NODE = ITEMS.register("extraction_node",
            () -> new BlockItem(ModBlocks.EXTRACTION_NODE.get(), new Item.Properties()));
    public static final DeferredHolder<Item, BlockItem> INSERTION_NODE = ITEMS.register("insertion_node",
            () -> new BlockItem(ModBlocks.INSERTION_NODE.get(), new Item.Properties()));
}
