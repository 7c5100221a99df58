package com.albeza.albeza_v2.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Turns a Serializable object into a Base64 string for SharedPreferences and back.
 */
public class SerializeUtil {

    private SerializeUtil() {
    }

    /**
     * Returns null when the object can't be serialized.
     */
    public static String serialize(Object object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.close();
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null for null, for text that is not a serialized object (such as the "albeza"
     * default SharedPrefsHelper reads for a missing key) and for a stored class that no longer
     * matches.
     */
    public static Object deserialize(String text) {
        if (text == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            Object object = in.readObject();
            in.close();
            return object;
        } catch (Exception e) {
            return null;
        }
    }
}
