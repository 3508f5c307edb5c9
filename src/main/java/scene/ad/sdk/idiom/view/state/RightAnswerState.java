/*
 * Keeps ResultState's behavior with its own button text, so a click just closes the dialog.
 */
package scene.ad.sdk.idiom.view.state;

import scene.ad.sdk.idiom.view.ResultDialogHost;

public class RightAnswerState extends ResultState {

    public RightAnswerState(ResultDialogHost host) {
        super(host, "继续答题");
    }
}
