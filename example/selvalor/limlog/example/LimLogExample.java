/*
 * Runs the mod end to end outside the game: startMod and startGame build the two buses, then main
 * lists the creative tab entries, builds an overworld and a nether, places nodes for two players
 * and prints every storage after each tick. The Cell storages are static, so their energy carries
 * over when the server is rebuilt, while the saved map carries the network itself across the
 * restart. LimLogTest reuses startMod, startGame, place and Cell.
 */
package selvalor.limlog.example;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

import selvalor.limlog.LimLog;
import selvalor.limlog.api.ILongEnergyStorage;
import selvalor.limlog.api.LimLogAPI;
import selvalor.limlog.backend.LogisticsEngine;
import selvalor.limlog.blocks.ModBlocks;
import selvalor.limlog.items.ModItems;

/**
 * Starts Lim Log without the game: does what NeoForge and Minecraft would, and no more.
 */
public class LimLogExample {
    /**
     * server() attaches each storage one block above or below these positions, so moving a node
     * means moving its storages too.
     */
    static final BlockPos EXTRACTION = new BlockPos(0, 64, 0), INSERTION = new BlockPos(8, 70, 8), OTHER = new BlockPos(40, 64, 40);
    /**
     * Full at 10,000,000,000, past the int range, with no real per-call limit, so only its energy
     * bounds a move.
     */
    static final Cell BATTERY = new Cell(10_000_000_000L, 10_000_000_000L, Long.MAX_VALUE);
    /**
     * Takes at most 2,500,000,000 per call, more than an int holds; it is reached only through the
     * 64-bit capability.
     */
    static final Cell NETHER_TANK = new Cell(0, 20_000_000_000L, 2_500_000_000L);
    static final Cell NETHER_CELL = new Cell(0, 1_000_000, 100_000), OTHER_CELL = new Cell(0, 1_000_000, 100_000);

    /** Another mod's storage, 64-bit and standard at once. */
    public static class Cell implements ILongEnergyStorage, IEnergyStorage {
        public long energy;
        private final long capacity, maxTransfer;

        public Cell(long energy, long capacity, long maxTransfer) {
            this.energy = energy;
            this.capacity = capacity;
            this.maxTransfer = maxTransfer;
        }

        @Override
        public long insertEnergyLong(long maxReceive, boolean simulate) {
            // Least of the request, the per-call limit and the free room: NETHER_CELL at 0 of
            // 1,000,000 asked for 500,000 accepts 100,000; with simulate true the amount is
            // reported but not stored.
            long accepted = Math.min(Math.min(maxReceive, maxTransfer), capacity - energy);
            if (!simulate) energy += accepted;
            return accepted;
        }

        @Override
        public long extractEnergyLong(long maxExtract, boolean simulate) {
            long taken = Math.min(Math.min(maxExtract, maxTransfer), energy);
            if (!simulate) energy -= taken;
            return taken;
        }

        @Override
        public long getEnergyStoredLong() { return energy; }

        @Override
        public long getMaxEnergyStoredLong() { return capacity; }

        /**
         * The result never exceeds the int request, so for a non-negative request on a cell within
         * its capacity the cast back loses nothing.
         */
        @Override
        public int receiveEnergy(int toReceive, boolean simulate) { return (int) insertEnergyLong(toReceive, simulate); }

        @Override
        public int extractEnergy(int toExtract, boolean simulate) { return (int) extractEnergyLong(toExtract, simulate); }
    }

    /** As FML: the mod on its bus, then RegisterEvent for blocks and for items. */
    public static IEventBus startMod() {
        // LimLog gets the bus before any RegisterEvent is posted so its listeners are there to
        // receive them; blocks go first because each ModItems supplier calls get() on a ModBlocks
        // holder.
        IEventBus modBus = BusBuilder.builder().build();
        new LimLog(modBus, new ModContainer());
        modBus.post(new RegisterEvent(Registries.BLOCK));
        modBus.post(new RegisterEvent(Registries.ITEM));
        return modBus;
    }

    /** The game bus, where FML registers @EventBusSubscriber classes. */
    public static IEventBus startGame() {
        IEventBus gameBus = BusBuilder.builder().build();
        gameBus.register(LogisticsEngine.class);
        return gameBus;
    }

    /** As the game: sets the block, then setPlacedBy with the player. */
    public static void place(ServerLevel level, BlockPos pos, Block block, Player player) {
        BlockState state = block.defaultBlockState();
        // setBlock comes first: if pos already held a node, its onRemove drops pos from every
        // owner, and registering afterwards keeps the new owner's entry.
        level.setBlock(pos, state, 3);
        block.setPlacedBy(level, pos, state, player, new ItemStack(block));
    }

    /** A server with an overworld and a nether, the storages in place. */
    static MinecraftServer server(Map<String, CompoundTag> saved) {
        // The saved map backs the overworld's data, so the same map handed to the next server
        // brings the network back; capabilities live on each level and are attached again each
        // time.
        MinecraftServer server = new MinecraftServer(saved, Level.OVERWORLD, Level.NETHER);
        ServerLevel overworld = server.overworld(), nether = server.getLevel(Level.NETHER);
        overworld.registerCapability(LimLogAPI.LONG_ENERGY_BLOCK, EXTRACTION.relative(Direction.UP), side -> BATTERY);
        nether.registerCapability(Capabilities.EnergyStorage.BLOCK, INSERTION.relative(Direction.DOWN), side -> NETHER_CELL);
        nether.registerCapability(LimLogAPI.LONG_ENERGY_BLOCK, INSERTION.relative(Direction.UP), side -> NETHER_TANK);
        overworld.registerCapability(Capabilities.EnergyStorage.BLOCK, OTHER.relative(Direction.UP), side -> OTHER_CELL);
        return server;
    }

    /** Ticks the server (none: no tick), then prints every storage. */
    static void tick(IEventBus gameBus, MinecraftServer server, String label) {
        // A null server posts nothing, so the line shows the storages as they were placed.
        if (server != null) gameBus.post(new ServerTickEvent.Post(server));
        System.out.printf("%s: battery %d, nether cell %d, nether tank %d, second player's cell %d%n",
                label, BATTERY.energy, NETHER_CELL.energy, NETHER_TANK.energy, OTHER_CELL.energy);
    }

    public static void main(String[] args) {
        IEventBus modBus = startMod(), gameBus = startGame();
        var names = Map.of(ModItems.EXTRACTION_NODE.get(), ModItems.EXTRACTION_NODE.getId(), ModItems.INSERTION_NODE.get(), ModItems.INSERTION_NODE.getId());
        for (var tab : List.of(CreativeModeTabs.REDSTONE_BLOCKS, CreativeModeTabs.BUILDING_BLOCKS)) {
            var entries = modBus.post(new BuildCreativeModeTabContentsEvent(tab)).getEntries();
            System.out.println(tab.location() + ": " + entries.stream().map(names::get).toList());
        }
        Block extraction = ModBlocks.EXTRACTION_NODE.get(), insertion = ModBlocks.INSERTION_NODE.get();
        Map<String, CompoundTag> saved = new HashMap<>();
        MinecraftServer server = server(saved);
        // The second player owns only the OTHER insertion node and no extraction node.
        Player first = new Player(UUID.randomUUID());
        place(server.overworld(), EXTRACTION, extraction, first);
        place(server.getLevel(Level.NETHER), INSERTION, insertion, first);
        place(server.overworld(), OTHER, insertion, new Player(UUID.randomUUID()));
        tick(gameBus, null, "placed");
        tick(gameBus, server, "tick 1");

        // Restart: a new server reads what was saved; the world's blocks load in place.
        server.overworld().getDataStorage().save();
        // save() just wrote the overworld data into saved; the blocks below are set without
        // setPlacedBy, so ownership comes only from what was saved.
        server = server(saved);
        server.overworld().setBlock(EXTRACTION, extraction.defaultBlockState(), 3);
        server.getLevel(Level.NETHER).setBlock(INSERTION, insertion.defaultBlockState(), 3);
        server.overworld().setBlock(OTHER, insertion.defaultBlockState(), 3);
        tick(gameBus, server, "tick 2, after restart");

        // Through Level.setBlock this calls NodeBlock.onRemove, taking INSERTION out of every
        // owner's output nodes before tick 3.
        server.getLevel(Level.NETHER).removeBlock(INSERTION, false);
        tick(gameBus, server, "tick 3, nether insertion node removed");
    }
}
