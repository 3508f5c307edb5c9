/*
 * Continue-button state with its own text; a click shows the second interaction, then closes the
 * dialog.
 */
package scene.ad.sdk.idiom.view.state;

import scene.ad.sdk.idiom.view.ResultDialogHost;

public class Interaction2State extends ResultState {

    public Interaction2State(ResultDialogHost host) {
        super(host, "继续答题");
    }

    @Override
    public void handleClick() {
        host.showInteraction2();
        host.close();
    }
}
