/*
 * Groups 36 public static int fields under an abstract class, so they are read through the class
 * name and the class itself can't be instantiated directly. Their values rise strictly from a
 * through z and then on from A through J, so no two fields share a value and a lookup by value
 * finds at most one name.
 */
package app.res;

public abstract class attr
{
    /**
     * These fields are not final, so any code can reassign them, and they can't serve as switch
     * case labels.
     */
    public static int A = 2130903214;
    public static int B = 2130903240;
    public static int C = 2130903251;
    public static int D = 2130903252;
    public static int E = 2130903258;
    public static int F = 2130903259;
    public static int G = 2130903270;
    public static int H = 2130903295;
    public static int I = 2130903317;
    public static int J = 2130903318;
    public static int a = 2130903042;
    public static int b = 2130903043;
    public static int c = 2130903045;
    public static int d = 2130903049;
    public static int e = 2130903050;
    public static int f = 2130903064;
    public static int g = 2130903068;
    public static int h = 2130903071;
    public static int i = 2130903072;
    public static int j = 2130903080;
    public static int k = 2130903081;
    public static int l = 2130903082;
    public static int m = 2130903088;
    public static int n = 2130903111;
    public static int o = 2130903118;
    public static int p = 2130903119;
    public static int q = 2130903126;
    public static int r = 2130903128;
    public static int s = 2130903129;
    public static int t = 2130903130;
    public static int u = 2130903131;
    public static int v = 2130903136;
    public static int w = 2130903150;
    public static int x = 2130903166;
    public static int y = 2130903170;
    public static int z = 2130903199;
}
