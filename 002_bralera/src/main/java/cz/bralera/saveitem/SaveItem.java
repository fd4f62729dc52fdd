/*
 * Plugin entry point that reads config.yaml into Settings and messages.yaml into Messages. When
 * the settings enable the plugin, it optionally checks for updates, looks up a Vault economy, and
 * registers the command and update services and four mechanics with two controllers. Settings must
 * load before Messages, because the no-permission message takes its prefix from the settings.
 * Other code reaches the shared values through the getters here, and the economy sits in a static
 * field so it can be read without an instance. The update check keeps the last version it saw and
 * messages online operators once per newly seen version.
 */
package cz.bralera.saveitem;

import cz.bralera.common.abstraction.ControllerManager;
import cz.bralera.common.auxdatalib.AuxData;
import cz.bralera.common.auxdatalib.model.IUseCodec;
import cz.bralera.common.auxdatalib.model.VarTypes;
import cz.bralera.common.auxdatalib.model.meta.VariableKey;
import cz.bralera.common.auxdatalib.model.meta.VariableType;
import cz.bralera.common.storagelib.AuxStorage;
import cz.bralera.common.storagelib.store.AStore;
import cz.bralera.core.provider.util.spigot.UpdateCheckUtil;
import cz.bralera.core.provider.util.text.TextUtil;
import cz.bralera.core.services.ServersidePlugin;
import cz.bralera.core.services.command.CommandService;
import cz.bralera.core.services.updater.UpdateService;
import cz.bralera.saveitem.bukkit.Metrics;
import cz.bralera.saveitem.mechanics.SaveItemMechanic;
import cz.bralera.saveitem.mechanics.death.PlayerDeath;
import cz.bralera.saveitem.mechanics.item.ItemMechanic;
import cz.bralera.saveitem.mechanics.recipes.RecipeMechanic;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Optional;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.event.HoverEvent;
import net.milkbowl.vault.economy.Economy;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SaveItem extends ServersidePlugin {

    private static final Logger log = LogManager.getLogger("SaveItem");
    /**
     * Two controllers keep services (command, update) apart from mechanics; the overridden getters
     * return each one.
     */
    private final ControllerManager servicesController = new ControllerManager();
    private final ControllerManager mechanicsController = new ControllerManager();
    /**
     * Static, so it is shared by every instance and stays null until setupEconomy finds a
     * provider; callers of getEconomy must handle null.
     */
    private static Economy econ = null;
    private final AuxStorage storage;
    @NotNull
    private final Optional<AStore> configuration;

    private final Settings settings;
    private final Messages messages;
    private CommandService<SaveItem> commandService;
    private ItemMechanic itemMechanic;
    private RecipeMechanic recipeMechanic;
    /**
     * Starts true and is only ever set to false by checkForUpdates; no code in this class sets it
     * back to true.
     */
    private boolean isPluginUpToDate;
    /**
     * Null until the first update check result; it is compared with each new result so the same
     * version is announced once.
     */
    private String latestVersion;

    /**
     * Only creates the holders; nothing is decoded until load runs.
     */
    public SaveItem() {
        storage = new AuxStorage(this);
        configuration = Optional.empty();
        settings = new Settings();
        messages = new Messages();
        isPluginUpToDate = true;
        latestVersion = null;
    }

    @Override
    public void load() {
        // Settings must come first, because Messages.load substitutes the settings prefix into the
        // no-permission message.
        settings.load(this);
        messages.load(this);
        // If config.yaml fails to load, decode never runs and enabled keeps its default false, so
        // load returns here. In that case no service or mechanic is registered, and
        // commandService, itemMechanic and recipeMechanic stay null.
        if (!settings.isEnabled()) return;
        if (settings.isCheckForUpdates()) checkForUpdates();
        // A missing economy only logs an error; registration goes on, and getEconomy keeps
        // returning null.
        if (!setupEconomy() ) {

            getPluginLogger().error("No Vault or Economy dependency found! The buying future will be disabled!");
        }
        servicesController.register(commandService = new CommandService<>(this), new UpdateService<>(this));
        mechanicsController.register(new SaveItemMechanic(this));
        mechanicsController.register(itemMechanic = new ItemMechanic(this));
        mechanicsController.register(recipeMechanic = new RecipeMechanic(this));
        mechanicsController.register(new PlayerDeath(this));
    }

    /**
     * Returns false when no plugin named Vault is installed or when no Economy registration
     * exists; success also requires the registration's provider to be non-null.
     */
    private boolean setupEconomy() {
        if (getServer().getPluginManager().getPlugin("Vault") == null) {
            return false;
        }
        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp == null) {
            return false;
        }
        econ = rsp.getProvider();
        return econ != null;
    }


    @Override
    public void enable() {
        // The metrics object is created on enable and not kept in a field.
        new Metrics(this, 16748);
    }

    @Override
    public void disable() {

    }

    /**
     * The callback receives the published version string s. Any case-insensitive mismatch with the
     * plugin's own version, whether newer or older, marks the plugin out of date.
     */
    public void checkForUpdates() {
        UpdateCheckUtil.getVersion(this, s -> {
            if (!s.equalsIgnoreCase(getDescription().getVersion())) {
                isPluginUpToDate = false;
                // Operators are messaged only when the plugin is loaded and s differs from the
                // stored value. For example, with 1.2 installed, a first result of 1.3 meets
                // latestVersion null, so operators are told. A later result of 1.3 marks the
                // plugin out of date again but sends nothing.
                if (isPluginIsLoaded() && !Objects.equals(latestVersion, s)) {
                    for (Player onlinePlayer : Bukkit.getOnlinePlayers()) {
                        if (onlinePlayer.isOp()) {
                            // Each online operator gets the update-available template with
                            // %new_version% and %prefix% replaced, plus a hover text and a click
                            // action that opens the plugin's resource page.
                            TextUtil.sendFormattedText(onlinePlayer,

                                    Component.text(getMessages().getUpdateAvailable().replace("%new_version%", s).replace("%prefix%", getSettings().getPrefix()))
                                            .hoverEvent(HoverEvent.showText(Component.text("§bClick me to open browser with the newest version!"))).
                                            clickEvent(ClickEvent.openUrl("https://www.spigotmc.org/resources/%E2%98%85-esaveitem-%E2%98%85-keep-inventory-item-that-will-save-inventory-and-levels-after-death-1-12-1-19.105971/"))

                            );
                        }
                    }
                }
            }
            // Stored whether or not the versions matched, so the next check compares against this
            // value.
            latestVersion = s;
        }, 105971);
    }

    public static Economy getEconomy() {
        return econ;
    }

    @Override
    @Nullable
    public ControllerManager getServicesController() {
        return servicesController;
    }

    @Override
    @Nullable
    public ControllerManager getMechanicsController() {
        return mechanicsController;
    }

    @Override
    public Logger getPluginLogger() {
        return log;
    }

    @Override
    public AuxStorage getStorage() {
        return storage;
    }

    @Override
    @NotNull
    public Optional<AStore> getConfiguration() {
        return this.configuration;
    }

    public Settings getSettings() {
        return settings;
    }

    public Messages getMessages() {
        return messages;
    }

    /**
     * These three getters return null until load has passed the enabled check and created the
     * objects.
     */
    public CommandService<SaveItem> getCommandService() {
        return commandService;
    }
    public ItemMechanic getItemMechanic() {
        return itemMechanic;
    }
    public RecipeMechanic getRecipeMechanic() {
        return recipeMechanic;
    }
    public boolean isPluginUpToDate() {
        return isPluginUpToDate;
    }

    public String getLatestVersion() {
        return latestVersion;
    }

    /**
     * Fields change only through decode in load, since there are no setters. Before a successful
     * load, booleans are false, ints are 0, strings are null and the lists are empty.
     */
    public class Settings implements IUseCodec {

        @VariableKey(value = "enabled")
        private boolean enabled;

        @VariableKey(value = "check-for-updates")
        private boolean checkForUpdates;

        @VariableKey(value = "prefix")
        private String prefix;

        @VariableKey(value = "material")
        private String material;

        @VariableKey(value = "display-name")
        private String displayName;

        @VariableKey(value = "item-lore")
        @VariableType(VarTypes.ARRAY)
        private ArrayList<String> itemlore = new ArrayList<>();

        @VariableKey(value = "custom-model-data")
        private int customModelData;

        @VariableKey(value = "item-infinity")
        private boolean itemInfinity;

        /**
         * Stored as read; this class does not check its range.
         */
        @VariableKey(value = "items-percentage")
        private int itemsPercentage;

        @VariableKey(value = "keep-inventory")
        private boolean keepInventory;

        @VariableKey(value = "keep-level")
        private boolean keepLevel;

        @VariableKey(value = "keep-armor")
        private boolean keepArmor;

        @VariableKey(value = "ignored-materials")
        @VariableType(VarTypes.ARRAY)
        private ArrayList<String> ignoredMaterials = new ArrayList<>();

        @VariableKey(value = "item-glow")
        private boolean itemGlow;

        @VariableKey(value = "must-hold-in-hand")
        private boolean mustHoldInHand;

        @VariableKey(value = "enable-buying")
        private boolean enableBuying;

        /**
         * Stored as read; this class does not check its range or sign.
         */
        @VariableKey(value = "price")
        private int price;

        /**
         * Initialised empty, so the getter never returns null even when loading fails.
         */
        @VariableKey(value = "disabled-worlds")
        @VariableType(VarTypes.ARRAY)
        private ArrayList<String> disabled_worlds= new ArrayList<>();


        @VariableKey(value = "custom-recipe.crafting-enabled")
        private boolean craftingEnabled;

        @VariableKey(value = "custom-recipe.slots.A")
        private String A;

        @VariableKey(value = "custom-recipe.slots.B")
        private String B;

        @VariableKey(value = "custom-recipe.slots.C")
        private String C;

        @VariableKey(value = "custom-recipe.slots.D")
        private String D;

        @VariableKey(value = "custom-recipe.slots.E")
        private String E;

        @VariableKey(value = "custom-recipe.slots.F")
        private String F;

        @VariableKey(value = "custom-recipe.slots.G")
        private String G;

        @VariableKey(value = "custom-recipe.slots.H")
        private String H;

        @VariableKey(value = "custom-recipe.slots.I")
        private String I;

        /**
         * Because configuration is always empty, the supplier runs on every call. A failure in
         * provideYaml or prepare is logged and yields empty, which skips decoding and leaves the
         * fields at their previous values.
         */
        public void load(@NotNull SaveItem plugin) {
            configuration.or(() -> {
                        try {
                            return Optional.of(plugin.getStorage().provideYaml("resources", "config.yaml", true).prepare());
                        } catch (Exception e) {
                            log.error("Couldn't provide configuration", e);
                            return Optional.empty();
                        }
                    })
                    .ifPresent(config -> {
                        AuxData data = config.getData();
                        // A store without data is logged and skipped, like a failure to provide
                        // one.
                        if (data == null) {
                            log.error("Couldn't load configuration [config.yaml]");
                            return;
                        }
                        // Decodes into the plugin's settings field, not necessarily this instance;
                        // for the one Settings the constructor creates, they are the same object.
                        settings.decode(data);
                    });
        }

        public boolean isEnabled() {
            return enabled;
        }

        public boolean isCheckForUpdates() {
            return checkForUpdates;
        }

        public String getPrefix() {
            return prefix;
        }

        public String getMaterial() {
            return material;
        }

        public String getDisplayName() {
            return displayName;
        }

        public ArrayList<String> getItemlore() {
            return itemlore;
        }

        public int getCustomModelData() {
            return customModelData;
        }

        public boolean isItemInfinity() {
            return itemInfinity;
        }

        public int getItemsPercentage() {
            return itemsPercentage;
        }

        public boolean isKeepInventory() {
            return keepInventory;
        }

        public boolean isKeepLevel() {
            return keepLevel;
        }

        public boolean isKeepArmor() {
            return keepArmor;
        }

        public ArrayList<String> getIgnoredMaterials() {
            return ignoredMaterials;
        }

        public boolean isItemGlow() {
            return itemGlow;
        }

        public boolean isMustHoldInHand() {
            return mustHoldInHand;
        }

        public boolean isEnableBuying() {
            return enableBuying;
        }

        public int getPrice() {
            return price;
        }

        public ArrayList<String> getDisabled_worlds() {
            return disabled_worlds;
        }

        public boolean isCraftingEnabled() {
            return craftingEnabled;
        }

        public String getA() {
            return A;
        }

        public String getB() {
            return B;
        }

        public String getC() {
            return C;
        }

        public String getD() {
            return D;
        }

        public String getE() {
            return E;
        }

        public String getF() {
            return F;
        }

        public String getG() {
            return G;
        }

        public String getH() {
            return H;
        }

        public String getI() {
            return I;
        }
    }

    /**
     * Templates are returned unresolved, and callers substitute placeholders, as checkForUpdates
     * does with %new_version% and %prefix%.
     */
    public class Messages implements IUseCodec {


        @VariableKey(value = "give-self-msg")
        private String giveSelfMessage;

        @VariableKey(value = "give-target-msg")
        private String giveTargetMessage;

        @VariableKey(value = "invalid-target-msg")
        private String invalidTargetMessage;

        @VariableKey(value = "info-for-target-msg")
        private String infoForTargetMessage;

        @VariableKey(value = "successful-purchase-msg")
        private String successfulPurchaseMessage;

        @VariableKey(value = "failed-purchase-msg")
        private String failedPurchaseMessage;

        @VariableKey(value = "buying-disabled-msg")
        private String buyingDisabledMessage;

        @VariableKey(value = "used-saveitem-msg")
        private String usedSaveItemMessage;

        @VariableKey(value = "no-permissions")
        private String noPermission;

        /**
         * Initialised empty, so the getter never returns null even when loading fails.
         */
        @VariableKey(value = "invalid-command-msg")
        @VariableType(VarTypes.ARRAY)
        private ArrayList<String> invalidCommandMessage = new ArrayList<>();

        @VariableKey(value = "plugin-reloaded")
        private String pluginReloaded;

        @VariableKey(value = "update-available")
        private String updateAvailable;


        /**
         * Follows the same loading path as Settings.load but for messages.yaml, and must run after
         * the settings are loaded.
         */
        public void load(@NotNull SaveItem plugin) {
            configuration.or(() -> {
                        try {
                            return Optional.of(plugin.getStorage().provideYaml("resources", "messages.yaml", true).prepare());
                        } catch (Exception e) {
                            log.error("Couldn't provide configuration", e);
                            return Optional.empty();
                        }
                    })
                    .ifPresent(config -> {
                        AuxData data = config.getData();
                        if (data == null) {
                            log.error("Couldn't load configuration [messages.yaml]");
                            return;
                        }
                        // Decodes into the plugin's messages field, the same object as this
                        // instance for the one the constructor creates.
                        messages.decode(data);
                        // Only no-permissions is checked; when it is missing, an error is logged
                        // and CommandService.NO_PERMISSION_MSG keeps its previous value.
                        if (messages.getNoPermission() == null) {
                            getPluginLogger().error("Error in 'messages.yaml' in 'no-permissions' value!");
                        } else {
                            // Writes a static field of CommandService, so every command's
                            // no-permission reply changes on each load; the settings prefix must
                            // be non-null, since String.replace rejects a null replacement.
                            CommandService.NO_PERMISSION_MSG = TextUtil.getComponent(null, messages.getNoPermission().replace("%prefix%",settings.getPrefix()));
                        }
                    });
        }

        public String getGiveSelfMessage() {
            return giveSelfMessage;
        }

        public String getGiveTargetMessage() {
            // Like every getter here, returns null when the key was never decoded.
            return giveTargetMessage;
        }

        public String getInvalidTargetMessage() {
            return invalidTargetMessage;
        }

        public String getInfoForTargetMessage() {
            return infoForTargetMessage;
        }

        public String getSuccessfulPurchaseMessage() {
            return successfulPurchaseMessage;
        }

        public String getFailedPurchaseMessage() {
            return failedPurchaseMessage;
        }

        public String getBuyingDisabledMessage() {
            return buyingDisabledMessage;
        }

        public String getUsedSaveItemMessage() {
            return usedSaveItemMessage;
        }

        public String getNoPermission() {
            return noPermission;
        }

        public ArrayList<String> getInvalidCommandMessage() {
            return invalidCommandMessage;
        }


        public String getPluginReloaded() {
            return pluginReloaded;
        }

        public String getUpdateAvailable() {
            return updateAvailable;
        }
    }
}
