// Stand-in for Vault's Economy (net.milkbowl.vault.economy.Economy): the members the project calls.
package net.milkbowl.vault.economy;

import org.bukkit.OfflinePlayer;

/** Player balances. */
public interface Economy {

    double getBalance(OfflinePlayer player);

    /** Refused, with no change, when the balance is short. */
    EconomyResponse withdrawPlayer(OfflinePlayer player, double amount);
}
