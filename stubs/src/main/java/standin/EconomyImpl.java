// Stand-in server: its Vault economy and the stand-in "Vault" plugin that provides it.
package standin;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.java.JavaPlugin;
import org.jetbrains.annotations.NotNull;

/** Balances by player name (ignoring case), 0 until set from the console. */
public class EconomyImpl implements Economy {

    /** The "Vault" plugin; it does nothing itself. */
    public static class VaultPlugin extends JavaPlugin {
    }

    private final Map<String, Double> balances = new ConcurrentHashMap<>();

    public void setBalance(@NotNull String name, double amount) { balances.put(name.toLowerCase(Locale.ROOT), amount); }

    @Override
    public double getBalance(OfflinePlayer player) { return balances.getOrDefault(String.valueOf(player.getName()).toLowerCase(Locale.ROOT), 0.0); }

    @Override
    public EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
        double balance = getBalance(player);
        if (amount < 0 || balance < amount) {
            return new EconomyResponse(0, balance, EconomyResponse.ResponseType.FAILURE, amount < 0 ? "Cannot withdraw negative funds" : "Insufficient funds");
        }
        setBalance(String.valueOf(player.getName()), balance - amount);
        return new EconomyResponse(amount, balance - amount, EconomyResponse.ResponseType.SUCCESS, null);
    }
}
