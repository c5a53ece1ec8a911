// Stand-in for android.databinding.DynamicUtil of the Android Data Binding library (its runtime
// AAR is not served): the unboxing helper generated bindings call.
package android.databinding;

public class DynamicUtil {
    public static boolean safeUnbox(Boolean boxed) {
        return boxed == null ? false : boxed;
    }
}
