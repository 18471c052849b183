/*
 * Stand-in for the PC server's remote library (part of StandInServer): reads the remotes and their
 * layouts from the data files in stubs/data into backend.data objects and computes the hashes the
 * app syncs with.
 *
 * One file per remote, stubs/data/<name>.remote, in java.util.Properties form (UTF-8). A key is a
 * dotted path of public field names from com.dorronex.v3.backend.data, starting at "Remote." (the
 * Remote) or "Layout." (its Layout); a list field takes an index as the next part. Byte fields
 * take numbers; Type also takes a name from backend.data.enums.Types; byte[] fields (Icon, Image)
 * take base64. Example:
 *   Remote.Name=Media
 *   Layout.Default.Type=GRID
 *   Layout.Default.Children.0.Type=BUTTON
 *   Layout.Default.Children.0.OnTap.Name=play
 * Remote.ID defaults to the file name; the layout's ID is the remote's.
 */
package standin.server;

import com.dorronex.v3.backend.data.Layout;
import com.dorronex.v3.backend.data.Remote;
import com.dorronex.v3.backend.data.RemoteList;
import com.dorronex.v3.backend.data.Remotes;
import com.dorronex.v3.backend.data.enums.Types;
import com.dorronex.v3.serial.ArrayElement;
import com.dorronex.v3.serial.ObjectSerializer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

public class StandInData {

    final List<Remote> remotes = new ArrayList<>();
    final Map<String, Layout> layouts = new LinkedHashMap<>();
    int hash;

    static StandInData load(File dir) throws IOException {
        File[] files = dir.listFiles((d, name) -> name.endsWith(".remote"));
        if (files == null || files.length == 0) {
            throw new IOException("No .remote files in " + dir.getAbsolutePath());
        }
        Arrays.sort(files);
        StandInData data = new StandInData();
        for (File file : files) {
            Properties props = new Properties();
            try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                props.load(reader);
            }
            Remote remote = new Remote();
            Layout layout = new Layout();
            // Sorted keys put list items in index order within each list.
            for (String key : new TreeSet<>(props.stringPropertyNames())) {
                String[] path = key.split("\\.");
                Object root = path[0].equals("Remote") ? remote : path[0].equals("Layout") ? layout : null;
                if (root == null) {
                    throw new IOException(file.getName() + ": key must start with Remote. or Layout.: " + key);
                }
                try {
                    set(root, path, 1, props.getProperty(key).trim());
                } catch (Exception e) {
                    throw new IOException(file.getName() + ": " + key + ": " + e, e);
                }
            }
            if (remote.ID == null) {
                remote.ID = file.getName().substring(0, file.getName().length() - ".remote".length());
            }
            layout.ID = remote.ID;
            layout.Hash = Arrays.hashCode(ObjectSerializer.serialize(layout));
            data.remotes.add(remote);
            data.layouts.put(remote.ID, layout);
        }
        int h = Arrays.hashCode(ObjectSerializer.serialize(data.remotesWithoutHash()));
        for (Layout layout : data.layouts.values()) {
            h = h * 31 + layout.Hash;
        }
        data.hash = h;
        return data;
    }

    private Remotes remotesWithoutHash() {
        Remotes r = new Remotes();
        r.Remotes = new RemoteList();
        r.Remotes.addAll(remotes);
        return r;
    }

    Remotes remotes() {
        Remotes r = remotesWithoutHash();
        r.Hash = hash;
        return r;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void set(Object target, String[] path, int i, String value) throws Exception {
        Field field = target.getClass().getField(path[i]);
        Class<?> type = field.getType();
        if (i == path.length - 1) {
            field.set(target, parse(field, value));
            return;
        }
        if (List.class.isAssignableFrom(type)) {
            List list = (List) field.get(target);
            if (list == null) {
                list = (List) type.getDeclaredConstructor().newInstance();
                field.set(target, list);
            }
            int index = Integer.parseInt(path[i + 1]);
            Class<?> itemType = Class.forName(field.getAnnotation(ArrayElement.class).value());
            while (list.size() <= index) {
                list.add(itemType.getDeclaredConstructor().newInstance());
            }
            if (i + 2 < path.length) {
                set(list.get(index), path, i + 2, value);
            }
            return;
        }
        Object child = field.get(target);
        if (child == null) {
            child = type.getDeclaredConstructor().newInstance();
            field.set(target, child);
        }
        set(child, path, i + 1, value);
    }

    private static Object parse(Field field, String value) throws Exception {
        Class<?> type = field.getType();
        if (type == String.class) return value;
        if (type == Integer.class) return Integer.valueOf(value);
        if (type == Boolean.class) return Boolean.valueOf(value);
        if (type == Double.class) return Double.valueOf(value);
        if (type == byte[].class) return Base64.getDecoder().decode(value);
        if (type == Byte.class) {
            if (field.getName().equals("Type") && !value.matches("-?\\d+")) {
                return Types.class.getField(value).getByte(null);
            }
            return Byte.valueOf(value);
        }
        throw new IllegalArgumentException("unsupported field type " + type.getSimpleName());
    }
}
