/*
 * Checks the mod's behaviour through the same start-up helpers as the example. Each test gets
 * fresh buses, a two-dimension server over its own saved map and two player ids; node() places
 * blocks through LimLogExample.place so ownership is registered as in game and attaches neighbour
 * storages with registerCapability, and tick() posts one ServerTickEvent.Post for the engine to
 * act on. Energy tests then read the Cell fields directly.
 */
package selvalor.limlog;

import static net.minecraft.core.Direction.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import org.junit.jupiter.api.Test;

import selvalor.limlog.api.LimLogAPI;
import selvalor.limlog.backend.LogisticsNetworkData;
import selvalor.limlog.blocks.ModBlocks;
import selvalor.limlog.example.LimLogExample;
import selvalor.limlog.example.LimLogExample.Cell;
import selvalor.limlog.items.ModItems;

/** The mod's jobs, through the mod as the start (LimLogExample) joins it. */
class LimLogTest {
    private static final long MAX = Long.MAX_VALUE;
    private static final BlockPos IN = new BlockPos(3, 64, -7), OUT = new BlockPos(10, 64, 10);

    private final IEventBus modBus = LimLogExample.startMod(), gameBus = LimLogExample.startGame();
    private final Map<String, CompoundTag> saved = new HashMap<>();
    private final MinecraftServer server = new MinecraftServer(saved, Level.OVERWORLD, Level.NETHER);
    private final ServerLevel overworld = server.overworld(), nether = server.getLevel(Level.NETHER);
    private final UUID owner = UUID.randomUUID(), other = UUID.randomUUID();
    private final GlobalPos input = GlobalPos.of(Level.OVERWORLD, IN), output = GlobalPos.of(Level.NETHER, OUT);
    /**
     * Fetched through the nether, yet the assertions expect it to hold overworld nodes as well,
     * and a server with only an overworld reads them back, so one store serves the whole server.
     */
    private final LogisticsNetworkData data = LogisticsNetworkData.get(nether);

    /**
     * Transfer limit MAX, so only energy and capacity bound a move.
     */
    private static Cell cell(long energy, long capacity) { return new Cell(energy, capacity, MAX); }

    /** The owner's node, with a 64-bit storage above it and, if given, a standard one below. */
    private void node(ServerLevel level, BlockPos pos, boolean input, Cell above, Cell below) {
        LimLogExample.place(level, pos, (input ? ModBlocks.EXTRACTION_NODE : ModBlocks.INSERTION_NODE).get(), new Player(owner));
        level.registerCapability(LimLogAPI.LONG_ENERGY_BLOCK, pos.relative(UP), side -> above);
        // A null above still gets a provider that answers null, which Level.getCapability passes
        // on as no storage at that position.
        if (below != null) level.registerCapability(Capabilities.EnergyStorage.BLOCK, pos.relative(DOWN), side -> below);
    }

    private void tick() { gameBus.post(new ServerTickEvent.Post(server)); }

    @Test
    void onlyTheRedstoneTabListsTheNodeItems() {
        var items = List.of(ModItems.EXTRACTION_NODE.get(), ModItems.INSERTION_NODE.get());
        // Expected in this order, extraction node first.
        assertEquals(items, modBus.post(new BuildCreativeModeTabContentsEvent(CreativeModeTabs.REDSTONE_BLOCKS)).getEntries());
        assertEquals(List.of(), modBus.post(new BuildCreativeModeTabContentsEvent(CreativeModeTabs.BUILDING_BLOCKS)).getEntries());
    }

    @Test
    void placingRegistersAndRemovingTakesTheNodeFromEveryOwner() {
        // No storages: this test is about registration only.
        node(overworld, IN, true, null, null);
        node(nether, OUT, false, null, null);
        assertEquals(Map.of(owner, Set.of(input)), data.getInputNodes());
        assertEquals(Map.of(owner, Set.of(output)), data.getOutputNodes());

        // The same position under a second owner shows that removal clears it for both, and that
        // owners stay with empty sets instead of being dropped.
        data.registerNode(other, input, true);
        overworld.removeBlock(IN, false);
        assertEquals(Map.of(owner, Set.of(), other, Set.of()), data.getInputNodes());
        // Replaced by another block.
        nether.setBlock(OUT, ModBlocks.EXTRACTION_NODE.get().defaultBlockState(), 3);
        // The replaced node's onRemove runs with isInput false, so only the outputs lose it; the
        // new extraction block is not registered, since setPlacedBy never ran.
        assertEquals(Map.of(owner, Set.of()), data.getOutputNodes());
    }

    @Test
    void networkLoadsBackAfterRestartAndAWorldWithoutItIsEmpty() {
        node(overworld, IN, true, null, null);
        node(nether, OUT, false, null, null);
        // One position may be an input for one owner and an output for another.
        data.registerNode(other, input, false);
        overworld.getDataStorage().save();

        // A fresh server over the same map, with the overworld only, plays the restart.
        LogisticsNetworkData loaded = LogisticsNetworkData.get(new MinecraftServer(saved, Level.OVERWORLD).overworld());
        assertEquals(Map.of(owner, Set.of(input)), loaded.getInputNodes());
        assertEquals(Map.of(owner, Set.of(output), other, Set.of(input)), loaded.getOutputNodes());
        // A map never saved into gives an empty network.
        assertEquals(Map.of(), LogisticsNetworkData.get(new MinecraftServer(new HashMap<>(), Level.OVERWORLD).overworld()).getInputNodes());
    }

    @Test
    void movesWhatConsumersAcceptAcrossDimensionsToTheOwnerOnly() {
        // Demand is 1,000 for standard plus 3,000,000,000 for tank, so battery drops from
        // 5,000,000,000 to 1,999,999,000; others belongs to a player with no extraction node and
        // stays at 0, and the_end is not on this server, so getLevel gives null for it.
        Cell battery = cell(5_000_000_000L, MAX), tank = cell(0, 3_000_000_000L), standard = cell(0, 1_000), others = cell(0, 1_000);
        node(overworld, IN, true, battery, null);
        node(nether, OUT, false, tank, standard);
        LimLogExample.place(overworld, OUT, ModBlocks.INSERTION_NODE.get(), new Player(other));
        overworld.registerCapability(LimLogAPI.LONG_ENERGY_BLOCK, OUT.relative(UP), side -> others);
        // A node in a dimension the server doesn't have is skipped and kept.
        GlobalPos lost = GlobalPos.of(ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse("the_end")), OUT);
        data.registerNode(owner, lost, true);
        data.registerNode(owner, lost, false);

        tick();
        assertEquals(1_000, standard.energy);
        assertEquals(3_000_000_000L, tank.energy);
        assertEquals(1_999_999_000L, battery.energy);
        assertEquals(0, others.energy);
        // The lost output stays registered though its level is missing.
        assertTrue(data.getOutputNodes().get(owner).contains(lost));
    }

    @Test
    void amountsPastTheIntAndLongRangesAreClamped() {
        // Demand is past a long; a standard storage is asked for an int at most.
        Cell battery = cell(MAX, MAX), source = cell(Integer.MAX_VALUE, MAX), tank = cell(0, MAX), consumer = cell(0, Integer.MAX_VALUE);
        // Supply is MAX plus Integer.MAX_VALUE and so is the room, both past a long, yet all of it
        // moves: both sources end at 0 and both consumers full.
        node(overworld, IN, true, battery, source);
        node(nether, OUT, false, tank, consumer);

        tick();
        assertEquals(0, battery.energy);
        assertEquals(0, source.energy);
        assertEquals(MAX, tank.energy);
        assertEquals(Integer.MAX_VALUE, consumer.energy);
    }

    @Test
    void neighbourIsCountedOnceAndAskedOnTheSideFacingTheNode() {
        // both answers on both capabilities at one position yet receives 1,000 once; facing takes
        // 1,000, turnedAway, asked on its east side, nothing; battery, answering only on its down
        // side, gives the 2,000 total and ends at 8,000.
        Cell battery = cell(10_000, 10_000), both = cell(0, 1_000), facing = cell(0, 1_000), turnedAway = cell(0, 500);
        node(overworld, IN, true, null, null);
        node(overworld, OUT, false, both, null);
        overworld.registerCapability(Capabilities.EnergyStorage.BLOCK, OUT.relative(UP), side -> both);
        // Above a node the down side faces it; east of it the west side; west of it the west side faces away.
        overworld.registerCapability(LimLogAPI.LONG_ENERGY_BLOCK, IN.relative(UP), side -> side == DOWN ? battery : null);
        overworld.registerCapability(LimLogAPI.LONG_ENERGY_BLOCK, OUT.relative(EAST), side -> side == WEST ? facing : null);
        overworld.registerCapability(LimLogAPI.LONG_ENERGY_BLOCK, OUT.relative(WEST), side -> side == WEST ? turnedAway : null);

        tick();
        assertEquals(1_000, both.energy);
        assertEquals(1_000, facing.energy);
        assertEquals(0, turnedAway.energy);
        assertEquals(8_000, battery.energy);
    }

    @Test
    void blockBesideTwoNodesIsCountedOnceAndWhatIsNotTakenGoesBack() {
        // between touches both insertion nodes; twoFaces shows on two faces of one.
        Cell above = cell(2_000, 2_000), below = cell(2_000, 2_000), between = cell(0, 1_000), twoFaces = cell(0, 500);
        // Demand is 1,000 for between plus 500 for twoFaces, each counted once though seen twice;
        // below falls from 2,000 to 500, giving all 1,500, and above keeps its 2,000.
        node(overworld, IN, true, above, below);
        node(nether, OUT, false, twoFaces, null);
        node(nether, OUT.relative(EAST).relative(EAST), false, null, null);
        nether.registerCapability(LimLogAPI.LONG_ENERGY_BLOCK, OUT.relative(EAST), side -> between);
        nether.registerCapability(LimLogAPI.LONG_ENERGY_BLOCK, OUT.relative(NORTH), side -> twoFaces);

        tick();
        assertEquals(1_000, between.energy);
        assertEquals(500, twoFaces.energy);
        // below gives first and takes back the rest; above is untouched.
        assertEquals(500, below.energy);
        assertEquals(2_000, above.energy);
    }
}
