/*
 * Checks, under Robolectric, a group of app classes against fixed expected values:
 * ActivityCallbackRegistry with a window host, MainActivity's forwarding of system-UI changes, the
 * ArrayUtilsKt helpers, and several option, value and config classes. The registry test uses the
 * stub HostRef, which records registered activities and at once reports an empty feature list to
 * its listeners. The UI test sets the messenger's uiSide to capture the calls the app sends.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.ConnectivityManager;

import com.zaldarel.app.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    @Test
    public void registryHandsLayoutsToEachRegistration() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final HostRef host = new HostRef();
        final ActivityCallbackRegistry registry = new ActivityCallbackRegistry(host);
        final List<ReplyHolder> first = new ArrayList<>(), second = new ArrayList<>(), other = new ArrayList<>();
        final ResultCallback firstCallback = first::add, secondCallback = second::add;

        // The first callback for an activity registers that activity with the host, whose report
        // reaches the callback at once.
        registry.register(activity, null, firstCallback);
        assertEquals(List.of(activity), host.activities);
        assertTrue(first.get(0).features.isEmpty());
        // A second callback on the same activity gets the very same ReplyHolder, and the host sees
        // no second registration.
        registry.register(activity, null, secondCallback);
        assertSame(first.get(0), second.get(0));
        assertEquals(1, host.activities.size());

        // Both still answer their callback once; only the null-host reply is checked for an empty
        // feature list.
        registry.register(RuntimeEnvironment.getApplication(), null, other::add);
        new ActivityCallbackRegistry(null).register(activity, null, other::add);
        assertEquals(2, other.size());
        assertTrue(other.get(1).features.isEmpty());

        // The activity leaves the host only when its last callback is removed.
        registry.unregister(firstCallback);
        assertEquals(1, host.activities.size());
        registry.unregister(secondCallback);
        assertTrue(host.activities.isEmpty());
    }

    @Test
    public void systemUiChangesGoToThePlatformChannel() {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final List<String> calls = new ArrayList<>();
        activity.engine.messenger.uiSide = (call, result) -> calls.add(call.method + " " + call.arguments);
        // BaseActivity's listener runs a SystemUiChangeTask at once; the test expects 6 to send
        // [false] and 2 to send [true], in dispatch order.
        activity.getWindow().getDecorView().dispatchSystemUiVisibilityChanged(6);
        activity.getWindow().getDecorView().dispatchSystemUiVisibilityChanged(2);
        assertEquals(List.of("SystemChrome.systemUIChange [false]", "SystemChrome.systemUIChange [true]"), calls);
    }

    @Test
    public void arrayHelpers() {
        final Object[] source = {"a", "b", "a"};
        final List copy = ArrayUtilsKt.asListOrEmpty(source);
        // copy must not see this change, so asListOrEmpty is expected to copy the elements.
        source[1] = "z";
        assertEquals(List.of("a", "b", "a"), copy);
        assertTrue(ArrayUtilsKt.asListOrEmpty(new Object[0]).isEmpty());
        assertEquals(List.of("x"), ArrayUtilsKt.asListOrEmpty(new Object[]{"x"}));
        // source is now a, z, a: the duplicate is dropped and first-seen order is kept, giving [a,
        // z].
        assertEquals(List.of("a", "z"), new ArrayList<>(ArrayUtilsKt.toSetOrEmpty(source)));
        assertTrue(ArrayUtilsKt.toSetOrEmpty(new Object[0]).isEmpty());

        final int[] ints = new int[4];
        // Destination offset 1 and source range 2 to 5 put 3, 4 and 5 in ints[1] to ints[3];
        // ints[0] stays 0.
        ArrayUtilsKt.copyInts(new int[]{1, 2, 3, 4, 5}, ints, 1, 2, 5);
        assertArrayEquals(new int[]{0, 3, 4, 5}, ints);
        final Object[] objects = new Object[3];
        // With 7, 9 and 12 passed, p and q are expected at the start and null after them.
        ArrayUtilsKt.copyObjectsWithDefaults(new Object[]{"p", "q"}, objects, 7, 9, 12);
        assertArrayEquals(new Object[]{"p", "q", null}, objects);
        // The end 3 is excluded, so slots 1 and 2 are filled and p stays.
        ArrayUtilsKt.fillWith(objects, SemaphoreConfig.permit, 1, 3);
        assertArrayEquals(new Object[]{"p", SemaphoreConfig.permit, SemaphoreConfig.permit}, objects);

        assertEquals("a", ArrayUtilsKt.firstElement(source));
        assertThrows(NoSuchElementException.class, () -> ArrayUtilsKt.firstElement(new Object[0]));
        // Indexes 1 and 2 of a, z, a give z, a.
        assertArrayEquals(new Object[]{"z", "a"}, ArrayUtilsKt.sliceChecked(source, 1, 3));
        assertEquals("toIndex (4) is greater than size (3).",
            assertThrows(IndexOutOfBoundsException.class, () -> ArrayUtilsKt.sliceChecked(source, 0, 4)).getMessage());

        // Nested arrays, primitive ones included, compare by content.
        assertTrue(ArrayUtilsKt.contentDeepEquals(new Object[]{new int[]{1}, new Object[]{"n", null}}, new Object[]{new int[]{1}, new Object[]{"n", null}}));
        assertFalse(ArrayUtilsKt.contentDeepEquals(new Object[]{new long[]{1}}, new Object[]{new long[]{2}}));
        assertFalse(ArrayUtilsKt.contentDeepEquals(new Object[]{null}, new Object[]{"x"}));
    }

    @Test
    public void valuesAndSettings() throws Exception {
        final LocationOptions defaults = LocationOptions.fromMap(null);
        assertEquals(5, defaults.accuracy);
        assertEquals(5000L, defaults.timeInterval);
        // accuracy is not kept as given: 4 is expected to read as 5, and 5 as 6.
        assertEquals(5, LocationOptions.fromMap(Map.of("accuracy", 4)).accuracy);
        final LocationOptions given = LocationOptions.fromMap(Map.of("accuracy", 5, "distanceFilter", 10, "useMSLAltitude", true));
        assertEquals(6, given.accuracy);
        assertEquals(10L, given.distanceFilter);
        assertTrue(given.useMSLAltitude);

        assertEquals(new SystemIdInfo(1, 2, "w"), new SystemIdInfo(1, 2, "w"));
        assertEquals(new SystemIdInfo(1, 2, "w").hashCode(), new SystemIdInfo(1, 2, "w").hashCode());
        assertNotEquals(new SystemIdInfo(2, 2, "w"), new SystemIdInfo(1, 2, "w"));

        assertEquals(100, SemaphoreConfig.maxSpinCycles);
        assertEquals(16, SemaphoreConfig.segmentSize);
        // Each thread gets its own object; join makes the other thread's write visible before the
        // comparison.
        assertSame(CurrentContextHolder.forCurrentThread(), CurrentContextHolder.forCurrentThread());
        final Object[] onOtherThread = new Object[1];
        final Thread thread = new Thread(() -> onOtherThread[0] = CurrentContextHolder.forCurrentThread());
        thread.start();
        thread.join();
        assertNotSame(CurrentContextHolder.forCurrentThread(), onOtherThread[0]);

        final NetworkState state = NetworkStateHelper.getNetworkState(
            RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class), true);
        assertTrue(state.connected && state.notRoaming && state.flag);
    }
}
