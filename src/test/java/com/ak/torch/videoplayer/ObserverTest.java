/*
 * Checks that ActivityObserver and ComponentEventObserver forward each dispatch to their
 * registered listeners and stop once cleared. Every listener is a dynamic proxy that appends
 * "name.method" to one shared call list, so each test compares that list with the expected calls.
 */
package com.ak.torch.videoplayer;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Application;

import com.ak.torch.videoplayer.observer.ActivityObserver;
import com.ak.torch.videoplayer.observer.ComponentEventObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ObserverTest {

    private final List<String> calls = new ArrayList<>();

    /**
     * A listener of every given type, recording "name.method".
     */
    private Object listener(String name, Class<?>... types) {
        return Proxy.newProxyInstance(getClass().getClassLoader(), types, (proxy, method, args) -> {
            // Object methods such as equals and hashCode run on the test instance, so the
            // observers can store and compare proxies without those calls being recorded.
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(this, args);
            }
            calls.add(name + "." + method.getName());
            return null;
        });
    }

    @Test
    public void activityCallbacksRunInOrderUntilCleared() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        ActivityObserver observer = new ActivityObserver();
        // This dispatch happens before any callback is added, so it must record nothing; the
        // expected list starts with the resume after the callbacks are added.
        observer.dispatchResumed(activity);
        observer.addCallback((Application.ActivityLifecycleCallbacks) listener("a", Application.ActivityLifecycleCallbacks.class));
        observer.addCallback((Application.ActivityLifecycleCallbacks) listener("b", Application.ActivityLifecycleCallbacks.class));
        observer.dispatchResumed(activity);
        observer.dispatchPaused(activity);
        observer.dispatchDestroyed(activity);
        // Each event reaches a and then b, in the order they were added, before the next event is
        // dispatched.
        assertEquals(Arrays.asList("a.onActivityResumed", "b.onActivityResumed", "a.onActivityPaused",
                "b.onActivityPaused", "a.onActivityDestroyed", "b.onActivityDestroyed"), calls);
        observer.clearCallbacks();
        observer.dispatchResumed(activity);
        // Six is the count from before clearing, so the resume after clearCallbacks reached no
        // callback.
        assertEquals(6, calls.size());
    }

    @Test
    public void componentEventsReachTheirTypeUntilCleared() throws Exception {
        ComponentEventObserver observer = new ComponentEventObserver();
        List<Method> dispatches = new ArrayList<>();
        // Finds the observer's public methods by reflection: each add method gets a proxy of its
        // parameter type, named after that type, and each on method is kept as a dispatch to test.
        for (Method method : ComponentEventObserver.class.getDeclaredMethods()) {
            if (Modifier.isPublic(method.getModifiers()) && method.getName().startsWith("add")) {
                Class<?> type = method.getParameterTypes()[0];
                method.invoke(observer, listener(type.getSimpleName(), type));
            } else if (Modifier.isPublic(method.getModifiers()) && method.getName().startsWith("on")) {
                dispatches.add(method);
            }
        }
        // Exactly eighteen dispatch methods are expected, so adding or removing one changes this
        // count.
        assertEquals(18, dispatches.size());
        Set<String> types = new HashSet<>();
        for (Method dispatch : dispatches) {
            calls.clear();
            dispatch.invoke(observer, defaults(dispatch.getParameterTypes()));
            // Each dispatch must reach exactly one listener, and the dispatch name must begin with
            // the listener method's name.
            assertEquals(dispatch.getName(), 1, calls.size());
            String[] call = calls.get(0).split("\\.");
            assertTrue(calls.get(0), dispatch.getName().startsWith(call[1]));
            types.add(call[0]);
        }
        // Eighteen distinct listener types means no two dispatches reach the same listener type.
        assertEquals(18, types.size());
        observer.clearAllListeners();
        calls.clear();
        for (Method dispatch : dispatches) {
            dispatch.invoke(observer, defaults(dispatch.getParameterTypes()));
        }
        // After clearAllListeners, no dispatch reaches any listener.
        assertTrue(calls.isEmpty());
    }

    private static Object[] defaults(Class<?>[] types) {
        Object[] values = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            // int parameters get 0, because reflection cannot unbox null into a primitive; every
            // other parameter gets null.
            values[i] = types[i] == int.class ? 0 : null;
        }
        return values;
    }
}
