package com.soltebex.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.minimessage.tag.resolver.Placeholder;
import net.kyori.adventure.text.minimessage.tag.resolver.TagResolver;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

/**
 * Turns messages.yml texts (MiniMessage) into components, filling <name> placeholders.
 */
public final class Text {
    private Text() {
    }

    /**
     * A missing text gives an empty component. Placeholder values are parsed too, so a prefix may
     * carry its own colours.
     */
    public static Component component(String template, Map<String, String> placeholders) {
        if (template == null) {
            return Component.empty();
        }
        TagResolver.Builder resolver = TagResolver.builder();
        placeholders.forEach((name, value) -> resolver.resolver(Placeholder.parsed(name, value)));
        return MiniMessage.miniMessage().deserialize(template, resolver.build());
    }

    public static String plain(String template, Map<String, String> placeholders) {
        return PlainTextComponentSerializer.plainText().serialize(component(template, placeholders));
    }

    /**
     * At most two decimals and none when whole: 12, 12.5.
     */
    public static String number(double value) {
        return new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(value);
    }
}
