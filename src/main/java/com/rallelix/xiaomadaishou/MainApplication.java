/*
 * Sets up process-wide services when the app starts: first the API client, then the Fresco image
 * pipeline with a disk cache, then data storage. The disk cache directory is resolved through a
 * supplier. It prefers the external cache directory when storage is mounted, otherwise the
 * internal one, and adds an image-caches subfolder. Application.onCreate runs once per process,
 * before any activity is created.
 */
package com.rallelix.xiaomadaishou;

import android.os.Environment;
import android.support.multidex.MultiDexApplication;

import com.rallelix.xiaomadaishou.client.ClientApi;
import com.rallelix.xiaomadaishou.common.DataStorage;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.producers.HttpUrlConnectionNetworkFetcher;

import java.io.File;

public class MainApplication extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        ClientApi.initApiService(this);
        DiskCacheConfig.Builder diskCacheConfigBuilder = DiskCacheConfig.newBuilder(this);
        diskCacheConfigBuilder.setBaseDirectoryPathSupplier(new Supplier<File>() {
            @Override
            public File get() {
                File folder = null;
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    folder = getExternalCacheDir();
                } else {
                    folder = getCacheDir();
                }

                // mkdirs results are ignored; the subfolder is appended only when the parent
                // exists, so a failed create falls back to returning the parent path.
                if (!folder.exists()) {
                    folder.mkdirs();
                }

                if (folder.exists()) {
                    folder = new File(folder, "image-caches");
                }

                if (!folder.exists()) {
                    folder.mkdirs();
                }

                return folder;
            }
        });

        // 1024 * 1024 * 1024 bytes gives a 1 GiB cap on the main disk cache.
        diskCacheConfigBuilder.setMaxCacheSize(1024 * 1024 * 1024);
        diskCacheConfigBuilder.setVersion(1);

        ImagePipelineConfig.Builder pipeLineConfigBuilder = ImagePipelineConfig.newBuilder(this);
        ImagePipelineConfig pipelineConfig = pipeLineConfigBuilder
                .setDownsampleEnabled(true)
                .setMainDiskCacheConfig(diskCacheConfigBuilder.build())
                .setNetworkFetcher(new HttpUrlConnectionNetworkFetcher())
                .build();
        Fresco.initialize(this, pipelineConfig);
        DataStorage.init(this);
    }
}
