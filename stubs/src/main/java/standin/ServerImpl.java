// Stand-in server: its Server, CommandMap, ServicesManager and console sender.
package standin;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import net.kyori.adventure.audience.MessageType;
import net.kyori.adventure.identity.Identity;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandException;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.profile.PlayerProfile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Players, worlds, recipes, plugins, tasks, services and commands; prints to the stream it was made with. */
public class ServerImpl implements Server {

    private final PrintStream out;
    private final PluginManagerImpl pluginManager = new PluginManagerImpl();
    private final SchedulerImpl scheduler = new SchedulerImpl();
    private final Services services = new Services();
    private final Commands commands = new Commands();
    private final Console console = new Console();
    private final Map<String, PlayerImpl> players = new ConcurrentHashMap<>();
    private final List<PlayerImpl> online = new CopyOnWriteArrayList<>();
    private final Map<String, WorldImpl> worlds = new ConcurrentHashMap<>();
    private final Map<NamespacedKey, ShapedRecipe> recipes = new LinkedHashMap<>();

    public ServerImpl(@NotNull PrintStream out) {
        this.out = out;
    }

    /** Prints one line of output. */
    public void print(@NotNull String line) {
        synchronized (out) {
            out.println(line);
            out.flush();
        }
    }

    @Override
    public @NotNull String getName() { return "Paper"; }

    @Override
    public @NotNull String getVersion() { return "git-Paper-stand-in (MC: 1.19.2)"; }

    @Override
    public boolean getOnlineMode() { return false; }

    @Override
    public @NotNull Collection<? extends Player> getOnlinePlayers() { return List.copyOf(online); }

    @Override
    public @Nullable PlayerImpl getPlayer(@NotNull String name) {
        // Only an exact, case-insensitive name matches, unlike CraftBukkit, which falls back to
        // the online player whose name starts with the given text most closely.
        return online.stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    /** The player of that name, online or not, made on first use. */
    public @NotNull PlayerImpl player(@NotNull String name) {
        return players.computeIfAbsent(name.toLowerCase(Locale.ROOT), k -> new PlayerImpl(this, name, world("world")));
    }

    public void setOnline(@NotNull PlayerImpl player, boolean isOnline) {
        online.remove(player);
        if (isOnline) {
            online.add(player);
        }
    }

    /** The world of that name, made on first use. */
    public @NotNull WorldImpl world(@NotNull String name) { return worlds.computeIfAbsent(name, WorldImpl::new); }

    @Override
    public @NotNull PluginManagerImpl getPluginManager() { return pluginManager; }

    @Override
    public @NotNull SchedulerImpl getScheduler() { return scheduler; }

    @Override
    public @NotNull Services getServicesManager() { return services; }

    @Override
    public @NotNull Commands getCommandMap() { return commands; }

    public @NotNull ConsoleCommandSender getConsoleSender() { return console; }

    /** Only shaped recipes are kept. */
    @Override
    public synchronized boolean addRecipe(@Nullable Recipe recipe) {
        // Shapeless, furnace and other recipes give false and are not kept, unlike CraftBukkit,
        // which adds them too.
        if (!(recipe instanceof ShapedRecipe shaped)) {
            return false;
        }
        if (recipes.containsKey(shaped.getKey())) {
            throw new IllegalStateException("Duplicate recipe ignored with ID " + shaped.getKey());
        }
        recipes.put(shaped.getKey(), shaped);
        return true;
    }

    @Override
    public synchronized @NotNull List<Recipe> getRecipesFor(@NotNull ItemStack result) {
        return new ArrayList<>(recipes.values().stream().filter(r -> r.getResult().getType() == result.getType()).toList());
    }

    @Override
    public synchronized boolean removeRecipe(@NotNull NamespacedKey key) { return recipes.remove(key) != null; }

    /** The result of the first recipe that fits the 3x3 grid (AIR for empty), anywhere and maybe mirrored; or null. */
    public synchronized @Nullable ItemStack craft(@NotNull Material[] grid) {
        String wanted = trim(new String[] {"012", "345", "678"}, c -> grid[c - '0'], false);
        for (ShapedRecipe r : recipes.values()) {
            Map<Character, ItemStack> ingredients = r.getIngredientMap();
            Function<Character, Material> cell = c -> ingredients.containsKey(c) ? ingredients.get(c).getType() : Material.AIR;
            if (!wanted.isEmpty() && (wanted.equals(trim(r.getShape(), cell, false)) || wanted.equals(trim(r.getShape(), cell, true)))) {
                return r.getResult();
            }
        }
        return null;
    }

    /** A grid's materials without the empty rows and columns around them, as text ("" for none). */
    private static String trim(String[] rows, Function<Character, Material> cell, boolean mirror) {
        int top = 9;
        int bottom = -1;
        int left = 9;
        int right = -1;
        for (int r = 0; r < rows.length; r++) {
            for (int c = 0; c < rows[r].length(); c++) {
                if (cell.apply(rows[r].charAt(c)) != Material.AIR) {
                    top = Math.min(top, r);
                    bottom = r;
                    left = Math.min(left, c);
                    right = Math.max(right, c);
                }
            }
        }
        StringBuilder sb = new StringBuilder();
        for (int r = top; r <= bottom; r++) {
            for (int c = left; c <= right; c++) {
                sb.append(cell.apply(rows[r].charAt(mirror ? left + right - c : c))).append(' ');
            }
            sb.append('/');
        }
        return sb.toString();
    }

    @Override
    public boolean suggestPlayerNamesWhenNullTabCompletions() { return true; }

    @Override
    public @NotNull Inventory createInventory(@Nullable InventoryHolder owner, int size) { return createInventory(owner, size, "Chest"); }

    @Override
    public @NotNull Inventory createInventory(@Nullable InventoryHolder owner, int size, @NotNull String title) {
        return createInventory(owner, size, LegacyComponentSerializer.legacySection().deserialize(title));
    }

    /** Throws unless size is 9, 18, ... or 54. */
    @Override
    public @NotNull Inventory createInventory(@Nullable InventoryHolder owner, int size, @NotNull Component title) {
        if (size < 9 || size > 54 || size % 9 != 0) {
            throw new IllegalArgumentException("Chests must have a size that is a multiple of 9!");
        }
        return new InventoryImpl(owner, InventoryType.CHEST, size, title);
    }

    @Override
    public @NotNull Inventory createInventory(@Nullable InventoryHolder owner, @NotNull InventoryType type) {
        return createInventory(owner, type, type.getDefaultTitle());
    }

    @Override
    public @NotNull Inventory createInventory(@Nullable InventoryHolder owner, @NotNull InventoryType type, @NotNull String title) {
        return createInventory(owner, type, LegacyComponentSerializer.legacySection().deserialize(title));
    }

    @Override
    public @NotNull Inventory createInventory(@Nullable InventoryHolder owner, @NotNull InventoryType type, @NotNull Component title) {
        return new InventoryImpl(owner, type, type.getDefaultSize(), title);
    }

    @Override
    public @NotNull PlayerProfile createPlayerProfile(@Nullable UUID uniqueId, @Nullable String name) { return new ProfileImpl(uniqueId, name); }

    @Override
    public @NotNull PlayerProfile createPlayerProfile(@NotNull UUID uniqueId) { return new ProfileImpl(uniqueId, null); }

    /** Commands by lower-case key. */
    public static final class Commands implements CommandMap {

        private final Map<String, Command> known = new ConcurrentHashMap<>();

        @Override
        public boolean register(@NotNull String label, @NotNull String fallbackPrefix, @NotNull Command command) {
            // Aliases are not registered and command.register is not called, unlike Bukkit's
            // SimpleCommandMap, which registers each alias and binds the command to the map.
            String key = label.toLowerCase(Locale.ENGLISH).trim();
            known.put(fallbackPrefix.toLowerCase(Locale.ENGLISH).trim() + ":" + key, command);
            Command holder = known.putIfAbsent(key, command);
            return holder == null || holder == command;
        }

        /** Runs a command line (no slash): permission test, then execute; false for an unknown label. */
        public boolean dispatch(@NotNull CommandSender sender, @NotNull String commandLine) throws CommandException {
            String[] parts = commandLine.split(" ");
            Command target = parts.length == 0 ? null : getCommand(parts[0]);
            if (target == null) {
                return false;
            }
            try {
                // testPermission runs here before execute, unlike SimpleCommandMap, which leaves
                // the test to the command; only RuntimeExceptions are wrapped, where Bukkit wraps
                // any Throwable.
                if (target.testPermission(sender)) {
                    target.execute(sender, parts[0].toLowerCase(Locale.ENGLISH), Arrays.copyOfRange(parts, 1, parts.length));
                }
            } catch (RuntimeException ex) {
                throw new CommandException("Unhandled exception executing '" + commandLine + "' in " + target.getName(), ex);
            }
            return true;
        }

        @Override
        public @Nullable Command getCommand(@NotNull String name) { return known.get(name.toLowerCase(Locale.ENGLISH)); }

        @Override
        public @NotNull Map<String, Command> getKnownCommands() { return known; }
    }

    /** Providers by service, highest priority first. */
    public static final class Services implements ServicesManager {

        private final List<Map.Entry<Class<?>, RegisteredServiceProvider<?>>> providers = new CopyOnWriteArrayList<>();

        @Override
        public <T> void register(@NotNull Class<T> service, @NotNull T provider, @NotNull Plugin plugin, @NotNull ServicePriority priority) {
            // No ServiceRegisterEvent is fired, unlike Bukkit's SimpleServicesManager.
            providers.add(Map.entry(service, new RegisteredServiceProvider<>(service, provider, priority, plugin)));
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> @Nullable RegisteredServiceProvider<T> getRegistration(@NotNull Class<T> service) {
            return (RegisteredServiceProvider<T>) providers.stream().filter(e -> e.getKey() == service).map(Map.Entry::getValue)
                    .max(Comparator.comparing(RegisteredServiceProvider::getPriority)).orElse(null);
        }

        public void unregisterAll(@NotNull Plugin plugin) { providers.removeIf(e -> e.getValue().getPlugin() == plugin); }
    }

    /** The console: its messages print as they are; it has every permission. */
    private final class Console implements ConsoleCommandSender {

        @Override
        public void sendMessage(@NotNull String message) { print(message); }

        @Override
        public void sendMessage(@NotNull Component message) { print(LegacyComponentSerializer.legacySection().serialize(message)); }

        @Override
        @Deprecated
        public void sendMessage(@NotNull Identity source, @NotNull Component message, @NotNull MessageType type) { sendMessage(message); }

        @Override
        public @NotNull Server getServer() { return ServerImpl.this; }

        @Override
        public @NotNull String getName() { return "CONSOLE"; }

        /**
         * Every permission is granted, unlike a real console, which as an operator still lacks
         * permissions whose default is false.
         */
        @Override
        public boolean hasPermission(@NotNull String name) { return true; }

        @Override
        public boolean isOp() { return true; }

        @Override
        public void setOp(boolean value) { throw new UnsupportedOperationException("Cannot change operator status of server console"); }
    }
}
