/*
 * Static helpers that each take a View and either read a float from it or pass it a float value.
 * Every method first checks the flag a on com.nineoldandroids.b.a.a_2. When it is true, the call
 * goes to the object returned by that class's a(view), and when it is false, to the b_2 method
 * with the same name and arguments.
 */
package com.nineoldandroids.b;

import android.view.View;

public final class a_2 {

	public static void a(View view, float value) {
		// The flag is checked on each call rather than cached here, so every method follows its
		// current value.
		if (com.nineoldandroids.b.a.a_2.a) com.nineoldandroids.b.a.a_2.a(view).a(value);
		else b_2.a(view, value);
	}

	public static void b(View view, float value) {
		if (com.nineoldandroids.b.a.a_2.a) com.nineoldandroids.b.a.a_2.a(view).g(value);
		else b_2.b(view, value);
	}

	public static void c(View view, float value) {
		if (com.nineoldandroids.b.a.a_2.a) com.nineoldandroids.b.a.a_2.a(view).h(value);
		else b_2.c(view, value);
	}

	public static float a(View view) {
		return com.nineoldandroids.b.a.a_2.a? com.nineoldandroids.b.a.a_2.a(view).k() : b_2.a(view);
	}

	public static void d(View view, float value) {
		if (com.nineoldandroids.b.a.a_2.a) com.nineoldandroids.b.a.a_2.a(view).i(value);
		else b_2.d(view, value);
	}

	public static void e(View view, float value) {
		if (com.nineoldandroids.b.a.a_2.a) com.nineoldandroids.b.a.a_2.a(view).j(value);
		else b_2.e(view, value);
	}

	public static float b(View view) {
		return com.nineoldandroids.b.a.a_2.a? com.nineoldandroids.b.a.a_2.a(view).m() : b_2.b(view);
	}

	public static void f(View view, float value) {
		if (com.nineoldandroids.b.a.a_2.a) com.nineoldandroids.b.a.a_2.a(view).k(value);
		else b_2.f(view, value);
	}
}
