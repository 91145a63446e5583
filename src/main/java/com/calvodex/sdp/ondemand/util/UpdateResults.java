/*
 * Callback that hands a result to its implementer as a Bundle.
 */
package com.calvodex.sdp.ondemand.util;

import android.os.Bundle;

public interface UpdateResults {
    void updateResults(Bundle bundle);
}
