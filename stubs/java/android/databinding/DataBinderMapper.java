// Stand-in for android.databinding.DataBinderMapper, which the Data Binding compiler generates per
// app: maps this app's data-binding layouts to their binding classes.
package android.databinding;

import android.view.View;

import cn.zaldarix.app.databinding.SmsLoginBinding;
import cn.zaldarix.yichuxing.R;

class DataBinderMapper {

    /** The binding of a root view inflated from layoutId, or null for a layout without data binding. */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if (layoutId == R.layout.activity_sms_login) {
            return SmsLoginBinding.bind(view, bindingComponent);
        }
        return null;
    }
}
