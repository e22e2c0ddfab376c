// Stand-in for the Google Play services internal state block (com.google.android.gms.internal.zzca)
// that unnamed.BlockMixer mixes in place: only the state fields that BlockMixer reads and writes.
package com.google.android.gms.internal;

public class zzca {
    public long A, B, C, D, E, F, G, H, I, J, K, L, M, N, O, P, Q, R, S, T, U, V, X, Y, Z, a, aA,
            aB, aC, aD, aE, aF, aG, aH, aI, aJ, aK, aL, aM, aN, aO, aP, aQ, aR, aS, aT, aU, aV, aW,
            aX, aY, aZ, aa, ab, ac, ad, ae, ag, ah, ai, aj, ak, al, am, an, ao, ap, aq, ar, as, at,
            au, av, aw, ax, ay, az, b, bA, bB, bC, bD, bE, bF, bG, bH, bI, bJ, bK, bL, bM, bN, bO,
            bP, bQ, bR, bS, bT, bU, bV, bW, bX, bY, bZ, ba, bb, bc, bd, be, bf, bg, bh, bi, bj, bk,
            bl, bm, bn, bo, bp, bq, br, bs, bt, bu, bv, bw, bx, by, bz, c, ca, cb, cc, cd, ce, cf,
            cg, ch, ci, d, e, f, g, i, j, k, l, m, n, o, q, r, s, u, v, w, x, y, z;
}
