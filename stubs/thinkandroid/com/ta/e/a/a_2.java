// Stand-in for ThinkAndroid's config store base (obfuscated as com.ta.e.a.a_2): the obfuscated members map onto TAIConfig.
package com.ta.e.a;

import com.ta.util.config.TAIConfig;

public abstract class a_2 implements TAIConfig {

    // Reads a bean of the given class from the store.
    public abstract Object a(Class<?> clazz);

    // Loads the store.
    public abstract void a();

    // Tells whether the store is loaded.
    public abstract boolean b();

    public boolean b(String key, boolean defaultValue) {
        Boolean value = getBoolean(key, defaultValue);
        return value != null && value;
    }

    public void a(String key, boolean value) {
        setBoolean(key, value);
    }
}
