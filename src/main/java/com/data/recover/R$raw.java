package com.data.recover;

/**
 * 2131820549 to 2131820552; 2131820550 is ic_loading in com.dravorix.ui.R$raw.
 */
public abstract class R$raw {

    public static int gif_audio_running = 2131820549;
    public static int ic_recovering_anim = 2131820551;
    public static int ic_scaning_anim = 2131820552;

}
