// Stand-in for android.databinding.DataBindingComponent, which the Data Binding compiler generates
// per app with getters for instance binding adapters; this app's binding uses none.
package android.databinding;

public interface DataBindingComponent {
}
