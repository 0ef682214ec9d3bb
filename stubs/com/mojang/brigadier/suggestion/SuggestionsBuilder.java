// Stand-in for Brigadier's SuggestionsBuilder: the text typed so far of the word being completed.
package com.mojang.brigadier.suggestion;

public record SuggestionsBuilder(String remaining) {
}
