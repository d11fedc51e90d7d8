package com.zenrilor.appClass;

import android.app.Application;
import android.content.SharedPreferences;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.zenrilor.R;

/**
 * Application class. Opens the shared preferences that NormalInterceptor reads the session from
 * and starts Fresco for the SimpleDraweeViews.
 */
public class SuperMarket extends Application {

    /**
     * Static, because NormalInterceptor extends this class and is made with new, so it never runs
     * onCreate itself.
     */
    public static SharedPreferences my_pref;

    @Override
    public void onCreate() {
        super.onCreate();
        my_pref = getSharedPreferences(getString(R.string.shared_pref), MODE_PRIVATE);
        // Java-only image pipeline: no native memory chunks or native code.
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .experiment().setNativeCodeDisabled(true)
                .build();
        Fresco.initialize(this, config, null, false);
    }
}
