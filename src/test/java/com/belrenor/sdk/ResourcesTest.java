/*
 * Robolectric tests that check the SDK's packaged resources by reflecting over the generated R
 * nested classes and resolving each field's int id through one shared Resources instance. Every
 * test turns fields into ids, loads each resource in the way its type needs (string, colour,
 * dimension, drawable, layout, theme style, XML) and fails naming the field that broke.
 */
package com.belrenor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    /**
     * Each class's simple name must equal Android's resource type name, so R.color.class pairs
     * with "color".
     */
    private static final Class<?>[] TYPES = {
        R.color.class, R.dimen.class, R.drawable.class, R.id.class,
        R.layout.class, R.string.class, R.style.class, R.xml.class,
    };

    private final Context context = RuntimeEnvironment.getApplication();
    private final Resources resources = context.getResources();

    /**
     * R fields are static, so getInt(null) reads the id without an instance.
     */
    private static int id(Field field) throws IllegalAccessException {
        return field.getInt(null);
    }

    @Test
    public void everyIdNamesItsOwnTypeAndEntry() throws Exception {
        for (Class<?> type : TYPES) {
            for (Field field : type.getDeclaredFields()) {
                // The id must map back to both the class it sits in and the field's own name,
                // which catches ids that clash or point elsewhere.
                assertEquals(type.getSimpleName(), resources.getResourceTypeName(id(field)));
                assertEquals(field.getName(), resources.getResourceEntryName(id(field)));
            }
        }
    }

    @Test
    public void everyStringHasText() throws Exception {
        for (Field field : R.string.class.getDeclaredFields()) {
            assertFalse(field.getName(), resources.getString(id(field)).isEmpty());
        }
    }

    @Test
    public void coloursNamedByTheirValueHaveThatValue() throws Exception {
        // Only an underscore followed by exactly 8 (ARGB) or 6 (RGB) lowercase hex digits at the
        // end of the name counts.
        Pattern hex = Pattern.compile("_([0-9a-f]{8}|[0-9a-f]{6})$");
        for (Field field : R.color.class.getDeclaredFields()) {
            // This runs before the name check, so colours without a hex suffix are still tested
            // for loading.
            int color = resources.getColor(id(field), null);
            Matcher matcher = hex.matcher(field.getName());
            if (matcher.find()) {
                String digits = matcher.group(1);
                // Parsing as long keeps 8 digits from overflowing, and 6 digits get full alpha:
                // "_80ffff" gives 0x80ffff | 0xff000000 = 0xff80ffff, which the int cast turns
                // into a negative value matching getColor.
                long value = Long.parseLong(digits, 16) | (digits.length() == 6 ? 0xff000000L : 0);
                assertEquals(field.getName(), (int) value, color);
            }
        }
    }

    @Test
    public void everyDimensionHasASize() throws Exception {
        for (Field field : R.dimen.class.getDeclaredFields()) {
            assertTrue(field.getName(), resources.getDimensionPixelSize(id(field)) > 0);
        }
    }

    @Test
    public void everyDrawableLoads() throws Exception {
        for (Field field : R.drawable.class.getDeclaredFields()) {
            assertNotNull(field.getName(), resources.getDrawable(id(field), null));
        }
    }

    @Test
    public void everyLayoutInflatesIntoAParent() throws Exception {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The parent only supplies layout params, and attachToRoot false leaves it empty, so one
        // parent serves every layout.
        FrameLayout parent = new FrameLayout(context);
        for (Field field : R.layout.class.getDeclaredFields()) {
            assertNotNull(field.getName(), inflater.inflate(id(field), parent, false));
        }
    }

    @Test
    public void everyStyleAppliesToATheme() throws Exception {
        int[] attrs = {
            android.R.attr.textSize, android.R.attr.src, android.R.attr.maxLines,
            android.R.attr.windowBackground, android.R.attr.windowIsTranslucent,
        };
        // obtainStyledAttributes expects the attribute ids in ascending order.
        Arrays.sort(attrs);
        for (Field field : R.style.class.getDeclaredFields()) {
            // A fresh theme per style stops values from earlier styles counting for this one.
            Resources.Theme theme = resources.newTheme();
            theme.applyStyle(id(field), true);
            TypedArray values = theme.obtainStyledAttributes(attrs);
            // The style passes if it sets at least one of the five attributes.
            assertTrue(field.getName(), values.getIndexCount() > 0);
            values.recycle();
        }
    }

    @Test
    public void filePathsDocumentHasItsPathsTag() throws Exception {
        XmlResourceParser parser = resources.getXml(R.xml.sdm_file_paths);
        // Skips the document start and anything else before the first element tag.
        while (parser.next() != XmlPullParser.START_TAG) {
        }
        assertEquals("paths", parser.getName());
    }
}
