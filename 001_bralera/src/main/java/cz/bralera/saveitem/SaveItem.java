/*
 * Main class of a plugin whose behavior comes from two YAML files. load reads messages.yaml, then
 * config.yaml, into the nested Messages and Settings objects. Only when the enabled setting is
 * true does it go on to the update check, the Vault economy lookup and registering the command
 * service and three mechanics with two ControllerManager instances. enable starts metrics and
 * disable does nothing. The economy provider sits in a static field read through getEconomy, and
 * Settings.load also sets the static no-permission message on CommandService.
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
import cz.bralera.saveitem.bukkit.Metrics;
import cz.bralera.saveitem.commands.GiveItem;
import cz.bralera.saveitem.listeners.CraftEvent;
import cz.bralera.saveitem.listeners.PlayerDeath;

import java.util.ArrayList;
import java.util.Optional;

import net.milkbowl.vault.economy.Economy;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SaveItem extends ServersidePlugin {

    /**
     * One named Log4j logger, also used by the nested classes to report load errors.
     */
    private static final Logger log = LogManager.getLogger("SaveItem");

    /**
     * The command service goes into the first manager; GiveItem, PlayerDeath and CraftEvent go
     * into the second.
     */
    private final ControllerManager servicesController = new ControllerManager();
    private final ControllerManager mechanicsController = new ControllerManager();
    /**
     * Static, so getEconomy works without an instance; it stays null when setupEconomy fails.
     */
    private static Economy econ = null;
    private final AuxStorage storage;
    /**
     * Final and set to empty, so getConfiguration always returns an empty Optional.
     */
    @NotNull
    private final Optional<AStore> configuration = Optional.empty();
    private final Settings settings;
    private final Messages messages;

    private CommandService<SaveItem> commandService;
    private GiveItem giveItem;

    /**
     * Starts true, so it reads as up to date until the update callback reports a different
     * version.
     */
    private boolean isServerUpToDate;

    public SaveItem() {
        // Built in the constructor, before load, because both loaders read their files through
        // getStorage.
        this.storage = new AuxStorage(this);
        this.settings = new Settings();
        this.messages = new Messages();
        this.isServerUpToDate = true;
    }

    @Override
    public void load() {
        // Messages first: settings loading reads the no-permissions message
        messages.load(this);
        settings.load(this);

        // A disabled plugin, or one whose config.yaml gave no data, returns here. commandService
        // and giveItem stay null and nothing is registered with either controller.
        if (!Boolean.TRUE.equals(settings.getEnabled()))
            return;

        // Any differing version string, ignoring case, counts as out of date, whether older or
        // newer. The flag is only ever cleared, never set back to true. Runs only when
        // check-for-updates is on.
        if (Boolean.TRUE.equals(settings.getCheck_for_updates()))
            UpdateCheckUtil.getVersion(this, (s) -> {
                if (!s.equalsIgnoreCase(this.getDescription().getVersion()))
                    isServerUpToDate = false;
            }, 105971);

        // A missing economy only logs an error; loading goes on and getEconomy returns null.
        if (!setupEconomy()) {
            this.getPluginLogger().error("No Vault or Economy dependency found! The buying future will be disabled!");
        }

        // The assignments inside the register calls keep the references that getCommandService and
        // getGiveItem return.
        this.servicesController.register(this.commandService = new CommandService<>(this));
        this.mechanicsController.register(this.giveItem = new GiveItem(this));
        this.mechanicsController.register(new PlayerDeath(this));
        this.mechanicsController.register(new CraftEvent(this));
    }

    private boolean setupEconomy() {
        // Three cases return false: no Vault plugin, no Economy registration, or a registration
        // whose provider is null.
        if (this.getServer().getPluginManager().getPlugin("Vault") == null) {
            return false;
        }
        RegisteredServiceProvider<Economy> rsp = this.getServer().getServicesManager()
                .getRegistration(Economy.class);
        if (rsp == null) {
            return false;
        }
        econ = rsp.getProvider();
        // econ is assigned before the null check, so a null provider leaves econ null too.
        return econ != null;
    }

    @Override
    public void enable() {
        // The Metrics instance is not kept.
        new Metrics(this, 16748);
    }

    @Override
    public void disable() {
    }

    /**
     * Null until setupEconomy succeeds, which only happens during load with the plugin enabled.
     */
    public static Economy getEconomy() {
        return econ;
    }

    @Override
    public @Nullable ControllerManager getServicesController() {
        return this.servicesController;
    }

    @Override
    public @Nullable ControllerManager getMechanicsController() {
        return this.mechanicsController;
    }

    @Override
    public Logger getPluginLogger() {
        return log;
    }

    @Override
    public AuxStorage getStorage() {
        return this.storage;
    }

    @Override
    public @NotNull Optional<AStore> getConfiguration() {
        return this.configuration;
    }

    public Settings getSettings() {
        return settings;
    }

    public Messages getMessages() {
        return messages;
    }

    public CommandService<SaveItem> getCommandService() {
        return commandService;
    }

    public GiveItem getGiveItem() {
        return giveItem;
    }

    /**
     * False once the update callback has seen a different version; true while the check is off or
     * the callback has not run.
     */
    public boolean isServerUpToDate() {
        return isServerUpToDate;
    }

    /**
     * Fields mirror config.yaml: decode fills each one from the key named in its VariableKey
     * annotation, and the ARRAY type marks the list fields. Fields without an initializer start
     * null, so callers must allow for null on every boxed getter.
     */
    public class Settings implements IUseCodec {

        @VariableKey("enabled")
        private Boolean enabled;
        @VariableKey("check-for-updates")
        private Boolean check_for_updates;
        @VariableKey("prefix")
        private String prefix;
        @VariableKey("material")
        private String material;
        @VariableKey("display-name")
        private String display_name;
        @VariableKey("item-lore")
        @VariableType(VarTypes.ARRAY)
        private ArrayList<String> itemlore = new ArrayList<>();
        @VariableKey("item-infinity")
        private Boolean item_infinity;
        @VariableKey("items-percentage")
        private Integer items_percentage;
        @VariableKey("keep-inventory")
        private Boolean keep_inventory;
        @VariableKey("keep-level")
        private Boolean keep_level;
        @VariableKey("item-glow")
        private Boolean item_glow;
        @VariableKey("must-hold-in-hand")
        private Boolean must_hold_in_hand;
        @VariableKey("enable-buying")
        private Boolean enable_buying;
        @VariableKey("price")
        private Integer price;
        @VariableKey("disabled-worlds")
        @VariableType(VarTypes.ARRAY)
        private ArrayList<String> disabled_worlds = new ArrayList<>();
        /**
         * Nine string values, one for each key under custom-recipe.slots, read through getA to
         * getI.
         */
        @VariableKey("custom-recipe.crafting-enabled")
        private Boolean crafting_enabled;
        @VariableKey("custom-recipe.slots.A")
        private String A;
        @VariableKey("custom-recipe.slots.B")
        private String B;
        @VariableKey("custom-recipe.slots.C")
        private String C;
        @VariableKey("custom-recipe.slots.D")
        private String D;
        @VariableKey("custom-recipe.slots.E")
        private String E;
        @VariableKey("custom-recipe.slots.F")
        private String F;
        @VariableKey("custom-recipe.slots.G")
        private String G;
        @VariableKey("custom-recipe.slots.H")
        private String H;
        @VariableKey("custom-recipe.slots.I")
        private String I;

        /**
         * Reads config.yaml through the plugin's storage and decodes it into the outer plugin's
         * settings, then sets the shared no-permission message from the messages already loaded.
         */
        public void load(@NotNull SaveItem plugin) {
            // With configuration empty, or always calls the supplier, so the file is read again on
            // every call to load.
            SaveItem.this.configuration.or(() -> {
                try {
                    return Optional
                            .of(plugin.getStorage().provideYaml("resources", "config.yaml", true)
                                    .prepare());
                } catch (Exception e) {
                    log.error("Couldn't provide configuration", e);
                }

                return Optional.empty();
            }).ifPresent(config -> {
                AuxData data = config.getData();

                // A prepared store without data is logged and skipped in the same way.
                if (data == null) {
                    log.error("Couldn't load configuration [config.yaml]");
                    return;
                }

                // Decodes into the outer plugin's settings field rather than this; the two are the
                // same object when called as settings.load.
                SaveItem.this.settings.decode(data);
            });

            // A null message is only logged, and CommandService.NO_PERMISSION_MSG keeps whatever
            // it held. Otherwise the static field is set, so the message applies across
            // CommandService as a class, not just to this plugin's service.
            if (SaveItem.this.messages.getNo_permissions() == null) {
                SaveItem.this.getPluginLogger().error("Error in 'messages.yaml' in 'no-permissions' value!");
            } else
                CommandService.NO_PERMISSION_MSG = TextUtil.getComponent(null,
                        SaveItem.this.messages.getNo_permissions());
        }

        public Boolean getEnabled() {
            return enabled;
        }

        public Boolean getCheck_for_updates() {
            return check_for_updates;
        }

        public String getPrefix() {
            return prefix;
        }

        public String getMaterial() {
            return material;
        }

        public String getDisplay_name() {
            return display_name;
        }

        public ArrayList<String> getItemlore() {
            return itemlore;
        }

        public Boolean getItem_infinity() {
            return item_infinity;
        }

        public Integer getItems_percentage() {
            return items_percentage;
        }

        public Boolean getKeep_inventory() {
            return keep_inventory;
        }

        public Boolean getKeep_level() {
            return keep_level;
        }

        public Boolean getItem_glow() {
            return item_glow;
        }

        public Boolean getMust_hold_in_hand() {
            return must_hold_in_hand;
        }

        public Boolean getEnable_buying() {
            return enable_buying;
        }

        public Integer getPrice() {
            return price;
        }

        public ArrayList<String> getDisabled_worlds() {
            return disabled_worlds;
        }

        public Boolean getCrafting_enabled() {
            return crafting_enabled;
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
     * Mirrors messages.yaml through the same annotations, with invalid-command-msg read as a list.
     */
    public class Messages implements IUseCodec {

        @VariableKey("give-self-msg")
        private String give_self_msg;
        @VariableKey("give-target-msg")
        private String give_target_msg;
        @VariableKey("invalid-target-msg")
        private String invalid_target_msg;
        @VariableKey("info-for-target-msg")
        private String info_for_target_msg;
        @VariableKey("successful-purchase-msg")
        private String successful_purchase_msg;
        @VariableKey("failed-purchase-msg")
        private String failed_purchase_msg;
        @VariableKey("buying-disabled-msg")
        private String buying_disabled_msg;
        @VariableKey("used-saveitem-msg")
        private String used_saveitem_msg;
        @VariableKey("no-permissions")
        private String no_permissions;
        @VariableKey("invalid-command-msg")
        @VariableType(VarTypes.ARRAY)
        private ArrayList<String> invalid_command_msg = new ArrayList<>();
        @VariableKey("plugin-reloaded")
        private String plugin_reloaded;
        @VariableKey("update-available")
        private String update_available;

        /**
         * Same steps as Settings.load, but for messages.yaml: failures are logged and leave the
         * fields as they were, and decoding targets the outer plugin's messages field.
         */
        public void load(@NotNull SaveItem plugin) {
            SaveItem.this.configuration.or(() -> {
                try {
                    return Optional
                            .of(plugin.getStorage().provideYaml("resources", "messages.yaml", true)
                                    .prepare());
                } catch (Exception e) {
                    log.error("Couldn't provide configuration", e);
                }

                return Optional.empty();
            }).ifPresent(config -> {
                AuxData data = config.getData();

                if (data == null) {
                    log.error("Couldn't load configuration [messages.yaml]");
                    return;
                }

                SaveItem.this.messages.decode(data);
            });
        }

        public String getGive_self_msg() {
            return give_self_msg;
        }

        public String getGive_target_msg() {
            return give_target_msg;
        }

        public String getInvalid_target_msg() {
            return invalid_target_msg;
        }

        public String getInfo_for_target_msg() {
            return info_for_target_msg;
        }

        public String getSuccessful_purchase_msg() {
            return successful_purchase_msg;
        }

        public String getFailed_purchase_msg() {
            return failed_purchase_msg;
        }

        public String getBuying_disabled_msg() {
            return buying_disabled_msg;
        }

        public String getUsed_saveitem_msg() {
            return used_saveitem_msg;
        }

        /**
         * Read by Settings.load to set the static no-permission message; a null value is logged
         * there.
         */
        public String getNo_permissions() {
            return no_permissions;
        }

        public ArrayList<String> getInvalid_command_msg() {
            return invalid_command_msg;
        }

        public String getPlugin_reloaded() {
            return plugin_reloaded;
        }

        public String getUpdate_available() {
            return update_available;
        }

    }
}
