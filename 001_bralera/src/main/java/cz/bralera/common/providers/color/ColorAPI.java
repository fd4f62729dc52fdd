package cz.bralera.common.providers.color;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import net.kyori.adventure.text.serializer.legacy.LegacyFormat;

import org.jetbrains.annotations.NotNull;

/**
 * Turns configuration text into a Component. It understands legacy codes ({@code &a}, {@code &l},
 * also with {@code §}), {@code <GRADIENT:RRGGBB:RRGGBB>...</GRADIENT>} and
 * {@code <BOLD>...</BOLD>}, and any MiniMessage tag. Both kinds are rewritten as MiniMessage tags,
 * which MiniMessage then parses.
 */
public final class ColorAPI {

    private static final Pattern TAG = Pattern.compile("<(/?)(GRADIENT|BOLD)((?::[0-9A-F]{6}){2})?>", Pattern.CASE_INSENSITIVE);
    private static final Pattern LEGACY = Pattern.compile("[&§]([0-9a-fk-or])", Pattern.CASE_INSENSITIVE);

    private ColorAPI() {
    }

    @NotNull
    public static Component process(@NotNull String text) {
        String tags = LEGACY.matcher(tags(text)).replaceAll(ColorAPI::legacyTag);
        return MiniMessage.miniMessage().deserialize(tags);
    }

    /**
     * Rewrites the GRADIENT and BOLD tags in MiniMessage's form. A closing tag also closes the tags
     * opened after its own, so one whose tag is no longer open is dropped rather than shown as
     * text, as in "<BOLD><GRADIENT:17FFD5:00FF93>text</BOLD></GRADIENT>".
     */
    @NotNull
    private static String tags(@NotNull String text) {
        List<String> open = new ArrayList<>();
        return TAG.matcher(text).replaceAll(tag -> {
            String name = tag.group(2).toLowerCase(Locale.ROOT);
            if (tag.group(1).isEmpty()) {
                open.add(name);
                return "<" + name + (tag.group(3) == null ? "" : tag.group(3).replace(":", ":#")) + ">";
            }
            int at = open.lastIndexOf(name);
            if (at < 0) return "";
            open.subList(at, open.size()).clear();
            return "</" + name + ">";
        });
    }

    /**
     * A colour code ends earlier colours and formats, as it does in legacy text.
     */
    @NotNull
    private static String legacyTag(@NotNull MatchResult code) {
        LegacyFormat format = LegacyComponentSerializer.parseChar(Character.toLowerCase(code.group(1).charAt(0)));
        if (format == null) return Matcher.quoteReplacement(code.group());
        if (format.color() instanceof NamedTextColor color) return "<reset><" + NamedTextColor.NAMES.key(color) + ">";
        if (format.decoration() != null) return "<" + TextDecoration.NAMES.key(format.decoration()) + ">";
        return "<reset>";
    }
}
