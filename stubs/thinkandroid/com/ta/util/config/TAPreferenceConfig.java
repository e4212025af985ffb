// Stand-in for ThinkAndroid's TAPreferenceConfig, a config store backed by the preferences file of the given name.
package com.ta.util.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

public class TAPreferenceConfig implements TAIConfig {

    private final Context context;
    private final String name;
    private SharedPreferences preferences;

    protected TAPreferenceConfig(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    // Opens the store kept in the preferences file `name`; loads it at once when load is true.
    public static TAPreferenceConfig getPreferenceConfig(Context context, String name, boolean load) {
        TAPreferenceConfig store = new TAPreferenceConfig(context, name);
        if (load) {
            store.loadConfig();
        }
        return store;
    }

    @Override
    public void loadConfig() {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Override
    public boolean isLoadConfigSuccess() {
        return preferences != null;
    }

    private SharedPreferences preferences() {
        if (preferences == null) {
            loadConfig();
        }
        return preferences;
    }

    @Override
    public Boolean getBoolean(String key, Boolean defaultValue) {
        Object value = preferences().getAll().get(key);
        if (value == null) {
            return defaultValue;
        }
        return value instanceof Boolean ? (Boolean) value : Boolean.valueOf(value.toString());
    }

    @Override
    public void setBoolean(String key, Boolean value) {
        SharedPreferences.Editor editor = preferences().edit();
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putBoolean(key, value);
        }
        editor.commit();
    }

    // Builds a bean whose fields are filled from the stored keys of the same names.
    @Override
    public Object getConfig(Class<?> clazz) {
        try {
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object bean = constructor.newInstance();
            Map<String, ?> stored = preferences().getAll();
            for (Field field : clazz.getDeclaredFields()) {
                Object raw = stored.get(field.getName());
                if (raw == null || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                Object value = convert(raw.toString(), field.getType());
                if (value != null) {
                    field.setAccessible(true);
                    field.set(bean, value);
                }
            }
            return bean;
        } catch (Exception ex) {
            throw new IllegalStateException("cannot read " + clazz.getName() + " from " + name, ex);
        }
    }

    private static Object convert(String s, Class<?> type) {
        try {
            if (type == String.class) {
                return s;
            } else if (type == int.class || type == Integer.class) {
                return Integer.valueOf(s);
            } else if (type == long.class || type == Long.class) {
                return Long.valueOf(s);
            } else if (type == boolean.class || type == Boolean.class) {
                return "1".equals(s) || Boolean.parseBoolean(s);
            } else if (type == float.class || type == Float.class) {
                return Float.valueOf(s);
            } else if (type == double.class || type == Double.class) {
                return Double.valueOf(s);
            } else if (type == short.class || type == Short.class) {
                return Short.valueOf(s);
            }
        } catch (NumberFormatException ignored) {
            // an unparsable value leaves the field at its default
        }
        return null;
    }
}
