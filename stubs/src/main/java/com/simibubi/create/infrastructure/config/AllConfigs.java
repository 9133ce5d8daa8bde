// Stand-in for Create's AllConfigs (not the real class): the two server values the code reads, at Create's defaults.
package com.simibubi.create.infrastructure.config;

public final class AllConfigs {
    private static final Server SERVER = new Server();

    private AllConfigs() {
    }

    public static Server server() {
        return SERVER;
    }

    public static final class Server {
        public final Logistics logistics = new Logistics();
        public final Kinetics kinetics = new Kinetics();
    }

    public static final class Logistics {
        public final ConfigInt linkRange = new ConfigInt(256);
    }

    public static final class Kinetics {
        public final ConfigInt maxRotationSpeed = new ConfigInt(256);
    }

    public static final class ConfigInt {
        private final int value;

        ConfigInt(int value) {
            this.value = value;
        }

        /**
         * Always returns the fixed constructor value; Create's config values follow the loaded
         * server config.
         */
        public Integer get() {
            return value;
        }
    }
}
