/*
 * Keeps one preferences wrapper per application context over the private "config" file. The parent
 * class and this class open the same file, so both read and write the same keys. getInstance hands
 * out the shared instance, save writes a whole bean, and getString and setString read and write
 * single keys.
 */
package cn.ralledor.hbphone.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 保存的设置和会员信息（偏好设置文件）
 */
public class AppConfig extends com.ta.util.config.TAPreferenceConfig {

    private static AppConfig instance;

    private final SharedPreferences preferences;

    private final Context context;

    private AppConfig(Context context) {
        super(context, "config");
        this.context = context;
        preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public static synchronized AppConfig getInstance(Context context) {
        // The instance is rebuilt whenever the current application context differs from the one it
        // holds.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new AppConfig(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 按字段名保存对象的每个字段
     */
    public void save(Object bean) {
        SharedPreferences.Editor editor = preferences.edit();
        // Only fields declared on the bean's own class are visited, so inherited fields are not
        // saved. A field count holding 3 is stored as the string "3" under the key "count".
        for (Field field : bean.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                field.setAccessible(true);
                Object value = field.get(bean);
                // A null field removes its key, so an earlier value does not remain.
                if (value == null) {
                    editor.remove(field.getName());
                } else {
                    editor.putString(field.getName(), value.toString());
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        // All fields go into one commit, which writes synchronously.
        editor.commit();
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void setString(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }
}
