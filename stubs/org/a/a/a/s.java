// Stand-in for the in-app billing library's request listener.
package org.a.a.a;

public abstract class s<T> {
    // success
    public void a(T result) {
    }

    public void a(int response, Exception e) {
    }
}
