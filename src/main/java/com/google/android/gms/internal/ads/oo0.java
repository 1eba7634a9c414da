/*
 * Declares a binder interface, since it extends IInterface, whose methods exchange strings,
 * Bundles, ObjectWrapper values, a List and a Map. It defines no behaviour, so the meaning of
 * every call rests on the implementing class or proxy.
 */
package com.google.android.gms.internal.ads;

import android.os.Bundle;
import android.os.IInterface;

import java.util.List;
import java.util.Map;

import wrapper.ObjectWrapper;

public interface oo0 extends IInterface {
    int y(String p1);


    void L0(ObjectWrapper p1, String p2, String p3);


    void W1(String p1, String p2, ObjectWrapper p3);


    void c0(String p1);


    String e();


    void T(String p1);


    String g();


    List D1(String p1, String p2);


    String h();


    Bundle B0(Bundle p1);


    void s0(Bundle p1);


    void L4(String p1, String p2, Bundle p3);


    void U(Bundle p1);


    void z2(String p1, String p2, Bundle p3);


    void d0(Bundle p1);


    Map h4(String p1, String p2, boolean p3);


    String f();


    long d();


    String b();
}
