package i.a.a.a.m;

import a.a.a.a.k.a_2;

/**
 * Holds the one options object of the older YouboraManager; the nested holder makes the instance
 * on first access.
 */
public final class b_2 {
    public a_2 a;

    public static final class b_3 {
        public static final b_2 a = new b_2();
    }
}
