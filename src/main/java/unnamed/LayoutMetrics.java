package unnamed;

final class LayoutMetrics {

    short backgroundTile;
    short foregroundTile;
    short shelterTile;
    byte backgroundTransform;
    byte foregroundTransform;
    byte shelterTransform;

    /**
     * Both arguments are ignored, so every tile field keeps its zero default.
     */
    private LayoutMetrics(StageMap stageMap, byte flags) {
    }

    LayoutMetrics(StageMap stageMap) {
        this(stageMap, (byte)0);
    }
}
