/*
 * Password-unlock callback for VerificationPresenter: success shows the keyboard and unlocks the
 * view at once. Errors are posted to the presenter's main-thread handler and shown as a hint
 * carrying the error message.
 */
package unnamed;

class InnerCallback implements RequestCallbacks.ResultCallback {
    final VerificationPresenter presenter;

    InnerCallback(VerificationPresenter presenter) {
        this.presenter = presenter;
    }

    final void onLoginFailed(Throwable throwable) {
        presenter.loginView.showKeyboard();
        presenter.loginView.showHint(throwable.getMessage());
    }

    @Override
    public void onSuccess(Object entity) {
        presenter.loginView.showKeyboard();
        presenter.loginView.onUnlocked();
    }

    @Override
    public void onError(Throwable throwable) {
        presenter.mainHandler.post(PostErrorRunnable.create(this, throwable));
    }
}
