/*
 * Drives the SimpleTextOnScreen plugin through the console server and compares the exact lines it
 * prints. Each test gets a fresh temporary root. enable builds a server there, which loads and
 * enables the plugin, then joins Steve as an op and Alex as a plain player. run and tick first
 * clear the shared printed list, so each assertion sees only the output of its own lines or ticks.
 * The plugin's seconds come to 20 ticks each.
 */
package com.example.simpletextonscreen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.ConsoleServer;

class SimpleTextOnScreenTest {
    @TempDir
    File root;
    private final List<String> printed = new ArrayList<>();
    private ConsoleServer server;

    @BeforeEach
    void enable() throws Exception {
        // printed::add collects every title, action bar and chat line as one string, so assertions
        // compare whole lines such as "Alex actionbar: §eбар".
        server = new ConsoleServer(root, printed::add);
        run("join Steve op", "join Alex");
    }

    /** Runs console lines and returns what they printed. */
    private List<String> run(String... lines) {
        printed.clear();
        for (String line : lines) server.run(line);
        return List.copyOf(printed);
    }

    private List<String> tick(int ticks) {
        printed.clear();
        for (int i = 0; i < ticks; i++) server.tick();
        return List.copyOf(printed);
    }

    @Test
    void enableWritesFilesAndRereadsThemAfterChanges() throws Exception {
        File data = new File(root, "plugins/SimpleTextOnScreen");
        File lang = new File(data, "lang.yml");
        assertTrue(new File(data, "config.yml").isFile());
        Files.writeString(lang.toPath(), "success: '&bГотово %count%'\n");
        Files.writeString(new File(data, "config.yml").toPath(), "title:\n  stay: 100\n");
        // A second enable over the same root makes a new server that rereads both files. Stay
        // becomes 100 while fade-in and fade-out keep 10 and 20, the success text comes from the
        // edited lang.yml, and that file is left as written rather than replaced.
        enable();
        assertEquals(List.of("Alex title: x | subtitle:  | 10/100/20", "CONSOLE chat: §bГотово 1"),
                run("/stos title Alex x"));
        assertEquals("success: '&bГотово %count%'\n", Files.readString(lang.toPath()));
    }

    @Test
    void titleSubtitleAndActionBarReachNamesAndSelectors() {
        // An upper-case &L still becomes §l, and @a reaches both players in join order before the
        // console gets the count of 2.
        assertEquals(List.of("Steve title: §aПривет §lмир | subtitle:  | 10/70/20",
                        "Alex title: §aПривет §lмир | subtitle:  | 10/70/20", "CONSOLE chat: §aОтправлено игрокам: 2"),
                run("/stos title @a &aПривет &Lмир"));
        // The lower-case "alex" still finds Alex, since names are matched ignoring case.
        assertEquals(List.of("Alex title:  | subtitle: §bниже | 10/70/20", "CONSOLE chat: §aОтправлено игрокам: 1"),
                run("/stos subtitle alex &bниже"));
        // The confirmation goes to the sender, Steve, not to the console.
        assertEquals(List.of("Alex actionbar: §eбар", "Steve chat: §aОтправлено игрокам: 1"),
                run("as Steve /stos actionbar Alex &eбар"));
    }

    @Test
    void timerCountsDownOncePerSecond() {
        assertEquals(List.of("Steve chat: §aТаймер запущен на 3 сек."), run("as Steve /stos timer Alex 3"));
        // The first count shows on the very first tick and then one line every 20 ticks: 3 at tick
        // 1, 2 at tick 21 and 1 at tick 41. No 0 or later line follows in the next 100 ticks.
        assertEquals(List.of("Alex actionbar: §eТаймер: 3 сек"), tick(1));
        assertEquals(List.of("Alex actionbar: §eТаймер: 2 сек"), tick(20));
        assertEquals(List.of("Alex actionbar: §eТаймер: 1 сек"), tick(20));
        assertEquals(List.of(), tick(100));
    }

    @Test
    void timerTakesOwnTextIsReplacedAndStopsOnQuit() {
        run("/stos timer Alex 5", "/stos timer Alex 2 &cещё %time%");
        // The second timer replaces the first for Alex. Within 20 ticks only its own text appears,
        // with %time% filled in, and nothing from the 5-second timer follows.
        assertEquals(List.of("Alex actionbar: §cещё 2"), tick(20));
        assertEquals(List.of("Alex actionbar: §cещё 1"), tick(20));
        assertEquals(List.of(), tick(100));
        run("/stos timer Alex 5");
        tick(1);
        // After quit, the running timer prints nothing more.
        run("quit Alex");
        assertEquals(List.of(), tick(100));
    }

    @Test
    void repeatShowsMessageTimesAtInterval() {
        assertEquals(List.of("CONSOLE chat: §aСообщение будет показано 2 раз с интервалом 3 сек."),
                run("/stos repeat Alex 3 2 &aснова"));
        // An interval of 3 seconds is 60 ticks, so the message shows at tick 1 and tick 61 and
        // then stops after its 2 showings.
        assertEquals(List.of("Alex actionbar: §aснова"), tick(1));
        assertEquals(List.of(), tick(59));
        assertEquals(List.of("Alex actionbar: §aснова"), tick(1));
        assertEquals(List.of(), tick(200));
    }

    @Test
    void repeatRejectsMissingOrBadNumbers() {
        String reply = "CONSOLE chat: §cУкажите интервал и количество раз (целые числа).";
        assertEquals(List.of(reply), run("/stos repeat Alex 3"));
        assertEquals(List.of(reply), run("/stos repeat Alex 3 x"));
        List<String> usage = run("/stos repeat Alex");
        // With only a target given, the plugin sends its own error and also makes the server add
        // the usage from plugin.yml, with <command> replaced by the label stos.
        assertEquals("CONSOLE chat: §cНедостаточно аргументов.", usage.get(0));
        assertTrue(usage.get(1).startsWith("CONSOLE chat: /stos "), usage.get(1));
    }

    @Test
    void tabCompletesSubcommandsThenTargetsOnly() {
        // Subcommands match the typed prefix ignoring case.
        assertEquals(List.of("CONSOLE tab: title timer"), run("tab /stos TI"));
        // An empty second word lists only the selectors. As Steve, the prefix "s" matches only
        // Steve, not @s.
        assertEquals(List.of("CONSOLE tab: @a @p @r @s"), run("tab /stos repeat "));
        assertEquals(List.of("Steve tab: Steve"), run("as Steve tab /stos timer s"));
        // Nothing is offered after the target.
        assertEquals(List.of("Steve tab: "), run("as Steve tab /stos timer Alex "));
    }

    @Test
    void errorsAnswerFromLang() {
        // Alex is not an op, so the permission check fails.
        assertEquals(List.of("Alex chat: §cУ вас нет прав на эту команду."), run("as Alex /stos title Alex x"));
        assertEquals(List.of("CONSOLE chat: §cНедостаточно аргументов."), run("/stos title"));
        assertEquals(List.of("CONSOLE chat: §cНеизвестный тип: используйте title, subtitle, actionbar, timer или repeat."),
                run("/stos bold Alex"));
        // An unknown name and an invalid selector give the same message, ending with the text as
        // typed.
        assertEquals(List.of("CONSOLE chat: §cИгрок или селектор не найден: Herobrine",
                        "CONSOLE chat: §cИгрок или селектор не найден: @x"),
                run("/stos title Herobrine x", "/stos actionbar @x y"));
        assertEquals(List.of("CONSOLE chat: §cУкажите время в секундах.", "CONSOLE chat: §cНеверное число секунд."),
                run("/stos timer Alex", "/stos timer Alex x"));
    }
}
