// Stand-in for the game's ChatFormatting: text styles (the stand-in prints plain text).
package net.minecraft;

public enum ChatFormatting {
    DARK_GRAY, AQUA, BOLD, GREEN, RED, YELLOW
}
