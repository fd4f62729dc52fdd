package cz.bralera.core.services.updater;

import cz.bralera.core.abstraction.AServersideService;
import cz.bralera.core.services.ServersidePlugin;
import cz.bralera.core.services.updater.event.UpdateEvent;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.scheduler.BukkitTask;
import org.jetbrains.annotations.NotNull;

/**
 * Fires an UpdateEvent for each UpdateType on the server's scheduler, first when one period has
 * passed after init and then every period, until terminate.
 */
public class UpdateService<P extends ServersidePlugin> extends AServersideService<P> {

    private final List<BukkitTask> tasks = new ArrayList<>();

    public UpdateService(@NotNull P plugin) {
        super(plugin, "Update Service");
    }

    @Override
    public void init() {
        for (UpdateType type : UpdateType.values()) {
            tasks.add(Bukkit.getScheduler().runTaskTimer(getPlugin(),
                    () -> Bukkit.getPluginManager().callEvent(new UpdateEvent(type)), type.getTicks(), type.getTicks()));
        }
    }

    @Override
    public void terminate() {
        tasks.forEach(BukkitTask::cancel);
        tasks.clear();
    }

    @Override
    public void reload() {
        terminate();
        init();
    }
}
