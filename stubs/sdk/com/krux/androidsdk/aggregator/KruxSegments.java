// Stand-in for Krux's com.krux.androidsdk.aggregator.KruxSegments (the segments callback given at initialize).
package com.krux.androidsdk.aggregator;

public interface KruxSegments {

    void getSegments(String segments);
}
