// Stand-in for the server that loads the plugin: a console program, not a game server. Players are
// names typed on the console, and what they are shown is printed, one line each.
package standin;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Consumer;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.yaml.snakeyaml.Yaml;

public final class ConsoleServer {
    private static ConsoleServer current;

    private final Consumer<String> out;
    private final Map<String, OnlinePlayer> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private final List<BukkitRunnable> tasks = new ArrayList<>();
    private final CommandSender console = new Sender("CONSOLE", true);
    private long ticks;

    /** Loads the plugin that plugin.yml names, with its data folder under root/plugins, and enables it. */
    public ConsoleServer(File root, Consumer<String> out) throws ReflectiveOperationException {
        this.out = out;
        current = this;
        InputStream yml = ConsoleServer.class.getClassLoader().getResourceAsStream("plugin.yml");
        Map<String, Object> description = new Yaml().load(yml);
        Map<?, ?> declared = (Map<?, ?>) description.get("commands");
        declared.forEach((name, command) ->
                commands.put((String) name, new PluginCommand((String) ((Map<?, ?>) command).get("usage"))));
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main"))
                .getDeclaredConstructor().newInstance();
        plugin.init(new File(root, "plugins/" + description.get("name")), commands);
        plugin.onEnable();
    }

    public static ConsoleServer current() {
        return current;
    }

    public Collection<? extends Player> getOnlinePlayers() {
        return players.values();
    }

    /** Takes a task for the scheduler and returns the current tick. */
    public long schedule(BukkitRunnable task) {
        tasks.add(task);
        return ticks;
    }

    public void tick() {
        ticks++;
        for (BukkitRunnable task : new ArrayList<>(tasks)) {
            if (!task.tick(ticks)) tasks.remove(task);
        }
    }

    /** One console line: join, quit, a command or tab, each optionally after "as NAME". */
    public void run(String line) {
        CommandSender sender = console;
        if (line.startsWith("as ")) {
            String[] parts = line.split(" ", 3);
            sender = players.get(parts[1].toLowerCase());
            line = parts[2];
        }
        String[] words = line.split(" ", -1);
        if (words[0].equals("join")) {
            players.put(words[1].toLowerCase(), new OnlinePlayer(words[1], words.length > 2 && words[2].equals("op")));
        } else if (words[0].equals("quit")) {
            players.remove(words[1].toLowerCase()).online = false;
        } else if (words[0].equals("tab")) {
            String label = words[1].substring(1);
            List<String> completions = commands.get(label).tabComplete(sender, label, Arrays.copyOfRange(words, 2, words.length));
            out.accept(sender.getName() + " tab: " + (completions == null ? "" : String.join(" ", completions)));
        } else if (words[0].startsWith("/") && commands.containsKey(words[0].substring(1))) {
            String label = words[0].substring(1);
            commands.get(label).execute(sender, label, Arrays.copyOfRange(words, 1, words.length));
        } else {
            out.accept("Неизвестная команда: " + line);
        }
    }

    /** Reads console lines until stop or the end of input, ticking 20 times a second meanwhile. */
    public static void main(String[] args) throws Exception {
        ConsoleServer server = new ConsoleServer(new File("."), System.out::println);
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            Scanner in = new Scanner(System.in);
            while (in.hasNextLine()) lines.add(in.nextLine());
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        long resumeAt = 0;
        while (true) {
            long start = System.currentTimeMillis();
            String line;
            while (server.ticks >= resumeAt && (line = lines.poll()) != null) {
                if (line.equals("stop")) return;
                if (line.startsWith("wait ")) resumeAt = server.ticks + 20L * Integer.parseInt(line.substring(5).trim());
                else if (!line.isBlank()) server.run(line);
            }
            server.tick();
            Thread.sleep(Math.max(0, 50 - (System.currentTimeMillis() - start)));
        }
    }

    /** The console, or a player: an op and the console have every permission, others none. */
    private class Sender implements CommandSender {
        final String name;
        final boolean op;

        Sender(String name, boolean op) {
            this.name = name;
            this.op = op;
        }

        @Override
        public boolean hasPermission(String permission) {
            // Every permission check returns the op flag, so the console and ops pass all checks
            // and other players fail all of them. In Bukkit, a player's permissions can also come
            // from permission defaults and attachments, not from op alone.
            return op;
        }

        @Override
        public void sendMessage(String message) {
            out.accept(name + " chat: " + message);
        }

        @Override
        public String getName() {
            return name;
        }
    }

    private class OnlinePlayer extends Sender implements Player {
        /**
         * A fresh random id is drawn on each join, so a player who rejoins gets a new one. In
         * Bukkit, a player's unique id stays the same across sessions.
         */
        final UUID id = UUID.randomUUID();
        boolean online = true;

        OnlinePlayer(String name, boolean op) {
            super(name, op);
        }

        @Override
        public UUID getUniqueId() {
            return id;
        }

        @Override
        public boolean isOnline() {
            return online;
        }

        @Override
        public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
            out.accept(name + " title: " + title + " | subtitle: " + subtitle + " | " + fadeIn + "/" + stay + "/" + fadeOut);
        }

        @Override
        public void sendActionBar(String message) {
            out.accept(name + " actionbar: " + message);
        }
    }
}
