package selvalor.limlog;

import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import selvalor.limlog.blocks.ModBlocks;
import selvalor.limlog.items.ModItems;

/**
 * Главный класс мода Lim Log.
 * Эта аннотация @Mod говорит NeoForge, что это - входная точка нашего мода.
 * Значение "limlog" должно точно совпадать с modId в файле neoforge.mods.toml.
 */
@Mod(LimLog.MOD_ID)
public class LimLog {
    // Определяем константы для модификатора, чтобы не писать его каждый раз.
    public static final String MOD_ID = "limlog";
    // Логгер для вывода сообщений в консоль/лог. Очень полезен для отладки.
    public static final Logger LOGGER = LogManager.getLogger();

    /**
     * Конструктор нашего мода. Он called очень early, сразу после загрузки файла мода.
     * Именно здесь мы регистрируем все наши игровые объекты: блоки, предметы и т.д.
     *
     * @param modEventBus Шина событий НЕО-мод, на которую мы будем "подписываться".
     * @param modContainer Контейнер, в котором живет наш мод. Полезно для получения информации о версии и т.д.
     */
    public LimLog(IEventBus modEventBus, ModContainer modContainer) {
        // Вызываем статические методы для регистрации наших предметов и блоков,
        // передавая им нашу "шину событий".
        ModItems.ITEMS.register(modEventBus);
        // Both deferred registers are attached to the mod bus before the tab listener. Their
        // entries exist only after registration has run, so the listener reads them through get()
        // rather than keeping references here.
        ModBlocks.BLOCKS.register(modEventBus);

        // Используем метод addListener на объекте modEventBus, чтобы "подписаться" на событие.
        // Каждый раз, когда NeoForge будет генерировать событие BuildCreativeModeTabContentsEvent,
        // он вызовет наш метод addCreativeContents.
        modEventBus.addListener(this::addCreativeContents);
    }

    /**
     * Этот метод является "слушателем" (event handler). Он будет вызван системой NeoForge.
     *
     * @param event Объект события, который содержит информацию о том, какая вкладка
     * креативного инвентаря сейчас строится. Мы можем с помощью него
     * добавлять наши предметы на желаемые вкладки.
     */
    private void addCreativeContents(BuildCreativeModeTabContentsEvent event) {
        // Проверяем, та ли это вкладка, на которую мы хотим добавить предметы.
        // CreativeModeTabs.REDSTONE_BLOCKS - это стандартная ванильная вкладка "Механизмы" (редстоун).
        if (event.getTabKey() == CreativeModeTabs.REDSTONE_BLOCKS) {

            // Если это та вкладка, добавляем в нее наши блоки.
            // event.accept(...) - добавляет предмет в список.
            // ModBlocks.EXTRACTION_NODE.get() - нужно, потому что наш блок - это DeferredHolder.
            event.accept(ModBlocks.EXTRACTION_NODE.get());
            // This handler runs once for every tab being built, so only the redstone tab receives
            // the nodes. The tab lists the item form of each block.
            event.accept(ModBlocks.INSERTION_NODE.get());
        }
    }
}
