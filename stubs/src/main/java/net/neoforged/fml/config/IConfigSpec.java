// Stand-in for FML's IConfigSpec (not the real class): a config spec that accepts loaded values by dotted path.
package net.neoforged.fml.config;

import java.util.Map;

public interface IConfigSpec {
    void acceptConfig(Map<String, Object> values);

    boolean isLoaded();
}
