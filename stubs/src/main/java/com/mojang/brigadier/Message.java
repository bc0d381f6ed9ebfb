// Stand-in for Brigadier's Message: text shown to a player (Minecraft's Component implements it).
package com.mojang.brigadier;

/** A message, e.g. of a command error. */
public interface Message {
    String getString();
}
