/*
 * Fetches one image URL in the background and returns it as a Bitmap, centre-cropped to a square
 * unless the constructor turns cropping off. The result is null in quick-speed mode, when the
 * downloadBookCoverImageSetting preference is on and the network is not Wi-Fi, or when there is no
 * SD card. Otherwise a copy cached under IMAGE_CACHE_DIR, named by the URL's hashCode, is decoded
 * if it can be, or else downloaded there first. onPostExecute turns null into
 * responseFailure(null) and a bitmap into responseSuccess.
 */
package com.torvilia.listenbook.asynctask;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.torvilia.listenbook.app.MyApp;
import com.torvilia.listenbook.manager.NetworkManager;
import com.torvilia.listenbook.util.ConstantsUtil;
import com.torvilia.listenbook.util.FileUtil;
import com.torvilia.listenbook.util.MethodsUtil;
import com.torvilia.listenbook.util.PreferencesUtil;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;

public class ImageDownloadTask extends BaseTask
{

    private OnRequestResponse<Bitmap> requestResponse;
    private String saveImagePath = "";
    private boolean needCrop = true;


    /**
     * The context is not kept; both constructors only decide needCrop.
     */
    public ImageDownloadTask(Context pContext)
    {
    }

    public ImageDownloadTask(Context pContext, boolean pNeedCrop)
    {
        needCrop = pNeedCrop;
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object... params)
    {
        // 如果选择了快速模式，就不下载图片
        boolean isQuickSpeedMode = PreferencesUtil.getInstance(MyApp.mInstance)
                .getBoolean("quickSpeed", false);
        if (isQuickSpeedMode)
        {
            return null;
        }
        else {
            boolean downloadBookCoverImageSetting = PreferencesUtil.getInstance(MyApp.mInstance)
                    .getBoolean("downloadBookCoverImageSetting");

            if (downloadBookCoverImageSetting) {
                NetworkManager.NetworkState netState = NetworkManager.getInstance(MyApp.mInstance)
                        .networkState;
                if (netState != NetworkManager.NetworkState.WIFI) {
                    return null;
                }
            }
        }

        // params[0] must be the image URL string.
        String imgUrl = (String) params[0];

        if (!MethodsUtil.isSdCardExist())
        {
            return null;
        }


        saveImagePath = ConstantsUtil.IMAGE_CACHE_DIR + imgUrl.hashCode() + ".jpg";
        File dataFile = new File(saveImagePath);

        // A cached file that no longer decodes is deleted and fetched again below.
        if (dataFile.exists())
        {
            Bitmap bitmap = getBitmap(saveImagePath);
            if(bitmap!=null){
                if(needCrop) {
                    return cropBitmap(bitmap);
                }else {
                    return bitmap;
                }
            }else{
                dataFile.delete();
            }
        }

        InputStream is = null;
        RandomAccessFile raf = null;
        URL url;
        try
        {

            // The file is created before the download, and any exception deletes it in the catch,
            // so a partial image is not later read as a cache hit.
            dataFile.createNewFile();
            url = new URL(imgUrl);

            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setDoInput(true);
            con.connect();
            is = con.getInputStream();

            raf = new RandomAccessFile(dataFile, "rw");
            byte[] buffer = new byte[1024];
            int ch = -1;
            while ((ch = is.read(buffer, 0, buffer.length)) != -1)
            {
                raf.write(buffer, 0, ch);
            }
            if(needCrop){
                return cropBitmap(getBitmap(saveImagePath));
            }else{
                return getBitmap(saveImagePath);
            }
        } catch (Exception e)
        {
            dataFile.delete();
            e.printStackTrace();
        } finally
        {
            try
            {
                is.close();
                raf.close();
            } catch (Exception e)
            {
                e.printStackTrace();
            }

        }

        return null;
    }

    @Override
    protected void onPostExecute(Object result)
    {
        // Without a listener the result is dropped and super.onPostExecute is not called.
        if (requestResponse != null)
        {
            if (result == null)
            {
                requestResponse.responseFailure(null);
            }
            else
            {
                requestResponse.responseSuccess((Bitmap) result);
            }
            super.onPostExecute(result);
        }
    }

    @Override
    public void parseJson(String pString) throws JSONException
    {
    }

    public void setRequestResponse(OnRequestResponse<Bitmap> pRequestResponse)
    {
        requestResponse = pRequestResponse;
    }

    public Bitmap getBitmap(String pUrl)
    {
        Bitmap bm;
        long length = FileUtil.getFileSize(pUrl);
        // Files under 300 KB (307200 bytes) decode at full size. Larger ones use inSampleSize 2,
        // which halves width and height, e.g. 2000x1500 becomes 1000x750 and uses a quarter of the
        // memory.
        if (length < 300 * 1024)
        {
            bm = BitmapFactory.decodeFile(pUrl);
        }
        else {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = 2;
            bm = BitmapFactory.decodeFile(pUrl, opts);
        }

        return bm;
    }

    public Bitmap cropBitmap(Bitmap pBitmap)
    {
        // Takes the centred square whose side is the shorter edge, e.g. 400x300 gives side 300 at
        // x=50, y=0. A square input is returned unchanged.
        if(pBitmap == null) return null;
        Bitmap pResizeBitmap = pBitmap;
        int w = pResizeBitmap.getWidth();
        int h = pResizeBitmap.getHeight();

        if (w == h)
        {
            return pResizeBitmap;
        }

        int wh = w > h ? h : w;// 裁切后所取的正方形区域边长

        int retX = w > h ? (w - h) / 2 : 0;// 基于原图，取正方形左上角x坐标

        int retY = w > h ? 0 : (h - w) / 2;

        pResizeBitmap = Bitmap.createBitmap(pResizeBitmap, retX, retY, wh, wh);
        // The source is recycled, so callers must not use the passed bitmap after a crop.
        pBitmap.recycle();
        return pResizeBitmap;
    }

}
