/*
 * Holds build-wide constants. The static initializer sets the build type to Release and the debug
 * flag to false and logs them, so the first read of either field runs that block.
 */
package jp.dranelix.app.dynawrite;

import android.graphics.Color;

import app.ui.Logger2;

public class BuildSettings {

    static final String launchURL_root      = "";

    static final String LogTag              = "";

    static final BuildType buildType;

    static final boolean isDebugBuild;

    static {
        Color.parseColor("");

        Logger2.logDebugWithTag(LogTag, "release");
        Logger2.logDebugWithTag(LogTag, String.valueOf(false));
        Logger2.logDebugWithTag(LogTag, launchURL_root);

        isDebugBuild	= false;

        Boolean.valueOf(false);

        buildType = BuildType.Release;

        switch ( buildType ) {
            case Debug:
        }
    }


    /**
     * The string passed to each constant is accepted by the constructor but never stored, so a
     * constant carries only its name and ordinal.
     */
    enum BuildType {
        Debug("debug")
        ,Release("release")
        ,Sandbox("sandbox")
        ,ForTester("forTester");    /* テスター用 */

        BuildType(String s) {
        }
    }

}
