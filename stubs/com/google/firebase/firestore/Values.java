// Stand-in for Cloud Firestore (not served here): turns objects into stored field maps and back,
// by public fields, as the real client maps plain Java objects.
package com.google.firebase.firestore;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Values {
    private Values() {}

    /** A map, a list, a plain value or the public fields of an object, as stored. */
    static Object toStored(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean || value instanceof Date
                || value instanceof FieldValue)
            return value;
        if (value instanceof Double || value instanceof Float)
            return ((Number) value).doubleValue();
        if (value instanceof Number)
            return ((Number) value).longValue();
        if (value instanceof Map) {
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet())
                map.put(String.valueOf(e.getKey()), toStored(e.getValue()));
            return map;
        }
        if (value instanceof Collection) {
            List<Object> list = new ArrayList<>();
            for (Object o : (Collection<?>) value) list.add(toStored(o));
            return list;
        }
        // Only public fields are read here, so getters are ignored and an enum or an array usually
        // becomes an empty map; Cloud Firestore's mapper also uses public getters, stores enums by
        // name and rejects arrays.
        Map<String, Object> map = new HashMap<>();
        for (Field f : value.getClass().getFields()) {
            if (Modifier.isStatic(f.getModifiers())) continue;
            try {
                map.put(f.getName(), toStored(f.get(value)));
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        return map;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> toStoredMap(Object data) {
        return (Map<String, Object>) toStored(data);
    }

    /** Deep merge: maps merge key by key, FieldValue.delete() removes a key. */
    @SuppressWarnings("unchecked")
    static void merge(Map<String, Object> target, Map<String, Object> source) {
        for (Map.Entry<String, Object> e : source.entrySet()) {
            Object v = e.getValue();
            Object old = target.get(e.getKey());
            // A delete marker is honoured in every write in this stub, a plain set included, which
            // Cloud Firestore rejects with an IllegalArgumentException unless merging.
            if (v == FieldValue.DELETE) {
                target.remove(e.getKey());
            } else if (v instanceof Map && old instanceof Map) {
                merge((Map<String, Object>) old, (Map<String, Object>) v);
            } else if (v instanceof Map) {
                Map<String, Object> fresh = new HashMap<>();
                merge(fresh, (Map<String, Object>) v);
                target.put(e.getKey(), fresh);
            } else {
                target.put(e.getKey(), resolve(v));
            }
        }
    }

    /** Sets a dotted field path such as "mlst.L1.ln", making the maps on the way. */
    @SuppressWarnings("unchecked")
    static void setPath(Map<String, Object> doc, String path, Object value) {
        String[] parts = path.split("\\.");
        Map<String, Object> map = doc;
        for (int i = 0; i < parts.length - 1; i++) {
            Object next = map.get(parts[i]);
            if (!(next instanceof Map)) {
                next = new HashMap<String, Object>();
                map.put(parts[i], next);
            }
            map = (Map<String, Object>) next;
        }
        String last = parts[parts.length - 1];
        if (value == FieldValue.DELETE) {
            map.remove(last);
        } else if (value instanceof Map) {
            Map<String, Object> fresh = new HashMap<>();
            merge(fresh, (Map<String, Object>) value);
            map.put(last, fresh);
        } else {
            map.put(last, resolve(value));
        }
    }

    private static Object resolve(Object value) {
        // A server timestamp inside a list becomes the write time in this stub, while Cloud
        // Firestore refuses server timestamps inside arrays.
        if (value == FieldValue.SERVER_TIMESTAMP) return new Date();
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object o : (List<?>) value) list.add(resolve(o));
            return list;
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    static Object copy(Object value) {
        if (value instanceof Map) return copyMap((Map<String, Object>) value);
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object o : (List<?>) value) list.add(copy(o));
            return list;
        }
        return value;
    }

    static Map<String, Object> copyMap(Map<String, Object> map) {
        Map<String, Object> copy = new HashMap<>();
        for (Map.Entry<String, Object> e : map.entrySet()) copy.put(e.getKey(), copy(e.getValue()));
        return copy;
    }

    /** A stored value as the given type: an object is filled through its public fields. */
    static Object toObject(Object value, Type type) {
        if (value == null) return null;
        Class<?> raw = type instanceof ParameterizedType
                ? (Class<?>) ((ParameterizedType) type).getRawType() : (Class<?>) type;
        Type[] args = type instanceof ParameterizedType
                ? ((ParameterizedType) type).getActualTypeArguments() : null;
        if (raw == Object.class || raw == Date.class) return copy(value);
        if (raw == String.class) {
            if (!(value instanceof String))
                throw new RuntimeException("Could not convert " + value.getClass().getName() + " to String");
            return value;
        }
        if (raw == int.class || raw == Integer.class) return ((Number) value).intValue();
        if (raw == long.class || raw == Long.class) return ((Number) value).longValue();
        if (raw == double.class || raw == Double.class) return ((Number) value).doubleValue();
        if (raw == float.class || raw == Float.class) return ((Number) value).floatValue();
        if (raw == boolean.class || raw == Boolean.class) return value;
        if (Map.class.isAssignableFrom(raw)) {
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet())
                map.put((String) e.getKey(), args == null ? copy(e.getValue()) : toObject(e.getValue(), args[1]));
            return map;
        }
        if (List.class.isAssignableFrom(raw)) {
            List<Object> list = new ArrayList<>();
            for (Object o : (List<?>) value) list.add(args == null ? copy(o) : toObject(o, args[0]));
            return list;
        }
        if (!(value instanceof Map))
            throw new RuntimeException("Could not convert " + value.getClass().getName() + " to " + raw.getName());
        try {
            Object object = raw.getConstructor().newInstance();
            Map<?, ?> map = (Map<?, ?>) value;
            for (Field f : raw.getFields()) {
                if (Modifier.isStatic(f.getModifiers()) || !map.containsKey(f.getName())) continue;
                Object v = toObject(map.get(f.getName()), f.getGenericType());
                if (v != null || !f.getType().isPrimitive()) f.set(object, v);
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not create " + raw.getName(), e);
        }
    }
}
