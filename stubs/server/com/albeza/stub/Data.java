package com.albeza.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Pattern;

/**
 * The stub server's data: one JSON object of named lists (users, agents, merchants ...), held in
 * memory. Records are shaped like the messages the app reads, so they turn into them by name.
 */
public class Data {

    private static final Gson GSON = new Gson();
    private static final Pattern DATE = Pattern.compile("\\d{4}-\\d{2}-\\d{2}(?!\\d)");
    private final JsonObject root;

    private Data(JsonObject root) {
        this.root = root;
    }

    /**
     * The data as of today: its dates are written as of the day named "asOf", and each moves by as
     * many days as today is later, so that the data's "today" is today.
     */
    public static Data load(File file) throws IOException {
        String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        JsonObject root = new JsonParser().parse(json).getAsJsonObject();
        if (root.has("asOf")) {
            shiftDates(root, ChronoUnit.DAYS.between(LocalDate.parse(root.remove("asOf").getAsString()), LocalDate.now()));
        }
        return new Data(root);
    }

    private static void shiftDates(JsonElement e, long days) {
        if (e.isJsonArray()) {
            JsonArray array = e.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                if (isDate(array.get(i))) {
                    array.set(i, shifted(array.get(i), days));
                } else {
                    shiftDates(array.get(i), days);
                }
            }
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> field : e.getAsJsonObject().entrySet()) {
                if (isDate(field.getValue())) {
                    field.setValue(shifted(field.getValue(), days));
                } else {
                    shiftDates(field.getValue(), days);
                }
            }
        }
    }

    private static boolean isDate(JsonElement e) {
        return e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && DATE.matcher(e.getAsString()).lookingAt();
    }

    private static JsonElement shifted(JsonElement e, long days) {
        String text = e.getAsString();
        return new JsonPrimitive(LocalDate.parse(text.substring(0, 10)).plusDays(days) + text.substring(10));
    }

    public synchronized List<JsonObject> list(String name) {
        List<JsonObject> records = new ArrayList<>();
        if (root.has(name)) {
            for (JsonElement e : root.getAsJsonArray(name)) {
                records.add(e.getAsJsonObject());
            }
        }
        return records;
    }

    public List<JsonObject> where(String name, Predicate<JsonObject> test) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject r : list(name)) {
            if (test.test(r)) {
                found.add(r);
            }
        }
        return found;
    }

    public JsonObject first(String name, String field, String value) {
        List<JsonObject> found = where(name, r -> value != null && value.equals(text(r, field)));
        return found.isEmpty() ? null : found.get(0);
    }

    public synchronized void add(String name, JsonObject record) {
        if (!root.has(name)) {
            root.add(name, new JsonArray());
        }
        root.getAsJsonArray(name).add(record);
    }

    public static String text(JsonObject r, String field) {
        JsonElement e = r.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** The record as a message (or any class) whose fields carry the same names. */
    public static <T> T as(JsonElement record, Class<T> type) {
        return GSON.fromJson(record, type);
    }

    /** Page number counted from 1. */
    public static <T> List<T> page(List<T> all, int pageNo, int pageSize) {
        int from = Math.max(0, (Math.max(pageNo, 1) - 1) * pageSize);
        return all.subList(Math.min(from, all.size()), Math.min(from + Math.max(pageSize, 0), all.size()));
    }
}
