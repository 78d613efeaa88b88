package selvalor.limlog.api;

import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.capabilities.BlockCapability;

/**
 * Входная точка для сторонних модов.
 * Если ваш мод использует эти классы, он ОБЯЗАН установить Lim Log для запуска.
 */
public class LimLogAPI {

    // Наш кастомный вид связи (Capability).
    // Мы используем и наш интерфейс, и класс направления Direction.
    // Это делает его сторонним (sided), как стандартный Capabilities.EnergyStorage.BLOCK.
    public static final BlockCapability<ILongEnergyStorage, Direction> LONG_ENERGY_BLOCK =
            BlockCapability.createSided(
                    ResourceLocation.fromNamespaceAndPath("limlog", "long_energy"),
                    ILongEnergyStorage.class
            );
}
