// Stand-in for AndroidEventBus EventBus: hands a posted event to the registered objects' @Subscriber methods of its tag and type, on the main thread.
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventBus {
    private static final EventBus DEFAULT = new EventBus();
    private final List<Object> mSubscribers = new CopyOnWriteArrayList<>();

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public void register(Object subscriber) {
        if (!mSubscribers.contains(subscriber)) {
            mSubscribers.add(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        mSubscribers.remove(subscriber);
    }

    public void post(Object event, String tag) {
        // On the main thread this stub calls the subscribers before post returns, while
        // AndroidEventBus's default main-thread mode queues each delivery on a main-looper
        // Handler.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> post(event, tag));
            return;
        }
        for (Object subscriber : mSubscribers) {
            for (Class<?> c = subscriber.getClass(); c != Object.class && !c.getName().startsWith("android."); c = c.getSuperclass()) {
                for (Method method : c.getDeclaredMethods()) {
                    Subscriber annotation = method.getAnnotation(Subscriber.class);
                    Class<?>[] types = method.getParameterTypes();
                    if (annotation != null && annotation.tag().equals(tag) && types.length == 1
                            && MethodType.methodType(types[0]).wrap().returnType().isInstance(event)) {
                        method.setAccessible(true);
                        try {
                            method.invoke(subscriber, event);
                        } catch (ReflectiveOperationException e) {
                            throw new RuntimeException(e);
                        }
                    }
                }
            }
        }
    }
}
