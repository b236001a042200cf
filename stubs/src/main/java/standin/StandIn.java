// Stand-in for a Paper server: loads each plugins/*.jar by its plugin.yml, enables it, runs console
// lines from standard input, and disables the plug-ins at "stop" or at the end of the input.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.kyori.adventure.text.Component;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public final class StandIn {
    private final Server server = new Server();
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final File folder;

    private record Mob(EntityType getType, Player getKiller) implements LivingEntity {
    }

    private record Catch(ItemStack getItemStack) implements Item {
        @Override public EntityType getType() { return EntityType.ITEM; }
    }

    public StandIn(File folder) {
        this.folder = folder;
        Bukkit.setServer(server);
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] [%3$s] %5$s%6$s%n");
        StandIn standIn = new StandIn(new File("."));
        // listFiles gives no set order and depend entries in plugin.yml are not read, so load
        // order can differ from Paper's.
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            standIn.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, StandIn.class.getClassLoader()));
        }
        standIn.enable();
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null && !line.trim().equals("stop"); line = input.readLine()) {
            standIn.console(line);
            // Gives the plug-ins' storage threads the moment a person at the console would.
            Thread.sleep(200L);
        }
        standIn.stop();
    }

    public Server server() { return server; }

    /** Loads the plug-in that the class loader's plugin.yml names, with data folder plugins/NAME. */
    public JavaPlugin load(ClassLoader loader) throws Exception {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = String.valueOf(description.get("name"));
        JavaPlugin plugin = (JavaPlugin) Class.forName(String.valueOf(description.get("main")), true, loader).getDeclaredConstructor().newInstance();
        plugin.init(server, name, new File(folder, "plugins/" + name));
        plugins.add(plugin);
        return plugin;
    }

    public void enable() {
        sync(() -> plugins.forEach(plugin -> {
            try {
                plugin.onEnable();
            } catch (RuntimeException exception) {
                Logger.getLogger("Server").log(Level.SEVERE, "Error occurred while enabling " + plugin.getName(), exception);
                plugin.onDisable();
            }
        }));
    }

    /** Disables every plug-in, as Paper does before it lets players go, then stops the threads. */
    public void stop() {
        // An exception from one onDisable ends this loop and makes stop() throw before its later
        // steps, leaving the rest enabled; Paper logs it and goes on disabling.
        sync(() -> plugins.forEach(JavaPlugin::onDisable));
        server.getPluginManager().clearPlugins();
        server.getCommandMap().clearCommands();
        server.getScheduler().shutdown();
        server.show("Server stopped.");
    }

    /** Runs one console line on the main thread and waits for it. */
    public void console(String line) {
        sync(() -> {
            try {
                handle(line.trim(), line.trim().split(" +"));
            } catch (RuntimeException exception) {
                server.show("Error: " + exception.getMessage());
            }
        });
    }

    private void handle(String line, String[] words) {
        if (line.isEmpty()) return;
        if (line.startsWith("/")) {
            server.getCommandMap().dispatch(console, line.substring(1));
            return;
        }
        if (words[0].equals("join")) {
            Player player = new Player(words[1], words.length > 2 && words[2].equals("op"), server.world());
            server.addPlayer(player);
            server.getPluginManager().callEvent(new PlayerJoinEvent(player));
            server.show(player.getName() + " joined the game");
            return;
        }
        Player player = server.getPlayerExact(words[words[0].equals("quit") ? 1 : 0]);
        if (player == null) throw new IllegalArgumentException("no such player online");
        if (words[0].equals("quit")) {
            server.getPluginManager().callEvent(new PlayerQuitEvent(player));
            server.removePlayer(player);
            server.show(player.getName() + " left the game");
        } else if (words[1].startsWith("/")) {
            server.getCommandMap().dispatch(player, line.substring(line.indexOf('/') + 1));
        } else {
            Event event = event(player, words[1], words[2]);
            server.getPluginManager().callEvent(event);
            // Cancelling only changes this report; Paper would also undo the action, such as
            // keeping a broken block in place.
            boolean cancelled = event instanceof Cancellable cancellable && cancellable.isCancelled();
            server.show(player.getName() + " " + words[1] + " " + words[2] + ": " + (cancelled ? "cancelled" : "not cancelled"));
        }
    }

    private Event event(Player player, String action, String key) {
        return switch (action) {
            case "break" -> new BlockBreakEvent(block(key), player);
            case "place" -> new BlockPlaceEvent(block(key), player);
            case "craft" -> new CraftItemEvent(view(player, InventoryType.WORKBENCH), item(key));
            case "smelt" -> new InventoryClickEvent(view(player, InventoryType.FURNACE), InventoryType.SlotType.RESULT, item(key));
            case "fish" -> new PlayerFishEvent(player, new Catch(item(key)), PlayerFishEvent.State.CAUGHT_FISH);
            case "attack" -> new EntityDamageByEntityEvent(player, new Mob(EntityType.valueOf(key.toUpperCase(Locale.ROOT)), null));
            case "kill" -> new EntityDeathEvent(new Mob(EntityType.valueOf(key.toUpperCase(Locale.ROOT)), player));
            case "click" -> {
                InventoryView view = player.getOpenInventory();
                if (view == null) throw new IllegalStateException("no inventory open");
                yield new InventoryClickEvent(view, InventoryType.SlotType.CONTAINER, view.getTopInventory().getItem(Integer.parseInt(key)));
            }
            default -> throw new IllegalArgumentException("unknown action " + action);
        };
    }

    private static Block block(String key) {
        Material material = item(key).getType();
        return () -> material;
    }

    private static ItemStack item(String key) {
        Material material = Material.matchMaterial(key);
        if (material == null) throw new IllegalArgumentException("unknown material " + key);
        return new ItemStack(material);
    }

    private static InventoryView view(Player player, InventoryType type) {
        return new InventoryView(player, new Inventory(type, type == InventoryType.FURNACE ? 3 : 10, Component.text(type.name())));
    }

    private void sync(Runnable task) {
        try {
            server.getScheduler().callSyncMethod(null, () -> {
                task.run();
                return null;
            }).get();
        } catch (InterruptedException | ExecutionException exception) {
            throw new IllegalStateException(exception);
        }
    }
}
