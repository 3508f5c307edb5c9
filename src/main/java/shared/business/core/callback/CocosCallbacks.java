package shared.business.core.callback;

public interface CocosCallbacks extends game.GamePage {
}
