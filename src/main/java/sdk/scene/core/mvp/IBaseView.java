/*
 * View contract with one method to show a dialog and one to hide it.
 */
package sdk.scene.core.mvp;

public interface IBaseView {

    void showDialog();

    void hideDialog();
}
