package com.valvivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.valvivik.activity.FourthActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/** The layouts, ids and assets the code uses. */
public class ResourcesTest extends AppTestCase {

    /**
     * Every layout inflates in an AppCompat activity, and each view that a class looks up (findViewById with its cast, or
     * a ButterKnife binding with its type) is in one of the layouts that class, its inner classes or its binding's target
     * inflate, as that type. The classes are read from the build's class files.
     */
    @Test
    public void everyLayoutInflatesWithTheViewsItsClassesLookUp() throws Exception {
        Set<Integer> layoutIds = new HashSet<>();
        for (Field field : R.layout.class.getFields()) {
            layoutIds.add(field.getInt(null));
        }
        Set<Integer> ids = new HashSet<>();
        for (Field field : R.id.class.getFields()) {
            ids.add(field.getInt(null));
        }
        Map<String, Set<Integer>> named = new HashMap<>();
        Map<String, List<Object[]>> lookups = new HashMap<>();
        Map<String, String> supers = new HashMap<>();
        Path classes = Paths.get(R.class.getClassLoader().getResource("com/valvivik/R.class").toURI()).getParent().getParent().getParent();
        try (Stream<Path> files = Files.walk(classes)) {
            for (Path file : files.filter(p -> p.toString().endsWith(".class")).collect(Collectors.toList())) {
                new ClassReader(Files.readAllBytes(file)).accept(new Scan(layoutIds, ids, named, lookups, supers), ClassReader.SKIP_FRAMES);
            }
        }
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Map<Integer, View> layouts = new HashMap<>();
        List<String> faults = new ArrayList<>();
        for (Set<Integer> own : named.values()) {
            for (int layout : own) {
                try {
                    layouts.computeIfAbsent(layout, id -> inflate(activity, id));
                } catch (RuntimeException e) {
                    faults.add("layout " + activity.getResources().getResourceEntryName(layout) + ": " + e);
                }
            }
        }
        assertTrue(layouts.size() + " layouts named", layouts.size() >= 155);
        int checked = 0;
        for (Map.Entry<String, List<Object[]>> entry : lookups.entrySet()) {
            // a base class looks up views in the layouts of the classes that extend it
            Set<Integer> own = new HashSet<>();
            for (String type : supers.keySet()) {
                for (String up = type; up != null; up = supers.get(up)) {
                    if (up.equals(entry.getKey())) {
                        own.addAll(named.getOrDefault(Scan.nest(type), new HashSet<>()));
                    }
                }
            }
            if (own.isEmpty()) {
                continue; // a helper looking up views in the screen it is given (TitleViewManager)
            }
            for (Object[] lookup : entry.getValue()) {
                Class<?> type = Class.forName(((String) lookup[1]).replace('/', '.'), false, R.class.getClassLoader());
                List<String> found = new ArrayList<>();
                for (int layout : own) {
                    View view = layouts.containsKey(layout) ? layouts.get(layout).findViewById((Integer) lookup[0]) : null;
                    if (view != null) {
                        found.add(view.getClass().getSimpleName());
                        if (type.isInstance(view)) {
                            found = null;
                            break;
                        }
                    }
                }
                checked++;
                if (found != null) {
                    faults.add(entry.getKey() + " looks up " + activity.getResources().getResourceEntryName((Integer) lookup[0])
                            + " as " + type.getSimpleName() + ", its layouts have " + found);
                }
            }
        }
        assertTrue(checked + " look-ups checked", checked > 900);
        assertEquals(String.join("\n", faults), 0, faults.size());
    }

    @Test
    public void theAddressPickerOfTheJobStepListsTheProvincesOfTheAsset() throws Exception {
        FourthActivity job = start(FourthActivity.class, new Intent(app(), FourthActivity.class));
        job.findViewById(R.id.edit_firstId_credit).performClick();
        NumberPicker provinces = firstWheel(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        JSONArray asset = new JSONArray(new Scanner(app().getAssets().open("province_data.json"), "UTF-8").useDelimiter("\\A").next());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < asset.length(); i++) {
            names.add(asset.getJSONObject(i).getString("name"));
        }
        assertTrue(names.size() > 1);
        assertEquals(names, Arrays.asList(provinces.getDisplayedValues()));
    }

    private static NumberPicker firstWheel(View view) {
        if (view instanceof NumberPicker) {
            return (NumberPicker) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            NumberPicker wheel = firstWheel(((ViewGroup) view).getChildAt(i));
            if (wheel != null) {
                return wheel;
            }
        }
        return null;
    }

    /** As the code inflates it: into its parent, or, for a {@code <merge>}, attached to the view that merges it. */
    private static View inflate(Activity activity, int layout) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        try {
            return inflater.inflate(layout, new FrameLayout(activity), false);
        } catch (InflateException e) {
            if (!String.valueOf(e.getMessage()).contains("merge")) {
                throw e;
            }
            return inflater.inflate(layout, new LinearLayout(activity), true);
        }
    }

    /** Collects, per outer class, the layouts it names and the views it looks up with the type each needs. */
    private static final class Scan extends ClassVisitor {
        private final Set<Integer> layouts;
        private final Set<Integer> ids;
        private final Map<String, Set<Integer>> named;
        private final Map<String, List<Object[]>> lookups;
        private final Map<String, String> supers;
        private String nest;

        Scan(Set<Integer> layouts, Set<Integer> ids, Map<String, Set<Integer>> named, Map<String, List<Object[]>> lookups,
                Map<String, String> supers) {
            super(Opcodes.ASM9);
            this.layouts = layouts;
            this.ids = ids;
            this.named = named;
            this.lookups = lookups;
            this.supers = supers;
        }

        /** A class with its inner classes, and a ButterKnife binding with its target. */
        static String nest(String type) {
            return type.replaceAll("_ViewBinding.*", "").replaceAll("\\$.*", "");
        }

        @Override
        public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
            nest = nest(name);
            supers.put(name, superName);
        }

        @Override
        public MethodVisitor visitMethod(int access, String name, String descriptor, String signature, String[] exceptions) {
            return new MethodVisitor(Opcodes.ASM9) {
                private Integer id;
                private String type;
                private boolean cast;

                @Override
                public void visitLdcInsn(Object value) {
                    if (value instanceof Integer && layouts.contains(value)) {
                        named.computeIfAbsent(nest, k -> new HashSet<>()).add((Integer) value);
                    } else if (value instanceof Integer && ids.contains(value)) {
                        id = (Integer) value;
                        type = "android/view/View";
                    } else if (value instanceof Type && id != null) {
                        type = ((Type) value).getInternalName();
                    }
                }

                @Override
                public void visitMethodInsn(int opcode, String owner, String method, String desc, boolean itf) {
                    if (id != null && (method.equals("findViewById") || method.startsWith("findRequiredView") || method.equals("castView"))) {
                        lookups.computeIfAbsent(nest, k -> new ArrayList<>()).add(new Object[] {id, type});
                        cast = method.equals("findViewById");
                    }
                    id = null;
                }

                @Override
                public void visitVarInsn(int opcode, int var) {
                    id = null;
                    cast = false;
                }

                @Override
                public void visitFieldInsn(int opcode, String owner, String field, String desc) {
                    id = null;
                    cast = false;
                }

                @Override
                public void visitInsn(int opcode) {
                    id = null;
                    cast = false;
                }

                @Override
                public void visitTypeInsn(int opcode, String typeName) {
                    if (cast && opcode == Opcodes.CHECKCAST) {
                        List<Object[]> list = lookups.get(nest);
                        list.get(list.size() - 1)[1] = typeName;
                    }
                    cast = false;
                }
            };
        }
    }
}
