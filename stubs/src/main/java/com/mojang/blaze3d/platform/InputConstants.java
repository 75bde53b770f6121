// Stand-in for Minecraft 1.21.1: key codes and input types.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final int KEY_SPACE = 32;
    public static final int KEY_K = 75;

    private InputConstants() {
    }

    public enum Type {
        KEYSYM,
        MOUSE
    }
}
