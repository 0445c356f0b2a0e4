/*
 * Checks that the app's Glide setup decodes images as ARGB_8888 by reading the decode format from
 * the Glide instance built for the test application.
 */
package com.mivorio.dev628990.app927723;

import static com.mivorio.dev628990.app927723.AppTestSupport.app;
import static org.junit.Assert.assertEquals;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class GlideConfigurationTest {
    @Test
    public void glideInTheAppDecodesArgb8888() throws Exception {
        // getDecodeFormat is not public, so it is looked up by reflection and made accessible
        // before it is invoked.
        Method decodeFormat = Glide.class.getDeclaredMethod("getDecodeFormat");
        decodeFormat.setAccessible(true);
        assertEquals(DecodeFormat.PREFER_ARGB_8888, decodeFormat.invoke(Glide.get(app())));
    }
}
