/*
 * Looks up error.<code> in the messages bundle for the default locale; a missing key returns the
 * key itself, so code 7 gives error.7.
 */
package ru.torteza.keyclient;

import java.util.ResourceBundle;

public class KeyClientMessageExtractor {

    public static String getMessage(int code) {
        ResourceBundle bundle = ResourceBundle.getBundle("ru.torteza.keyclient.messages");
        String key = "error." + code;
        try {
            return bundle.getString(key);
        } catch (Exception ex) {
            return key;
        }
    }
}
