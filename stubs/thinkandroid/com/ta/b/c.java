// Stand-in for ThinkAndroid's string helper (obfuscated as com.ta.b.c): b(String) tells whether a string is all digits.
package com.ta.b;

public class c {

    public static boolean b(String s) {
        if (s == null || s.isEmpty()) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isDigit(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
