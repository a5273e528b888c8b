/*
 * Activity that loads an image from a file path or a content URI, shows it in a crop view and
 * saves the chosen area as a JPEG, then reports the outcome through setResult. onCreate reads the
 * intent extras, builds the views and the loading dialog, and starts LoadOriginalTask, which
 * decodes a downsampled, orientation-corrected bitmap into originalBitmap. The confirm button
 * starts CropSaveTask, which redraws originalBitmap through the view's current matrix into a
 * bitmap at most 720 pixels wide and writes it to outputPath. Both tasks share originalBitmap,
 * outputPath and progressDialog with the activity, and onDestroy cancels them and dismisses the
 * dialogs.
 */
package com.renvozo.library.account.photocrop;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.exifinterface.media.ExifInterface;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.photocrop.widget.AccountSdkPhotoCropView;
import com.renvozo.library.account.util.AccountSdkLog;

import core.shared.lib.account.photo.dialog.CropErrorDialog;
import core.shared.lib.account.photo.storage.CropPathHelper;
import core.shared.lib.account.widget.LoadingDialog;
import core.shared.lib.util.file.FileUtil;
import core.shared.lib.util.image.BitmapUtil;

import java.io.File;
import java.io.InputStream;

/**
 * 图片裁剪Activity
 *
 */
public class AccountSdkPhotoCropActivity extends BaseAccountSdkActivity implements View.OnClickListener {

    /**
     * 跳转开启图片裁剪Activity
     *
     * @param activity    开启裁剪所在的Activity
     * @param cropPicPath 待截图图片路径
     * @param requestCode requestCode，制定结果的requestCode
     */
    public static void startCrop(final Activity activity, final String cropPicPath,
                                 final int requestCode) {
        // Puts only the path extra here, so cropExtra is null in onCreate and the crop view keeps
        // its own defaults.
        final Intent intent = new Intent(activity, AccountSdkPhotoCropActivity.class);
        intent.putExtra("ACCOUNT_PATH_ORI", cropPicPath);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 跳转开启图片裁剪Activity
     *
     * @param activity    开启裁剪所在的Activity
     * @param cropPicPath 待截图图片路径
     * @param cropExtra   裁剪框相关配置
     * @param requestCode 指定结果的requestCode
     */
    public static void startCropWithExtra(final Activity activity, final String cropPicPath,
                                          final AccountSdkCropExtra cropExtra,
                                          final int requestCode) {
        final Intent intent = new Intent(activity, AccountSdkPhotoCropActivity.class);
        intent.putExtra("ACCOUNT_PATH_ORI", cropPicPath);
        // The extra key is the class simple name, the same key onCreate uses to read it back.
        intent.putExtra(AccountSdkCropExtra.class.getSimpleName(), cropExtra);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 裁剪后图片存储路径
     */
    public String outputPath = "";

    /**
     * 原图片存储路经
     */
    public String tempPicPath = "";

    /**
     * 原图片
     */
    public Bitmap originalBitmap;

    /**
     * 裁剪得视图
     */
    public AccountSdkPhotoCropView cropView;

    /**
     * path tag
     */
    public String picPathTag;

    /**
     * 原图加载失败提示对话框
     */
    public CropErrorDialog cropErrorDialog;

    /**
     * 加载原图异步任务
     */
    public LoadOriginalTask loadTask;

    /**
     * 裁剪任务
     */
    public CropSaveTask cropTask;

    /**
     * 裁剪设置对象
     */
    public AccountSdkCropExtra cropExtra;

    /**
     * 进度条Dialog
     */
    public LoadingDialog progressDialog;

    @Override
    public void onClick(final View view) {
        // Clicks that isFastClick flags for the 500L window are dropped, so a quick double tap
        // cannot start two save tasks.
        if (BaseAccountSdkActivity.isFastClick(500L)) {
            return;
        }
        if (view.getId() == R.id.account_crop_cancel) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (view.getId() == R.id.account_crop_sure) {
            if (cropView != null) {
                // The rect, scale and matrix are captured on the main thread at click time, so
                // later view changes do not affect a task already running.
                cropTask = new CropSaveTask(cropView.getCropRect(), cropView.getBitmapScale(), cropView.getBitmapMatrix());
                cropTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accountsdk_photo_crop_activity);
        // This is null when the activity was opened with startCrop.
        cropExtra = getIntent().getParcelableExtra(AccountSdkCropExtra.class.getSimpleName());
        // Must run after cropExtra is read, because it applies those settings, and before loadTask
        // starts, because the task's onPreExecute shows the progressDialog created here.
        initViews();
        outputPath = CropPathHelper.getOutputPicPath();
        final String oriPicPath = getIntent().getStringExtra("ACCOUNT_PATH_ORI");
        // Neither start method sets this extra; when it is absent, a successful crop returns
        // RESULT_OK with no data Intent.
        picPathTag = getIntent().getStringExtra("ACCOUNT_PATH_TAG");
        tempPicPath = CropPathHelper.getTempPicPath();
        AccountSdkLog.debug("mOriPicPath:" + oriPicPath);
        loadTask = new LoadOriginalTask();
        // The thread pool executor lets this task run alongside other AsyncTasks instead of
        // waiting on the default serial queue.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, oriPicPath);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so a finished
            // activity does not get a setBitmap call or a result from these tasks.
            loadTask.cancel(true);
            loadTask = null;
        }
        if (cropTask != null) {
            cropTask.cancel(true);
            cropTask = null;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Any exception from dismissing the error dialog is logged and not thrown out of
        // onDestroy.
        try {
            if (cropErrorDialog != null) {
                cropErrorDialog.dismiss();
            }
        } catch (final Exception e) {
            AccountSdkLog.error(e.toString(), e);
        }
    }

    /**
     * 初始化view
     */
    public final void initViews() {
        findViewById(R.id.account_crop_cancel).setOnClickListener(this);
        findViewById(R.id.account_crop_sure).setOnClickListener(this);
        cropView = (AccountSdkPhotoCropView) findViewById(R.id.pcv_crop_photo);
        // Settings are applied only when a crop extra was passed; otherwise the view keeps its own
        // values.
        if (cropExtra != null) {
            cropView.setClipBoxPadding(cropExtra.clipBoxPadding);
            cropView.setClipBoxRadius(cropExtra.clipBoxRadius);
            cropView.setClipBoxRatio(cropExtra.clipBoxRatio);
            cropView.setClipBoxWidth(cropExtra.clipBoxWidth);
        }

        final LoadingDialog.Builder builder = new LoadingDialog.Builder(this);
        builder.setCancelable(false);
        builder.setCanceledOnTouchOutside(true);
        progressDialog = builder.create();
    }

    /**
     * 加载原图进行裁剪
     */
    public class LoadOriginalTask extends AsyncTask<String, Integer, Boolean> {

        public String oriPath;

        @Override
        public Boolean doInBackground(String... params) {
            if (params != null && params.length > 0) {
                oriPath = params[0];
                // The temp file is deleted and recreated empty; the decode below reads from
                // oriPath, not from this file.
                final File tempFile = new File(tempPicPath);
                if (tempFile.exists()) {
                    FileUtil.deleteFile(tempPicPath);
                }
                FileUtil.createFile(tempPicPath);
                try {
                    // Targets 720x720, so the decoded image is never sampled below that size when
                    // the source is larger. An exception or a null return leaves originalBitmap
                    // unusable, and the check below then reports failure.
                    originalBitmap = decodeSampledBitmap(getApplication(), oriPath, 720, 720);
                } catch (Exception e) {
                    AccountSdkLog.error(e.toString(), e);
                }
                return BitmapUtil.isAvailable(originalBitmap);
            }
            // Reached only when no path argument was passed.
            AccountSdkLog.debug("CompressOriTask params = " + params);
            return false;
        }

        @Override
        public void onPostExecute(final Boolean result) {
            super.onPostExecute(result);
            // On failure, the error dialog's dismissal finishes the activity without calling
            // setResult, so the caller gets the default Activity result.
            if (result) {
                cropView.setBitmap(originalBitmap);
                progressDialog.dismiss();
            } else {
                progressDialog.dismiss();
                cropErrorDialog = new CropErrorDialog.Builder(AccountSdkPhotoCropActivity.this).create();
                cropErrorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(final DialogInterface dialog) {
                        finish();
                    }
                });
                cropErrorDialog.show();
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the background decode, so the dialog covers the whole
            // load.
            progressDialog.show();
        }

    }

    /**
     * 裁剪操作异步任务类
     */
    public class CropSaveTask extends AsyncTask<String, Integer, Boolean> {

        public RectF cropRect;

        public Matrix bitmapMatrix;

        public float scale = 1;

        public CropSaveTask(final RectF cropRect, final float scale, final Matrix imageMatrix) {
            this.cropRect = cropRect;
            this.bitmapMatrix = imageMatrix;
            this.scale = scale;
        }

        @Override
        public Boolean doInBackground(String... params) {
            // Needs the rect, the matrix and a usable bitmap; otherwise it returns false, which
            // leads to RESULT_CANCELED.
            if (cropRect != null && bitmapMatrix != null && BitmapUtil.isAvailable(originalBitmap)) {
                int desWidth = (int) cropRect.width();
                int desHeight = (int) cropRect.height();
                // Caps the output width at 720 and scales the height in proportion, rounding to
                // nearest; for example, a 1080x810 crop becomes 720 x (720/1080*810 + 0.5) =
                // 540.5, which truncates to 540.
                if (desWidth > 720) {
                    desWidth = 720;
                    desHeight = (int) ((720F / cropRect.width() * cropRect.height()) + 0.5F);
                }
                final Bitmap desBitmap = Bitmap.createBitmap(desWidth, desHeight, Bitmap.Config.ARGB_8888);
                final Canvas canvas = new Canvas(desBitmap);
                final Matrix desMatrix = new Matrix();
                desMatrix.reset();

                // Source pixels are scaled by the view's bitmap scale, shifted so the crop rect's
                // top-left lands at (0,0), and then, if the width was capped, scaled again by the
                // same factor used for the output size.
                desMatrix.postScale(scale, scale);
                RectF mappedRect = new RectF();
                // Mapping an empty rect at the origin gives the on-screen position of the bitmap's
                // top-left corner, which is used as the translation base.
                bitmapMatrix.mapRect(mappedRect);
                desMatrix.postTranslate(mappedRect.left - cropRect.left, mappedRect.top - cropRect.top);
                if (cropRect.width() > 720) {
                    // Same factor as the width cap above; for example, 720/1080 is about 0.667.
                    final float needScale = 720F / cropRect.width();
                    desMatrix.postScale(needScale, needScale);
                }
                canvas.drawBitmap(originalBitmap, desMatrix, null);
                // 存储图像
                return saveBitmap(desBitmap);
            }
            return false;
        }

        @Override
        public void onPostExecute(final Boolean result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            if (result) {
                // A data Intent is attached only when both the output path and the tag are
                // non-empty; the tag is used as the extra key and the path as its value.
                if (TextUtils.isEmpty(outputPath) || TextUtils.isEmpty(picPathTag)) {
                    setResult(RESULT_OK);
                } else {
                    final Intent intent = new Intent();
                    intent.putExtra(picPathTag, outputPath);
                    setResult(RESULT_OK, intent);
                }
                finish();
            } else {
                // Any failure in rendering or saving returns RESULT_CANCELED and closes the crop
                // screen.
                setResult(RESULT_CANCELED);
                finish();
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }
    }

    /**
     * 内存优化方式解析图片
     *
     * @param context 上下文
     * @param path    路径
     * @param width   目标宽度
     * @param height  目标高度
     *
     * @return 解析并按方向旋转后的图片，解析失败返回null
     */
    public final Bitmap decodeSampledBitmap(Context context, String path, int width, int height) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        try {
            // Paths starting with "content" are opened through the ContentResolver, and anything
            // else is treated as a file path. A null path throws inside this try and returns null.
            if (path.startsWith("content")) {
                try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(path))) {
                    BitmapFactory.decodeStream(in, null, options);
                }
            } else {
                BitmapFactory.decodeFile(path, options);
            }
        } catch (Exception e) {
            return null;
        }

        // The largest power of two that still leaves at least width x height pixels.
        options.inSampleSize = 1;
        // Example: a 3000x2000 image with a 720x720 target gives 1500x1000, which passes, so the
        // sample size becomes 2. At 4 the height would be 500, which is below 720, so the loop
        // stops and the bitmap decodes at 1500x1000. If the bounds decode failed, outWidth is -1
        // and the loop does not run.
        while (options.outWidth / (options.inSampleSize * 2) >= width && options.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        Bitmap bitmap;
        try {
            // The stream is opened again because the bounds pass read and closed the first one.
            if (path.startsWith("content")) {
                final ContentResolver cr = context.getContentResolver();
                try (InputStream in = cr.openInputStream(Uri.parse(path))) {
                    bitmap = BitmapFactory.decodeStream(in, null, options);
                }
            } else {
                bitmap = BitmapFactory.decodeFile(path, options);
            }
        } catch (Exception e) {
            return null;
        }
        // Stays -1 if the EXIF data cannot be read.
        int orientation = -1;
        try {
            ExifInterface exif;
            if (path.startsWith("content")) {
                final ContentResolver cr = context.getContentResolver();
                try (InputStream is = cr.openInputStream(Uri.parse(path))) {
                    exif = new ExifInterface(is);
                }
            } else {
                exif = new ExifInterface(path);
            }
            // A missing orientation tag gives a null value, so parseInt throws and the catch
            // leaves orientation at -1. Because -1 is not NORMAL, rotate is still called with it.
            orientation = Integer.parseInt(exif.getAttribute(ExifInterface.TAG_ORIENTATION));
            // An undefined orientation is treated as normal, so no rotation is applied.
            if (orientation == ExifInterface.ORIENTATION_UNDEFINED) {
                orientation = ExifInterface.ORIENTATION_NORMAL;
            }
        } catch (Exception e) {
        }
        if (orientation != ExifInterface.ORIENTATION_NORMAL) {
            bitmap = BitmapUtil.rotate(bitmap, orientation, true);
        }
        return bitmap;
    }

    /**
     * 保存图像到输出路径
     *
     * @param bitmap 待保存的图像
     *
     * @return 存储成功返回true
     */
    public final boolean saveBitmap(final Bitmap bitmap) {
        if (TextUtils.isEmpty(outputPath)) {
            // Falls back to the helper's output path if the field was cleared, so the file name
            // reported in onPostExecute matches the file actually written.
            outputPath = CropPathHelper.getOutputPicPath();
        }
        // Any earlier file at the output path is removed before the JPEG is written; the result of
        // BitmapUtil.saveBitmap is returned directly.
        FileUtil.deleteFile(outputPath);
        final boolean result = BitmapUtil.saveBitmap(bitmap, outputPath, Bitmap.CompressFormat.JPEG);
        return result;
    }
}
