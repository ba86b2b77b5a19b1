// Stand-in for LitePal's DataSupport (org.litepal.crud): a small ORM on android.database.sqlite.
// One table per model (lowercase simple class name), created on first use; a column per String, int, long, boolean or
// double field (lowercase name; booleans as 1/0). The ORM owns "id": a long field named id gets the row id, a String
// one is not stored. A List of models is one-to-many: its saved rows carry "<owner>_id". Conditions are LitePal style
// ("where clause with ?", args...), bound as parameters.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class DataSupport {

    private static final Set<Class<?>> sTables = new HashSet<>();
    private static SQLiteDatabase sDb;

    public boolean save() {
        return persist(null, 0) != -1;
    }

    /** Updates the rows matching the conditions (taking the first one's id), or inserts when none match. */
    public boolean saveOrUpdate(String... conditions) {
        SQLiteDatabase db = table(getClass());
        Cursor c = db.query(name(getClass()), new String[]{"id"}, conditions[0], args(conditions), null, null, "id", "1");
        long id = c.moveToFirst() ? c.getLong(0) : -1;
        c.close();
        if (id == -1) {
            return save();
        }
        db.update(name(getClass()), values(), conditions[0], args(conditions));
        setId(idField(getClass()), this, id);
        saveChildren(id);
        return true;
    }

    public static boolean isExist(Class<?> modelClass, String... conditions) {
        return DatabaseUtils.queryNumEntries(table(modelClass), name(modelClass), clause(conditions), args(conditions)) > 0;
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return table(modelClass).delete(name(modelClass), clause(conditions), args(conditions));
    }

    /** Deletes the row and, as LitePal does, the rows of other tables that belong to it by "<owner>_id". */
    public static int delete(Class<?> modelClass, long id) {
        SQLiteDatabase db = table(modelClass);
        String[] args = {String.valueOf(id)};
        int count = db.delete(name(modelClass), "id = ?", args);
        for (Field f : fields(modelClass)) {
            Class<?> child = child(f);
            if (child != null) {
                count += db.delete(name(child), name(modelClass) + "_id = ?", args);
            }
        }
        return count;
    }

    public static <T extends DataSupport> void saveAll(Collection<T> collection) {
        if (collection != null) {
            for (T model : collection) {
                model.save();
            }
        }
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return query(modelClass, new String[0], null);
    }

    public static <T> T findFirst(Class<T> modelClass) {
        List<T> list = query(modelClass, new String[0], "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    static <T> List<T> query(Class<T> modelClass, String[] conditions, String limit) {
        Cursor c = table(modelClass).query(name(modelClass), null, clause(conditions), args(conditions), null, null, "id", limit);
        List<T> list = new ArrayList<>();
        try {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (c.moveToNext()) {
                T model = constructor.newInstance();
                setId(idField(modelClass), model, c.getLong(c.getColumnIndex("id")));
                for (Field f : columns(modelClass)) {
                    int i = c.getColumnIndex(column(f));
                    if (i >= 0 && !c.isNull(i)) {
                        f.set(model, read(c, i, f.getType()));
                    }
                }
                list.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            c.close();
        }
        return list;
    }

    // Inserts, or updates the row when this model already has its id; fkColumn links it to an owner.
    private long persist(String fkColumn, long fkValue) {
        SQLiteDatabase db = table(getClass());
        ContentValues values = values();
        if (fkColumn != null) {
            values.put(fkColumn, fkValue);
        }
        Field idField = idField(getClass());
        Object current = get(idField, this);
        long id = current == null ? 0 : ((Number) current).longValue();
        if (id > 0) {
            db.update(name(getClass()), values, "id = ?", new String[]{String.valueOf(id)});
        } else {
            id = db.insert(name(getClass()), null, values);
            setId(idField, this, id);
        }
        saveChildren(id);
        return id;
    }

    private void saveChildren(long id) {
        for (Field f : fields(getClass())) {
            Object list = get(f, this);
            if (child(f) != null && list != null) {
                for (Object model : (Collection<?>) list) {
                    // as in LitePal, only rows already saved are linked; unsaved ones are not stored
                    Object childId = get(idField(model.getClass()), model);
                    if (childId != null && ((Number) childId).longValue() > 0) {
                        ((DataSupport) model).persist(name(getClass()) + "_id", id);
                    }
                }
            }
        }
    }

    private ContentValues values() {
        ContentValues values = new ContentValues();
        for (Field f : columns(getClass())) {
            Object v = get(f, this);
            if (v == null) {
                values.putNull(column(f));
            } else if (v instanceof Boolean) {
                values.put(column(f), (Boolean) v ? 1 : 0);
            } else if (v instanceof Double) {
                values.put(column(f), (Double) v);
            } else if (v instanceof Number) {
                values.put(column(f), ((Number) v).longValue());
            } else {
                values.put(column(f), (String) v);
            }
        }
        return values;
    }

    // Creates the model's table (and its children's, with the "<owner>_id" column) once per database.
    private static synchronized SQLiteDatabase table(Class<?> modelClass) {
        SQLiteDatabase db = LitePal.getDatabase();
        if (db != sDb) {
            sDb = db;
            sTables.clear();
        }
        if (sTables.add(modelClass)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name(modelClass)
                    + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : columns(modelClass)) {
                sql.append(", ").append(column(f)).append(' ').append(type(f.getType()));
            }
            db.execSQL(sql.append(')').toString());
            for (Field f : fields(modelClass)) {
                Class<?> child = child(f);
                if (child != null) {
                    table(child);
                    String fk = name(modelClass) + "_id";
                    Cursor c = db.rawQuery("SELECT * FROM " + name(child) + " LIMIT 0", null);
                    boolean has = c.getColumnIndex(fk) >= 0;
                    c.close();
                    if (!has) {
                        db.execSQL("ALTER TABLE " + name(child) + " ADD COLUMN " + fk + " INTEGER");
                    }
                }
            }
        }
        return db;
    }

    // Instance fields declared by the model.
    private static List<Field> fields(Class<?> modelClass) {
        List<Field> list = new ArrayList<>();
        for (Field f : modelClass.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers())) {
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    private static List<Field> columns(Class<?> modelClass) {
        List<Field> list = new ArrayList<>();
        for (Field f : fields(modelClass)) {
            if (type(f.getType()) != null && !"id".equals(f.getName())) {
                list.add(f);
            }
        }
        return list;
    }

    private static Field idField(Class<?> modelClass) {
        for (Field f : fields(modelClass)) {
            // Only a long id is filled, so an int field named id stays 0 here, whereas LitePal
            // fills int and long id fields alike.
            if ("id".equals(f.getName()) && f.getType() == long.class) {
                return f;
            }
        }
        return null;
    }

    // The model class of a List field, or null.
    private static Class<?> child(Field f) {
        Type t = f.getGenericType();
        if (List.class.isAssignableFrom(f.getType()) && t instanceof ParameterizedType) {
            Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
            if (arg instanceof Class && DataSupport.class.isAssignableFrom((Class<?>) arg)) {
                return (Class<?>) arg;
            }
        }
        return null;
    }

    private static String type(Class<?> t) {
        if (t == String.class) {
            return "TEXT";
        } else if (t == int.class || t == long.class || t == boolean.class) {
            return "INTEGER";
        } else if (t == double.class) {
            return "REAL";
        }
        // Any other field type, float and java.util.Date among them, gets no column here, so it is
        // neither saved nor read back, whereas LitePal stores float and Date fields as columns
        // too.
        return null;
    }

    private static Object read(Cursor c, int i, Class<?> t) {
        if (t == String.class) {
            return c.getString(i);
        } else if (t == int.class) {
            return c.getInt(i);
        } else if (t == long.class) {
            return c.getLong(i);
        } else if (t == boolean.class) {
            return c.getInt(i) != 0;
        }
        return c.getDouble(i);
    }

    private static void setId(Field f, Object model, long value) {
        try {
            if (f != null) {
                f.setLong(model, value);
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static Object get(Field f, Object model) {
        try {
            return f == null ? null : f.get(model);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static String name(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase(Locale.US);
    }

    private static String column(Field f) {
        return f.getName().toLowerCase(Locale.US);
    }

    private static String clause(String[] conditions) {
        return conditions.length == 0 ? null : conditions[0];
    }

    private static String[] args(String[] conditions) {
        return conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }
}
