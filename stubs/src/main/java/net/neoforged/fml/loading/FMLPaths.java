// Stand-in for NeoForge/FML 21.1: game dir run/ under the working directory, config dir run/config.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR("run"),
    CONFIGDIR("run/config");

    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    public Path get() {
        return Path.of(relative).toAbsolutePath();
    }
}
