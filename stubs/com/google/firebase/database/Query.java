/*
 * Filters and orders the children at one path of the JSON file and hands the result to a listener.
 */
package com.google.firebase.database;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Part of the Firebase Realtime Database replacement (see FirebaseDatabase). Children come in key
 * order (integer keys first, by value), or by the value of one child (missing, booleans, numbers,
 * strings, objects; key order on ties), kept between startAt and endAt.
 */
public class Query {

    final String path;
    private final String orderBy;
    private final JsonPrimitive start;
    private final JsonPrimitive end;

    Query(String path, String orderBy, JsonPrimitive start, JsonPrimitive end) {
        this.path = path;
        this.orderBy = orderBy;
        this.start = start;
        this.end = end;
    }

    public Query orderByChild(String child) {
        return new Query(path, child, start, end);
    }

    public Query startAt(String value) {
        return new Query(path, orderBy, new JsonPrimitive(value), end);
    }

    public Query endAt(String value) {
        return new Query(path, orderBy, start, new JsonPrimitive(value));
    }

    /** Gives the listener the current value at once; onCancelled when the tree cannot be read. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        JsonElement value;
        try (Reader reader = new InputStreamReader(new FileInputStream(System.getProperty("firebase.database.json")), "UTF-8")) {
            value = JsonParser.parseReader(reader);
        } catch (IOException | RuntimeException e) {
            listener.onCancelled(new DatabaseError());
            return listener;
        }
        for (String name : path.split("/")) {
            if (!name.isEmpty()) {
                value = value != null && value.isJsonObject() ? value.getAsJsonObject().get(name) : null;
            }
        }
        if (value != null && value.isJsonObject()) {
            List<Map.Entry<String, JsonElement>> children = new ArrayList<>(value.getAsJsonObject().entrySet());
            Collections.sort(children, new Comparator<Map.Entry<String, JsonElement>>() {
                @Override
                public int compare(Map.Entry<String, JsonElement> a, Map.Entry<String, JsonElement> b) {
                    int byValue = compareValues(orderValue(a.getValue()), orderValue(b.getValue()));
                    return byValue != 0 ? byValue : compareKeys(a.getKey(), b.getKey());
                }
            });
            JsonObject result = new JsonObject();
            for (Map.Entry<String, JsonElement> child : children) {
                JsonElement orderValue = orderValue(child.getValue());
                if ((start == null || compareValues(orderValue, start) >= 0)
                        && (end == null || compareValues(orderValue, end) <= 0)) {
                    result.add(child.getKey(), child.getValue());
                }
            }
            value = result;
        }
        // The listener is called inside this call, and only once. The Firebase client calls it
        // later on the main thread and again on every change of the data.
        listener.onDataChange(new DataSnapshot(new DatabaseReference(path), value));
        return listener;
    }

    /** The same as addValueEventListener, which already serves each listener once. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        addValueEventListener(listener);
    }

    private JsonElement orderValue(JsonElement child) {
        return orderBy != null && child.isJsonObject() ? child.getAsJsonObject().get(orderBy) : null;
    }

    private static int rank(JsonElement value) {
        if (value == null || value.isJsonNull()) {
            return 0;
        }
        if (!value.isJsonPrimitive()) {
            return 4;
        }
        JsonPrimitive primitive = value.getAsJsonPrimitive();
        return primitive.isBoolean() ? 1 : primitive.isNumber() ? 2 : 3;
    }

    private static int compareValues(JsonElement a, JsonElement b) {
        int rank = rank(a);
        if (rank != rank(b) || rank == 0 || rank == 4) {
            return Integer.compare(rank, rank(b));
        }
        if (rank == 1) {
            return Boolean.compare(a.getAsBoolean(), b.getAsBoolean());
        }
        return rank == 2 ? Double.compare(a.getAsDouble(), b.getAsDouble()) : a.getAsString().compareTo(b.getAsString());
    }

    private static int compareKeys(String a, String b) {
        Integer x = asInteger(a);
        Integer y = asInteger(b);
        if (x != null && y != null) {
            return x.compareTo(y);
        }
        if (x != null || y != null) {
            return x != null ? -1 : 1;
        }
        return a.compareTo(b);
    }

    private static Integer asInteger(String key) {
        try {
            Integer value = Integer.valueOf(key);
            return value.toString().equals(key) ? value : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
