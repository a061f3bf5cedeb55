/*
 * Stand-in for the Firebase Realtime Database client's DatabaseReference: a path into the tree
 * that FirebaseDatabase keeps. Every answer comes later on the main thread, never inside the call.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Paths are split on slashes and read from the tree that FirebaseDatabase shares; when that tree
 * can't be loaded, every read, transaction and update fails as permission denied, whatever the
 * path, whereas the real server refuses only where its security rules forbid.
 */
public class DatabaseReference {

    public interface CompletionListener {
        void onComplete(DatabaseError databaseError, DatabaseReference databaseReference);
    }

    private static final String INFO_CONNECTED = ".info/connected";

    private final FirebaseDatabase mDatabase;
    private final List<String> mPath = new ArrayList<>();

    DatabaseReference(FirebaseDatabase database, String path) {
        mDatabase = database;

        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                mPath.add(segment);
            }
        }
    }

    public DatabaseReference child(String path) {
        return new DatabaseReference(mDatabase, String.join("/", mPath) + "/" + path);
    }

    public void keepSynced(boolean keepSynced) {
        // The whole tree is always at hand.
    }

    /**
     * Reports the value now held; the tree changes only through this client, and the connection
     * flag stays true, so nothing is reported again.
     */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        addListenerForSingleValueEvent(listener);
        return listener;
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        mDatabase.post(new Runnable() {
            @Override
            public void run() {
                // This flag always reads true here; the real client reports the live connection
                // state and reports it again when it changes.
                if (INFO_CONNECTED.equals(String.join("/", mPath))) {
                    listener.onDataChange(new DataSnapshot(Boolean.TRUE));
                    return;
                }

                Map<String, Object> root = mDatabase.getRoot();

                if (root == null) {
                    listener.onCancelled(DatabaseError.permissionDenied());
                } else {
                    listener.onDataChange(new DataSnapshot(getValue(root, mPath)));
                }
            }
        });
    }

    public void runTransaction(final Transaction.Handler handler) {
        mDatabase.post(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> root = mDatabase.getRoot();

                if (root == null) {
                    handler.onComplete(DatabaseError.permissionDenied(), false, null);
                    return;
                }

                // The handler runs exactly once here, on the stored value; the real client may
                // call doTransaction several times, at first on a cached or null value.
                Transaction.Result result = handler.doTransaction(new MutableData(getValue(root, mPath)));

                if (result.isSuccess()) {
                    setValue(root, mPath, result.getValue());
                }

                handler.onComplete(null, result.isSuccess(), new DataSnapshot(getValue(root, mPath)));
            }
        });
    }

    public void updateChildren(final Map<String, Object> update, final CompletionListener listener) {
        mDatabase.post(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> root = mDatabase.getRoot();

                if (root == null) {
                    listener.onComplete(DatabaseError.permissionDenied(), DatabaseReference.this);
                    return;
                }

                for (Map.Entry<String, Object> entry : update.entrySet()) {
                    setValue(root, child(entry.getKey()).mPath, entry.getValue());
                }

                listener.onComplete(null, DatabaseReference.this);
            }
        });
    }

    private static Object getValue(Map<String, Object> root, List<String> path) {
        Object node = root;

        for (String segment : path) {
            if (!(node instanceof Map)) {
                return null;
            }

            node = ((Map<?, ?>) node).get(segment);
        }

        return node;
    }

    @SuppressWarnings("unchecked")
    private static void setValue(Map<String, Object> root, List<String> path, Object value) {
        Map<String, Object> node = root;

        for (String segment : path.subList(0, path.size() - 1)) {
            if (!(node.get(segment) instanceof Map)) {
                node.put(segment, new LinkedHashMap<String, Object>());
            }

            node = (Map<String, Object>) node.get(segment);
        }

        String key = path.get(path.size() - 1);

        if (value == null) {
            node.remove(key);
        } else {
            node.put(key, FirebaseDatabase.toStoredValue(value));
        }
    }

}
