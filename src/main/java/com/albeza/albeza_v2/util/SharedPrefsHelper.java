/*
 * Wraps one private SharedPreferences file that is opened lazily from MyApplication.context and
 * written through a single shared Editor. Primitive values go to typed entries. Other objects are
 * stored as strings from SerializeUtil.serialize and read back with deserialize. Lists are spread
 * across a "_size" key plus one key per index. Every public method calls getPrefs before touching
 * prefs or editor, and every write ends in EditorCommitter.
 */
package com.albeza.albeza_v2.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.albeza.albeza_v2.app.MyApplication;
import com.albeza.albeza_v2.model.AgentAddInfo;
import com.albeza.albeza_v2.model.IntoPiecesInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SharedPrefsHelper {

    public static final String USER_INFO = "user_info";

    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;
    private static Map<String, ?> allEntries;

    private static String prefsName = "share_data";

    /**
     * Synchronized so that concurrent first calls create one instance. editor is set in the same
     * block, so it is non-null whenever getPrefs has returned.
     */
    private static synchronized SharedPreferences getPrefs() {
        if (prefs == null) {
            Context context = MyApplication.context;
            prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            // One Editor is reused for every write instead of calling edit() per change.
            editor = prefs.edit();
        }
        return prefs;
    }

    public static void putValue(String key, Object data) {
        getPrefs();
        // The runtime type of data chooses the typed put. Any other type is stored as the
        // serialized string.
        if (data instanceof String) {
            editor.putString(key, (String) data);
        } else if (data instanceof Integer) {
            editor.putInt(key, (Integer) data);
        } else if (data instanceof Boolean) {
            editor.putBoolean(key, (Boolean) data);
        } else if (data instanceof Float) {
            editor.putFloat(key, (Float) data);
        } else if (data instanceof Long) {
            editor.putLong(key, (Long) data);
        } else {
            editor.putString(key, SerializeUtil.serialize(data));
        }
        EditorCommitter.commitEditor(editor);
    }

    /**
     * The default's runtime type chooses which typed getter reads the key. For example,
     * getValue("count", 0) returns an Integer.
     */
    public static Object getValue(String key, Object data) {
        getPrefs();
        if (data instanceof String) {
            return prefs.getString(key, (String) data);
        } else if (data instanceof Integer) {
            return prefs.getInt(key, (Integer) data);
        } else if (data instanceof Boolean) {
            return prefs.getBoolean(key, (Boolean) data);
        } else if (data instanceof Float) {
            return prefs.getFloat(key, (Float) data);
        } else if (data instanceof Long) {
            return prefs.getLong(key, (Long) data);
        }
        // With a non-primitive default, the default itself is never returned. A missing key hands
        // the fixed string "albeza" to SerializeUtil.deserialize.
        return SerializeUtil.deserialize(prefs.getString(key, "albeza"));
    }

    public static void remove(String key) {
        prefs = getPrefs();
        if (editor != null) {
            editor.remove(key);
            EditorCommitter.commitEditor(editor);
        }
    }

    public static void saveIntoPiecesInfo(IntoPiecesInfo info) {
        prefs = getPrefs();
        String intoPiecesInfo = SerializeUtil.serialize(info);
        if (editor != null) {
            editor.putString("IntoPiecesInfo", intoPiecesInfo);
            EditorCommitter.commitEditor(editor);
        }
    }

    public static IntoPiecesInfo getIntoPiecesInfo() {
        prefs = getPrefs();
        String intoPiecesInfoStr = null;
        if (editor != null) {
            // This reads the fixed key "IntoPiecesInfo". A missing entry passes "albeza" to
            // deserialize, as getValue does.
            intoPiecesInfoStr = prefs.getString("IntoPiecesInfo", "albeza");
            return (IntoPiecesInfo) SerializeUtil.deserialize(intoPiecesInfoStr);
        }
        return (IntoPiecesInfo) SerializeUtil.deserialize(intoPiecesInfoStr);
    }


    public static void saveAgentAddInfo(AgentAddInfo info) {
        prefs = getPrefs();
        String agentAddInfo = SerializeUtil.serialize(info);
        if (editor != null) {
            editor.putString("agentAddInfo", agentAddInfo);
            EditorCommitter.commitEditor(editor);
        }
    }

    public static AgentAddInfo getAgentAddInfo() {
        prefs = getPrefs();
        String agentAddInfoStr = null;
        if (editor != null) {
            // This reads the fixed key "agentAddInfo" and falls back to "albeza" in the same way.
            agentAddInfoStr = prefs.getString("agentAddInfo", "albeza");
            return (AgentAddInfo) SerializeUtil.deserialize(agentAddInfoStr);
        }
        return (AgentAddInfo) SerializeUtil.deserialize(agentAddInfoStr);
    }


    public static void putString(String key, String data) {
        prefs = getPrefs();
        if (editor != null) {
            editor.putString(key, data);
            EditorCommitter.commitEditor(editor);
        }
    }

    public static String getString(String key) {
        prefs = getPrefs();
        // A missing key returns "", and RomTypeHelper.getSystemType relies on that.
        return prefs.getString(key, "");
    }

    public static void putList(List list, String key) {
        prefs = getPrefs();
        editor.remove(key + "_size");
        // For key "cards" with 3 items, this writes cards_size=3 and cards_0 to cards_2. Saving a
        // shorter list later leaves the higher-index entries stored, but getList reads only up to
        // the new size.
        editor.putInt(key + "_size", list.size());
        for (int i = 0; i < list.size(); i++) {
            editor.remove(key + "_" + i);
            editor.putString(key + "_" + i,
                    SerializeUtil.serialize(list.get(i)));
        }
        EditorCommitter.commitEditor(editor);
    }

    public static void removeList(int size, String key) {
        prefs = getPrefs();
        // The caller supplies the count. The _size entry stays, so getList keeps looping to that
        // size and skips the removed indices.
        for (int i = 0; i < size; i++) {
            editor.remove(key + "_" + i);
        }
        EditorCommitter.commitEditor(editor);
    }

    public static List getList(String key) {
        prefs = getPrefs();
        List list = new ArrayList();
        int size = prefs.getInt(key + "_size", 0);
        for (int i = 0; i < size; i++) {
            String json = prefs.getString(key + "_" + i, null);
            // Missing or empty entries are skipped, so the list can be shorter than the stored
            // size.
            if (!TextUtils.isEmpty(json)) {
                list.add(SerializeUtil.deserialize(json));
            }
        }
        return list;
    }

    // Uses Editor.apply() when it can be found, otherwise falls back to commit().
    private static class EditorCommitter {
        /**
         * The method is looked up once, when the nested class is first used.
         */
        private static final Method applyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                Class<SharedPreferences.Editor> cls = SharedPreferences.Editor.class;
                // apply() writes to disk asynchronously, whereas commit() blocks until the write
                // finishes.
                return cls.getMethod("apply");
            } catch (NoSuchMethodException unused) {
            }
            return null;
        }

        public static void commitEditor(SharedPreferences.Editor editor) {
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException ignored) {
            } catch (IllegalAccessException ignored) {
            } catch (InvocationTargetException ignored) {
            }
            // Reached when apply is absent or its reflective call throws one of the three caught
            // exceptions.
            editor.commit();
        }
    }

}
