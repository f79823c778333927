// Stand-in host, server side, loaded through the game class loader: calls the mod's entrypoints from fabric.mod.json, fires command registration (or, given "datagen", calls the data generators), then runs console lines as commands or ticks a world of two minecarts.
package host.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Locale;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1657;
import net.minecraft.class_1688;
import net.minecraft.class_2168;
import net.minecraft.class_243;

public class Server {
    public static void run(Path gameDir, InputStream input, PrintStream output, String[] args) throws Exception {
        new FabricLoader(gameDir);
        JsonObject entrypoints;
        try (Reader reader = new InputStreamReader(Server.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            entrypoints = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints");
        }
        // Each entrypoint is taken as a plain class name and built with its no-argument
        // constructor; Fabric Loader also accepts objects with a language adapter and
        // Class::member references, which this loop does not handle.
        for (JsonElement name : entrypoints.getAsJsonArray("main")) {
            ((ModInitializer) create(name)).onInitialize();
        }
        if (args.length > 0 && args[0].equals("datagen")) {
            for (JsonElement name : entrypoints.getAsJsonArray("fabric-datagen")) {
                ((DataGeneratorEntrypoint) create(name)).onInitializeDataGenerator(new FabricDataGenerator());
                output.println("Ran data generator " + name.getAsString());
            }
            output.println("Nothing was generated");
            return;
        }
        CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, null, null);
        class_2168 console = new class_2168(output);
        // On a straight rail along +z: cart 1 carries a player facing yaw 0 who holds forward, cart 2 is empty.
        class_1688[] carts = {new class_1688(), new class_1688()};
        class_1657 player = new class_1657();
        player.field_6250 = 1;
        carts[0].method_5685().add(player);
        for (class_1688 cart : carts) {
            cart.method_18800(0, 0, 0.2);
        }

        BufferedReader lines = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8));
        for (String line = lines.readLine(); line != null && !line.equals("stop"); line = lines.readLine()) {
            if (line.matches("tick \\d+")) {
                for (int tick = Integer.parseInt(line.substring(5)); tick > 0; tick--) {
                    for (class_1688 cart : carts) {
                        cart.tick();
                    }
                }
                for (int i = 0; i < carts.length; i++) {
                    class_243 velocity = carts[i].method_18798();
                    output.printf(Locale.ROOT, "cart %d: z=%.3f speed=%.3f silent=%b%n", i + 1, carts[i].method_23321(),
                        Math.hypot(velocity.field_1352, velocity.field_1350), carts[i].method_5701());
                }
            } else if (!line.isBlank()) {
                try {
                    dispatcher.execute(line.startsWith("/") ? line.substring(1) : line, console);
                } catch (CommandSyntaxException e) {
                    output.println(e.getMessage());
                }
            }
        }
    }

    private static Object create(JsonElement className) throws ReflectiveOperationException {
        return Class.forName(className.getAsString(), true, Server.class.getClassLoader()).getDeclaredConstructor().newInstance();
    }
}
