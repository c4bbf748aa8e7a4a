// The host's part, in place of Fabric on a Minecraft 1.21.1 server: loads the mod from fabric.mod.json,
// then plays the server from lines of text (see ../shared/HOST.md), printing what each player is shown.
package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.message.v1.ServerMessageEvents;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.*;
import net.minecraft.server.MinecraftServer;

public class Console {
    private static final Map<String, String> CROPS = Map.of("wheat", "wheat", "carrots", "carrot");

    public final MinecraftServer server = new MinecraftServer();
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
    private final Consumer<String> out;
    private final Map<class_3222, class_310> clients = new HashMap<>();
    private boolean stopped;

    public Console(Consumer<String> out) throws ReflectiveOperationException, IOException {
        this.out = out;
        server.console = out;
        Event.clearAll();
        JsonObject entrypoints;
        try (var in = Console.class.getResourceAsStream("/fabric.mod.json")) {
            entrypoints = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonObject("entrypoints");
        }
        for (JsonElement e : entrypoints.getAsJsonArray("main"))
            ((ModInitializer) Class.forName(e.getAsString()).getDeclaredConstructor().newInstance()).onInitialize();
        // Client entrypoints run here in the same process as the main ones, right after them;
        // Fabric runs client entrypoints only on a physical client, and this host never reads the
        // "server" entrypoint list that a dedicated server would run.
        for (JsonElement e : entrypoints.getAsJsonArray("client"))
            ((ClientModInitializer) Class.forName(e.getAsString()).getDeclaredConstructor().newInstance()).onInitializeClient();
        // Command registration listeners run once, with the DEDICATED environment; Fabric fires
        // this event again whenever the server's command manager is rebuilt, such as on a data
        // pack reload.
        for (CommandRegistrationCallback l : CommandRegistrationCallback.EVENT.listeners())
            l.register(dispatcher, new class_7157(), class_2170.class_5364.DEDICATED);
    }

    public static void main(String[] args) throws Exception {
        Console console = new Console(line -> System.out.println(line.replaceAll("§.", "")));
        boolean script = System.console() == null;
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; !console.stopped && (line = in.readLine()) != null; ) {
            if (script && !line.isBlank()) System.out.println("> " + line);
            console.run(line);
        }
        console.run("stop");
        System.exit(0); // le serveur s'arrête, même si le mod a laissé un Timer en route
    }

    public class_3222 player(String name) { return server.method_3760().method_14566(name); }

    /** Does what one line says; then the tasks the server was given run. */
    public void run(String line) {
        String[] w = line.strip().split(" ");
        if (stopped || w[0].isEmpty() || w[0].startsWith("#")) return;
        try {
            switch (w[0]) {
                case "join" -> join(w[1], w.length > 2 && w[2].equals("op"));
                case "quit" -> quit(player(w[1]));
                case "spawn" -> spawn(w[1], w.length > 2 ? w[2] : null);
                case "wait" -> { for (long t = Math.round(Double.parseDouble(w[1]) * 20); t > 0; t--) tick(); }
                case "stop" -> {
                    for (class_3222 p : server.method_3760().method_14571()) quit(p);
                    stopped = true;
                    out.accept("Server stopped");
                }
                default -> {
                    class_3222 p = player(w[0]);
                    if (p == null) out.accept("No player " + w[0]);
                    else act(p, w, line.stripLeading().substring(w[0].length()).stripLeading());
                }
            }
        } catch (RuntimeException | InterruptedException e) {
            out.accept("Error: " + e);
        }
        server.runTasks();
    }

    private void join(String name, boolean op) {
        if (player(name) != null) return;
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        class_3222 p = new class_3222(server, overworld(), profile);
        p.permissionLevel = op ? 4 : 0;
        server.method_3760().add(p);
        server.method_3793().add(profile);
        out.accept(name + " joined the game");
        for (ServerPlayConnectionEvents.Join l : ServerPlayConnectionEvents.JOIN.listeners())
            l.onPlayReady(new class_3244(p), new PacketSender() {}, server);
    }

    private void quit(class_3222 p) {
        if (p == null) return;
        for (ServerPlayConnectionEvents.Disconnect l : ServerPlayConnectionEvents.DISCONNECT.listeners())
            l.onPlayDisconnect(new class_3244(p), server);
        p.method_7346();
        server.method_3760().remove(p);
        out.accept(p.method_7334().getName() + " left the game");
    }

    private void spawn(String name, String tag) {
        class_1297 entity = new class_1297(overworld(), 0.5, 64, 2.5);
        entity.setCustomName(class_2561.method_43470(name));
        if (tag != null) entity.method_5752().add(tag);
        overworld().method_8649(entity);
    }

    /** One server tick: the mod's tick listeners, effects running out, items on the ground picked up. */
    private void tick() throws InterruptedException {
        // Only END_SERVER_TICK listeners run; Fabric also fires START_SERVER_TICK and the
        // per-world start and end tick events every tick, so listeners on those never run here.
        for (ServerTickEvents.EndTick l : ServerTickEvents.END_SERVER_TICK.listeners()) l.onEndTick(server);
        List<class_3222> players = server.method_3760().method_14571();
        for (class_3222 p : players) p.tickEffects();
        for (class_3218 world : server.getWorlds())
            for (class_1297 e : List.copyOf(world.entities)) {
                e.field_6012++;
                if (!(e instanceof class_1542 item) || --item.pickupDelay > 0) continue;
                class_1799 picked = item.method_6983().method_7972();
                for (class_3222 p : players)
                    if (p.method_37908() == world && p.method_5858(item) <= 2.25 && p.method_31548().method_7394(item.method_6983())) {
                        picked.method_7934(item.method_6983().method_7947());
                        p.show(" pickup", describe(picked));
                        if (item.method_6983().method_7960()) world.entities.remove(item);
                        break;
                    }
            }
        server.runTasks();
        Thread.sleep(50);
    }

    private void act(class_3222 p, String[] w, String rest) {
        String arg = rest.contains(" ") ? rest.substring(rest.indexOf(' ') + 1) : "";
        switch (w[1].startsWith("/") ? "/" : w[1]) {
            case "/" -> {
                try {
                    dispatcher.execute(rest.substring(1).strip(), new class_2168(server, p));
                } catch (CommandSyntaxException e) {
                    p.method_7353(class_2561.method_43470("§c" + e.getMessage()), false);
                } catch (RuntimeException e) {
                    p.method_7353(class_2561.method_43470("§cAn unexpected error occurred trying to execute that command"), false);
                    e.printStackTrace();
                }
            }
            case "tab" -> {
                try {
                    p.show(" tab", String.join(", ", dispatcher.suggest(arg.substring(1), new class_2168(server, p))));
                } catch (CommandSyntaxException e) {
                    p.show(" tab", "");
                }
            }
            case "say" -> {
                boolean allowed = true;
                // Only ALLOW_CHAT_MESSAGE is fired; Fabric also fires CHAT_MESSAGE once a message
                // is sent, which never happens here.
                for (ServerMessageEvents.AllowChatMessage l : ServerMessageEvents.ALLOW_CHAT_MESSAGE.listeners())
                    allowed &= l.allowChatMessage(new class_7471(class_2561.method_43470(arg.strip())), p,
                            new class_2556.class_7602(class_2561.method_43470("chat")));
                if (allowed) for (class_3222 viewer : server.method_3760().method_14571())
                    viewer.method_7353(class_2561.method_43470("<" + p.method_7334().getName() + "> " + arg.strip()), false);
            }
            case "give", "hold" -> {
                class_1792 item = class_7923.field_41178.method_10223(class_2960.method_60654(w[2]));
                class_1799 stack = new class_1799(item, w.length > 3 ? Integer.parseInt(w[3]) : 1);
                if (stack.method_7960()) out.accept("Unknown item " + w[2]);
                else if (w[1].equals("hold")) p.method_6122(class_1268.field_5808, stack);
                else p.method_31548().method_7394(stack);
            }
            case "inv" -> {
                for (int i = 0; i < 36; i++)
                    if (!p.method_31548().method_5438(i).method_7960()) p.show(" inv", "slot " + i + ": " + describe(p.method_31548().method_5438(i)));
                for (class_1293 effect : p.getEffects().values()) p.show(" inv", "effect " + effect);
                for (class_1324 attribute : p.getAttributes().values())
                    for (class_1322 modifier : attribute.getModifiers())
                        p.show(" inv", "attribute " + attribute.getAttribute() + " = " + Math.round(attribute.getValue() * 1000) / 1000.0 + ": " + modifier);
                p.show(" inv", "experience " + p.totalExperience);
            }
            case "menu" -> {
                class_1703 h = p.field_7512;
                if (h == null) { p.show(" menu", "(none)"); return; }
                p.show(" menu", p.screenTitle.getString());
                for (int i = 0; i < h.slots.size(); i++) {   // les cases voisines identiques tiennent sur une ligne
                    if (h.slots.get(i).method_7677().method_7960()) continue;
                    String item = describe(h.slots.get(i).method_7677());
                    int last = i;
                    while (last + 1 < h.slots.size() && describe(h.slots.get(last + 1).method_7677()).equals(item)) last++;
                    p.show(" menu", (last > i ? "slots " + i + "-" + last : "slot " + i) + ": " + item);
                    i = last;
                }
                if (!h.getCursorStack().method_7960()) p.show(" menu", "cursor: " + describe(h.getCursorStack()));
            }
            case "click" -> {
                if (p.field_7512 == null) { p.show(" menu", "(none)"); return; }
                boolean quick = w.length > 3 && w[3].equals("quick");
                p.field_7512.method_7593(Integer.parseInt(w[2]), 0, quick ? class_1713.QUICK_MOVE : class_1713.PICKUP, p);
            }
            case "type" -> { if (p.field_7512 instanceof class_1706 anvil) anvil.method_7625(arg); }
            case "close" -> p.method_7346();
            case "screen" -> screen(p, w);
            case "tp" -> {
                if (w.length > 5) p.setWorld(server.method_3847(class_5321.method_29179(class_7924.field_41223, class_2960.method_60654(w[5]))));
                p.setPos(Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]));
            }
            case "sneak" -> p.sneaking = w[2].equals("on");
            case "hit", "kill" -> {
                class_3222 other = player(w[2]);
                if (other != null) other.damage(new class_1282(p), w[1].equals("kill") ? other.health : 1f);
            }
            case "break" -> breakBlock(p, w[2]);
            case "place" -> {
                for (UseBlockCallback l : UseBlockCallback.EVENT.listeners())
                    if (l.interact(p, p.method_37908(), class_1268.field_5808, new class_3965(p.method_24515())) != class_1269.field_5811) break;
            }
            case "use" -> {
                for (class_1297 e : p.method_37908().entities)
                    if (e.method_5797() != null && e.method_5797().getString().equals(w[2])) {
                        for (UseEntityCallback l : UseEntityCallback.EVENT.listeners())
                            if (l.interact(p, p.method_37908(), class_1268.field_5808, e, null) != class_1269.field_5811) break;
                        return;
                    }
                out.accept("No entity " + w[2]);
            }
            case "furnace" -> {
                if (!(p.field_7512 instanceof class_1720))
                    p.method_17355(new class_747((id, inv, pl) -> new class_1720(id, inv), class_2561.method_43470("Furnace")));
                class_1735 output = p.field_7512.method_7611(2);
                if (output.method_7677().method_7960())
                    output.method_53512(new class_1799(class_7923.field_41178.method_10223(class_2960.method_60654(w[2])), Integer.parseInt(w[3])));
                else output.method_7677().method_7933(Integer.parseInt(w[3]));
            }
            default -> out.accept("Unknown line: " + String.join(" ", w));
        }
    }

    /** Breaks a block of that id at the player's feet: BEFORE, the crop's drop, AFTER. */
    private void breakBlock(class_3222 p, String id) {
        class_2960 key = class_2960.method_60654(id);
        class_2248 block = CROPS.containsKey(key.path())
                ? new class_2302(key, class_7923.field_41178.method_10223(class_2960.method_60654(CROPS.get(key.path()))))
                : key.path().endsWith("_stem") ? new class_2513(key) : new class_2248(key);
        class_2338 pos = p.method_24515();
        class_2680 state = new class_2680(block);
        // A BEFORE listener returning false ends the break at once; Fabric would then fire
        // PlayerBlockBreakEvents.CANCELED, which this host never does, and the block entity
        // argument here is always null.
        for (PlayerBlockBreakEvents.Before l : PlayerBlockBreakEvents.BEFORE.listeners())
            if (!l.beforeBlockBreak(p.method_37908(), p, pos, state, null)) return;
        p.show(" break", key + " with " + describe(p.method_6047()));
        if (block.getDrop() != class_1802.field_8162)
            p.method_37908().method_8649(new class_1542(p.method_37908(), pos.method_10263() + 0.5, pos.method_10264() + 0.25,
                    pos.method_10260() + 0.5, new class_1799(block.getDrop())));
        for (PlayerBlockBreakEvents.After l : PlayerBlockBreakEvents.AFTER.listeners())
            l.afterBlockBreak(p.method_37908(), p, pos, state, null);
    }

    /** The client's side: builds the menu from its type, copies the server's properties, opens, draws, maybe clicks, closes. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void screen(class_3222 p, String[] w) {
        class_1703 serverHandler = p.field_7512;
        class_3929.class_3930 provider = serverHandler == null || serverHandler.getType() == null ? null
                : class_3929.getProvider((class_3917) serverHandler.getType());
        if (provider == null) { p.show(" screen", "(none)"); return; }
        class_1703 handler = serverHandler.getType().create(serverHandler.field_7763, p.method_31548());
        // Property values are copied straight from the server's handler; in the game they reach
        // the client's handler through property update packets.
        for (int i = 0; i < serverHandler.getProperties().size(); i++)
            for (int j = 0; j < serverHandler.getProperties().get(i).size(); j++)
                handler.getProperties().get(i).method_17391(j, serverHandler.getProperties().get(i).method_17390(j));
        class_437 screen = provider.create(handler, p.method_31548(), p.screenTitle);
        // Each player gets a separate client object; in the game one client runs per process.
        class_310 client = clients.computeIfAbsent(p, class_310::new);
        int x = w.length > 3 ? Integer.parseInt(w[2]) : 0, y = w.length > 3 ? Integer.parseInt(w[3]) : 0;
        client.field_1729.x = x;
        client.field_1729.y = y;
        // The screen is laid out at a fixed 480 by 270 size; in the game the size follows the
        // window and the GUI scale.
        screen.init(client, 480, 270);
        class_332 context = new class_332();
        screen.method_25394(context, x, y, 0f);
        for (String line : context.drawn) p.show(" screen", line);
        if (w.length > 3) screen.method_25402(x, y, 0);
        screen.removed();
    }

    private class_3218 overworld() {
        return server.method_3847(class_5321.method_29179(class_7924.field_41223, class_2960.method_60654("overworld")));
    }

    /** An item as the console shows it: id, count, custom name, enchantments, lore. */
    public static String describe(class_1799 stack) {
        StringBuilder sb = new StringBuilder(stack.getItem().getId() + " x" + stack.method_7947());
        class_2561 name = stack.method_57825(class_9334.field_49631, null);
        if (name != null) sb.append(" \"").append(name.getString()).append('"');
        class_9304 enchantments = stack.method_57825(class_9334.field_49633, class_9304.field_49385);
        enchantments.levels().forEach((e, level) -> sb.append(" [").append(e).append(' ').append(level).append(']'));
        class_9290 lore = stack.method_57825(class_9334.field_49632, null);
        if (lore != null) for (class_2561 l : lore.lines()) sb.append(" | ").append(l.getString());
        return sb.toString();
    }
}
