/*
 * Worker thread that drains a queue of images and posts recognition results to a Handler. Each
 * queued Object[] holds either a Bitmap in slot 0, which Tesseract reads after OCVHelper.gray, or
 * a zbar Image in slot 1, which is scanned for barcodes. Results arrive as Messages tagged with
 * the WHAT_RESULT codes. Tesseract data is prepared on this thread when run starts, and the engine
 * is ended when the loop stops.
 */
package com.rallelix.xiaomadaishou.ocr;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.rallelix.xiaomadaishou.util.StorageUtils;
import com.googlecode.tesseract.android.TessBaseAPI;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;

import mobi.vhly.cv4android.OCVHelper;

import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

public class ScanThread extends Thread {

    /**
     * OCR and ZBAR messages carry a String, and GRAY carries the Bitmap that Tesseract read.
     */
    public static final int WHAT_RESULT_GRAY = 91;
    public static final int WHAT_RESULT_ZBAR = 92;
    public static final int WHAT_RESULT_OCR = 93;

    private Context mContext;
    /**
     * The queue is unbounded and is shared between addBitmapData callers and the worker loop.
     */
    private Queue<Object[]> mScanTextQueue;
    /**
     * Volatile because exitThread writes it from another thread.
     */
    private volatile boolean mRunning;
    private ImageScanner mImageScanner;
    private Handler mHandler;
    private TessBaseAPI mTessBaseAPI;
    private boolean mTessInitOk;

    public ScanThread(Context context, Handler handler) {
        this.mContext = context;
        mScanTextQueue = new LinkedBlockingDeque<>();
        this.mHandler = handler;
        // Set here, not in run, so an exitThread called before run starts is not undone.
        mRunning = true;

        mImageScanner = new ImageScanner();
        // Keeps zbar's inter-image result cache on, so what a scan reports can depend on earlier
        // images given to this scanner.
        mImageScanner.enableCache(true);
    }

    @Override
    public void run() {
        copyLangData();

        try {
            while (mRunning) {
                if (!mScanTextQueue.isEmpty()) {
                    Object[] objs = mScanTextQueue.poll();
                    // An array with fewer than two slots throws in these two lines and ends the
                    // thread.
                    Bitmap bitmap = (Bitmap) objs[0];
                    Image image = (Image) objs[1];
                    // Slot 0 takes precedence, so when a Bitmap is present the Image in slot 1 is
                    // ignored.
                    if (bitmap != null) {
                        Bitmap grayBitmap = OCVHelper.gray(bitmap, 128);
                        // If Tesseract failed to initialise, the frame is dropped and no message
                        // is sent.
                        if (mTessBaseAPI != null && mTessInitOk) {
                            mTessBaseAPI.clear();
                            mTessBaseAPI.setImage(grayBitmap);
                            String result = mTessBaseAPI.getUTF8Text();

                            // The text is posted before the grey bitmap, so the handler sees it
                            // first.
                            Message msg = mHandler.obtainMessage(WHAT_RESULT_OCR);
                            msg.obj = result;
                            msg.sendToTarget();

                            msg = mHandler.obtainMessage(WHAT_RESULT_GRAY);
                            msg.obj = grayBitmap;
                            msg.sendToTarget();
                        }
                    } else if (image != null) {
                        final int result = mImageScanner.scanImage(image);
                        if (result != 0) {
                            SymbolSet syms = mImageScanner.getResults();
                            if (syms != null) {
                                StringBuilder sb = new StringBuilder();
                                // Data is joined with no separator, so symbols 123 and 456 give
                                // 123456.
                                for (Symbol sym : syms) {
                                    String data = sym.getData();
                                    Log.d("ZBar", "Get Data: " + data);
                                    sb.append(data);
                                }

                                String zbarResult = sb.toString();

                                Message msg = mHandler.obtainMessage(WHAT_RESULT_ZBAR);
                                msg.obj = zbarResult;
                                msg.sendToTarget();

                                syms.destroy();
                            }
                        }

                        // 释放图像占用的本地内存
                        image.destroy();
                    }
                }

                // Sleeps 30 ms on every pass, busy or idle, which caps throughput near 33 entries
                // per second.
                Thread.sleep(30L);
            }
        } catch (InterruptedException e) {
            // ignore
        } finally {
            // Runs on every exit path, whether exitThread, an interrupt during sleep, or an
            // exception from the loop.
            if (mTessBaseAPI != null) {
                mTessBaseAPI.end();
            }
        }
    }

    public void exitThread() {
        // The loop stops after its current pass, and entries still queued stay unprocessed.
        this.mRunning = false;
    }

    public void addBitmapData(Object[] bitmap) {
        if (bitmap != null) mScanTextQueue.add(bitmap);
    }

    private void copyLangData() {
        File cacheRoot = null;

        // External app storage is used when it is mounted and its app-data folder exists or can be
        // made. Otherwise internal files storage gets its own app-data folder.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheRoot = mContext.getExternalFilesDir("app-data");
            if (cacheRoot != null && !cacheRoot.exists()) cacheRoot.mkdirs();
        }
        if (cacheRoot == null || !cacheRoot.exists()) {
            File private_root = mContext.getFilesDir();
            if (!private_root.exists()) private_root.mkdirs();

            cacheRoot = new File(private_root, "app-data");
            if (!cacheRoot.exists()) cacheRoot.mkdirs();
        }
        // If no folder could be made, mTessBaseAPI stays null and every Bitmap entry is skipped.
        if (cacheRoot.exists()) {
            File dataFolder = new File(cacheRoot, "tessdata");
            String langData = "num";

            if (!dataFolder.exists()) dataFolder.mkdirs();

            String assetPath = langData + ".td";
            File target = new File(dataFolder, langData + ".traineddata");
            // The asset is copied only when the file is missing, so a file already there is reused
            // as is.
            if (!target.exists()) {
                StorageUtils.copyAssetToTarget(mContext, assetPath, target);
            }

            mTessBaseAPI = new TessBaseAPI();
            // init takes the parent of tessdata plus the language name, and its result gates OCR
            // in run.
            mTessInitOk = mTessBaseAPI.init(cacheRoot.getAbsolutePath(), langData);

            mTessBaseAPI.setVariable("tessedit_char_whitelist", "0123456789");
        }
    }

    public void clearQueue() {
        try {
            // Drops pending entries, but an entry the worker has already polled is still
            // processed.
            mScanTextQueue.clear();
        } catch (Exception e) {

        }
    }
}
