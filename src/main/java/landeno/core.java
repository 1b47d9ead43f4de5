/*
 * Loads the Clojure namespace landeno.core when the class initializes, then forwards equals,
 * hashCode, toString, clone and main to its private -prefixed vars. Each method uses the var's
 * function if bound, otherwise Object's behavior; main instead throws.
 */
package landeno;

import clojure.lang.IFn;
import clojure.lang.RT;
import clojure.lang.Util;
import clojure.lang.Var;

public class core {
    static {
        try {
            // Static initializers run in textual order, so the namespace loads before the vars
            // below are interned.
            Util.loadWithClass("/landeno/core", core.class);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private final static Var equalsVar = Var.internPrivate("landeno.core", "-equals");
    private final static Var hashCodeVar = Var.internPrivate("landeno.core", "-hashCode");
    private final static Var toStringVar = Var.internPrivate("landeno.core", "-toString");
    private final static Var cloneVar = Var.internPrivate("landeno.core", "-clone");
    private final static Var mainVar = Var.internPrivate("landeno.core", "-main");

    @Override
    public boolean equals(Object other) {
      IFn f = equalsVar.isBound() ? (IFn) equalsVar.get() : null;
      // The function must return a Boolean, or the cast fails.
      return f != null ? ((Boolean) f.invoke(this, other)).booleanValue() : super.equals(other);
    }

    @Override
    public String toString() {
            IFn f = toStringVar.isBound() ? (IFn) toStringVar.get() : null;
            return f != null ? (String) f.invoke(this) : super.toString();
    }

    @Override
    public int hashCode() {
            IFn f = hashCodeVar.isBound() ? (IFn) hashCodeVar.get() : null;
            // Any Number is narrowed to int, so a long 4294967297 becomes 1.
            return f != null ? ((Number) f.invoke(this)).intValue() : super.hashCode();
    }

    @Override
    public Object clone() {
        try {
            IFn f = cloneVar.isBound() ? (IFn) cloneVar.get() : null;
            // Without -clone, Object.clone throws CloneNotSupportedException because this class is
            // not Cloneable.
            return f != null ? f.invoke(this) : super.clone();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static void main(String[] args) {
      IFn f = mainVar.isBound() ? (IFn) mainVar.get() : null;
      if(f != null) {
        // Each argument string becomes a separate argument to -main.
        f.applyTo(RT.seq(args));
      } else {
        throw new UnsupportedOperationException("landeno.core/-main not defined");
      }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased, so the original throwable escapes unchanged.
        throw (T) thrown;
    }
}
