package com.albeza.albeza_v2.request;

/**
 * 收单商户入口: asks, through FunctionNumberChecker, whether the acquiring-merchant function is
 * switched on for this agent's app, so the home menu can show or hide 收单商户.
 */
public class BillCollectApi {

    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void request() {
        FunctionNumberChecker checker = new FunctionNumberChecker();
        checker.setCallback(new FunctionNumberChecker.CheckCallback() {
            @Override
            public void onError(String errorMsg) {
                callback.onFailure(errorMsg);
            }

            @Override
            public void onChecked(boolean isSuccess) {
                callback.onResult(isSuccess);
            }
        });
        checker.fetch();
    }

    public interface Callback {
        void onFailure(String err);

        void onResult(boolean isHasBillCollect);
    }
}
