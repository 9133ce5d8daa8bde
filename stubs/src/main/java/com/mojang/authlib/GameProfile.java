// Stand-in for Mojang's GameProfile (not the real class): a player's name.
package com.mojang.authlib;

import java.util.UUID;

public class GameProfile {
    private final String name;

    /**
     * The id is dropped, unlike Mojang's class.
     */
    public GameProfile(UUID id, String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
