/*
 * Binds the SMS login layout's phone and code fields, send-code button, login button and toolbar
 * to an SMSLoginViewModel. Three observable fields of the view model are registered under local
 * ids 0 to 2, and their change notifications set bits in dirtyFlags. executeBindings later reads
 * and clears those bits and refreshes only the views they affect. Text edits and clicks come back
 * through four numbered callbacks that forward to the current view model and do nothing while none
 * is set. The constructor calls invalidateAll, so the first binding pass also attaches the
 * listeners.
 */
package cn.zaldarix.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DynamicUtil;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.zaldarix.app.activity.login.smslogin.SMSLoginViewModel;
import cn.zaldarix.yichuxing.R;

public class SmsLoginBinding extends ViewDataBinding implements android.databinding.generated.callback.AfterTextChanged.Listener, android.databinding.generated.callback.OnClickListener.Listener {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only the toolbar is looked up by view id, into slot 5 of the bindings array; the other views
     * are located by tag, which the constructor then clears.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final Button btnSendCode;
    public final EditText etCode;
    public final EditText etPhone;
    private final Button btnLogin;
    private final LinearLayout layoutRoot;
    private final android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged mCallbackCode;
    private final View.OnClickListener mCallbackLogin;
    private final android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged mCallbackPhone;
    private final View.OnClickListener mCallbackSend;
    public final Toolbar toolbar;
    /**
     * Dirty bits: 1 getCodeEnabled, 2 getCodeText, 4 loginEnabled, 8 a new view model, 16 a full
     * refresh including listener setup. The starting -1 is replaced by 16 when the constructor
     * calls invalidateAll.
     */
    private long dirtyFlags = -1;
    private SMSLoginViewModel viewModel;

    static {
        sViewsWithIds.put(R.id.toolbar, 5);
    }

    public SmsLoginBinding(DataBindingComponent bindingComponent, View root) {
        // The 3 is the number of observable slots, matching local ids 0, 1 and 2 used by
        // updateRegistration and onFieldChange.
        super(bindingComponent, root, 3);
        Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.btnSendCode = (Button) bindings[3];
        this.btnSendCode.setTag(null);
        this.etPhone = (EditText) bindings[1];
        this.etPhone.setTag(null);
        this.etCode = (EditText) bindings[2];
        this.etCode.setTag(null);
        this.layoutRoot = (LinearLayout) bindings[0];
        this.layoutRoot.setTag(null);
        this.btnLogin = (Button) bindings[4];
        this.btnLogin.setTag(null);
        this.toolbar = (Toolbar) bindings[5];
        setRootTag(root);
        // Each callback carries the id the two _internalCallback methods switch on: 1 phone text,
        // 2 code text, 3 send button, 4 login button.
        this.mCallbackCode = new android.databinding.generated.callback.AfterTextChanged(this, 2);
        this.mCallbackPhone = new android.databinding.generated.callback.AfterTextChanged(this, 1);
        this.mCallbackLogin = new android.databinding.generated.callback.OnClickListener(this, 4);
        this.mCallbackSend = new android.databinding.generated.callback.OnClickListener(this, 3);
        invalidateAll();
    }

    public static SmsLoginBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a view whose tag names this layout can be bound; any other tag, null included,
        // throws.
        if ("layout/activity_sms_login_0".equals(view.getTag())) {
            return new SmsLoginBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigning rather than OR-ing leaves only bit 16, which every mask in executeBindings
            // includes, so the next pass refreshes all views and reattaches the listeners.
            this.dirtyFlags = 16;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean handled = true;
        switch (variableId) {
            // Variable id 1 is the view model, and a value of another type fails the cast; unknown
            // ids return false.
            case 1:
                setViewModel((SMSLoginViewModel) variable);
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    public void setViewModel(SMSLoginViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // Bit 8 is in masks 25, 26 and 28, so all three values are re-read from the new model,
            // but listeners are not reattached; they read this.viewModel when an event fires.
            this.dirtyFlags |= 8;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModelSendable((ObservableField) object, fieldId);
            case 1:
                return onChangeViewModelPhone((ObservableField) object, fieldId);
            case 2:
                return onChangeViewModelLoginEnabled((ObservableField) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeViewModelSendable(ObservableField<Boolean> viewModelSendable, int fieldId) {
        // Field id 0 is what an ObservableField reports when its value is set; only that marks bit
        // 1 and returns true to report the change.
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelPhone(ObservableField<String> viewModelPhone, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 2;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelLoginEnabled(ObservableField<Boolean> viewModelLoginEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 4;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        String viewModelPhoneGet = null;
        boolean viewModelSendableGet = false;
        boolean viewModelLoginEnabledGet = false;
        // Snapshot and clear happen under the lock, so a change arriving while views are updated
        // sets fresh bits for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        SMSLoginViewModel viewModel = this.viewModel;
        ObservableField<Boolean> sendable;
        // 31 covers every bit, and each inner mask is one data bit plus 8 and 16. Example: only
        // getCodeText changed, so dirtyFlags is 2; 26 & 2 is nonzero and that value is re-read,
        // while 25 & 2 and 28 & 2 are zero.
        if ((31 & dirtyFlags) != 0) {
            if ((25 & dirtyFlags) != 0) {
                if (viewModel != null) {
                    sendable = viewModel.getCodeEnabled;
                } else {
                    sendable = null;
                }
                // Registering slot 0 with the current observable, or null, replaces the earlier
                // registration, so a replaced view model stops triggering this binding.
                updateRegistration(0, sendable);
                // With no view model or a null value, safeUnbox yields false and the send button
                // is disabled.
                viewModelSendableGet = DynamicUtil.safeUnbox(sendable != null ? sendable.get() : null);
            }
            if ((26 & dirtyFlags) != 0) {
                ObservableField<String> phone;
                if (viewModel != null) {
                    phone = viewModel.getCodeText;
                } else {
                    phone = null;
                }
                updateRegistration(1, phone);
                if (phone != null) {
                    viewModelPhoneGet = phone.get();
                }
            }
            if ((28 & dirtyFlags) != 0) {
                ObservableField<Boolean> loginEnabled;
                if (viewModel != null) {
                    loginEnabled = viewModel.loginEnabled;
                } else {
                    loginEnabled = null;
                }
                updateRegistration(2, loginEnabled);
                viewModelLoginEnabledGet = DynamicUtil.safeUnbox(loginEnabled != null ? loginEnabled.get() : null);
            }
        }
        if ((25 & dirtyFlags) != 0) {
            this.btnSendCode.setEnabled(viewModelSendableGet);
        }
        // Only a full refresh attaches listeners; the listener objects never change, so later
        // passes skip this.
        if ((16 & dirtyFlags) != 0) {
            this.btnSendCode.setOnClickListener(this.mCallbackSend);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etPhone, null, null, this.mCallbackPhone, null);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etCode, null, null, this.mCallbackCode, null);
            this.btnLogin.setOnClickListener(this.mCallbackLogin);
        }
        if ((26 & dirtyFlags) != 0) {
            // The getCodeText value is shown as the send button's label.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.btnSendCode, viewModelPhoneGet);
        }
        if ((dirtyFlags & 28) != 0) {
            this.btnLogin.setEnabled(viewModelLoginEnabledGet);
        }
    }

    @Override
    public final void _internalCallbackAfterTextChanged(int callbackId, Editable publishText) {
        // Callbacks 1 and 2 pass the edited text to the view model; with no view model set, the
        // edit is ignored.
        boolean viewModelSet = true;
        SMSLoginViewModel viewModel;
        switch (callbackId) {
            case 1:
                viewModel = this.viewModel;
                if (viewModel == null) {
                    viewModelSet = false;
                }
                if (viewModelSet) {
                    viewModel.onPhoneChanged(publishText);
                }
                break;
            case 2:
                viewModel = this.viewModel;
                if (viewModel == null) {
                    viewModelSet = false;
                }
                if (viewModelSet) {
                    viewModel.onValidCodeChanged(publishText);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void _internalCallbackOnClick(int callbackId, View callbackArg_0) {
        // Callback 3 requests a code and 4 logs in; both are ignored while no view model is set.
        boolean viewModelSet = true;
        SMSLoginViewModel viewModel;
        switch (callbackId) {
            case 3:
                viewModel = this.viewModel;
                if (viewModel == null) {
                    viewModelSet = false;
                }
                if (viewModelSet) {
                    viewModel.sendValidCode();
                }
                break;
            case 4:
                viewModel = this.viewModel;
                if (viewModel == null) {
                    viewModelSet = false;
                }
                if (viewModelSet) {
                    viewModel.login();
                }
                break;
            default:
                break;
        }
    }
}
