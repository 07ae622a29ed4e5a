// Stand-in for com.google.firebase.firestore.FirebaseFirestore (firebase-firestore): a document store held in memory and shared
// by the whole process instead of Firestore's servers. Documents are maps keyed by "collection/id"; snapshot listeners are called
// on the main looper when added and after every change of their document.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseFirestore {

    private static FirebaseFirestore instance;

    private final Map<String, Map<String, Object>> documents = new HashMap<>();
    private final Map<String, List<Registration>> listeners = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();
    private FirebaseFirestoreSettings settings;

    private FirebaseFirestore() {
    }

    /**
     * Unlike Firebase, this needs no initialised FirebaseApp, and every caller in the process gets
     * the same in-memory store.
     */
    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    /**
     * Unlike Firestore, which applies these settings and throws IllegalStateException once the
     * instance is in use, this stub only stores them and never reads them again.
     */
    public void setFirestoreSettings(FirebaseFirestoreSettings settings) {
        this.settings = settings;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    // data null deletes the document.
    void write(String path, Object data) {
        List<Registration> toNotify;
        DocumentSnapshot snapshot;
        synchronized (this) {
            if (data == null) {
                documents.remove(path);
            } else {
                documents.put(path, toFields(data));
            }
            List<Registration> registered = listeners.get(path);
            toNotify = registered == null ? new ArrayList<Registration>() : new ArrayList<>(registered);
            snapshot = snapshot(path);
        }
        for (Registration registration : toNotify) {
            registration.post(snapshot);
        }
    }

    synchronized DocumentSnapshot snapshot(String path) {
        Map<String, Object> data = documents.get(path);
        return new DocumentSnapshot(data == null ? null : new HashMap<>(data));
    }

    ListenerRegistration listen(String path, EventListener<DocumentSnapshot> listener) {
        Registration registration = new Registration(path, listener);
        DocumentSnapshot snapshot;
        synchronized (this) {
            List<Registration> registered = listeners.get(path);
            if (registered == null) {
                registered = new ArrayList<>();
                listeners.put(path, registered);
            }
            registered.add(registration);
            snapshot = snapshot(path);
        }
        registration.post(snapshot);
        return registration;
    }

    private synchronized void unlisten(Registration registration) {
        List<Registration> registered = listeners.get(registration.path);
        if (registered != null) {
            registered.remove(registration);
        }
    }

    /**
     * The stored form of a document: Gson's JSON tree of the object as maps, lists, strings, booleans, and numbers as Long when
     * whole and Double otherwise (as Firestore gives them back).
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> toFields(Object data) {
        // Gson builds the tree from the object's fields, unlike Firestore's own mapper, which
        // reads public getters and fields and honours its annotations, so the stored keys can
        // differ.
        return (Map<String, Object>) toValue(gson.toJsonTree(data));
    }

    private Object toValue(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonObject()) {
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<String, JsonElement> entry : ((JsonObject) element).entrySet()) {
                map.put(entry.getKey(), toValue(entry.getValue()));
            }
            return map;
        }
        if (element.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement item : (JsonArray) element) {
                list.add(toValue(item));
            }
            return list;
        }
        JsonPrimitive primitive = (JsonPrimitive) element;
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        if (primitive.isNumber()) {
            String number = primitive.getAsString();
            if (number.contains(".") || number.contains("e") || number.contains("E")) {
                return primitive.getAsDouble();
            }
            return primitive.getAsLong();
        }
        return primitive.getAsString();
    }

    private class Registration implements ListenerRegistration {

        final String path;
        final EventListener<DocumentSnapshot> listener;
        volatile boolean removed;

        Registration(String path, EventListener<DocumentSnapshot> listener) {
            this.path = path;
            this.listener = listener;
        }

        void post(final DocumentSnapshot snapshot) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!removed) {
                        listener.onEvent(snapshot, null);
                    }
                }
            });
        }

        @Override
        public void remove() {
            removed = true;
            unlisten(this);
        }
    }
}
