// Stand-in for the game's dedicated server: loads the mods, then takes console lines.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.common.Mod;

public class Main {
    private static boolean modsLoaded;

    public static void main(String[] args) throws Exception {
        run(Path.of(args[0]), new BufferedReader(new InputStreamReader(System.in)), System.out);
    }

    /**
     * Reads scripted lines where join, leave, as and suggest act out players and tab completion,
     * and any other line runs as a console command; the game's own main parses launch options and
     * reads real console commands.
     */
    public static void run(Path worldFolder, BufferedReader console, PrintStream out) throws Exception {
        loadMods();
        MinecraftServer server = new MinecraftServer(worldFolder, out);
        List<ServerPlayer> players = server.m_6846_().m_11314_();
        for (String line = console.readLine(); line != null && !line.equals("stop"); line = console.readLine()) {
            String[] words = line.split(" ", 3);
            switch (words[0]) {
                case "join" -> {
                    ServerPlayer player = new ServerPlayer(server, words[1]);
                    players.add(player);
                    MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
                }
                case "leave" -> players.removeIf(player -> player.getScoreboardName().equals(words[1]));
                case "as" -> players.stream().filter(player -> player.getScoreboardName().equals(words[1])).findFirst()
                        .ifPresent(player -> server.m_129892_().m_230957_(player.createCommandSourceStack(), words[2]));
                case "suggest" -> out.println(String.join(", ", suggest(server, line.substring("suggest ".length()))));
                default -> server.m_129892_().m_230957_(server.createCommandSourceStack(), line);
            }
        }
        server.stop();
    }

    private static synchronized void loadMods() throws Exception {
        if (modsLoaded) {
            return;
        }
        modsLoaded = true;
        ClassLoader loader = Main.class.getClassLoader();
        Path root = Path.of(loader.getResource("META-INF/mods.toml").toURI()).getParent().getParent();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(path -> path.toString().endsWith(".class")).toList()) {
                String name = root.relativize(file).toString().replace(File.separatorChar, '.');
                Class<?> type = Class.forName(name.substring(0, name.length() - ".class".length()), false, loader);
                if (type.isAnnotationPresent(Mod.class)) {
                    type.getDeclaredConstructor().newInstance();
                }
                // Registers every subscriber class on the main event bus, ignoring the
                // annotation's bus and dist values, which Forge honours.
                if (type.isAnnotationPresent(Mod.EventBusSubscriber.class)) {
                    MinecraftForge.EVENT_BUS.register(type);
                }
            }
        }
    }

    private static List<String> suggest(MinecraftServer server, String text) throws CommandSyntaxException {
        CommandDispatcher<CommandSourceStack> dispatcher = server.m_129892_().m_82094_();
        int space = text.lastIndexOf(' ');
        CommandContextBuilder<CommandSourceStack> context = dispatcher.parse(text.substring(0, Math.max(space, 0)), server.createCommandSourceStack()).getContext().getLastChild();
        CommandNode<CommandSourceStack> node = context.getLastNode() == null ? dispatcher.getRoot() : context.getLastNode();
        String typed = text.substring(space + 1);
        List<String> suggestions = new ArrayList<>();
        for (CommandNode<CommandSourceStack> child : node.getChildren()) {
            if (child.getSuggestions() != null) {
                suggestions.addAll(child.getSuggestions().getSuggestions(context.build(), new SuggestionsBuilder(typed)).join().list());
            } else if (child.isLiteral() && child.getName().startsWith(typed)) {
                suggestions.add(child.getName());
            }
        }
        return suggestions;
    }
}
