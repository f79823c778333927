// Stand-in for the game's ServerCommandSource: the server console, which prints the feedback it is sent.
package net.minecraft;

import java.io.PrintStream;
import java.util.function.Supplier;

public class class_2168 {
    private final PrintStream output;

    public class_2168(PrintStream output) {
        this.output = output;
    }

    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        output.println(feedback.get().getString());
    }
}
