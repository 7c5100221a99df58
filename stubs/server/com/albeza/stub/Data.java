package com.albeza.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * The stub server's data: one JSON object of named lists (users, agents, merchants ...), held in
 * memory. Records are shaped like the messages the app reads, so they turn into them by name.
 */
public class Data {

    private static final Gson GSON = new Gson();
    private final JsonObject root;

    private Data(JsonObject root) {
        this.root = root;
    }

    public static Data load(File file) throws IOException {
        String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        return new Data(new JsonParser().parse(json).getAsJsonObject());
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
