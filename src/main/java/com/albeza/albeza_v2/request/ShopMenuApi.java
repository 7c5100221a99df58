package com.albeza.albeza_v2.request;

/**
 * The switches behind the rest of the home menu, asked one after the other so the menu keeps its
 * order: first whether right share (推广码) is open for the agent (RightShareLoader), then the
 * agent's status (StatusQuery), which marks the 调单 entry. A failed query counts as false.
 */
public class ShopMenuApi {

    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void request() {
        RightShareLoader.newBuilder().setCallback(new RightShareLoader.ResultCallback() {
            @Override
            public void onFailure(Object tag, String message) {
                callback.onPromotionResult(false);
                requestDallot();
            }

            @Override
            public void onSuccess(Object tag, boolean isRightShareOpened) {
                callback.onPromotionResult(isRightShareOpened);
                requestDallot();
            }
        }).build().fetch();
    }

    private void requestDallot() {
        StatusQuery.builder().setCallback(new StatusQuery.StatusQueryCallback() {
            @Override
            public void onSuccess(Object tag, boolean result) {
                callback.onDallotResult(result);
            }

            @Override
            public void onError(Object tag, String msg) {
                callback.onDallotResult(false);
            }
        }).build().execute();
    }

    public interface Callback {
        void onPromotionResult(boolean showLottery);

        void onDallotResult(boolean showTask);
    }
}
