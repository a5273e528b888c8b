/*
 * Gathers mmap log files from the configured log directory and the app's cache and files
 * directories, zips them into the default log directory, and passes the archive or the raw files
 * to an uploader obtained from the config's apmGetter. prepareUpload drives the flow under a lock.
 * collectLogFiles fills one shared list and compressLogs builds the zip from it. When the logs
 * reach maxUploadFileSize, the newest core log is first sent on its own through uploadSingleFile.
 * Temporary copies made for duplicate names are deleted before the callback receives the zip, and
 * upload later sends a given zip with extra JSON from buildExtraJson.
 */
package com.renvozo.pug.upload

import androidx.annotation.AnyThread
import com.renvozo.pug.core.PugImplEnum
import lib.tools.apm.net.base.upload.UploadFileData
import lib.tools.pug.base.PugLog
import lib.tools.pug.callback.PrepareUploadCallback
import lib.tools.pug.file.PugFileUtils
import lib.tools.pug.internal.InternalLog
import lib.tools.pug.session.PugSession
import org.json.JSONObject
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

object LogUploader {
    /**
     * Context and config are read through this instance at each use.
     */
    val pugImpl: PugImplEnum = PugImplEnum.INSTANCE

    // 5 MB
    val maxUploadFileSize: Long by lazy { 5242880L }

    // Collects the mmap log files below dirPath, descending into subdirectories.
    fun collectLogFiles(logFiles: ArrayList<File>, dirPath: String?) {
        if (dirPath == null || dirPath.isEmpty()) {
            return
        }
        val files = File(dirPath).listFiles() ?: return
        files@ for (file in files) {
            if (file.isDirectory) {
                // Directories whose name contains a colon are not searched.
                if (!file.name.contains(":")) {
                    collectLogFiles(logFiles, file.absolutePath)
                }
            } else if (!file.name.startsWith("temp_") && file.name.endsWith(".log")) {
                // The temp_ check above keeps copies made by this method from being collected
                // again.
                if (!file.name.contains("-mmap-new") && !file.name.contains("-mmap-old")) {
                    continue
                }
                // A file with the same name is already collected: add a renamed copy of it.
                for (logFile in logFiles) {
                    // The same name can turn up under several roots. compressLogs names zip
                    // entries by file name only, and ZipOutputStream rejects a duplicate entry
                    // name, so a clashing file is added as a copy with a unique name.
                    if (logFile.name != file.name) {
                        continue
                    }
                    PugLog.debug("Pug-Internal", "日志重名: " + file.absolutePath + " -> " + logFile.absolutePath)
                    // For example, "a-mmap-new.log" gets the prefix "temp_a-mmap-new_" and a
                    // generated middle part, in the default temp directory. prepareUpload later
                    // deletes such files by the "/temp_" and mmap markers in the path.
                    val copyFile = File.createTempFile("temp_" + file.name.replace(".txt", "_").replace(".log", "_"), ".log")
                    try {
                        FileInputStream(file).use { fis ->
                            FileOutputStream(copyFile).use { fos ->
                                val buffer = ByteArray(1024)
                                var read: Int
                                while (true) {
                                    read = fis.read(buffer)
                                    // read returns -1 at end of stream, which ends the copy.
                                    if (read <= 0) {
                                        break
                                    }
                                    fos.write(buffer, 0, read)
                                }
                            }
                        }
                        logFiles.add(copyFile)
                    } catch (e: Exception) {
                        // If copying fails, the original is kept even though its name clashes.
                        logFiles.add(file)
                        InternalLog.warn("#addLogFiles() -> $e")
                    }
                    // Only the first matching name matters, and the loop moves on to the next
                    // directory entry.
                    continue@files
                }
                if (!file.name.contains(".")) {
                    val tempFile = File(file.parent, file.name + ".txt")
                    if (file.renameTo(tempFile)) {
                        logFiles.add(tempFile)
                        return
                    }
                }
                logFiles.add(file)
            }
        }
    }

    /**
     * Returns null only when no default log dir is configured. I/O errors propagate to the caller.
     * Every file becomes a flat entry under its bare name.
     */
    fun compressLogs(logFiles: ArrayList<File>): File? {
        var totalSize = 0L
        for (file in logFiles) {
            totalSize += file.length()
        }
        InternalLog.debug("start compression, total file size: $totalSize , file list: $logFiles")
        val defaultLogDir = pugImpl.pugConfig?.defaultLogDir
        if (defaultLogDir != null) {
            File(defaultLogDir).mkdirs()
            val zipFile = File(defaultLogDir, "pug_" + System.currentTimeMillis() + ".zip")
            // Closing the zip stream finishes the archive and closes the underlying file stream.
            ZipOutputStream(FileOutputStream(zipFile)).use { zip ->
                for (file in logFiles) {
                    zip.putNextEntry(ZipEntry(file.name))
                    FileInputStream(file).use { it.copyTo(zip) }
                    zip.closeEntry()
                }
            }
            return zipFile
        }
        InternalLog.info("compression failed! defaultLogDir is null")
        return null
    }

    fun buildExtraJson(cause: String?, msg: String?): JSONObject {
        val json = JSONObject()
        val gid: String? = pugImpl.pugConfig?.gid
        // A null gid is written as the string "null".
        json.put("gid", gid.toString())
        json.put("session_id", PugSession.sessionId)
        json.put("pug_life_id", PugSession.pugLifeId)
        // cause and msg are left out when null or empty.
        if (!(cause == null || cause.length == 0)) {
            json.put("cause", cause)
        }
        if (!(msg == null || msg.length == 0)) {
            json.put("msg", msg)
        }
        return json
    }

    @AnyThread
    fun prepareUpload(callback: PrepareUploadCallback?) {
        // Locks on this object so that concurrent calls do not collect, zip and delete temp copies
        // at the same time.
        synchronized(this) {
            InternalLog.info("prepare upload start")
            val context = pugImpl.appContext
            val logDir: String? = pugImpl.pugConfig?.logDir
            if (context == null) {
                callback?.onFailure("context is null")
                return
            } else if (logDir == null) {
                callback?.onFailure("logDir is null")
                return
            }
            PugFileUtils.ensureLogDir(context, logDir)
            val logFiles = ArrayList<File>()
            // One list is filled from up to five roots, so name clashes across roots are resolved
            // by collectLogFiles.
            collectLogFiles(logFiles, pugImpl.pugConfig?.logDir)
            val appContext = pugImpl.appContext
            if (appContext != null) {
                collectLogFiles(logFiles, appContext.cacheDir?.absolutePath)
                collectLogFiles(logFiles, appContext.externalCacheDir?.absolutePath)
                collectLogFiles(logFiles, appContext.filesDir?.absolutePath)
                collectLogFiles(logFiles, appContext.getExternalFilesDir(null)?.absolutePath)
            }
            // With no log files the callback reports a failure.
            if (logFiles.isEmpty()) {
                InternalLog.warn("logFileList is Empty")
                callback?.onFailure("logFileList is Empty")
                return
            }
            var totalSize = 0L
            var coreFile: File? = null
            // The core file is the most recently modified file ending in
            // "-mmap-new-<logFileKey>.log". With a null key, that suffix reads
            // "-mmap-new-null.log".
            for (file in logFiles) {
                totalSize += file.length()
                val coreName = file.name
                val logFileKey: String? = PugImplEnum.INSTANCE.pugConfig?.logFileKey
                if (coreName.endsWith("-mmap-new-$logFileKey.log") && (coreFile == null || file.lastModified() > coreFile.lastModified())) {
                    coreFile = file
                }
            }
            // Example: files of 3 MB and 2.5 MB sum to 5.5 MB, which is at least 5 MB, so the core
            // file is zipped and sent before the full archive is built.
            if (totalSize >= maxUploadFileSize && coreFile != null) {
                InternalLog.info("log file too large! upload the core file first")
                uploadSingleFile(coreFile, "core file")
            }
            val zipFile = compressLogs(logFiles)
            val cipherKey: String? = pugImpl.pugConfig?.cipherKey
            InternalLog.debug("zip done, CipherKey: $cipherKey zip: $zipFile")
            // The raw upload is used only when zipping returned null and the total is under the
            // limit. Larger sets without a zip are not sent at all.
            if (zipFile == null && totalSize < maxUploadFileSize) {
                InternalLog.warn("log file compression failed, uncompressed upload")
                uploadUncompressed(logFiles, "uncompressed file")
            }
            // Removes the temp_ copies made for duplicate names. Originals and the zip are kept.
            for (logFile in logFiles) {
                val path = logFile.absolutePath
                if (path.contains("/temp_") && (path.contains("-mmap-new") || path.contains("-mmap-old"))) {
                    InternalLog.debug("remove temp file: " + logFile.absolutePath)
                    logFile.delete()
                }
            }
            // Without an archive the callback reports a failure.
            if (zipFile == null) {
                callback?.onFailure("zipFile is null")
                return
            }
            // On success the caller owns the zip and is expected to pass it to upload.
            if (PugFileUtils.isFileExists(zipFile)) {
                InternalLog.info("prepare upload success")
                callback?.onSuccess(zipFile)
            } else {
                InternalLog.info("prepare upload failed")
                callback?.onFailure("zipFile not exist!")
            }
        }
    }

    fun startUpload(uploads: List<UploadFileData>, desc: String) {
        InternalLog.info("$desc start upload")
        // Nothing is sent when the config, the getter or its result is null.
        pugImpl.pugConfig?.apmGetter?.invoke()?.upload(uploads, buildExtraJson(null, desc))
    }

    fun uploadSingleFile(file: File, desc: String) {
        val uploads = ArrayList<UploadFileData>()
        // Falls back to the raw file when no zip could be made.
        val compressedFile = compressLogs(arrayListOf(file)) ?: file
        uploads.add(UploadFileData("logApm", compressedFile))
        startUpload(uploads, desc)
    }

    fun uploadUncompressed(files: ArrayList<File>, desc: String) {
        val uploads = ArrayList<UploadFileData>()
        for (file in files) {
            uploads.add(UploadFileData("logApm", file))
        }
        startUpload(uploads, desc)
    }

    @AnyThread
    fun upload(cause: String?, msg: String?, zipFile: File?) {
        val uploads: MutableList<UploadFileData> = ArrayList()
        // A missing zip only logs a warning, so the upload may carry only a logcat file or nothing
        // at all.
        if (zipFile == null || !zipFile.exists()) {
            InternalLog.warn("will upload file is not exist!")
        } else {
            InternalLog.debug("will upload file: " + zipFile.absolutePath)
            uploads.add(UploadFileData("logApm", zipFile))
        }
        // Only the cause "crash" adds a logcat file. Failures here are logged and do not stop the
        // upload.
        if (cause != null && cause == "crash") {
            try {
                val logcatFile = InternalLog.createLogcatFile()
                if (logcatFile != null) {
                    InternalLog.verbose("logcat file add: $logcatFile")
                    uploads.add(logcatFile)
                } else {
                    InternalLog.info("logcat file is null!")
                }
            } catch (e: Exception) {
                PugLog.error("Pug-Exc", e.message ?: "logcat file exception")
            }
        }
        val extraJson = buildExtraJson(cause, msg)
        val apmGetter = pugImpl.pugConfig?.apmGetter
        val apm = apmGetter?.invoke()
        // Without an uploader the files are dropped after a warning.
        if (apm != null) {
            apm.upload(uploads, extraJson)
            return
        }
        InternalLog.warn("apm is null, apmGetter: $apmGetter")
    }
}
