// Stand-in for xUtils 2's com.lidroid.xutils.ViewUtils (no registry serves xUtils): injects the
// views of an Activity into its @ViewInject fields and binds its @OnClick methods.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

	private ViewUtils() {
	}

	/**
	 * Sets each @ViewInject field to the activity's view of that id, and makes each @OnClick
	 * method the click listener of the views of its ids. Fields and methods of the activity's
	 * own classes (not the android ones) are handled, private ones too. A view that is absent,
	 * or whose type does not fit the field or the method's parameter, is skipped.
	 */
	public static void inject(Activity activity) {
		for (Class<?> type = activity.getClass(); type != null
				&& !type.getName().startsWith("android."); type = type.getSuperclass()) {
			for (Field field : type.getDeclaredFields()) {
				ViewInject viewInject = field.getAnnotation(ViewInject.class);
				if (viewInject == null) {
					continue;
				}
				View view = activity.findViewById(viewInject.value());
				if (view != null && field.getType().isInstance(view)) {
					try {
						field.setAccessible(true);
						field.set(activity, view);
					} catch (IllegalAccessException e) {
						throw new RuntimeException(e);
					}
				}
			}
			for (Method method : type.getDeclaredMethods()) {
				OnClick onClick = method.getAnnotation(OnClick.class);
				if (onClick == null) {
					continue;
				}
				Class<?>[] params = method.getParameterTypes();
				for (int id : onClick.value()) {
					View view = activity.findViewById(id);
					if (view != null && params.length == 1 && params[0].isInstance(view)) {
						view.setOnClickListener(new MethodClickListener(activity, method));
					}
				}
			}
		}
	}

	private static class MethodClickListener implements View.OnClickListener {
		private final Object handler;
		private final Method method;

		MethodClickListener(Object handler, Method method) {
			this.handler = handler;
			this.method = method;
			method.setAccessible(true);
		}

		@Override
		public void onClick(View v) {
			try {
				method.invoke(handler, v);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			} catch (InvocationTargetException e) {
				Throwable cause = e.getCause();
				if (cause instanceof RuntimeException) {
					throw (RuntimeException) cause;
				}
				if (cause instanceof Error) {
					throw (Error) cause;
				}
				throw new RuntimeException(cause);
			}
		}
	}
}
