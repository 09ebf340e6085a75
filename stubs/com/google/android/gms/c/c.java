// Stand-in for Google Play services' OnCompleteListener.
package com.google.android.gms.c;

public interface c<T> {
    void a(h<T> task);
}
