/*
 * Groups 42 public static int fields under an abstract class that can't be instantiated directly,
 * read by class name. Values rise strictly from a through z and continue upward from A through P,
 * so each value belongs to exactly one field and a reverse lookup by value is unambiguous.
 */
package app.res;

public abstract class id
{
    /**
     * Not final: an assignment anywhere changes what every later reader sees, and the values can't
     * be used as switch case labels.
     */
    public static int A = 2131230856;
    public static int B = 2131230857;
    public static int C = 2131230858;
    public static int D = 2131230859;
    public static int E = 2131230860;
    public static int F = 2131230862;
    public static int G = 2131230866;
    public static int H = 2131230868;
    public static int I = 2131230873;
    public static int J = 2131230874;
    public static int K = 2131230891;
    public static int L = 2131230892;
    public static int M = 2131230894;
    public static int N = 2131230895;
    public static int O = 2131230896;
    public static int P = 2131230898;
    public static int a = 2131230759;
    public static int b = 2131230760;
    public static int c = 2131230761;
    public static int d = 2131230764;
    public static int e = 2131230765;
    public static int f = 2131230767;
    public static int g = 2131230771;
    public static int h = 2131230773;
    public static int i = 2131230774;
    public static int j = 2131230781;
    public static int k = 2131230793;
    public static int l = 2131230799;
    public static int m = 2131230800;
    public static int n = 2131230801;
    public static int o = 2131230802;
    public static int p = 2131230804;
    public static int q = 2131230808;
    public static int r = 2131230814;
    public static int s = 2131230830;
    public static int t = 2131230841;
    public static int u = 2131230848;
    public static int v = 2131230849;
    public static int w = 2131230850;
    public static int x = 2131230853;
    public static int y = 2131230854;
    public static int z = 2131230855;
}
