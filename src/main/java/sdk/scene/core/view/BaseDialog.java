/*
 * Dialog base that inflates an optional layout in onCreate, records its root view and tracks
 * whether it was dismissed. It can also show a non-cancelable progress dialog on its owning
 * activity. That activity is found by unwrapping the given context. If none is found, isDestroyed
 * reports true and the loading dialog is never shown. dismiss hides the loading dialog too, so it
 * cannot outlive this one.
 */
package sdk.scene.core.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import sdk.scene.core.util.screen.DialogUtils;

public class BaseDialog extends Dialog {

    protected Activity activity;
    protected View rootView;
    private final int layoutResId;
    private boolean dismissed;
    private Dialog loadingDialog;

    public BaseDialog(Context context, int layoutResId) {
        super(context);
        this.layoutResId = layoutResId;
        this.activity = findActivity(context);
    }

    public BaseDialog(Context context, int themeResId, int layoutResId) {
        super(context, themeResId);
        this.layoutResId = layoutResId;
        this.activity = findActivity(context);
    }

    private static Activity findActivity(Context context) {
        // Walks down ContextWrapper base contexts, such as a theme wrapper around an activity,
        // until it reaches an Activity or a non-wrapper.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, because window features must be set before content is
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A layout id of 0 or less means the subclass supplies its content itself.
        if (layoutResId > 0) {
            setContentView(layoutResId);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // After inflation, the layout's root is the first child of the content frame.
        rootView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
    }

    @Override
    public void setContentView(View view) {
        rootView = view;
        super.setContentView(view);
    }

    public View getContentView() {
        return rootView;
    }

    public boolean isDismissed() {
        return dismissed;
    }

    public boolean isDestroyed() {
        // True when no activity was found, or the activity is finishing or destroyed.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public void showLoadingDialog() {
        // Nothing is shown on a missing or dying activity, because adding a window there fails.
        if (activity == null || isDestroyed()) {
            return;
        }
        // Created on first use and reused by later calls.
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createProcessDialog(activity);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void show() {
        // Reset so that a dialog shown again after dismissal reports itself as not dismissed.
        dismissed = false;
        super.show();
    }

    @Override
    public void dismiss() {
        dismissed = true;
        hideLoadingDialog();
        super.dismiss();
    }
}
