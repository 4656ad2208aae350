// Stand-in for com.tencent.rtmp.TXBitrateItem (Tencent LiteAV player SDK): one rendition of a video.
package com.tencent.rtmp;

public class TXBitrateItem {
    /** The value to pass to TXVodPlayer.setBitrateIndex. */
    public int index;
}
