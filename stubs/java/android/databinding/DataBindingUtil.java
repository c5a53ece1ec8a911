// Stand-in for android.databinding.DataBindingUtil of the Android Data Binding library (its runtime
// AAR is not served): sets an activity's content and binds the layout's root view.
package android.databinding;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {
    private static final DataBinderMapper MAPPER = new DataBinderMapper();
    private static DataBindingComponent defaultComponent = null;

    private DataBindingUtil() {
    }

    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        return setContentView(activity, layoutId, defaultComponent);
    }

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId,
            DataBindingComponent bindingComponent) {
        activity.setContentView(layoutId);
        ViewGroup content = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        // Binds only the last child; when a layout adds several children, as a merge root does,
        // the library binds them all.
        View root = content.getChildAt(content.getChildCount() - 1);
        return (T) MAPPER.getDataBinder(bindingComponent, root, layoutId);
    }
}
