package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Part of the Firebase Realtime Database replacement (see FirebaseDatabase): the value at a
 * reference; the children of a query result keep the query's order.
 */
public class DataSnapshot {

    private static final Gson GSON = new Gson();

    private final DatabaseReference ref;
    private final JsonElement value;

    DataSnapshot(DatabaseReference ref, JsonElement value) {
        this.ref = ref;
        this.value = value;
    }

    public DatabaseReference getRef() {
        return ref;
    }

    public DataSnapshot child(String name) {
        JsonElement child = value != null && value.isJsonObject() ? value.getAsJsonObject().get(name) : null;
        return new DataSnapshot(ref.child(name), child);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value != null && value.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : value.getAsJsonObject().entrySet()) {
                children.add(new DataSnapshot(ref.child(entry.getKey()), entry.getValue()));
            }
        }
        return children;
    }

    /** String, Boolean, Double or Map, as the JSON holds it; null where there is nothing. */
    public Object getValue() {
        // Whole numbers come back as Double here, where Firebase gives Long.
        return GSON.fromJson(value, Object.class);
    }

    /** Maps the record's keys onto the fields of the same names. */
    public <T> T getValue(Class<T> valueType) {
        return GSON.fromJson(value, valueType);
    }
}
