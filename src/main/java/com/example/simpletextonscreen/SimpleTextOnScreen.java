/*
 * A Bukkit plugin that serves the /stos command, which shows coloured text on chosen players'
 * screens as a title, a subtitle, an action bar line, a countdown timer or a repeated action bar
 * message. onEnable loads lang.yml and the title timings from config.yml, then registers this
 * class as both executor and tab completer. onCommand checks permission and argument count, then
 * dispatches on the first argument to a handler. Each handler resolves targets through
 * parsePlayers and joins the remaining arguments into a message with & colour codes. Timer and
 * repeat runs are scheduled per player and kept in activeTasks under a type prefix plus the player
 * UUID, so starting one cancels that player's previous task of the same type.
 */
package com.example.simpletextonscreen;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SimpleTextOnScreen extends JavaPlugin implements TabCompleter {
    /**
     * Loaded from lang.yml in the data folder and read only through getLang.
     */
    private FileConfiguration langConfig;
    /**
     * Tick values passed to sendTitle for titles; onEnable fills them from config, with defaults
     * 10, 70 and 20.
     */
    private int titleFadeIn, titleStay, titleFadeOut;
    /**
     * The same three timings, applied when a subtitle is sent on its own.
     */
    private int subtitleFadeIn, subtitleStay, subtitleFadeOut;

    // Хранение активных задач (таймеры и повторы)
    private final Map<String, BukkitTask> activeTasks = new HashMap<>();

    @Override
    public void onEnable() {
        saveDefaultConfig();
        File langFile = new File(getDataFolder(), "lang.yml");
        // Copies the bundled lang.yml only on first run, so a server owner's edits are kept and
        // loadConfiguration has a real file to read.
        if (!langFile.exists()) saveResource("lang.yml", false);
        langConfig = YamlConfiguration.loadConfiguration(langFile);

        // Re-reads config.yml from disk so the timings below come from the current file and not a
        // cached copy.
        reloadConfig();
        FileConfiguration cfg = getConfig();
        titleFadeIn = cfg.getInt("title.fade-in", 10);
        titleStay = cfg.getInt("title.stay", 70);
        titleFadeOut = cfg.getInt("title.fade-out", 20);
        subtitleFadeIn = cfg.getInt("subtitle.fade-in", 10);
        subtitleStay = cfg.getInt("subtitle.stay", 70);
        subtitleFadeOut = cfg.getInt("subtitle.fade-out", 20);

        // Enabling fails with a NullPointerException if the descriptor does not declare the
        // command "stos".
        Objects.requireNonNull(getCommand("stos")).setExecutor(this);
        Objects.requireNonNull(getCommand("stos")).setTabCompleter(this);

        getLogger().info("SimpleTextOnScreen включён!");
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command cmd, @NotNull String label, String[] args) {
        if (!sender.hasPermission("stos.use")) {
            sendMessage(sender, getLang("no-permission"));
            return true;
        }
        // Every type needs at least a type word and a target, so the handlers can read args[1]
        // without an index check.
        if (args.length < 2) {
            sendMessage(sender, getLang("invalid-args"));
            return true;
        }

        // Lowercased so "Title" or "TITLE" picks the same branch.
        String type = args[0].toLowerCase();
        switch (type) {
            case "title":
                return handleTitle(sender, args);
            case "subtitle":
                return handleSubtitle(sender, args);
            case "actionbar":
                return handleActionBar(sender, args);
            case "timer":
                return handleTimer(sender, args);
            case "repeat":
                return handleRepeat(sender, args);
            default:
                sendMessage(sender, getLang("invalid-type"));
                return true;
        }
    }

    // ----------------- Обработчики команд -----------------

    private boolean handleTitle(CommandSender sender, String[] args) {
        if (args.length < 2) {
            sendMessage(sender, getLang("invalid-args"));
            return false;
        }
        List<Player> players = parsePlayers(sender, args[1]);
        if (players.isEmpty()) {
            sendMessage(sender, getLang("invalid-selector").replace("%target%", args[1]));
            return true;
        }
        // Words from index 2 onward form the message; "/stos title @a &aHello world" gives
        // "&aHello world", and with only two arguments copyOfRange returns an empty array, so a
        // blank title is sent.
        String message = String.join(" ", Arrays.copyOfRange(args, 2, args.length));
        String colored = ChatColor.translateAlternateColorCodes('&', message);
        for (Player p : players) {
            // The subtitle slot is left empty and the configured title timings apply.
            p.sendTitle(colored, "", titleFadeIn, titleStay, titleFadeOut);
        }
        sendMessage(sender, getLang("success").replace("%count%", String.valueOf(players.size())));
        return true;
    }

    private boolean handleSubtitle(CommandSender sender, String[] args) {
        if (args.length < 2) {
            sendMessage(sender, getLang("invalid-args"));
            return false;
        }
        List<Player> players = parsePlayers(sender, args[1]);
        if (players.isEmpty()) {
            sendMessage(sender, getLang("invalid-selector").replace("%target%", args[1]));
            return true;
        }
        String message = String.join(" ", Arrays.copyOfRange(args, 2, args.length));
        String colored = ChatColor.translateAlternateColorCodes('&', message);
        for (Player p : players) {
            // The title slot is empty so that only the subtitle line appears, using the subtitle
            // timings.
            p.sendTitle("", colored, subtitleFadeIn, subtitleStay, subtitleFadeOut);
        }
        sendMessage(sender, getLang("success").replace("%count%", String.valueOf(players.size())));
        return true;
    }

    private boolean handleActionBar(CommandSender sender, String[] args) {
        if (args.length < 2) {
            sendMessage(sender, getLang("invalid-args"));
            return false;
        }
        List<Player> players = parsePlayers(sender, args[1]);
        if (players.isEmpty()) {
            sendMessage(sender, getLang("invalid-selector").replace("%target%", args[1]));
            return true;
        }
        String message = String.join(" ", Arrays.copyOfRange(args, 2, args.length));
        String colored = ChatColor.translateAlternateColorCodes('&', message);
        for (Player p : players) {
            p.sendActionBar(colored);
        }
        sendMessage(sender, getLang("success").replace("%count%", String.valueOf(players.size())));
        return true;
    }

    private boolean handleTimer(CommandSender sender, String[] args) {
        if (args.length < 2) {
            sendMessage(sender, getLang("invalid-args"));
            return false;
        }
        List<Player> players = parsePlayers(sender, args[1]);
        if (players.isEmpty()) {
            sendMessage(sender, getLang("invalid-selector").replace("%target%", args[1]));
            return true;
        }
        // The seconds value is args[2]; an optional template follows it.
        if (args.length < 3) {
            sendMessage(sender, "&cУкажите время в секундах.");
            return true;
        }
        int seconds;
        try {
            // Zero or negative values pass this parse, and the task then stops on its first run
            // because remaining is not above zero.
            seconds = Integer.parseInt(args[2]);
        } catch (NumberFormatException e) {
            sendMessage(sender, "&cНеверное число секунд.");
            return true;
        }
        // The default template contains %time%, which startTimer replaces with the seconds left on
        // each tick.
        String customMessage = (args.length >= 4)
                ? String.join(" ", Arrays.copyOfRange(args, 3, args.length))
                : "&eТаймер: %time% сек";
        String coloredTemplate = ChatColor.translateAlternateColorCodes('&', customMessage);

        for (Player p : players) {
            startTimer(p, seconds, coloredTemplate);
        }
        // The reply reports the seconds and not the number of players reached.
        sendMessage(sender, getLang("timer-start").replace("%seconds%", String.valueOf(seconds)));
        return true;
    }

    private void startTimer(Player player, int seconds, String messageTemplate) {
        // Keyed by UUID, so a second /stos timer for the same player replaces the running
        // countdown instead of running alongside it.
        String taskId = "timer_" + player.getUniqueId();
        cancelTask(taskId); // отменяем предыдущий таймер, если был

        BukkitTask task = new BukkitRunnable() {
            // Counts down once per run; with seconds = 3 the bar shows 3, 2 and 1 on the first
            // three runs, and the fourth run sees 0 and stops, so exactly seconds messages are
            // shown.
            int remaining = seconds;

            @Override
            public void run() {
                // Also stops for a player who logged out, and drops its own map entry so
                // activeTasks does not keep finished tasks.
                if (remaining <= 0 || !player.isOnline()) {
                    cancel();
                    activeTasks.remove(taskId);
                    return;
                }
                String msg = messageTemplate.replace("%time%", String.valueOf(remaining));
                player.sendActionBar(ChatColor.translateAlternateColorCodes('&', msg));
                remaining--;
            }
        }.runTaskTimer(this, 0, 20L); // каждую секунду
        activeTasks.put(taskId, task);
    }

    private boolean handleRepeat(CommandSender sender, String[] args) {
        // Requires a target and an interval; a missing args[3] is handled by the
        // IndexOutOfBoundsException catch below.
        if (args.length < 3) {
            sendMessage(sender, getLang("invalid-args"));
            return false;
        }
        List<Player> players = parsePlayers(sender, args[1]);
        if (players.isEmpty()) {
            sendMessage(sender, getLang("invalid-selector").replace("%target%", args[1]));
            return true;
        }
        int interval, times;
        try {
            interval = Integer.parseInt(args[2]);
            // Reaching this line means args[3] exists, so copyOfRange(args, 4, args.length) below
            // is in range and yields an empty message when nothing follows the count.
            times = Integer.parseInt(args[3]);
        } catch (NumberFormatException | IndexOutOfBoundsException e) {
            sendMessage(sender, "&cУкажите интервал и количество раз (целые числа).");
            return true;
        }
        String message = String.join(" ", Arrays.copyOfRange(args, 4, args.length));
        String colored = ChatColor.translateAlternateColorCodes('&', message);

        for (Player p : players) {
            startRepeating(p, interval, times, colored);
        }
        sendMessage(sender, getLang("repeat-start")
                .replace("%times%", String.valueOf(times))
                .replace("%interval%", String.valueOf(interval)));
        return true;
    }

    private void startRepeating(Player player, int intervalSeconds, int times, String message) {
        // A separate key prefix lets a player have a timer and a repeat running at the same time.
        String taskId = "repeat_" + player.getUniqueId();
        cancelTask(taskId);

        BukkitTask task = new BukkitRunnable() {
            // Counts messages already sent; with times = 3 and an interval of 5 seconds, messages
            // go out at ticks 0, 100 and 200, and the run at tick 300 cancels. times of zero or
            // less stops before sending anything.
            int count = 0;

            @Override
            public void run() {
                if (count >= times || !player.isOnline()) {
                    cancel();
                    activeTasks.remove(taskId);
                    return;
                }
                player.sendActionBar(message);
                count++;
            }
        }.runTaskTimer(this, 0, intervalSeconds * 20L);
        activeTasks.put(taskId, task);
    }

    private void cancelTask(String taskId) {
        // Removes the entry before cancelling; an unknown id makes this a no-op.
        BukkitTask task = activeTasks.remove(taskId);
        if (task != null) {
            task.cancel();
        }
    }

    // ----------------- Tab Completion -----------------

    @Nullable
    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command cmd, @NotNull String alias, String[] args) {
        if (args.length == 1) {
            // First argument: suggests the five types whose names start with what the user typed,
            // ignoring case.
            return Arrays.asList("title", "subtitle", "actionbar", "timer", "repeat").stream()
                    .filter(s -> s.startsWith(args[0].toLowerCase()))
                    .collect(Collectors.toList());
        }
        if (args.length == 2 && (args[0].equalsIgnoreCase("title") || args[0].equalsIgnoreCase("subtitle") ||
                args[0].equalsIgnoreCase("actionbar") || args[0].equalsIgnoreCase("timer") ||
                args[0].equalsIgnoreCase("repeat"))) {
            // Second argument: the four vanilla selectors, plus the sender's own name when the
            // sender is a player.
            List<String> suggestions = new ArrayList<>(Arrays.asList("@a", "@p", "@r", "@s"));
            if (sender instanceof Player) {
                suggestions.add(((Player) sender).getName());
            }
            return suggestions.stream()
                    .filter(s -> s.toLowerCase().startsWith(args[1].toLowerCase()))
                    .collect(Collectors.toList());
        }
        // Interval and seconds take free numbers, so nothing is suggested.
        if (args.length == 3 && (args[0].equalsIgnoreCase("timer") || args[0].equalsIgnoreCase("repeat"))) {
            // Можно предложить секунды, но не обязательно
            return Collections.emptyList();
        }
        return Collections.emptyList();
    }

    // ----------------- Вспомогательные методы -----------------

    private String getLang(String key) {
        // A key absent from lang.yml shows a visible red "Missing translation" line that names the
        // key, instead of returning null.
        String raw = langConfig.getString(key, "&cMissing translation: " + key);
        return ChatColor.translateAlternateColorCodes('&', raw);
    }

    private void sendMessage(CommandSender sender, String message) {
        // Translates & codes again, so literal messages such as the Russian error strings are
        // coloured too, while getLang output has no & left to change.
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
    }

    private List<Player> parsePlayers(CommandSender sender, String target) {
        if (target.startsWith("@")) {
            List<Entity> entities;
            try {
                // Uses vanilla selector syntax; a malformed selector throws
                // IllegalArgumentException, and the empty list that results is reported by callers
                // as invalid-selector.
                entities = Bukkit.selectEntities(sender, target);
            } catch (IllegalArgumentException e) {
                return Collections.emptyList();
            }
            // Selectors such as @e can match mobs, so only Player entities are kept.
            return entities.stream()
                    .filter(e -> e instanceof Player)
                    .map(e -> (Player) e)
                    .collect(Collectors.toList());
        } else {
            // Any target without @ is looked up as an online player name; no match gives an empty
            // list.
            Player p = Bukkit.getPlayer(target);
            return p != null ? Collections.singletonList(p) : Collections.emptyList();
        }
    }
}
