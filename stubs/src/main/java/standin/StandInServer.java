// Stand-in server: loads the plugin whose plugin.yml is on the class path and runs console lines.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.CommandException;
import org.bukkit.command.CommandSender;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.server.ServerCommandEvent;
import org.bukkit.event.server.TabCompleteEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.yaml.snakeyaml.Yaml;

/**
 * The stand-in server. start() writes plugins/bStats/config.yml (enabled: false), adds a "Vault" plugin and
 * economy (unless -Dstandin.vault=false), then loads and enables the plugin of the plugin.yml on the class path
 * (data folder plugins/NAME/); console() runs one console line; stop() disables. While it runs System.out is
 * its output stream, so logs go there too. main() runs lines from standard input until "stop" or the end, in
 * the folder of -Dstandin.dir (default the current one).
 */
public final class StandInServer {

    private static final String[] SLOT_NAMES = {" (boots)", " (leggings)", " (chestplate)", " (helmet)", " (off hand)"};

    private final ServerImpl server;
    private final PrintStream out;
    private final PrintStream previousOut = System.out;
    private final Logger log = Output.logger("Server");
    private JavaPlugin vault;
    private JavaPlugin plugin;
    private EconomyImpl economy;
    private boolean stopped;

    private StandInServer(PrintStream out) {
        this.out = out;
        System.setOut(out);
        this.server = new ServerImpl(out);
        Bukkit.setServer(server);
    }

    public static void main(String[] args) throws IOException {
        StandInServer s = start(new File(System.getProperty("standin.dir", ".")), System.out);
        boolean echo = System.console() == null;
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; !s.stopped && (line = in.readLine()) != null; ) {
            if (echo && !line.isBlank()) {
                s.server.print("> " + line);
            }
            s.console(line);
        }
        s.stop();
    }

    /** Starts a server in workDir, the plugin loaded and enabled; everything it prints goes to out. */
    public static @NotNull StandInServer start(@NotNull File workDir, @NotNull PrintStream out) {
        StandInServer s = new StandInServer(out);
        try {
            s.boot(workDir.getAbsoluteFile());
        } catch (RuntimeException | Error e) {
            s.stop();
            throw e;
        }
        return s;
    }

    private void boot(File work) {
        try {
            File bstats = new File(work, "plugins/bStats/config.yml");
            Files.createDirectories(bstats.getParentFile().toPath());
            Files.writeString(bstats.toPath(), "enabled: false\n");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        if (!"false".equals(System.getProperty("standin.vault"))) {
            vault = construct(EconomyImpl.VaultPlugin.class, new PluginDescriptionFile("Vault", "1.7.3-standin", "standin"), work);
            Plugins.setEnabled(vault, true);
            economy = new EconomyImpl();
            server.getServicesManager().register(Economy.class, economy, vault, ServicePriority.Normal);
        }
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        loader = loader == null ? ClassLoader.getSystemClassLoader() : loader;
        URL yml = loader.getResource("plugin.yml");
        if (yml == null) {
            throw new IllegalStateException("No plugin.yml on the class path");
        }
        PluginDescriptionFile desc;
        Class<? extends JavaPlugin> main;
        try (InputStream in = yml.openStream()) {
            Map<?, ?> map = new Yaml().load(in);
            desc = new PluginDescriptionFile(String.valueOf(map.get("name")), String.valueOf(map.get("version")), String.valueOf(map.get("main")));
            main = Class.forName(desc.getMain(), true, loader).asSubclass(JavaPlugin.class);
        } catch (IOException | ReflectiveOperationException | RuntimeException e) {
            throw new IllegalStateException("Cannot load the plugin of " + yml, e);
        }
        new File(work, "plugins/" + desc.getName()).mkdirs();
        plugin = construct(main, desc, work);
        plugin.getLogger().info("Loading " + desc.getFullName());
        try {
            plugin.onLoad();
        } catch (Throwable t) {
            plugin.getLogger().log(Level.SEVERE, "Error occurred while loading " + desc.getFullName(), t);
            return;
        }
        plugin.getLogger().info("Enabling " + desc.getFullName());
        try {
            Plugins.setEnabled(plugin, true);
        } catch (Throwable t) {
            plugin.getLogger().log(Level.SEVERE, "Error occurred while enabling " + desc.getFullName() + " (Is it up to date?)", t);
            disable(plugin);
        }
        log.info("Done! The stand-in server is running");
    }

    private <T extends JavaPlugin> T construct(Class<T> type, PluginDescriptionFile desc, File work) {
        try {
            T p = Plugins.construct(type, new Plugins.Init(server, desc, new File(work, "plugins/" + desc.getName())));
            server.getPluginManager().addPlugin(p);
            return p;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct " + type.getName(), e.getCause() != null ? e.getCause() : e);
        }
    }

    private void disable(@Nullable Plugin p) {
        if (p != null && p.isEnabled()) {
            p.getLogger().info("Disabling " + p.getDescription().getFullName());
            try {
                Plugins.setEnabled(p, false);
            } catch (Throwable t) {
                p.getLogger().log(Level.SEVERE, "Error occurred while disabling " + p.getDescription().getFullName(), t);
            }
            server.getScheduler().cancelTasks(p);
            server.getServicesManager().unregisterAll(p);
            PluginManagerImpl.unregister(h -> h.plugin() == p);
        }
    }

    /** Disables the plugin and Vault, empties every handler list and gives System.out back. */
    public synchronized void stop() {
        if (!stopped) {
            stopped = true;
            log.info("Stopping the server");
            disable(plugin);
            disable(vault);
            server.getScheduler().awaitAsync(5_000);
            PluginManagerImpl.unregister(h -> true);
            System.setOut(previousOut);
        }
    }

    public @NotNull ServerImpl getServer() { return server; }

    /** The plugin of plugin.yml. */
    public @Nullable JavaPlugin getPlugin() { return plugin; }

    /** The stand-in economy; null without Vault. */
    public @Nullable EconomyImpl getEconomy() { return economy; }

    public boolean isStopped() { return stopped; }

    /** Runs one console line (the plan's console table); blank and "#" lines do nothing. */
    public synchronized void console(@NotNull String line) {
        String[] w = line.strip().split("\\s+");
        String usage = USAGE.get(w[0]);
        if (w[0].isEmpty() || w[0].startsWith("#")) {
            return;
        } else if (stopped) {
            server.print("The server is stopped");
        } else if (usage != null && w.length < usage.replaceAll(" \\[.*", "").split(" ").length) {
            server.print("Usage: " + usage);
        } else if (usage != null && usage.startsWith(w[0] + " NAME") && !List.of("join", "op", "perm", "money").contains(w[0]) && server.getPlayer(w[1]) == null) {
            server.print("No player named " + w[1] + " is online");
        } else {
            try {
                run(w, line, w.length > 1 ? server.getPlayer(w[1]) : null);
            } catch (Usage u) {
                server.print("Usage: " + usage);
            } catch (RuntimeException e) {
                log.log(Level.SEVERE, "Console line failed: " + line, e);
            }
        }
    }

    private static final Map<String, String> USAGE = Map.ofEntries(Map.entry("join", "join NAME"), Map.entry("quit", "quit NAME"),
            Map.entry("op", "op NAME"), Map.entry("perm", "perm NAME PERMISSION"), Map.entry("sudo", "sudo NAME /COMMAND [ARGS...]"),
            Map.entry("tab", "tab NAME /COMMAND [ARGS...]"), Map.entry("set", "set NAME SLOT(0-40) MATERIAL [AMOUNT]"),
            Map.entry("held", "held NAME SLOT(0-8)"), Map.entry("inv", "inv NAME"), Map.entry("world", "world NAME WORLD"),
            Map.entry("kill", "kill NAME"), Map.entry("craft", "craft NAME M1 M2 M3 M4 M5 M6 M7 M8 M9"), Map.entry("money", "money NAME AMOUNT"),
            Map.entry("tick", "tick [N]"), Map.entry("click", "click NAME SLOT [LEFT|RIGHT|SHIFT_LEFT|MIDDLE|...]"),
            Map.entry("close", "close NAME"), Map.entry("stop", "stop"));

    /** A console line that does not fit its usage. */
    private static final class Usage extends RuntimeException {
    }

    private void run(String[] w, String line, PlayerImpl p) {
        switch (w[0]) {
            case "join" -> {
                p = server.player(w[1]);
                if (server.getOnlinePlayers().contains(p)) {
                    server.print(p.getName() + " is already online");
                    return;
                }
                server.setOnline(p, true);
                // The default join message is plain text, without the yellow colour a real server
                // gives it.
                PlayerJoinEvent event = new PlayerJoinEvent(p, p.getName() + " joined the game");
                server.getPluginManager().callEvent(event);
                printIf(event.getJoinMessage());
            }
            case "quit" -> {
                p.closeInventory();
                // The default quit message is plain too, without a real server's yellow colour.
                PlayerQuitEvent event = new PlayerQuitEvent(p, p.getName() + " left the game");
                server.getPluginManager().callEvent(event);
                server.setOnline(p, false);
                printIf(event.getQuitMessage());
            }
            case "op" -> {
                server.player(w[1]).setOp(true);
                server.print("Made " + server.player(w[1]).getName() + " a server operator");
            }
            case "perm" -> {
                server.player(w[1]).grant(w[2]);
                server.print("Gave " + server.player(w[1]).getName() + " the permission " + w[2]);
            }
            case "sudo" -> {
                String message = "/" + rest(line).strip().replaceFirst("^/", "");
                server.print(p.getName() + " issued server command: " + message);
                PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(p, message);
                server.getPluginManager().callEvent(event);
                if (!event.isCancelled()) {
                    dispatch(p, event.getMessage().replaceFirst("^/", ""));
                }
            }
            case "tab" -> {
                // The event starts with no completions and no command's tab completer runs, unlike
                // a real server, which gathers the command's completions before firing it.
                TabCompleteEvent event = new TabCompleteEvent(p, "/" + rest(line).replaceFirst("^/", ""), List.of(), true, p.getLocation());
                server.getPluginManager().callEvent(event);
                server.print(event.isCancelled() ? "Tab completion cancelled" : "Completions: " + event.getCompletions());
            }
            case "set" -> {
                int slot = number(w[2], 0, 40);
                p.getInventory().setItem(slot, new ItemStack(material(w[3]), w.length > 4 ? number(w[4], 1, 64) : 1));
                server.print("Set slot " + slot + " of " + p.getName() + " to " + Output.describe(p.getInventory().getItem(slot)));
            }
            case "held" -> {
                p.getInventory().setHeldItemSlot(number(w[2], 0, 8));
                server.print(p.getName() + " now holds slot " + w[2]);
            }
            case "inv" -> {
                server.print("Inventory of " + p.getName() + " (held slot " + p.getInventory().getHeldItemSlot() + ", level " + p.getLevel()
                        + ", world " + p.getWorld().getName() + "):");
                printSlots(p.getInventory());
            }
            case "world" -> {
                p.setWorld(server.world(w[2]));
                server.print(p.getName() + " is now in world " + w[2]);
            }
            case "kill" -> kill(p);
            case "craft" -> {
                Material[] grid = new Material[9];
                for (int i = 0; i < 9; i++) {
                    grid[i] = material(w[i + 2]);
                }
                ItemStack result = server.craft(grid);
                server.print("Crafting result for " + p.getName() + ": " + (result == null ? "nothing (no recipe matches)" : Output.describe(result)));
            }
            case "money" -> {
                if (economy == null) {
                    server.print("No economy: Vault is left out");
                    return;
                }
                try {
                    economy.setBalance(w[1], Double.parseDouble(w[2]));
                } catch (NumberFormatException e) {
                    throw new Usage();
                }
                server.print("Balance of " + w[1] + " set to " + Double.parseDouble(w[2]));
            }
            case "tick" -> server.getScheduler().tick(w.length > 1 ? number(w[1], 0, Integer.MAX_VALUE) : 1);
            case "click" -> click(p, w);
            case "close" -> {
                if (p.getOpenWindow() == null) {
                    server.print(p.getName() + " has no open inventory");
                }
                p.closeInventory();
            }
            case "stop" -> stop();
            default -> {
                ServerCommandEvent event = new ServerCommandEvent(server.getConsoleSender(), line.strip().replaceFirst("^/", ""));
                server.getPluginManager().callEvent(event);
                if (!event.isCancelled()) {
                    dispatch(server.getConsoleSender(), event.getCommand());
                }
            }
        }
    }

    private static int number(String text, int min, int max) {
        try {
            int n = Integer.parseInt(text);
            if (n >= min && n <= max) {
                return n;
            }
        } catch (NumberFormatException ignored) {
            // not a number
        }
        throw new Usage();
    }

    private static Material material(String name) {
        try {
            return Material.valueOf(name.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            throw new Usage();
        }
    }

    /** The line after its first two words, trailing spaces kept. */
    private static String rest(String line) { return line.replaceFirst("^\\s*\\S+\\s+\\S+\\s+", ""); }

    private void printIf(@Nullable String message) {
        if (message != null) {
            server.print(Output.ampersand(message));
        }
    }

    private void dispatch(CommandSender sender, String commandLine) {
        try {
            if (!server.getCommandMap().dispatch(sender, commandLine)) {
                sender.sendMessage("Unknown command. Type \"/help\" for help.");
            }
        } catch (CommandException ex) {
            sender.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
            log.log(Level.SEVERE, "Command exception: /" + commandLine, ex);
        }
    }

    private void printSlots(Inventory inventory) {
        boolean any = false;
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            if (inventory.getItem(slot) != null) {
                server.print("  " + slot + (slot >= 36 ? SLOT_NAMES[slot - 36] : "") + ": " + Output.describe(inventory.getItem(slot)));
                any = true;
            }
        }
        if (!any) {
            server.print("  (empty)");
        }
    }

    /** PlayerDeathEvent with the inventory as drops and level * 7 (at most 100) exp; then, unless kept, the inventory and level go. */
    private void kill(PlayerImpl p) {
        List<ItemStack> drops = new ArrayList<>(Arrays.stream(p.getInventory().getContents()).filter(Objects::nonNull).map(ItemStack::clone).toList());
        p.getWorld().takeDrops();
        // The death message is always the name followed by "died", unlike a real server, which
        // words it by the cause of death.
        PlayerDeathEvent event = new PlayerDeathEvent(p, drops, Math.min(p.getLevel() * 7, 100), p.getName() + " died");
        server.getPluginManager().callEvent(event);
        List<ItemStack> dropped = new ArrayList<>(event.getDrops());
        dropped.addAll(p.getWorld().takeDrops());
        dropped.removeIf(Objects::isNull);
        if (!event.getKeepInventory()) {
            p.getInventory().clear();
        }
        if (!event.getKeepLevel()) {
            p.setLevel(0);
        }
        printIf(event.getDeathMessage());
        server.print("Death of " + p.getName() + ": keep-inventory=" + event.getKeepInventory() + ", keep-level=" + event.getKeepLevel()
                + ", level=" + p.getLevel() + ", dropped-exp=" + event.getDroppedExp());
        server.print("Kept:");
        printSlots(p.getInventory());
        server.print("Dropped:" + (dropped.isEmpty() ? "\n  (nothing)" : ""));
        dropped.forEach(i -> server.print("  " + Output.describe(i)));
    }

    /** InventoryClickEvent on the open window; SLOT is raw: the top inventory's, then the player's 9-35 and 0-8. */
    private void click(PlayerImpl p, String[] w) {
        InventoryView view = p.getOpenWindow();
        if (view == null) {
            server.print(p.getName() + " has no open inventory");
            return;
        }
        int raw = number(w[2], 0, view.getTopInventory().getSize() + 35);
        ClickType click;
        try {
            click = ClickType.valueOf(w.length > 3 ? w[3].toUpperCase(Locale.ROOT) : "LEFT");
        } catch (IllegalArgumentException e) {
            throw new Usage();
        }
        // Only QUICKBAR or CONTAINER is chosen, where a real server also reports armour, result
        // and outside slots.
        boolean hotbar = raw >= view.getTopInventory().getSize() && view.convertSlot(raw) < 9;
        // The action depends only on the click type and whether the slot holds an item; the cursor
        // is ignored, unlike a real server, where for example a left click with an item on the
        // cursor places or swaps.
        InventoryAction action = view.getInventory(raw).getItem(view.convertSlot(raw)) == null ? InventoryAction.NOTHING : switch (click) {
            case LEFT -> InventoryAction.PICKUP_ALL;
            case RIGHT -> InventoryAction.PICKUP_HALF;
            case SHIFT_LEFT, SHIFT_RIGHT -> InventoryAction.MOVE_TO_OTHER_INVENTORY;
            case MIDDLE -> InventoryAction.CLONE_STACK;
            default -> InventoryAction.UNKNOWN;
        };
        InventoryClickEvent event = new InventoryClickEvent(view, hotbar ? InventoryType.SlotType.QUICKBAR : InventoryType.SlotType.CONTAINER,
                raw, click, action);
        server.getPluginManager().callEvent(event);
        server.print("Click by " + p.getName() + " on slot " + raw + " (" + click + "): " + (event.isCancelled() ? "cancelled" : "not cancelled"));
    }
}
