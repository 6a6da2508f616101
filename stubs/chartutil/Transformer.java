// Stand-in: MPAndroidChart's value-to-pixel transformer (the chart library is served only from JitPack), as the
// app's chart data providers name it; nothing calls a member of it.
package chartutil;

public class Transformer {
}
