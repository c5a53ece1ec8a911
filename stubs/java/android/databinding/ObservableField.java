// Stand-in for android.databinding.ObservableField of the Android Data Binding library (its runtime
// AAR is not served): a value whose change notifies the bindings that observe it.
package android.databinding;

public class ObservableField<T> extends BaseObservable {
    private T value;

    public ObservableField() {
    }

    public ObservableField(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        if (value != this.value) {
            this.value = value;
            notifyChange();
        }
    }
}
