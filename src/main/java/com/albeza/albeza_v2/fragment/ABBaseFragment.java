package com.albeza.albeza_v2.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.albeza.albeza_v2.activity.ABBaseActivity;

/**
 * Base for the app's fragments. It keeps the host activity in activity (and context) and passes
 * the loading spinner and toasts on to it, as ABBaseActivity shows them.
 */
public class ABBaseFragment extends Fragment {
    protected Activity activity;
    protected Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = getActivity();
        this.context = context;
    }

    public void showLoading() {
        if (activity instanceof ABBaseActivity) {
            ((ABBaseActivity) activity).showLoading();
        }
    }

    public void hideLoading() {
        if (activity instanceof ABBaseActivity) {
            ((ABBaseActivity) activity).dismissLoading();
        }
    }

    public void showToast(String message) {
        if (activity instanceof ABBaseActivity) {
            ((ABBaseActivity) activity).showToast(message);
        } else if (activity != null) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }

    public void showError(String message) {
        showToast(message);
    }

    /**
     * Loads the account figures of the given type; fragments that show them override this.
     */
    protected void loadAccountInfo(int type) {
    }
}
