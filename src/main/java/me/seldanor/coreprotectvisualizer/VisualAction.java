package me.seldanor.coreprotectvisualizer;

/**
 * Represents the type of block action that triggered a visualization.
 */
public enum VisualAction {
    PLACE,
    BREAK,
    INTERACT,
    UNKNOWN
}
