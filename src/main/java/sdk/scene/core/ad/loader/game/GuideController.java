package sdk.scene.core.ad.loader.game;

public interface GuideController {
    void addProgressSlowly();

    void openReward();

    void destroy();
}
