// Stand-in for ThinkAndroid's TAIConfig config interface: the calls the app makes.
package com.ta.util.config;

public interface TAIConfig {

    // Loads the store.
    void loadConfig();

    // Tells whether the store is loaded.
    boolean isLoadConfigSuccess();

    // Reads a bean of the given class from the store.
    Object getConfig(Class<?> clazz);

    Boolean getBoolean(String key, Boolean defaultValue);

    void setBoolean(String key, Boolean value);
}
