// Stand-in for the AnyThink ad SDK's ATAdInfo (an ad service): which placement and scenario an ad event is about.
package com.anythink.core.api;

public class ATAdInfo {
    private final String mPlacementId;
    private final String mScenario;

    public ATAdInfo(String placementId, String scenario) {
        mPlacementId = placementId;
        mScenario = scenario;
    }

    @Override
    public String toString() {
        return "ATAdInfo{placementId=" + mPlacementId + ", scenario=" + mScenario + "}";
    }
}
