package com.welnetra.sudaapp;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBus;
import org.junit.rules.ExternalResource;

/**
 * Robolectric creates a new AppController for every test but keeps the JVM's static state. After a
 * test this clears what AppController.onCreate sets up only once per process (the default EventBus,
 * Parse, Picasso and Glide's view tag), so the next test's application starts as a fresh process would.
 */
public class AppStatics extends ExternalResource {
    @Override
    protected void after() {
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            Field picasso = com.squareup.picasso.Picasso.class.getDeclaredField("singleton");
            picasso.setAccessible(true);
            picasso.set(null, null);
            // Glide refuses a new view tag id (AppController sets one) once any image was loaded.
            Field glideTagUsed = com.bumptech.glide.request.target.ViewTarget.class.getDeclaredField("isTagUsedAtLeastOnce");
            glideTagUsed.setAccessible(true);
            glideTagUsed.set(null, false);
            // What Parse.destroy() does, without stopping the offline queue (it never started).
            Field queue = Class.forName("com.parse.Parse").getDeclaredField("eventuallyQueue");
            queue.setAccessible(true);
            queue.set(null, null);
            Class<?> core = Class.forName("com.parse.ParseCorePlugins");
            Method coreReset = core.getDeclaredMethod("reset");
            coreReset.setAccessible(true);
            Method coreInstance = core.getDeclaredMethod("getInstance");
            coreInstance.setAccessible(true);
            coreReset.invoke(coreInstance.invoke(null));
            Method pluginsReset = Class.forName("com.parse.ParsePlugins").getDeclaredMethod("reset");
            pluginsReset.setAccessible(true);
            pluginsReset.invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
