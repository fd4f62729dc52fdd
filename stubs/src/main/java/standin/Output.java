// Stand-in server: how it prints items, player text and java.util.logging records.
package standin;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.profile.PlayerProfile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Text forms of the stand-in's output. */
public final class Output {

    private Output() {
    }

    /** Legacy text with "&" codes (section signs inside the text too). */
    public static @NotNull String ampersand(@Nullable Component text) {
        return text == null ? "" : ampersand(LegacyComponentSerializer.legacyAmpersand().serialize(text));
    }

    public static @NotNull String ampersand(@NotNull String text) { return text.replace('\u00A7', '&'); }

    /** "MATERIAL xAMOUNT" then name, lore, enchants, model, owner and texture when set; "empty" for null. */
    public static @NotNull String describe(@Nullable ItemStack item) {
        if (item == null) {
            return "empty";
        }
        StringBuilder sb = new StringBuilder().append(item.getType()).append(" x").append(item.getAmount());
        ItemMeta meta = item.hasItemMeta() ? item.getItemMeta() : null;
        if (meta == null) {
            return sb.toString();
        }
        if (meta.hasDisplayName()) {
            sb.append(" name=\"").append(ampersand(meta.displayName())).append('"');
        }
        if (meta.hasLore()) {
            sb.append(" lore=").append(meta.lore().stream().map(c -> '"' + ampersand(c) + '"').toList());
        }
        if (meta.hasEnchants()) {
            sb.append(" enchants=").append(meta.getEnchants().entrySet().stream().map(e -> e.getKey().getName() + "=" + e.getValue()).toList());
        }
        if (meta.hasCustomModelData()) {
            sb.append(" model=").append(meta.getCustomModelData());
        }
        PlayerProfile profile = meta instanceof SkullMeta skull ? skull.getOwnerProfile() : null;
        if (profile != null && profile.getName() != null) {
            sb.append(" owner=").append(profile.getName());
        }
        if (profile != null && profile.getTextures().getSkin() != null) {
            sb.append(" texture=").append(profile.getTextures().getSkin());
        }
        return sb.toString();
    }

    /** A java.util.logging logger printing INFO and up to System.out as "[HH:mm:ss LEVEL] [name]: message". */
    public static synchronized @NotNull Logger logger(@NotNull String name) {
        Logger logger = Logger.getLogger(name);
        if (logger.getHandlers().length == 0) {
            logger.setUseParentHandlers(false);
            logger.setLevel(Level.INFO);
            logger.addHandler(new Handler() {
                @Override
                public void publish(LogRecord r) {
                    StringWriter sw = new StringWriter().append(String.format("[%s %s] [%s]: %s", LocalTime.now().format(
                            DateTimeFormatter.ofPattern("HH:mm:ss")), r.getLevel(), r.getLoggerName(), new SimpleFormatter().formatMessage(r)));
                    if (r.getThrown() != null) {
                        r.getThrown().printStackTrace(new PrintWriter(sw.append(System.lineSeparator())));
                    }
                    System.out.println(sw.toString().stripTrailing());
                }

                @Override
                public void flush() {
                }

                @Override
                public void close() {
                }
            });
        }
        return logger;
    }
}
