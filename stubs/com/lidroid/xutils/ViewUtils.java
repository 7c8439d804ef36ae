// Stand-in for xUtils 2 ViewUtils: fills @ViewInject fields and binds @OnClick methods by reflection.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ViewUtils {

    public static void inject(Activity activity) {
        inject(activity, activity.getWindow().getDecorView());
    }

    public static void inject(Object target, View view) {
        for (Class<?> c = target.getClass(); c != Object.class && !c.getName().startsWith("android."); c = c.getSuperclass()) {
            try {
                for (Field field : c.getDeclaredFields()) {
                    ViewInject inject = field.getAnnotation(ViewInject.class);
                    if (inject != null) {
                        field.setAccessible(true);
                        field.set(target, view.findViewById(inject.value()));
                    }
                }
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
            for (Method method : c.getDeclaredMethods()) {
                OnClick onClick = method.getAnnotation(OnClick.class);
                if (onClick == null) {
                    continue;
                }
                method.setAccessible(true);
                for (int id : onClick.value()) {
                    View v = view.findViewById(id);
                    if (v != null) {
                        v.setOnClickListener(clicked -> {
                            try {
                                method.invoke(target, clicked);
                            } catch (ReflectiveOperationException e) {
                                throw new RuntimeException(e);
                            }
                        });
                    }
                }
            }
        }
    }
}
