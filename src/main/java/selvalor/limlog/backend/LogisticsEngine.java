/*
 * Moves energy between block storages next to each player's registered nodes once per server tick,
 * reading node positions from the overworld's LogisticsNetworkData. For each player with both
 * input and output nodes, it first simulates how much the neighbours of the output nodes would
 * accept, then really extracts up to that total from the neighbours of the input nodes into a
 * BigInteger pool. It then inserts that pool into the neighbours of the outputs and, after them,
 * the inputs. Each neighbour is tried through the long capability first and falls back to the
 * standard int energy capability.
 */
package selvalor.limlog.backend;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import selvalor.limlog.api.ILongEnergyStorage;
import selvalor.limlog.api.LimLogAPI;

/**
 * Ядро логистической системы. Обрабатывает энергию каждый тик.
 * Расчеты проводятся через BigInteger, чтобы исключить переполнение и "улетание" ванильных 32-битных инструментов.
 */
@EventBusSubscriber
public class LogisticsEngine {

    /**
     * Runs once after each server tick, and handles every player's network in a single synchronous
     * pass.
     */
    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        // get always resolves to the overworld's data storage, so this one map holds nodes from
        // every dimension.
        LogisticsNetworkData networkData = LogisticsNetworkData.get(server.overworld());

        Map<UUID, Set<GlobalPos>> allInputs = networkData.getInputNodes();
        Map<UUID, Set<GlobalPos>> allOutputs = networkData.getOutputNodes();

        // Only players who have an input entry are visited, so a player with just output nodes is
        // never processed.
        for (UUID playerUuid : allInputs.keySet()) {
            Set<GlobalPos> inputs = allInputs.get(playerUuid);
            Set<GlobalPos> outputs = allOutputs.get(playerUuid);

            // removeNode can leave an empty set behind for a player, which is why emptiness is
            // checked as well as null.
            if (inputs == null || outputs == null || inputs.isEmpty() || outputs.isEmpty()) continue;

            // --- ЭТАП 1: РАСЧЕТ МАКСИМАЛЬНОЙ ПРИЕМНОЙ СПОСОБНОСТИ (Используем BigInteger) ---
            BigInteger totalMaxAccepting = BigInteger.ZERO;
            // A block beside two output nodes is counted once.
            Set<GlobalPos> counted = new HashSet<>();

            for (GlobalPos outputGPos : outputs) {
                ServerLevel world = server.getLevel(outputGPos.dimension());
                if (world == null || !world.isLoaded(outputGPos.pos())) continue;

                for (Direction dir : Direction.values()) {
                    BlockPos targetPos = outputGPos.pos().relative(dir);
                    // The capability is requested on the neighbour's face that touches the node,
                    // which is the opposite of the step direction.
                    Direction targetSide = dir.getOpposite();
                    // The position is marked as counted even when it turns out to expose no
                    // storage.
                    if (!counted.add(GlobalPos.of(outputGPos.dimension(), targetPos))) continue;

                    // The standard capability is checked only when the long one is absent, so a
                    // block exposing both is counted once. For example, two long storages that
                    // each accept Long.MAX_VALUE add up to 2^64 - 2, which BigInteger holds
                    // without overflow.
                    ILongEnergyStorage storage = world.getCapability(LimLogAPI.LONG_ENERGY_BLOCK, targetPos, targetSide);
                    if (storage != null) {
                        // Запрашиваем максимум 64 бита
                        long acceptedSimulated = storage.insertEnergyLong(Long.MAX_VALUE, true);
                        // Плюсуем к пулу
                        totalMaxAccepting = totalMaxAccepting.add(BigInteger.valueOf(acceptedSimulated));
                    } else {
                        IEnergyStorage standardStorage = world.getCapability(Capabilities.EnergyStorage.BLOCK, targetPos, targetSide);
                        if (standardStorage != null) {
                            // Стандартные хранилища ограничены int
                            int acceptedSimulated = standardStorage.receiveEnergy(Integer.MAX_VALUE, true);
                            totalMaxAccepting = totalMaxAccepting.add(BigInteger.valueOf(acceptedSimulated));
                        }
                    }
                }
            }

            // Если потребители полностью сыты или удалены - пропускаем этого игрока в этом тике
            if (totalMaxAccepting.compareTo(BigInteger.ZERO) <= 0) continue;

            // --- ЭТАП 2: ЭКСТРАКЦИЯ ЭНЕРГИИ ИЗ БАТАРЕЙ ---
            BigInteger virtualEnergyPool = BigInteger.ZERO;

            for (GlobalPos inputGPos : inputs) {
                // Example: if outputs accept 1000 and the first input yields 600, the next input
                // is asked for at most 400.
                if (virtualEnergyPool.compareTo(totalMaxAccepting) >= 0) break; // Набрали столько, сколько могут принять потребители

                ServerLevel world = server.getLevel(inputGPos.dimension());
                if (world == null || !world.isLoaded(inputGPos.pos())) continue;

                for (Direction dir : Direction.values()) {
                    if (virtualEnergyPool.compareTo(totalMaxAccepting) >= 0) break; // Выходим из прогона по сторонам, если уже набрали

                    BlockPos targetPos = inputGPos.pos().relative(dir);
                    Direction targetSide = dir.getOpposite();

                    ILongEnergyStorage storage = world.getCapability(LimLogAPI.LONG_ENERGY_BLOCK, targetPos, targetSide);
                    if (storage != null) {
                        // Рассчитываем сколько еще нужно: (totalMax - current)
                        BigInteger remainingRequired = totalMaxAccepting.subtract(virtualEnergyPool);

                        // Защита от BigInteger -> long чтобы не сломаться при extract
                        long limit = remainingRequired.compareTo(BigInteger.valueOf(Long.MAX_VALUE)) > 0
                                ? Long.MAX_VALUE : remainingRequired.longValue();

                        // This extraction is real (simulate is false), so from here on the energy
                        // exists only in virtualEnergyPool until stage 3 hands it out.
                        long extracted = storage.extractEnergyLong(limit, false); // Реально высасываем из хранилища
                        virtualEnergyPool = virtualEnergyPool.add(BigInteger.valueOf(extracted));
                    } else {
                        IEnergyStorage standardStorage = world.getCapability(Capabilities.EnergyStorage.BLOCK, targetPos, targetSide);
                        if (standardStorage != null) {
                            // Стандартные не поддерживают больше int, извлекаем по максимуму, но в рамках лимита
                            long limitLong = totalMaxAccepting.subtract(virtualEnergyPool)
                                    .min(BigInteger.valueOf(Long.MAX_VALUE)).longValue();
                            // Example: a remaining need of 5,000,000,000 is clamped to 2147483647
                            // before the int call.
                            int limitInt = (int) Math.min(limitLong, Integer.MAX_VALUE);

                            int extracted = standardStorage.extractEnergy(limitInt, false);
                            virtualEnergyPool = virtualEnergyPool.add(BigInteger.valueOf(extracted));
                        }
                    }
                }
            }

            // --- ЭТАП 3: РАЗДАЧА ЭНЕРГИИ ПОТРЕБИТЕЛЯМ ---
            // What the outputs leave goes back to the inputs' storages.
            List<GlobalPos> targets = new ArrayList<>(outputs);
            // These are list copies, so a storage that touches several nodes can be offered energy
            // once per node that it touches.
            targets.addAll(inputs);
            for (GlobalPos targetGPos : targets) {
                // The pool only shrinks in this stage, so once it reaches zero no further target
                // can receive anything.
                if (virtualEnergyPool.compareTo(BigInteger.ZERO) <= 0) break; // Энергия кончилась

                ServerLevel world = server.getLevel(targetGPos.dimension());
                if (world == null || !world.isLoaded(targetGPos.pos())) continue;

                for (Direction dir : Direction.values()) {
                    if (virtualEnergyPool.compareTo(BigInteger.ZERO) <= 0) break; // Энергия кончилась

                    BlockPos targetPos = targetGPos.pos().relative(dir);
                    Direction targetSide = dir.getOpposite();

                    ILongEnergyStorage storage = world.getCapability(LimLogAPI.LONG_ENERGY_BLOCK, targetPos, targetSide);
                    if (storage != null) {
                        // The pool may exceed a long after summing many inputs, so each insert is
                        // capped at Long.MAX_VALUE and the rest stays for later targets.
                        long toInsert = virtualEnergyPool.compareTo(BigInteger.valueOf(Long.MAX_VALUE)) > 0
                                ? Long.MAX_VALUE : virtualEnergyPool.longValue();

                        long accepted = storage.insertEnergyLong(toInsert, false);
                        // Only the amount actually accepted is removed from the pool, so any
                        // remainder carries on to the next side or node.
                        virtualEnergyPool = virtualEnergyPool.subtract(BigInteger.valueOf(accepted));
                    } else {
                        IEnergyStorage standardStorage = world.getCapability(Capabilities.EnergyStorage.BLOCK, targetPos, targetSide);
                        if (standardStorage != null) {
                            // The value is clamped to Integer.MAX_VALUE first, so the int cast
                            // below never wraps to a negative number.
                            long toInsertLong = virtualEnergyPool.compareTo(BigInteger.valueOf(Integer.MAX_VALUE)) > 0
                                    ? Integer.MAX_VALUE : virtualEnergyPool.longValue();

                            int accepted = standardStorage.receiveEnergy((int) toInsertLong, false);
                            virtualEnergyPool = virtualEnergyPool.subtract(BigInteger.valueOf(accepted));
                        }
                    }
                }
            }
        }
    }
}
