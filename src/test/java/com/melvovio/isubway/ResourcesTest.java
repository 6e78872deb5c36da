package com.melvovio.isubway;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResourcesTest {
    /** Numeric ids in the code keep their values, anim (0x7f01) and attr (0x7f03) included. */
    @Test
    public void pinnedIdsResolveToTheirTypes() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // Resource ids pack package, type and entry as 0xPPTTEEEE. If the resource build assigns
        // type numbers differently, these literals in the code resolve to other types.
        assertEquals("anim", res.getResourceTypeName(2130772048));
        assertEquals("attr", res.getResourceTypeName(2130903338));
        assertEquals("layout", res.getResourceTypeName(2131427360));
        assertEquals("id", res.getResourceTypeName(2131231337));
        assertEquals("string", res.getResourceTypeName(2131820609));
        assertEquals("xml", res.getResourceTypeName(2132017159));
    }
}
