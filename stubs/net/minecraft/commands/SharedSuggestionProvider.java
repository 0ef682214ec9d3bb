// Stand-in for the game's SharedSuggestionProvider.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.Collection;
import java.util.concurrent.CompletableFuture;

public interface SharedSuggestionProvider {
    static CompletableFuture<Suggestions> m_82970_(Collection<String> candidates, SuggestionsBuilder builder) {
        // Case-sensitive prefix match here; the game ignores case.
        return CompletableFuture.completedFuture(new Suggestions(candidates.stream().filter(name -> name.startsWith(builder.remaining())).toList()));
    }
}
