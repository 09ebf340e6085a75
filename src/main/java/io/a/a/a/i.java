/*
 * Abstract base, typed by its result, that orders its instances through an optional class
 * annotation. It keeps the owner, a new context object, the callback and the id provider set by
 * a(Context, c, f, p). That call must come before p(), which reads the owner; until then s(), r()
 * and q() return null.
 */
package io.a.a.a;

import android.content.Context;

import io.a.a.a.a.b.p;

import java.io.File;
import java.util.Collection;

public abstract class i<Result> implements Comparable {
    c e_3;
    Context g;
    f<Result> h;
    p i_3;
    h<Result> f = new h<>(this);
    /**
     * Looked up on the runtime subclass, so it is null unless that subclass carries the
     * annotation; u() checks this.
     */
    final io.a.a.a.a.c.d j = getClass().getAnnotation(io.a.a.a.a.c.d.class);

    @Override
    public int compareTo(Object o) {
        return a((i) o);
    }

    void a(Context context, c owner, f<Result> callback, p idProvider) {
        this.e_3 = owner;
        // r() returns this new object, not the context that was passed in.
        g = new d(context, b(), t());
        h = callback;
        this.i_3 = idProvider;
    }

    final void p() {
        f.a(e_3.f(), new Void[]{(Void) null});
    }

    protected p q() {
        return i_3;
    }

    public Context r() {
        return g;
    }

    public c s() {
        return e_3;
    }

    public String t() {
        return ".Fabric" + File.separator + b();
    }

    // Orders instances so that those another one depends on come first,
    // then those without the annotation.
    public int a(i other) {
        if (b(other)) {
            return 1;
        }
        if (other.b(this)) {
            return -1;
        }
        // When neither instance depends on the other, an annotated one returns 1 against an
        // unannotated one, so an ascending sort puts the unannotated instances first.
        if (u() && !other.u()) {
            return 1;
        }
        if (!u() && other.u()) {
            return -1;
        }
        return 0;
    }

    // True if the annotation lists a type that the other instance is assignable to.
    boolean b(i other) {
        if (u()) {
            Class[] classes = j.a();
            for (Class type : classes) {
                if (type.isAssignableFrom(other.getClass())) {
                    return true;
                }
            }
        }
        return false;
    }

    boolean u() {
        return j != null;
    }

    protected Collection<io.a.a.a.a.c.l> v() {
        return f.c();
    }

    public abstract String a();

    protected void a(Result o) {}

    public abstract String b();

    protected void b(Result o) {}

    protected boolean c_() {
        return true;
    }

    protected abstract Result e();
}
