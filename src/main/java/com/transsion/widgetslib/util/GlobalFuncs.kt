/*
 * Classifies a window-layout FoldingFeature as a device posture; each check returns false for a
 * null feature because the safe call makes the state comparison fail first.
 */
package com.transsion.widgetslib.util

import androidx.window.layout.FoldingFeature

fun isBookPosture(feature: FoldingFeature?) =
    feature?.state == FoldingFeature.State.HALF_OPENED &&
            feature.orientation == FoldingFeature.Orientation.VERTICAL

fun isSeparating(feature: FoldingFeature?) =
     feature?.state == FoldingFeature.State.FLAT && feature.isSeparating

fun isTableTopPosture(feature: FoldingFeature?) =
    feature?.state == FoldingFeature.State.HALF_OPENED &&
            feature.orientation == FoldingFeature.Orientation.HORIZONTAL
