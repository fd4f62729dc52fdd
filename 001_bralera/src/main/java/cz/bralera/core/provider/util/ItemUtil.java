/*
 * Turns a comma-separated list of item names or legacy numeric ids into pairs of a Material and a
 * data byte. It can also tell the calling player which entries failed. matchItem strips a
 * minecraft: prefix from each entry and passes it to searchItem. It collects the misses into one
 * error message.
 */
package cz.bralera.core.provider.util;

import cz.bralera.common.i18n.ChatNotice;

import java.util.AbstractMap;
import java.util.LinkedList;
import java.util.Map;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class ItemUtil {

	public static LinkedList<Map.Entry<Material, Byte>> matchItem(Player caller, String items, boolean inform) {
		LinkedList<Map.Entry<Material, Byte>> matchList = new LinkedList<>();
		StringBuilder failList = new StringBuilder();

		for (String cur : items.split(",")) {
			cur = cur.replace("minecraft:", "");

			// Search the item.
			Map.Entry<Material, Byte> match = searchItem(caller, cur, inform);
			if (match != null) {
				matchList.add(match);
			} else {
				failList.append(cur).append(" ");
			}
		}

		if (inform && failList.length() > 0) {
			// Drops the trailing space left by the last appended name.
			failList = new StringBuilder(failList.substring(0, failList.length() - 1));
			ChatNotice.error(caller, Component.text("Invalid item [" + failList + "]."));
		}

		return matchList;
	}

	/**
	 * Looks for an exact name match first, then a legacy id match, then falls back to a single
	 * substring match. Input such as "35:14" returns the legacy material with id 35 and data 14. A
	 * name that is a substring of two materials returns null, and it lists both when inform is
	 * set.
	 */
	public static Map.Entry<Material, Byte> searchItem(Player caller, String args, boolean inform) {
		LinkedList<Map.Entry<Material, Byte>> matchList = new LinkedList<>();
		for (Material cur : Material.values()) {
			// An exact name match returns at once with data 0, even if substring candidates were
			// gathered earlier in the enum order.
			if (cur.toString().equalsIgnoreCase(args.contains(":") ? args.split(":")[0] : args)) {
				return new AbstractMap.SimpleEntry<>(cur, (byte) 0);
			} else if (cur.toString().toLowerCase()
					.contains(args.contains(":") ? args.split(":")[0].toLowerCase() : args.toLowerCase())) {
				matchList.add(new AbstractMap.SimpleEntry<>(cur, (byte) 0));
			}

			// A non-numeric first part skips the id check for this material. A non-numeric data
			// part after a matching id skips this material too.
			String[] arg = args.split(":");
			int id = 0;
			try {
				if (arg.length > 0) id = Integer.parseInt(arg[0]);
			} catch (Exception e) {
				continue;
			}
			// Only legacy materials have a numeric id; asking a modern one throws.
			if (cur.isLegacy() && id == cur.getId()) {

				byte data = 0;
				try {
					if (arg.length > 1) data = Byte.parseByte(arg[1]);
				} catch (Exception e) {
					continue;
				}
				return new AbstractMap.SimpleEntry<>(cur, data);
			}
		}
		if (matchList.size() == 1) {
			return matchList.get(0);
		} else if (inform) {
			if (matchList.size() > 0) {
				StringBuilder matchString = new StringBuilder();
				for (Map.Entry<Material, Byte> cur : matchList) {
					matchString.append(cur.getKey().toString()).append(", ");
				}

				// Removes the trailing ", " after the last candidate.
				if (matchString.length() > 1) {
					matchString = new StringBuilder(matchString.substring(0, matchString.length() - 2));
				}
				ChatNotice.info(caller, Component.text("Matches for [" + matchString + "]."));
			}
		}
		return null;
	}

	public static String toString(ItemStack item) {
		return item.getType() + ":" + item.getAmount();
	}

}
