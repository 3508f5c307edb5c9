/*
 * Base state for the result dialog's continue button. render enables the button and sets the
 * state's text, and a click closes the dialog. destroy drops the host, so a later call through it
 * throws NullPointerException.
 */
package scene.ad.sdk.idiom.view.state;

import scene.ad.sdk.idiom.view.ResultDialogHost;

public class ResultState {

    protected ResultDialogHost host;
    private final String buttonText;

    public ResultState(ResultDialogHost host, String buttonText) {
        this.host = host;
        this.buttonText = buttonText;
    }

    public void render() {
        host.renderContinueBtn(false);
        host.setContinueBtnText(buttonText);
    }

    public void handleClick() {
        host.close();
    }

    public void destroy() {
        host = null;
    }
}
