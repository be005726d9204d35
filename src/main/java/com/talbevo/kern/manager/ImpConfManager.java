package com.talbevo.kern.manager;

import com.talbevo.kern.enums.TrackType;

/** Sends the impression ping an ad's impression config names. */
public final class ImpConfManager {
    private ImpConfManager() {
    }

    public static void sendTrack(String impConf) {
        TrackManager.send(impConf, TrackType.BAK_IMP_TRACK);
    }
}
