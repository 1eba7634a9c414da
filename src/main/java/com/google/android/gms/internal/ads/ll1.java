/*
 * Method a ignores null; otherwise it feeds p1.R() to c.t0, registers hl1, il1 and b with c.p0 on
 * the executor, passes p1 to b.e, and routes two path strings on p1 to b.b() and b.a().
 */
package com.google.android.gms.internal.ads;

import java.util.concurrent.Executor;

public final class ll1
{
    private final Executor a;
    private final wc1 c;
    private final fx0 b;

    public final void a(final tm0 p1)
    {
        if (p1 == null) return;
        c.t0(p1.R());
        c.p0(new hl1(p1), this.a);
        c.p0(new il1(p1), this.a);
        c.p0(b, this.a);
        b.e(p1);
        p1.Z0("/trackActiveViewUnit", (view, params) -> b.b());
        p1.Z0("/untrackActiveViewUnit", (view, params) -> b.a());
    }

    ll1(final Executor executor, final fx0 b, final wc1 c) {
        this.a = executor;
        this.c = c;
        this.b = b;
    }
}
