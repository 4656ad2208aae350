// Stand-in for com.tencent.rtmp.TXPlayInfoParams (Tencent LiteAV player SDK): which cloud video to play.
package com.tencent.rtmp;

public class TXPlayInfoParams {
    final int appId;
    final String fileId;
    final String psign;

    public TXPlayInfoParams(int appId, String fileId, String psign) {
        this.appId = appId;
        this.fileId = fileId;
        this.psign = psign;
    }
}
