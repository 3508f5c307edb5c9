/*
 * Uses the same text as RightAnswerState, but a click shows the error interaction before closing
 * the dialog.
 */
package scene.ad.sdk.idiom.view.state;

import scene.ad.sdk.idiom.view.ResultDialogHost;

public class WrongAnswerState extends ResultState {

    public WrongAnswerState(ResultDialogHost host) {
        super(host, "继续答题");
    }

    @Override
    public void handleClick() {
        host.showErrInteraction();
        host.close();
    }
}
