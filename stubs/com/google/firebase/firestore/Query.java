// Stand-in for Cloud Firestore's Query (not served here): the documents of one collection of the
// in-memory store, in the order asked for.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Query {
    public enum Direction { ASCENDING, DESCENDING }

    final FirebaseFirestore firestore;
    final String path;
    final List<String> orderFields;
    final List<Direction> directions;

    Query(FirebaseFirestore firestore, String path, List<String> orderFields, List<Direction> directions) {
        this.firestore = firestore;
        this.path = path;
        this.orderFields = orderFields;
        this.directions = directions;
    }

    public Query orderBy(String field) {
        return orderBy(field, Direction.ASCENDING);
    }

    public Query orderBy(String field, Direction direction) {
        List<String> fields = new ArrayList<>(orderFields);
        List<Direction> dirs = new ArrayList<>(directions);
        fields.add(field);
        dirs.add(direction);
        return new Query(firestore, path, fields, dirs);
    }

    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        return firestore.listen(this, listener);
    }

    public Task<QuerySnapshot> get() {
        return Tasks.forResult(firestore.snapshot(this));
    }

    /** By the ordered fields, then by document id in the last direction. */
    int compare(DocumentSnapshot a, DocumentSnapshot b) {
        boolean descending = false;
        for (int i = 0; i < orderFields.size(); i++) {
            descending = directions.get(i) == Direction.DESCENDING;
            int c = compareValues(a.get(orderFields.get(i)), b.get(orderFields.get(i)));
            if (c != 0) return descending ? -c : c;
        }
        int c = a.getId().compareTo(b.getId());
        return descending ? -c : c;
    }

    private static int rank(Object v) {
        if (v == null) return 0;
        if (v instanceof Boolean) return 1;
        if (v instanceof Number) return 2;
        if (v instanceof Date) return 3;
        if (v instanceof String) return 4;
        return 5;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compareValues(Object a, Object b) {
        int ra = rank(a), rb = rank(b);
        if (ra != rb) return Integer.compare(ra, rb);
        if (ra == 2) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (ra == 1 || ra == 3 || ra == 4) return ((Comparable) a).compareTo(b);
        // In this stub lists, maps and any other type compare equal, and numbers compare as
        // doubles; Cloud Firestore orders arrays element by element and maps by their entries, and
        // compares integers exactly.
        return 0;
    }
}
