// Stand-in for the obfuscated JSON helper com.a.a.a_2: a(Object) serialises with Gson.
package com.a.a;

import com.google.gson.Gson;

public class a_2 {

    private static final Gson GSON = new Gson();

    public static String a(Object object) {
        return GSON.toJson(object);
    }
}
