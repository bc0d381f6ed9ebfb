// Stand-in for Brigadier's CommandExceptionType: a kind of command error.
package com.mojang.brigadier.exceptions;

/** Marker for the kinds of command errors. */
public interface CommandExceptionType {
}
