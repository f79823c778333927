// Stand-in host, loader side: boots the real Mixin library and loads the game's classes (the mod, the stand-ins, the server) through a class loader that passes them through Mixin's transformer.
package host;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public class Launcher {
    private static IMixinTransformer transformer;

    public static void main(String[] args) throws Exception {
        run(Path.of("").toAbsolutePath(), System.in, new PrintStream(System.out, true, StandardCharsets.UTF_8), args);
    }

    /** Starts a fresh game in gameDir: the server reads console lines from input and prints to output. */
    public static void run(Path gameDir, InputStream input, PrintStream output, String... args) throws Exception {
        IMixinTransformer mixins = transformer();
        ClassLoader parent = Launcher.class.getClassLoader();
        String classes = Launcher.class.getProtectionDomain().getCodeSource().getLocation().toString();
        ClassLoader game = new ClassLoader(parent) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                synchronized (getClassLoadingLock(name)) {
                    Class<?> loaded = findLoadedClass(name);
                    if (loaded != null) {
                        return loaded;
                    }
                    URL url = parent.getResource(name.replace('.', '/') + ".class");
                    if (url == null || !url.toString().startsWith(classes) || name.matches("host\\.[^.]+")) {
                        return super.loadClass(name, resolve);
                    }
                    try (InputStream in = url.openStream()) {
                        byte[] bytes = mixins.transformClassBytes(name, name, in.readAllBytes());
                        return defineClass(name, bytes, 0, bytes.length);
                    } catch (IOException e) {
                        throw new ClassNotFoundException(name, e);
                    }
                }
            }
        };
        game.loadClass("host.server.Server")
            .getMethod("run", Path.class, InputStream.class, PrintStream.class, String[].class)
            .invoke(null, gameDir, input, output, args);
    }

    private static synchronized IMixinTransformer transformer() throws IOException {
        if (transformer == null) {
            MixinBootstrap.init();
            try (Reader reader = new InputStreamReader(Launcher.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
                // Each mixins entry is read as a plain string; Fabric Loader also accepts an
                // object naming the config and its environment, and getAsString here fails on such
                // an entry.
                JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("mixins")
                    .forEach(config -> Mixins.addConfiguration(config.getAsString()));
            }
            MixinService.phaseConsumer.accept(MixinEnvironment.Phase.DEFAULT);
            transformer = MixinService.transformerFactory.createTransformer();
        }
        return transformer;
    }
}
