// Stand-in for ThinkAndroid's TAIConfig config interface: the boolean accessors the app calls.
package com.ta.util.config;

public interface TAIConfig {

    Boolean getBoolean(String key, Boolean defaultValue);

    void setBoolean(String key, Boolean value);
}
