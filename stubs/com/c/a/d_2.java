package com.c.a;

/**
 * Stand-in for the background task type of an outside library that no registry serves: a() does
 * the work off the main thread, b() names the result class the work is handed back in.
 */
public abstract class d_2 {

    public abstract Object a();

    public abstract Class<? extends e_2<?>> b();
}
