package com.zaldarel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.CallResult;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void bridgeAnswersOnItsChannel() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        CallResult reply = activity.engine.messenger.call("zaldarel/adhan", "permissions", null);
        assertTrue(reply.toString(), reply.replied);
        assertEquals(35, ((Map) reply.value).get("sdk"));
    }
}
