package unnamed;

final class LayoutMetrics {

    short spanStart;
    short spanEnd;
    short spanStep;
    byte spanUnit;
    byte spanAlign;
    byte spanGap;

    /**
     * Both arguments are ignored, so every span field keeps its zero default.
     */
    private LayoutMetrics(StageMap stageMap, byte flags) {
    }

    LayoutMetrics(StageMap stageMap) {
        this(stageMap, (byte)0);
    }
}
