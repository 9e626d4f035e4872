/*
 * Walks each nested class of the three hand-written R classes, finds the nested class of the same
 * name in the generated R by reflection, and requires every static field to equal the generated
 * field of the same name. int[] fields are compared element by element and all other fields as
 * ints. A nested class or field missing from the generated R throws from Class.forName or getField
 * and so fails the test.
 */
package com.huawei.hwebgappstore.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.Test;

/** The three hand-written R classes and the R that aapt generates give each resource the same number. */
public class GeneratedRTest {

    @Test
    public void handWrittenRClassesAgreeWithTheGeneratedOne() throws Exception {
        for (Class<?> hand : new Class<?>[] {R.class, com.huawei.echannel.utils.R.class,
                com.huawei.unistart.fragment_jar.R.class}) {
            for (Class<?> type : hand.getDeclaredClasses()) {
                // Nested classes are looked up by binary name, with $ between the outer and inner
                // class names.
                Class<?> generated = Class.forName("com.huawei.hwebgappstorepad.R$" + type.getSimpleName());
                for (Field field : type.getDeclaredFields()) {
                    // Labels a failing assertion with the resource type, the field and the
                    // hand-written class it came from.
                    String name = type.getSimpleName() + "." + field.getName() + " of " + hand.getName();
                    Field other = generated.getField(field.getName());
                    if (field.getType() == int[].class) {
                        assertArrayEquals(name, (int[]) field.get(null), (int[]) other.get(null));
                    } else {
                        // getInt reads static fields, so both field objects are read with a null
                        // receiver.
                        assertEquals(name, field.getInt(null), other.getInt(null));
                    }
                }
            }
        }
    }
}
