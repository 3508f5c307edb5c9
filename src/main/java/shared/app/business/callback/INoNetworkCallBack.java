/*
 * Declares one no-argument callback for a refresh tap.
 */
package shared.app.business.callback;

public interface INoNetworkCallBack {

    void onClickRefresh();
}
