/*
 * Array helpers: list and set conversions that reuse shared empty instances for zero elements and
 * singleton forms for one, end-exclusive range copies built on System.arraycopy, range fill, first
 * element, deep content equality and a bounds-checked slice.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

public abstract class ArrayUtilsKt extends ListUtils {
    public static final List asListOrEmpty(Object[] objects) {
        // Empty arrays map to the shared EmptyItemList and one element to a singleton list; larger
        // arrays are copied before Arrays.asList, so later writes to the argument do not show in
        // the returned fixed-size list.
        switch (objects.length) {
            case 0:
                return EmptyItemList.INSTANCE;
            case 1:
                return ListUtils.singletonList(objects[0]);
            default:
                List asList = Arrays.asList(Arrays.copyOf(objects, objects.length));
                return asList;
        }
    }

    public static final void copyInts(int[] source, int[] destination, int destinationOffset, int startIndex, int endIndex) {
        // Turns the end-exclusive range into System.arraycopy's length; for example, startIndex 2,
        // endIndex 5 and offset 1 copy source[2..4] into destination[1..3]. Bad bounds throw
        // IndexOutOfBoundsException.
        System.arraycopy(source, startIndex, destination, destinationOffset, endIndex - startIndex);
    }

    public static final void copyObjects(Object[] source, Object[] destination, int destinationOffset, int startIndex, int endIndex) {
        System.arraycopy(source, startIndex, destination, destinationOffset, endIndex - startIndex);
    }

    // Bit 4 of the mask defaults the start index to 0, bit 8 defaults the end index to the source length
    public static void copyObjectsWithDefaults(Object[] source, Object[] destination, int startIndex, int endIndex, int mask) {
        // The destination offset is always 0; for example, mask 12 copies the whole source, and
        // mask 4 with endIndex 3 copies the first three elements.
        copyObjects(source, destination, 0, (mask & 4) != 0 ? 0 : startIndex, (mask & 8) != 0 ? source.length : endIndex);
    }

    public static final void fillWith(Object[] array, PermitState value, int fromIndex, int toIndex) {
        // Fills from fromIndex up to, but not including, toIndex.
        Arrays.fill(array, fromIndex, toIndex, value);
    }

    public static final Object firstElement(Object[] objects) {
        // Throws instead of returning null, so a null in slot 0 stays distinguishable from an
        // empty array.
        if (objects.length == 0) {
            throw new NoSuchElementException("Array is empty.");
        } else {
            return objects[0];
        }
    }

    public static final boolean contentDeepEquals(Object[] objects, Object[] objects2) {
        if (objects == objects2) {
            return true;
        } else if (objects.length != objects2.length) {
            return false;
        } else {
            int length = objects.length;

            for (int index = 0; index < length; ++index) {
                Object element = objects[index];
                Object otherElement = objects2[index];
                boolean equal;
                // Identical elements, including two nulls, pass without further checks; one null
                // against a non-null fails.
                if (element != otherElement) {
                    if (element != null && otherElement != null) {
                        // Nested Object arrays recurse, and primitive arrays match only arrays of
                        // the same type, so int[] against long[] falls through to equals and
                        // compares by reference.
                        if (element instanceof Object[] && otherElement instanceof Object[]) {
                            equal = contentDeepEquals((Object[]) element, (Object[]) otherElement);
                        } else if (element instanceof byte[] && otherElement instanceof byte[]) {
                            equal = Arrays.equals((byte[]) element, (byte[]) otherElement);
                        } else if (element instanceof short[] && otherElement instanceof short[]) {
                            equal = Arrays.equals((short[]) element, (short[]) otherElement);
                        } else if (element instanceof int[] && otherElement instanceof int[]) {
                            equal = Arrays.equals((int[]) element, (int[]) otherElement);
                        } else if (element instanceof long[] && otherElement instanceof long[]) {
                            equal = Arrays.equals((long[]) element, (long[]) otherElement);
                        } else if (element instanceof float[] && otherElement instanceof float[]) {
                            // Float and double arrays follow Arrays.equals, which compares bit
                            // patterns: NaN equals NaN, but 0.0 and -0.0 differ.
                            equal = Arrays.equals((float[]) element, (float[]) otherElement);
                        } else if (element instanceof double[] && otherElement instanceof double[]) {
                            equal = Arrays.equals((double[]) element, (double[]) otherElement);
                        } else if (element instanceof char[] && otherElement instanceof char[]) {
                            equal = Arrays.equals((char[]) element, (char[]) otherElement);
                        } else if (element instanceof boolean[] && otherElement instanceof boolean[]) {
                            equal = Arrays.equals((boolean[]) element, (boolean[]) otherElement);
                        } else {
                            equal = element.equals(otherElement);
                        }

                        if (!equal) {
                            return false;
                        }
                    } else {
                        return false;
                    }
                }
            }

            return true;
        }
    }

    public static final Object[] sliceChecked(Object[] objects, int startIndex, int endIndex) {
        int size = objects.length;
        // Only endIndex is checked here, with the message parts passed to
        // IndexChecks.failRangeCheck; a negative startIndex or one past endIndex is left to
        // Arrays.copyOfRange, which throws.
        if (endIndex > size) {
            IndexChecks.failRangeCheck("toIndex (", endIndex, ") is greater than size (", size, ").");
            return null;
        } else {
            Object[] copy = Arrays.copyOfRange(objects, startIndex, endIndex);
            return copy;
        }
    }

    public static final Set toSetOrEmpty(Object[] objects) {
        switch (objects.length) {
            case 0:
                return EmptyItemSet.INSTANCE;
            case 1:
                Set singleton = Collections.singleton(objects[0]);
                return singleton;
            default:
                // A LinkedHashSet keeps first-seen order and drops repeats; for example, [a, b, a]
                // gives {a, b}. Capacity comes from AppHelpers.mapCapacity for the array length.
                LinkedHashSet destination = new LinkedHashSet(AppHelpers.mapCapacity(objects.length));
                int length = objects.length;

                for (int index = 0; index < length; ++index) {
                    Object item = objects[index];
                    destination.add(item);
                }

                return destination;
        }
    }
}
