// Stand-in for Brigadier's CommandDispatcher: parses a line word by word through the registered tree and runs the executor of the node it ends on.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        List<ArgumentBuilder<S, ?>> children = roots;
        Command<S> command = null;
        for (String word : input.split(" ", -1)) {
            ArgumentBuilder<S, ?> matched = null;
            CommandSyntaxException error = null;
            // Children are tried in registration order and the first to take the word wins, unlike
            // Brigadier, which prefers a matching literal over argument nodes.
            for (ArgumentBuilder<S, ?> child : children) {
                try {
                    if (child.parse(word, arguments)) {
                        matched = child;
                        break;
                    }
                } catch (CommandSyntaxException e) {
                    error = e;
                }
            }
            if (matched == null) {
                throw error != null ? error : new CommandSyntaxException("Unknown command: " + input);
            }
            children = matched.getChildren();
            command = matched.getCommand();
        }
        if (command == null) {
            throw new CommandSyntaxException("Incomplete command: " + input);
        }
        return command.run(new CommandContext<>(source, arguments));
    }
}
